package apna.bazaar.amrut.dairy.beans;

/**
 * A state of the address form, from getstate.php.
 */
public class StateInfo {
    private String state_id, state_name;

    public String getState_id() {
        return state_id;
    }

    public String getState_name() {
        return state_name;
    }
}
