/*
 * Checks the app's information screens under Robolectric. The About, Terms, Privacy, Refund and
 * Contact drawer entries must each open a screen whose WebView loads the expected address.
 * Contact's buttons must dial a number and open a map screen. About Us and Contact must show their
 * page again after recreation, the OTP screen must accept only the code passed in its Intent, and
 * the category screen must inflate one content view. The page helper serves the first two tests:
 * it picks a drawer item on home, takes the next started screen of the given class and compares
 * the address its WebView requested.
 */
package apna.bazaar.amrut.dairy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import apna.bazaar.amrut.dairy.others.WebServices;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class PagesTest extends AppTest {

    /** Opens the screen from the drawer and checks the address its WebView loaded. */
    private static <T extends AppCompatActivity> T page(int item, Class<T> screen, int webView, String url) {
        pick(home(), item);
        T page = next(screen);
        // getSupportActionBar() gives null when the screen has no action bar, so a screen without
        // one fails here with a NullPointerException rather than an assertion message.
        assertTrue(page.getSupportActionBar().isShowing());
        // getLastLoadedUrl is the shadow's record of the latest loadUrl call, so this compares the
        // address the screen asked for; Robolectric's WebView fetches nothing.
        assertEquals(url, shadowOf((WebView) page.findViewById(webView)).getLastLoadedUrl());
        return page;
    }

    @Test
    public void aboutUsTermsPolicyAndRefundLoadTheirPages() {
        page(R.id.nav_about, AboutUsActivity.class, R.id.webViewAboutUs, WebServices.GetAboutUs);
        // Terms is compared with a literal address instead of a WebServices constant, so a change
        // to that screen's URL must be copied here by hand.
        page(R.id.nav_terms, TermsAndCondition.class, R.id.webViewTermsCondition, "http://vendor.example/app/tc.php");
        page(R.id.nav_policy, PrivacyPolicyActivity.class, R.id.webViewPrivacyPolicy, WebServices.GetPolicy);
        // The refund WebView is looked up by the privacy-policy id, so RefundActivity's layout is
        // expected to reuse webViewPrivacyPolicy.
        page(R.id.nav_refund, RefundActivity.class, R.id.webViewPrivacyPolicy, WebServices.GetRefund);
    }

    @Test
    public void contactDialsItsNumberAndOpensTheMap() {
        ContactActivity contact = page(R.id.nav_contact, ContactActivity.class, R.id.webViewContact, WebServices.GetContact);
        // The buttons are found by their visible text, so renaming the "Call" or "Location" labels
        // breaks this test.
        withText(contact.getWindow().getDecorView(), "Call").performClick();
        Intent dial = nextIntent();
        // ACTION_DIAL opens the dialler with the number filled in without placing the call, which
        // needs no CALL_PHONE permission.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0123456789", dial.getDataString());
        withText(contact.getWindow().getDecorView(), "Location").performClick();
        // Location is expected to open the app's own WebViewActivity, not an external maps app.
        WebViewActivity map = next(WebViewActivity.class);
        assertEquals("We Are Here", map.getSupportActionBar().getTitle().toString());
        assertEquals("https://www.google.com/maps/place/Sample+Store/@0.0,0.0,17z",
                shadowOf((WebView) map.findViewById(R.id.webViewShow)).getLastLoadedUrl());
    }

    /** Opens the screen, lets its page load into the history, recreates it and returns the page shown then. */
    private static <T extends AppCompatActivity> String recreated(Class<T> screen, int webView) {
        // setup() runs create, start, resume and visible, so the screen's onCreate has already
        // requested its page.
        ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
        WebView page = controller.get().findViewById(webView);
        // The requested page is pushed into the shadow's history, giving the WebView a
        // back/forward entry before the activity is recreated.
        shadowOf(page).pushEntryToHistory(shadowOf(page).getLastLoadedUrl());
        // recreate() keeps the same controller, but get() then returns the new activity instance,
        // so the URL is read from the rebuilt screen's WebView.
        return shadowOf((WebView) controller.recreate().get().findViewById(webView)).getLastLoadedUrl();
    }

    @Test
    public void aboutUsAndContactShowTheirPagesAgainWhenRecreated() {
        assertEquals(WebServices.GetAboutUs, recreated(AboutUsActivity.class, R.id.webViewAboutUs));
        assertEquals(WebServices.GetContact, recreated(ContactActivity.class, R.id.webViewContact));
    }

    @Test
    public void checkUserOtpOpensPlaceOrderOnlyForTheRightOtp() {
        // The expected code reaches the screen only through the "otp" extra; 4321 is the right
        // code and 1234 the wrong one used below.
        CheckUserOtp check = Robolectric.buildActivity(CheckUserOtp.class, new Intent().putExtra("otp", "4321")).setup().get();
        EditText otp = check.findViewById(R.id.txtUserOpt);
        // The field starts empty, so the code from the extra is not filled in for the user.
        assertEquals("", otp.getText().toString());
        otp.setText("1234");
        withText(check.getWindow().getDecorView(), "Check OTP").performClick();
        // A mismatch is reported with exactly this toast text.
        assertEquals("Please Enter Correct Otp", toast());
        otp.setText("4321");
        withText(check.getWindow().getDecorView(), "Check OTP").performClick();
        // Only the started component's class is compared; the extras PlaceOrderActivity receives
        // are not checked.
        assertEquals(PlaceOrderActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void categoryWithProductOpensWithItsLayout() {
        CategoryWithProductActivity screen = Robolectric.buildActivity(CategoryWithProductActivity.class).setup().get();
        // android.R.id.content is the frame that holds the setContentView layout, so one child
        // shows the layout was inflated, not what it contains.
        assertEquals(1, ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildCount());
    }
}
