/*
 * Shows the terms page in a WebView under a tinted action bar with a back arrow. On a fresh start
 * it loads a fixed address. After recreation, such as a rotation, it restores the WebView from the
 * bundle that onSaveInstanceState filled, so the page is not reloaded from scratch.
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

public class TermsAndCondition extends AppCompatActivity {
    WebView webViewTerms;
    WebViewClient mWebViewClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_condition);
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.getResources().getColor(R.color.colorPrimaryDark));
        custActionBar();

        webViewTerms = (WebView) findViewById(R.id.webViewTermsCondition);
        // A plain WebViewClient keeps link clicks inside this WebView instead of handing them to
        // an external browser.
        mWebViewClient=new WebViewClient();
        webViewTerms.setWebViewClient(mWebViewClient);
        webViewTerms.getSettings().setJavaScriptEnabled(true);

        Log.e("Privacy: is",WebServices.GetTC);
        // A null bundle means a first launch; otherwise the saved WebView state is reused.
        if (savedInstanceState == null) {
            webViewTerms.loadUrl("http://vendor.example/app/tc.php");
        } else {
            webViewTerms.restoreState(savedInstanceState);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the WebView's back/forward history so restoreState in onCreate can rebuild it.
        webViewTerms.saveState(outState);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // android.R.id.home is the up arrow enabled in custActionBar; it acts like Back.
        if (itemId == android.R.id.home) {
            onBackPressed();
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    public void custActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The colour int from getColor is written straight into the font tag, and Html.fromHtml
        // turns the markup into styled title text.
        actionBar.setTitle(Html.fromHtml("<font color=" + getResources().getColor(R.color.colorGreyLight) + ">Terms and Condition</font"));
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.colorPrimary)));
        actionBar.setDisplayShowTitleEnabled(true);
        Drawable upArrow2 = getResources().getDrawable(R.drawable.ic_arrow_back);
        // SRC_ATOP tints the arrow drawable with the same grey as the title.
        upArrow2.setColorFilter(getResources().getColor(R.color.colorGreyLight), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow2);
        actionBar.show();
    }
}
