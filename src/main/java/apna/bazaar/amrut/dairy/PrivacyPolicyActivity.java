/*
 * Shows a web page in a WebView under an action bar with a grey title and a grey back arrow.
 * pageUrl and pageTitle are fields rather than constants so a subclass can set them in its
 * constructor, which runs before onCreate and custActionBar read them. The page is loaded on first
 * creation and restored from the saved bundle after that, so a rotation keeps the page and its
 * history instead of reloading the url.
 */
package apna.bazaar.amrut.dairy;

import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import apna.bazaar.amrut.dairy.others.WebServices;

/**
 * Shows the privacy policy page at WebServices.GetPolicy in a WebView, as AboutUsActivity does.
 * RefundActivity shows its own page the same way.
 */
public class PrivacyPolicyActivity extends AppCompatActivity {
    WebView webView;
    /**
     * Field initialisers run before a subclass constructor, so a subclass's assignment replaces
     * these defaults.
     */
    String pageUrl = WebServices.GetPolicy;
    String pageTitle = "Privacy Policy";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.getResources().getColor(R.color.colorPrimaryDark));
        custActionBar();
        webView = (WebView) findViewById(R.id.webViewPrivacyPolicy);
        // A plain WebViewClient keeps links opening inside this WebView instead of handing them to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // A null bundle means a fresh start; otherwise the state saved by onSaveInstanceState is
        // restored.
        if (savedInstanceState == null) {
            webView.loadUrl(pageUrl);
        } else {
            webView.restoreState(savedInstanceState);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the WebView's state into the same bundle that onCreate later passes to
        // restoreState.
        webView.saveState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow that custActionBar turns on.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void custActionBar() {
        ActionBar actionBar1 = getSupportActionBar();
        actionBar1.setDisplayShowHomeEnabled(false);
        actionBar1.setDisplayHomeAsUpEnabled(true);
        actionBar1.setTitle(Html.fromHtml("<font color=" + this.getResources().getColor(R.color.colorGreyLight) + ">" + pageTitle + "</font>"));
        actionBar1.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.colorPrimary)));
        actionBar1.setDisplayShowTitleEnabled(true);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_back);
        // Tints the arrow with the title's grey so both match on the primary colour bar.
        drawable.setColorFilter(getResources().getColor(R.color.colorGreyLight), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
        actionBar1.show();
    }
}
