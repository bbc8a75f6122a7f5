// Stand-in for the AwesomeValidation library's ValidationStyle, which no registry serves: only the
// member this app uses.
package com.basgeekball.awesomevalidation;

public enum ValidationStyle {
    BASIC
}
