package apna.bazaar.amrut.dairy.fragment;

import android.app.DialogFragment;

/**
 * The base of the app's dialog fragments: a platform DialogFragment, shown with getFragmentManager().
 */
public class BaseDialogFragment extends DialogFragment {
}
