/*
 * Drives the account screens end to end under Robolectric against the shop server that AppTest
 * starts: login, logout, registration with OTP, forgotten and changed passwords, the profile and
 * rating the app. Each test opens a screen, types into its fields, clicks or calls the click
 * handler directly, then follows the activities the app starts with next() and waits for toasts or
 * text with waitFor, since requests finish on background threads. Results are checked in the
 * stored user table, MainActivity's static fields and the users and ratings the server recorded.
 */
package apna.bazaar.amrut.dairy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.view.Menu;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import apna.bazaar.amrut.dairy.others.OnlineShopingOpenHelper;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AccountTest extends AppTest {

    /**
     * Counts the rows of the stored user table, which login, signIn and logout change.
     */
    private static int storedUsers() {
        SQLiteDatabase db = new OnlineShopingOpenHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        return new OnlineShopingOpenHelper(RuntimeEnvironment.getApplication()).getUser(db).getCount();
    }

    /**
     * Opens login directly and clicks; callers wait for the toast or next screen themselves,
     * because the request ends asynchronously.
     */
    private static NewLoginActivity login(String mobile, String password) {
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtLoginMobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.edtLoginPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    @Test
    public void loginFromTheDrawerStoresTheUserAndShowsTheSignedInDrawer() {
        MainActivity home = home();
        pick(home, R.id.mnuLogin);
        // next() waits until the drawer starts login and builds the screen from that intent.
        NewLoginActivity login = next(NewLoginActivity.class);
        ((EditText) login.findViewById(R.id.edtLoginMobile)).setText("5550100101");
        ((EditText) login.findViewById(R.id.edtLoginPassword)).setText("secret1");
        login.findViewById(R.id.btnLogin).performClick();
        MainActivity signedIn = next(MainActivity.class);
        assertTrue(login.isFinishing());
        // The seed user's server id is "1", so a good login stores one user and sets the static id
        // to it.
        assertEquals(1, storedUsers());
        assertEquals("1", MainActivity.user_id);
        Menu menu = drawer(signedIn);
        // Signed in, all five account items show and Login is hidden.
        for (int id : new int[]{R.id.mnuProfile, R.id.mnuOrder, R.id.mnuChangePassword, R.id.mnuRateus, R.id.mnuLogout}) {
            assertTrue(menu.findItem(id).isVisible());
        }
        assertFalse(menu.findItem(R.id.mnuLogin).isVisible());
    }

    @Test
    public void wrongPasswordShowsTheRefusalAndStoresNothing() {
        NewLoginActivity login = login("5550100101", "wrong");
        // A refused login shows the server's message, stores nothing and leaves the screen open.
        waitForToast("Invalid Mobile Number or Password");
        assertEquals(0, storedUsers());
        assertFalse(login.isFinishing());
    }

    @Test
    public void logoutDeletesTheUserAndTheNextStartIsSignedOut() {
        // signIn stores the seed user directly, without a network login.
        signIn();
        MainActivity home = home();
        assertTrue(drawer(home).findItem(R.id.mnuLogout).isVisible());
        pick(home, R.id.mnuLogout);
        assertTrue(home.isFinishing());
        assertEquals(0, storedUsers());
        // A new start from the splash screen must come out signed out: Login shows and Logout is
        // hidden.
        Robolectric.buildActivity(SplashActivity.class).setup();
        MainActivity again = next(MainActivity.class);
        assertTrue(drawer(again).findItem(R.id.mnuLogin).isVisible());
        assertFalse(drawer(again).findItem(R.id.mnuLogout).isVisible());
    }

    private RegistrationActivity register(String mobile) {
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        login.findViewById(R.id.btnLoginRegister).performClick();
        RegistrationActivity reg = next(RegistrationActivity.class);
        ((TextView) reg.findViewById(R.id.lgnName)).setText("Ravi Shah");
        ((TextView) reg.findViewById(R.id.lgnConta)).setText(mobile);
        ((TextView) reg.findViewById(R.id.lgnEmail)).setText("ravi@example.com");
        ((TextView) reg.findViewById(R.id.lgnPassword)).setText("pass123");
        ((TextView) reg.findViewById(R.id.lgnAddress)).setText("4 Lake View");
        // Calls the button's handler directly, passing null for the view a click would supply.
        reg.registration(null);
        return reg;
    }

    private static void submitOtp(Dialog dialog, String otp) {
        ((EditText) dialog.findViewById(R.id.edtOtp)).setText(otp);
        dialog.findViewById(R.id.bnSubmitOtp).performClick();
    }

    @Test
    public void registerWithTheOtpStoresTheUserAndOpensHome() {
        RegistrationActivity reg = register("5550100202");
        waitFor(() -> reg.otpDialog.isShowing());
        // The empty code is checked before any request, so the toast is read at once without
        // waiting.
        submitOtp(reg.otpDialog, "");
        assertEquals("Enter OTP First", toast());
        // Reads the OTP the server made for this registration id.
        JsonObject user = server.usersById.get(reg.regid);
        String otp = user.get("otp").getAsString();
        // Sends a code that cannot match: "1111" when the OTP is "0000", otherwise "0000".
        submitOtp(reg.otpDialog, otp.equals("0000") ? "1111" : "0000");
        waitForToast("Invalid OTP! Try Again");
        assertEquals(0, storedUsers());
        submitOtp(reg.otpDialog, otp);
        next(MainActivity.class);
        assertEquals(1, storedUsers());
        assertEquals("Ravi Shah", MainActivity.name);
        // The new account's mobile and password are then used to log in.
        assertTrue(login("5550100202", "pass123") != null);
    }

    @Test
    public void registeringAKnownMobileShowsTheServersMessage() {
        RegistrationActivity reg = register("5550100101");
        waitForToast("Mobile Number Already Registered");
        // For a known mobile the server's message is shown and no OTP dialog opens.
        assertFalse(reg.otpDialog.isShowing());
    }

    private ForgetPasswordActivity forgot(String mobile) {
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        login.findViewById(R.id.btnLoginForgot).performClick();
        ForgetPasswordActivity forgot = next(ForgetPasswordActivity.class);
        ((EditText) forgot.findViewById(R.id.txtMobileNumber)).setText(mobile);
        // Calls the generate handler directly with a null view.
        forgot.generateotp(null);
        return forgot;
    }

    @Test
    public void forgotPasswordForAKnownNumberCountsDownBackToLogin() {
        ForgetPasswordActivity forgot = forgot("5550100101");
        TextView message = forgot.findViewById(R.id.txtPasswordMessage);
        waitFor(() -> message.getText().toString().equals("Password will be Sent In Your Inbox Shortly"));
        // next() lets looper time pass, so the screen's countdown can run out and start login by
        // itself.
        next(NewLoginActivity.class);
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void forgotPasswordForAnUnknownNumberSaysSo() {
        ForgetPasswordActivity forgot = forgot("5550109999");
        TextView message = forgot.findViewById(R.id.txtPasswordMessage);
        waitFor(() -> message.getText().toString().equals("No User Found with this Number"));
    }

    private ChangePasswordActivity changePassword(String oldPassword, String newPassword) {
        signIn();
        MainActivity home = home();
        pick(home, R.id.mnuChangePassword);
        ChangePasswordActivity change = next(ChangePasswordActivity.class);
        ((EditText) change.findViewById(R.id.edtOldPassword)).setText(oldPassword);
        ((EditText) change.findViewById(R.id.edtNewPassword)).setText(newPassword);
        // Calls the change handler directly with a null view.
        change.btnchangepassword(null);
        return change;
    }

    @Test
    public void changePasswordWithTheRightOldOneLetsTheNewOneLogIn() {
        changePassword("secret1", "newpass9");
        waitForToast("Password Change Successfully!");
        // The new password now logs in and reaches home.
        login("5550100101", "newpass9");
        next(MainActivity.class);
    }

    @Test
    public void changePasswordWithAWrongOldOneIsRefused() {
        changePassword("nope", "newpass9");
        waitForToast("No User Available Try Again");
        // A refused change leaves the seed user's password on the server as it was.
        assertEquals("secret1", server.usersById.get("1").get("password").getAsString());
    }

    @Test
    public void changePasswordWithoutAUserOpensLogin() {
        // No signIn here, so with no stored user the screen starts login instead.
        Robolectric.buildActivity(ChangePasswordActivity.class).setup();
        next(NewLoginActivity.class);
    }

    @Test
    public void profileShowsTheStoredUser() {
        signIn();
        MainActivity home = home();
        pick(home, R.id.mnuProfile);
        ViewProfileActivity profile = next(ViewProfileActivity.class);
        // The profile shows the four values signIn stored.
        assertEquals("Asha Patel", ((TextView) profile.findViewById(R.id.txtViewName)).getText().toString());
        assertEquals("5550100101", ((TextView) profile.findViewById(R.id.txtViewContact)).getText().toString());
        assertEquals("asha@example.com", ((TextView) profile.findViewById(R.id.txtViewEmail)).getText().toString());
        assertEquals("12 Market Road, Surat", ((TextView) profile.findViewById(R.id.txtViewAddress)).getText().toString());
    }

    @Test
    public void rateTheAppSendsRatingAndCommentAndClosesTheDialog() {
        signIn();
        MainActivity home = home();
        pick(home, R.id.mnuRateus);
        assertTrue(home.myDio.isShowing());
        ((RatingBar) home.myDio.findViewById(R.id.ratingBar)).setRating(4);
        ((EditText) home.myDio.findViewById(R.id.edtComment)).setText("Fresh milk every day");
        home.myDio.findViewById(R.id.btnRaat).performClick();
        waitForToast("Thank For Your Support");
        assertFalse(home.myDio.isShowing());
        // The rating bar's float 4 reaches the server as the text "4.0".
        assertEquals("4.0", server.appRatings.get(0).get("rating").getAsString());
        assertEquals("Fresh milk every day", server.appRatings.get(0).get("comment").getAsString());
    }

    @Test
    public void rateTheAppWithoutACommentSendsNothing() {
        MainActivity home = home();
        pick(home, R.id.mnuRateus);
        home.myDio.findViewById(R.id.btnRaat).performClick();
        assertEquals("Please add Some Comment", toast());
        // Idles the looper for 300 ms of real time, so any request would have had time to reach
        // the server before the check that none did.
        long until = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > until);
        assertTrue(server.appRatings.isEmpty());
        // Without a comment the dialog stays open.
        assertTrue(home.myDio.isShowing());
    }
}
