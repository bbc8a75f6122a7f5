package apna.bazaar.amrut.dairy;

import apna.bazaar.amrut.dairy.others.WebServices;

/**
 * Shows the refund policy page at WebServices.GetRefund, as PrivacyPolicyActivity shows its page.
 */
public class RefundActivity extends PrivacyPolicyActivity {

    public RefundActivity() {
        pageUrl = WebServices.GetRefund;
        pageTitle = "Refund Policy";
    }
}
