/*
 * Shows a web page inside the app, taking the page URL and the action bar title from the launching
 * Intent's "url" and "title" extras. onCreate reads these extras and styles the action bar. It
 * then installs a WebViewClient that lets http(s) links load in place, sends intent links to their
 * fallback URL and blocks every other scheme. Finally it either loads the URL or restores a saved
 * WebView state. onSaveInstanceState stores that state, so a recreated activity comes back to the
 * same page instead of reloading the start URL.
 */
package apna.bazaar.amrut.dairy;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import apna.bazaar.amrut.dairy.others.WebServices;

import java.net.URISyntaxException;

public class WebViewActivity extends AppCompatActivity {
    WebView webViewTerms;
    WebViewClient mWebViewClient;
    String url = "";
    String title = "";
    String currentUrl = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_product_load);

        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.getResources().getColor(R.color.colorPrimaryDark));

        // The title must be read before custActionBar runs, because that method builds the action
        // bar title from this field.
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        custActionBar();
        webViewTerms = (WebView) findViewById(R.id.webViewShow);

        mWebViewClient =new WebViewClient();
        webViewTerms.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                currentUrl  = "https://www.instagram.com/example.account/";
                String url = request.getUrl().toString();

                // Any http or https link returns false, so the WebView navigates to it itself. The
                // "https" test adds nothing, since such URLs already start with "http".
                if (url.startsWith("http") || url.startsWith("https")) {
                    Toast.makeText(getApplicationContext(),"A it is intent yha aaya",Toast.LENGTH_LONG).show();
                    return false;
                }
                // intent:// links open their browser fallback URL inside the WebView, if one is given
                if(url.startsWith("intent")) {
                    try {

                        Toast.makeText(getApplicationContext(),"it is intent",Toast.LENGTH_LONG).show();

                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME );
                        String fallbackUrl = intent.getStringExtra("browser_fallback_url");

                        if (fallbackUrl != null) {

                            webViewTerms.loadUrl(fallbackUrl);

                            return true;
                        }


                    } catch (URISyntaxException e) {
                    }
                }

                // Links with any other scheme are blocked here by returning true, which stops the
                // WebView from loading them. So are intent links that fail to parse or carry no
                // fallback URL.
                return true;
            }
        });


        WebSettings webViewSettings = webViewTerms.getSettings();
        webViewSettings.setJavaScriptEnabled(true);
        Log.e("Privacy: is", WebServices.GetTC);
        // A null bundle means a fresh start, so the URL from the extras is loaded. After
        // recreation, the saved page and its history come back through restoreState instead.
        if(savedInstanceState == null) {
            webViewTerms.loadUrl(url);
        } else {
            webViewTerms.restoreState(savedInstanceState);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restoreState call in onCreate, which only runs when this bundle is handed
        // back.
        webViewTerms.saveState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Returns true so the home button press is not also passed to the superclass handler.
            onBackPressed();
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void custActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The colour resource goes into an HTML font tag as its integer value, with the title text
        // placed inside the tag.
        actionBar.setTitle(Html.fromHtml("<font color=" + getResources().getColor(R.color.colorGreyLight) + ">" + title + "</font"));
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.colorPrimary)));
        actionBar.setDisplayShowTitleEnabled(true);
        Drawable backImg = getResources().getDrawable(R.drawable.ic_arrow_back);

        // SRC_ATOP tints only the arrow's drawn pixels with the light grey and leaves transparent
        // areas clear, so the arrow matches the title colour.
        backImg.setColorFilter(getResources().getColor(R.color.colorGreyLight), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backImg);
        actionBar.show();
    }
}
