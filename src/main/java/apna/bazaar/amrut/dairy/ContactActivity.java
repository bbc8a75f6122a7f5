/*
 * Shows the store's contact page in an embedded WebView and offers two shortcuts: one opens the
 * phone dialer and one opens a map page in WebViewActivity. onCreate styles the status bar and
 * action bar, then loads WebServices.GetContact on first creation only. onSaveInstanceState puts
 * the WebView's state into the bundle, so a recreated activity restores it instead of reloading.
 * The up arrow closes the screen.
 */
package apna.bazaar.amrut.dairy;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import apna.bazaar.amrut.dairy.others.WebServices;

public class ContactActivity extends AppCompatActivity {
    WebView webViewTerms;
    WebViewClient mWebViewClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        custActionBar();
        this.webViewTerms = (WebView) findViewById(R.id.webViewContact);
        mWebViewClient = new WebViewClient();
        // With a WebViewClient set, links on the page load inside this WebView instead of being
        // handed to a browser app.
        this.webViewTerms.setWebViewClient(mWebViewClient);
        // Scripts on the contact page run only because JavaScript is enabled here.
        this.webViewTerms.getSettings().setJavaScriptEnabled(true);
        Log.e("Privacy: is", WebServices.GetContact);

        // The page is loaded only on first creation. When the activity is recreated with saved
        // state, the WebView gets back its saved pages instead.
        if (savedInstanceState == null) {
            this.webViewTerms.loadUrl(WebServices.GetContact);

        } else {
            this.webViewTerms.restoreState(savedInstanceState);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the WebView's history into the same bundle that onCreate later passes to
        // restoreState; without it the restore branch would have nothing to restore.
        webViewTerms.saveState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                // The up arrow runs the normal back handling and then finish(); returning true
                // below marks it handled, and any other item goes to the superclass.
                onBackPressed();
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    public void custActionBar() {
        ActionBar actBar = getSupportActionBar();
        actBar.setDisplayShowHomeEnabled(false);
        actBar.setDisplayHomeAsUpEnabled(true);
        // The colour resource's ARGB int is written as a decimal number into a font tag, which
        // Html.fromHtml turns into styled title text.
        actBar.setTitle(Html.fromHtml("<font color=" + getResources().getColor(R.color.colorGreyLight) + ">Contact-Us</font"));
        actBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this,R.color.colorPrimary)));
        actBar.setDisplayShowTitleEnabled(true);

        Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_back);
        // SRC_ATOP tints only the arrow's opaque pixels, giving it the same grey as the title.
        drawable.setColorFilter(getResources().getColor(R.color.colorGreyLight), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
        actBar.show();
    }

    public void callOne(View view) {
        // ACTION_DIAL only opens the dialer with the number filled in and the user still presses
        // call, so no call permission is needed.
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:0123456789"));
        startActivity(callIntent);
    }

    public void getLocation(View view) {
        // The page address goes in the "url" extra and its label in "title".
        startActivity(new Intent(this, WebViewActivity.class).putExtra("url",
                "https://www.google.com/maps/place/Sample+Store/@0.0,0.0,17z").
                putExtra("title", "We Are Here"));
    }
}
