/*
 * Shows a server-hosted About Us page in a WebView with JavaScript turned on, under a colored
 * status bar and an action bar with a tinted back arrow. onCreate sets up the window and the bar,
 * then either loads the page from WebServices.GetAboutUs or restores the saved WebView state.
 * onSaveInstanceState stores that state for the next onCreate, and the home button closes the
 * screen.
 */
package apna.bazaar.amrut.dairy;

import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import apna.bazaar.amrut.dairy.others.WebServices;

public class AboutUsActivity extends AppCompatActivity {
    WebViewClient mWebViewClient;
    WebView webViewTerms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.getResources().getColor(R.color.colorPrimaryDark));
        custActionBar();
        webViewTerms = (WebView) findViewById(R.id.webViewAboutUs);
        // A default WebViewClient keeps links the user taps inside this WebView instead of handing
        // them to another app.
        mWebViewClient = new WebViewClient();
        webViewTerms.setWebViewClient(mWebViewClient);
        webViewTerms.getSettings().setJavaScriptEnabled(true);
        Log.e("Privacy: is",WebServices.GetAboutUs);
        // The page is requested only on a fresh start. When the activity is recreated with a saved
        // state, the WebView gets back its saved pages instead.
        if (savedInstanceState == null) {
            webViewTerms.loadUrl(WebServices.GetAboutUs);
        } else {
            webViewTerms.restoreState(savedInstanceState);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // saveState writes the WebView's back and forward list into the same bundle that onCreate
        // later passes to restoreState.
        webViewTerms.saveState(outState);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // The up arrow arrives as android.R.id.home and closes this screen; any other item
                // goes to the default handling.
                onBackPressed();
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * getSupportActionBar is used without a null check, so the theme must supply an action bar.
     * The title's font color is the integer value of colorGreyLight, and the same color tints the
     * back arrow through SRC_ATOP.
     */
    public void custActionBar(){
        ActionBar actionBar1 = getSupportActionBar();
        actionBar1.setDisplayShowHomeEnabled(false);
        actionBar1.setDisplayHomeAsUpEnabled(true);
        actionBar1.setTitle(Html.fromHtml("<font color=" + this.getResources().getColor(R.color.colorGreyLight) + ">About-Us</font"));
        actionBar1.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.colorPrimary)));
        actionBar1.setDisplayShowTitleEnabled(true);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_back);
        drawable.setColorFilter(getResources().getColor(R.color.colorGreyLight), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
        actionBar1.show();
    }
}
