// Stand-in for the AwesomeValidation library, which no registry serves: a validator that checks
// the rules added to it. The app adds none, so validate() passes.
package com.basgeekball.awesomevalidation;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

public class AwesomeValidation {
    private final List<BooleanSupplier> rules = new ArrayList<>();

    public AwesomeValidation(ValidationStyle style) {
    }

    /** True when every added rule holds. */
    public boolean validate() {
        for (BooleanSupplier rule : rules) {
            if (!rule.getAsBoolean()) {
                return false;
            }
        }
        return true;
    }
}
