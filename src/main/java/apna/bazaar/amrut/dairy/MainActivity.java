/*
 * Runs the home screen of a shopping app. On creation it builds the toolbar, the drawer and two
 * dialogs (rate-us and restart), asks a server whether a newer app version exists, and reads the
 * stored user to decide which drawer items show. Once a background connectivity check passes, it
 * fetches categories, banners, the minimum order amount and an optional offer in one POST. Static
 * fields such as cartItemMap, minAmount and the discount strings hold state that other screens can
 * reach without passing it along; onAddProduct and onResume keep cartItemCount in step with the
 * map, and invalidateOptionsMenu redraws the cart icon with that count. The user cursor and
 * database stay open from onCreate until onDestroy, which also stops the banner timer.
 */
package apna.bazaar.amrut.dairy;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apna.bazaar.amrut.dairy.adapter.FrontBannerAdapter;
import apna.bazaar.amrut.dairy.adapter.HomeSearchViewAdapter;
import apna.bazaar.amrut.dairy.adapter.ProductMainViewAdapter;
import apna.bazaar.amrut.dairy.adapter.TopCategoryViewAdapter;
import apna.bazaar.amrut.dairy.adapter.WeekDaysAdapter;
import apna.bazaar.amrut.dairy.beans.CartItem;
import apna.bazaar.amrut.dairy.beans.CategoryBean;
import apna.bazaar.amrut.dairy.beans.FrontBannerBean;
import apna.bazaar.amrut.dairy.beans.ProductBean;
import apna.bazaar.amrut.dairy.beans.ProductSearchBean;
import apna.bazaar.amrut.dairy.beans.WeekDayBean;
import apna.bazaar.amrut.dairy.fragment.OfferDialogFragment;
import apna.bazaar.amrut.dairy.others.ConnectionUtillity;
import apna.bazaar.amrut.dairy.others.Converter;
import apna.bazaar.amrut.dairy.others.OnlineShopingOpenHelper;
import apna.bazaar.amrut.dairy.others.PockMartApplication;
import apna.bazaar.amrut.dairy.others.WebServices;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ss.com.bannerslider.banners.Banner;
import ss.com.bannerslider.banners.RemoteBanner;
import ss.com.bannerslider.views.BannerSlider;

/**
 * Also serves as the drawer's item listener, registered in onCreate, so onNavigationItemSelected
 * receives every drawer tap.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Static and handed by reference to TopCategoryViewAdapter; getAllCategory clears it before
     * each request and refills it from the response's data array.
     */
    public static List<CategoryBean> categoryBeanList = new ArrayList<>();
    /**
     * onCreate resets these to "0", "" and "" each time the activity is created, so no discount
     * carries over into a new home screen.
     */
    public static String disAmount, disType, disName;
    /**
     * This class only reads user_id, sending it with a rating; when it is null, JSONObject.put
     * drops the key from the request body.
     */
    public static String user_id, name, mobile;
    /**
     * Holds the amount from the last element of the min_amount array; for example,
     * [{amount:"100"},{amount:"150"}] leaves "150".
     */
    public static String minAmount;
    /**
     * Gates the version check in onCreate; the shown code only ever assigns false, so every
     * creation checks the version.
     */
    private static boolean isFirstTime = false;
    public static String orderType = "normal";
    public static String orderFrequency = "normal";
    public static String orderStartDate = "";
    /**
     * Keyed by item id, so each variant holds at most one CartItem and the cart count is the number
     * of distinct variants.
     */
    public static Map<String, CartItem> cartItemMap = new HashMap<>();
    ProgressDialog progressDialog;
    RecyclerView recyclerView;
    BannerSlider bannerSlider;
    List<Banner> banners = new ArrayList<>();
    TopCategoryViewAdapter tva;
    WeekDaysAdapter wda;
    OnlineShopingOpenHelper osh;
    SQLiteDatabase db;
    /**
     * The stored-user query result; its row count decides drawer visibility in onCreate and the
     * target screen in getOrder.
     */
    Cursor cur;
    Timer swipeTimer;
    ViewFlipper vfSlider;
    /**
     * Index of the next banner slide to show; the timer's Runnable advances it and wraps it back
     * to 0.
     */
    private int currentPage = 0;
    TextView txtCopyRight;
    LinearLayout lnrSer;
    RecyclerView recWeedDays;
    ArrayList<WeekDayBean> dateStringArray = new ArrayList<>();
    ArrayList<String> itemList;
    ArrayList<ProductSearchBean> productSearchBeans;
    /**
     * offerImage starts empty so that no offer dialog opens when the response carries no offer
     * object.
     */
    String offerImage = "", offerTitle;
    RecyclerView recFrontBanner;
    RecyclerView recHomeSearch;
    FrontBannerAdapter fba;
    HomeSearchViewAdapter hsva;
    ArrayList<FrontBannerBean> frontBannerBeans;
    RecyclerView recProduct;
    ArrayList<ProductBean> productBeansList;
    ProductMainViewAdapter psva;
    TextView tvAdd;
    TextView tvDelete;
    ListView lv;
    TextView tvBill;
    Context context = this;
    TextView tvBalance;
    /**
     * Mirrors cartItemMap.size() and is drawn into the cart icon by onCreateOptionsMenu; a count
     * of 0 blocks opening the cart.
     */
    int cartItemCount = 0;
    String token;
    TextView tvMinAmount;
    /**
     * URLs taken from the response's bnr array; intBanners turns each one into a RemoteBanner.
     */
    private List<String> bannerList = new ArrayList<>();
    String deviceId;
    EditText edtComment;
    String rating;
    String comment;
    RatingBar ratingBar;
    Button btnRaat;
    /**
     * myDio is the rate-us dialog, opened from the drawer; restartDialog is shown when the
     * category request fails.
     */
    Dialog myDio, restartDialog;
    ImageView imgClose;
    Button btnRestartApp;
    SearchView sv;
    String currentAppCode, currentAppVersion, newAppVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Logs the signing-certificate digest before any layout setup.
        getHashKey();
        Window window = this.getWindow();
        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // finally change the color
        window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        final View view1 = LayoutInflater.from(this).inflate(R.layout.toolbar_title, null);
        tvMinAmount = findViewById(R.id.tvMinAmount);
        // The restart dialog relaunches the app through its own launch intent;
        // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing instance of that
        // activity in the task.
        restartDialog = new Dialog(MainActivity.this);
        restartDialog.setContentView(R.layout.dialog_restart_app);
        restartDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        btnRestartApp = restartDialog.findViewById(R.id.btnRestart);
        btnRestartApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent LaunchIntent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(LaunchIntent);
            }
        });
        // The rating dialog's views are looked up once here; setRatingNow later reads ratingBar
        // and edtComment from these same references.
        myDio = new Dialog(MainActivity.this);
        myDio.setContentView(R.layout.dialog_rate_us);
        myDio.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        edtComment = myDio.findViewById(R.id.edtComment);
        ratingBar = myDio.findViewById(R.id.ratingBar);
        btnRaat = myDio.findViewById(R.id.btnRaat);
        imgClose = myDio.findViewById(R.id.imgClose);
        txtCopyRight = findViewById(R.id.txtCopyRight);
        txtCopyRight.setText(Html.fromHtml("Copyright \u00a9 2020 <strong><font color='#17C9C9'>Sunrise Foods.</font></strong>"));
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                // Shows the live rating on the button; for example, four stars gives "4.0 Rate
                // It".
                btnRaat.setText(ratingBar.getRating() + " Rate It");
            }
        });
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDio.dismiss();
            }
        });
        btnRaat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setRatingNow();
            }
        });
        ((TextView) view1.findViewById(R.id.title)).setText(getTitle());
        getSupportActionBar().setTitle(R.string.app_name);
        getSupportActionBar().setCustomView(view1);
        lnrSer = findViewById(R.id.lnrSearch);
        recWeedDays = findViewById(R.id.recWeedDays);
        disAmount = "0";
        disType = "";
        disName = "";
        itemList = new ArrayList<>();
        productSearchBeans = new ArrayList<>();
        recFrontBanner = findViewById(R.id.recylerFrontBanner);
        recHomeSearch = findViewById(R.id.recSearchProd);
        frontBannerBeans = new ArrayList<>();
        // checkVersion runs before progressDialog is created further down, so getVersion receives
        // null and its callbacks skip the dismiss step.
        if (!isFirstTime) {
            checkVersion();
        }

        recProduct = findViewById(R.id.recylerViProduct);
        // Firebase is initialised before its token is read; the token is logged with + "" so that
        // a missing token prints as the text null.
        FirebaseApp.initializeApp(getApplicationContext());
        token = FirebaseInstanceId.getInstance().getToken();
        Log.e("Firbase id is:", token + "");
        productBeansList = new ArrayList<>();
        // cartItemMap is static, so items added before this activity was recreated are still
        // counted on the cart icon.
        cartItemCount = cartItemMap.size();
        invalidateOptionsMenu();
        recyclerView = findViewById(R.id.recylerViewMain);
        bannerSlider = findViewById(R.id.banner_slider);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(false); //disable the default title element
        ab.setDisplayShowCustomEnabled(true);
        // This second custom view replaces the one set a few lines above, so the toolbar title
        // shows the app name string.
        final View view = LayoutInflater.from(this).inflate(R.layout.toolbar_title, null);
        ((TextView) view.findViewById(R.id.title)).setText(getString(R.string.app_name));
        getSupportActionBar().setCustomView(view);
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:5550100199"));
                startActivity(intent);
            }
        });

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle links the drawer to the toolbar's navigation icon; syncState draws the icon
        // for the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.colorGreyLight));
        toggle.syncState();

        final NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        Menu menu = navigationView.getMenu();
        // All six account-related items are hidden first; the stored-user count then decides which
        // of them to reveal.
        MenuItem mLogin = menu.findItem(R.id.mnuLogin).setVisible(false);
        MenuItem mLogout = menu.findItem(R.id.mnuLogout).setVisible(false);
        MenuItem mRate = menu.findItem(R.id.mnuRateus).setVisible(false);
        MenuItem mprof = menu.findItem(R.id.mnuProfile).setVisible(false);
        MenuItem mOrder = menu.findItem(R.id.mnuOrder).setVisible(false);
        MenuItem mCp = menu.findItem(R.id.mnuChangePassword).setVisible(false);
        context = this;
        osh = new OnlineShopingOpenHelper(context);
        db = osh.getReadableDatabase();
        // The cursor stays open for the life of the activity (onDestroy closes it); getOrder reads
        // its count later to decide between orders and registration.
        cur = osh.getUser(db);
        Log.e("Cursor count is", cur.getCount() + "");
        // With no stored user, only Login is shown. Otherwise, Rate, Logout, Profile, Orders and
        // Change Password appear, and Login is hidden.
        if (cur.getCount() <= 0) {
            mRate.setVisible(false);
            mLogout.setVisible(false);
            mprof.setVisible(false);
            mOrder.setVisible(false);
            mCp.setVisible(false);
            mLogin.setVisible(true);
            mRate.setVisible(false);
        } else {
            mRate.setVisible(true);
            mRate.setVisible(true);
            mLogout.setVisible(true);
            mprof.setVisible(true);
            mOrder.setVisible(true);
            mCp.setVisible(true);
            mLogin.setVisible(false);
        }
        // The back key can cancel the dialog, but a touch outside it cannot; GetCategoryTask shows
        // it, and the category callbacks dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
        // Starts the connectivity check, which then triggers the category request on the main
        // thread.
        new GetCategoryTask().execute();

    }


    /**
     * Opens the system share chooser with a fixed text message and the app's store link.
     */
    public void getShare() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        String text = "Hello, Best Delivery app using by me. Here is a link! https://play.google.com/store/apps/details?id=apna.bazaar.amrut.dairy";
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        sendIntent.putExtra(Intent.EXTRA_TITLE, "Share App");
        sendIntent.setType("text/*");
        startActivity(Intent.createChooser(sendIntent, null));
    }

    public void getProfile(View v) {
        cur.getCount();
    }

    /**
     * Takes a View so its signature matches a layout onClick handler. With a stored user it opens
     * the order list; otherwise it sends the user to registration.
     */
    public void getOrder(View v) {
        if (cur.getCount() > 0) {
            Intent intent = new Intent(MainActivity.this, ViewOrderActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(MainActivity.this, RegistrationActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Reuses the category product screen in bulk mode; every extra is passed as a String,
     * including the minimum quantity "5".
     */
    public void bulkOrder(View v) {
        context.startActivity(new Intent(context, CategoryProductActivity.class).putExtra("min_quantity", "5").putExtra("title", "Order in Bulk").putExtra("order_type", "bulk"));
    }

    /**
     * Opens the frequent-order screen, using the context field, which holds this activity.
     */
    public void frequentlyOrder(View v) {
        context.startActivity(new Intent(context, FrequentOrderActivity.class));
    }

    /**
     * Opens the shop's social page in whatever app handles ACTION_VIEW for the URL.
     */
    public void instagram(View v) {

        Uri uri = Uri.parse("https://www.instagram.com/sunrisefoods.shop/");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    public void facebook(View v) {
        Uri uri = Uri.parse("https://www.facebook.com/sunrisefoods.shop/");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * Posts an empty JSON body. A success value of "1" fills categories, banners, the minimum
     * amount and the offer, then binds the adapters; "-1" is ignored without a message, and any
     * other value shows a toast. The banner, minimum-amount and offer sections each have their own
     * try block, so a missing key skips only that section and the adapters are still bound.
     */
    private void getAllCategory(final ProgressDialog progressDialog) {
        JSONObject requestedJSON = new JSONObject();
        categoryBeanList.clear();
        logE("Requested JSON : " + requestedJSON.toString());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, WebServices.GetTopCategory, requestedJSON, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The dialog is dismissed before parsing, so it closes even if the JSON turns out
                // to be malformed.
                if (null != progressDialog) {
                    progressDialog.dismiss();
                }
                logE("" + response.toString());
                JSONArray mainArray;
                try {
                    // A missing success key throws JSONException, caught at the bottom of the
                    // method, so nothing is bound and no message is shown.
                    String status = response.getString("success");
                    if (status.equalsIgnoreCase("1")) {
                        mainArray = response.getJSONArray("data");
                        GsonBuilder builder = new GsonBuilder();
                        Gson gson = builder.create();
                        // Each element of data is mapped to a CategoryBean by Gson and appended in
                        // server order.
                        for (int i = 0; i < mainArray.length(); i++) {
                            JSONObject subObject = mainArray.getJSONObject(i);
                            CategoryBean categoryBean = gson.fromJson(subObject.toString(), CategoryBean.class);
                            categoryBeanList.add(categoryBean);
                            logE("Banner " + categoryBean.getBanner());
                        }
                        try {
                            // A missing bnr array is caught just below, so intBanners never runs
                            // and the slider stays empty.
                            JSONArray bannerArray = response.getJSONArray("bnr");
                            for (int i = 0; i < bannerArray.length(); i++) {
                                JSONObject image = bannerArray.getJSONObject(i);
                                String st_banner_image = image.getString("banner_image");
                                bannerList.add(st_banner_image);
                            }
                            intBanners(bannerSlider);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            JSONArray jsonArray = response.getJSONArray("min_amount");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                minAmount = jsonArray.getJSONObject(i).getString("amount");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // Without an offer object, offerImage keeps its previous value
                            // (initially ""), so the check below skips the dialog.
                            JSONObject jsonObj = response.getJSONObject("offer");
                            offerImage = jsonObj.getString("offer_image");
                            offerTitle = jsonObj.getString("offer_title");
                        } catch (Exception e) {
                            logE("Offer Exception" + e);
                        }
                        // The offer dialog is skipped when offer_image is the literal text "null"
                        // or missing; the relative name is then prefixed with the offer image base
                        // URL.
                        if (!offerImage.equals("null") && !offerImage.equals("")) {
                            // The relative image name gets the offer base URL prepended before the
                            // dialog fragment receives it.
                            offerImage = "http://store.example/shop/assets/offer/" + offerImage;
                            OfferDialogFragment fragment=new OfferDialogFragment();
                            fragment.offerTitle=offerTitle;
                            fragment.imageUrl=offerImage;
                            fragment.show(getFragmentManager(), fragment.getClass().getName());


                        }
                        recyclerView.setVisibility(View.VISIBLE);
                        // The label joins the rs currency string resource with minAmount, for
                        // example "Minimum order" + rs + "150".
                        tvMinAmount.setText("Minimum order " + getResources().getString(R.string.rs) + minAmount);
                        fba = new FrontBannerAdapter(frontBannerBeans, MainActivity.this);
                        recFrontBanner.setAdapter(fba);
                        recFrontBanner.setLayoutManager(new LinearLayoutManager(MainActivity.this));
                        recFrontBanner.setItemAnimator(new DefaultItemAnimator());
                        // The adapter receives the static list itself, so clearing the list for
                        // the next request also affects what this adapter holds.
                        tva = new TopCategoryViewAdapter(categoryBeanList, MainActivity.this);
                        recyclerView.setAdapter(tva);
                        // Categories are laid out in a two-column grid.
                        recyclerView.setLayoutManager(new GridLayoutManager(MainActivity.this, 2));
                        recyclerView.setItemAnimator(new DefaultItemAnimator());

                    } else if (!status.equalsIgnoreCase("-1")) {
                        Toast.makeText(MainActivity.this, "Unable to process", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error closes the progress dialog and offers the restart
                // dialog instead of a toast.
                if (null != progressDialog) {
                    progressDialog.dismiss();
                }
                logE(error.getMessage());
                restartDialog.show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // No extra headers are sent; the override returns an empty map.
                Map<String, String> headers = new HashMap<String, String>();
                return headers;
            }
        };
        // 180000 ms gives a three-minute timeout, and 0 means Volley makes no retries.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(180000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        logE("" + PockMartApplication.getPockMartApplicationInstance());
        PockMartApplication.getPockMartApplicationInstance().
                addToRequestQueue(jsonObjectRequest, getClass().getName());
    }

    /**
     * onPreExecute and onPostExecute run on the main thread, and doInBackground runs on a worker
     * thread. The progress dialog opened here stays up through the whole network request and is
     * dismissed only by getAllCategory's callbacks, or here when there is no connection.
     */
    class GetCategoryTask extends AsyncTask<String, Void, Boolean> {
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            return ConnectionUtillity.isInternetAvailable();
        }

        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // true leads to the category request; false shows a toast and closes the dialog,
            // leaving the screen without categories.
            if (result) {
                getAllCategory(progressDialog);
            } else {
                Toast.makeText(getApplicationContext(), "No Internet available", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        }
    }


    /**
     * Adds one image to vfSlider and sets it to flip every 3000 ms with slide-in and slide-out
     * animations; vfSlider must already refer to a ViewFlipper before this is called.
     */
    public void sliderRun(int resId) {
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundResource(resId);
        vfSlider.addView(imageView);
        vfSlider.setAutoStart(true);
        vfSlider.setFlipInterval(3000);
        vfSlider.setInAnimation(this, android.R.anim.slide_in_left);
        vfSlider.setOutAnimation(this, android.R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back closes an open drawer first and only leaves the screen when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.productmenu, menu);
        MenuItem itemCart = menu.findItem(R.id.action_cart);
        // The cart icon is rendered from a layout with cartItemCount drawn on it, so the menu must
        // be invalidated whenever the count changes.
        itemCart.setIcon(Converter.convertLayoutToImage(MainActivity.this, cartItemCount, R.drawable.ca));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        if (id == R.id.action_cart) {
            // The cart screen opens only when at least one item exists; otherwise a toast asks the
            // user to add items.
            if (cartItemCount > 0) {
                Intent inCart = new Intent(MainActivity.this, CartDetailActivity.class);
                startActivity(inCart);
                return true;
            } else {
                Toast.makeText(getApplicationContext(), "Please Add Some Item in a Cart", Toast.LENGTH_SHORT).show();
            }
        }
        // The cart action is reported as handled even when the cart was empty and nothing opened.
        if (id == R.id.action_cart) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // cartItemMap is static, so changes made while another screen was in front show up in the
        // icon when this screen resumes.
        cartItemCount = cartItemMap.size();
        invalidateOptionsMenu();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is created only after banners load, hence the null check; cancelling it stops
        // slide posts after the activity is gone.
        if (swipeTimer != null) {
            swipeTimer.cancel();
        }
        // Closes the cursor and database opened in onCreate.
        cur.close();
        db.close();
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        if (id == R.id.mnuOrder) {
            Intent intent = new Intent(MainActivity.this, ViewOrderActivity.class);
            startActivity(intent);
        } else if (id == R.id.mnuLogout) {
            osh = new OnlineShopingOpenHelper(context);
            db = osh.getWritableDatabase();
            osh.deleteUser(db);
            db.close();
            osh.close();
            finish();
        } else if (id == R.id.mnuLogin) {
            Intent intent = new Intent(MainActivity.this, NewLoginActivity.class);
            // Tells the login screen which caller started it, using the String "3".
            intent.putExtra("CallerId", "3");
            startActivity(intent);
        } else if (id == R.id.mnuChangePassword) {
            startActivity(new Intent(MainActivity.this, ChangePasswordActivity.class));
        } else if (id == R.id.mnuSearch) {
            startActivity(new Intent(MainActivity.this, SearchAllActivity.class));
        } else if (id == R.id.nav_contact) {
            startActivity(new Intent(MainActivity.this, ContactActivity.class));
        } else if (id == R.id.nav_terms) {
            startActivity(new Intent(MainActivity.this, TermsAndCondition.class));
        } else if (id == R.id.nav_policy) {
            startActivity(new Intent(MainActivity.this, PrivacyPolicyActivity.class));
        } else if (id == R.id.nav_about) {
            startActivity(new Intent(MainActivity.this, AboutUsActivity.class));
        } else if (id == R.id.mnuProfile) {
            startActivity(new Intent(MainActivity.this, ViewProfileActivity.class));
        } else if (id == R.id.nav_refund) {
            startActivity(new Intent(MainActivity.this, RefundActivity.class));
        } else if (id == R.id.nav_contact) {
            startActivity(new Intent(MainActivity.this, ContactActivity.class));
        } else if (id == R.id.mnuRateus) {
            // The rate-us dialog was built in onCreate, so it keeps any text typed into it
            // earlier.
            myDio.show();
        } else if (id == R.id.mnuShare) {
            getShare();
        }
        // The drawer closes after every item, and returning true marks the tapped item as handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Prefixing an empty string turns a null message, such as a VolleyError without text, into
     * "null" before it reaches Log.e.
     */
    private void logE(String msg) {
        Log.e(getClass().getName(), "" + msg);
    }

    /**
     * Appends one RemoteBanner per URL, shows the indicators, and starts a timer that moves to the
     * next slide every 5 seconds.
     */
    private void intBanners(BannerSlider bannerSlider) {
        bannerSlider.setLoopSlides(false);
        for (String str : bannerList) {
            banners.add(new RemoteBanner(str));
        }


        bannerSlider.setHideIndicators(false);
        bannerSlider.setBanners(banners);

        // The Handler is created on the main thread, where Volley delivers this callback; the
        // timer thread posts Update through it so the slider view is changed only on the main
        // thread.
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {
                // After the last slide is shown, currentPage restarts from 0 before the slide is
                // set.
                if (currentPage == banners.size()) {
                    currentPage = 0;
                }
                bannerSlider.setCurrentSlide(currentPage++);
            }
        };

        // advance the slider every 5 seconds on the main thread, until onDestroy cancels it
        swipeTimer = new Timer();
        // The first slide change comes 5000 ms after scheduling and repeats every 5000 ms after
        // that.
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 5000, 5000);

    }

    /**
     * Reads this package's versionCode and versionName and sends them to the version service. If
     * the lookup fails, both stay null and JSONObject.put leaves those keys out of the request.
     */
    public void checkVersion() {
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo("apna.bazaar.amrut.dairy", 0);
            currentAppCode = pInfo.versionCode + "";
            currentAppVersion = pInfo.versionName + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        getVersion(progressDialog);
    }

    private void getVersion(final ProgressDialog progressDialog) {
        JSONObject requestedJSON = new JSONObject();
        try {
            requestedJSON.put("versionCode", currentAppCode);
            requestedJSON.put("versionName", currentAppVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logE("Requested JSON : " + requestedJSON.toString());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, WebServices.GET_VERSION, requestedJSON, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (null != progressDialog) {
                    progressDialog.dismiss();
                }
                try {
                    String status = jsonObject.getString("success");
                    // getString returns a JSON boolean true as "true", so either form opens the
                    // update prompt; any other value shows nothing.
                    if (status.equalsIgnoreCase("true")) {
                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        //Yes button clicked
                                        try {
                                            Intent browser = new Intent(Intent.ACTION_VIEW);
                                            browser.setData(Uri.parse("https://play.google.com/store/apps/details?id=apna.bazaar.amrut.dairy"));
                                            startActivity(browser);

                                        } catch (Exception e) {
                                        }
                                        break;

                                    case DialogInterface.BUTTON_NEGATIVE:
                                        //No button clicked
                                        break;
                                }
                            }
                        };
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("New Version Available Do you like to update it?").setIcon(R.drawable.tlogo)
                                .setPositiveButton("Update Now", dialogClickListener)
                                .setTitle("Sunrise Foods")
                                .setNegativeButton("Update Later", dialogClickListener).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed version check only shows a toast; the home screen keeps loading
                // normally.
                if (null != progressDialog) {
                    progressDialog.dismiss();
                }
                logE(volleyError.getMessage());
                Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                return headers;
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(180000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        logE("" + PockMartApplication.getPockMartApplicationInstance());
        PockMartApplication.getPockMartApplicationInstance().
                addToRequestQueue(jsonObjectRequest, getClass().getName());
    }

    /**
     * Builds a CartItem from the given fields and stores it under its item id, then refreshes the
     * cart icon.
     */
    public void onAddProduct(String productId, String productName, String itemId, String itemName, String price, String quantity, String image) {
        CartItem cartItem = new CartItem(productId, productName, itemId, itemName, quantity, price, image);
        // put replaces an existing entry with the same item id, so adding a variant twice does not
        // raise the count.
        cartItemMap.put(cartItem.getItemId(), cartItem);
        // The count is the number of distinct item ids; adding A, then B, then A again gives 2.
        cartItemCount = cartItemMap.size();
        invalidateOptionsMenu();
        Log.e("Number Of Item", cartItemMap.size() + "");
    }

    /**
     * Checks for a comment first and a rating second, then posts the rating, comment and user_id.
     * The dialog closes only when the response's status field reads "true".
     */
    public void setRatingNow() {
        rating = String.valueOf(ratingBar.getRating());
        comment = edtComment.getText().toString();
        if (comment.equals("")) {
            Toast.makeText(getApplicationContext(), "Please add Some Comment", Toast.LENGTH_LONG).show();
        } else {
            // String.valueOf on a zero float rating gives "0.0", which means no stars were chosen.
            if (rating.equals("0.0")) {
                Toast.makeText(getApplicationContext(), "Please Rate Us", Toast.LENGTH_SHORT).show();
            } else {
                JSONObject requestedJSON = new JSONObject();
                try {
                    requestedJSON.put("rating", rating);
                    requestedJSON.put("comment", comment);
                    requestedJSON.put("user_id", user_id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                logE(WebServices.SET_RATING + ":Requested JSON : " + requestedJSON.toString());
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, WebServices.SET_RATING, requestedJSON, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (null != progressDialog) {
                            progressDialog.dismiss();
                        }
                        logE("" + response.toString());
                        try {
                            // This service reports its result in status, not success, unlike the
                            // other two requests in this class.
                            String status = response.getString("status");
                            logE(status);
                            if (status.equalsIgnoreCase("true")) {
                                Toast.makeText(getApplicationContext(), "Thank For Your Support", Toast.LENGTH_SHORT).show();
                                myDio.dismiss();
                            } else {
                                Toast.makeText(getApplicationContext(), "Unable to process", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request leaves the rating dialog open, so the user can retry
                        // with the same input.
                        if (null != progressDialog) {
                            progressDialog.dismiss();
                        }
                        logE(error.getMessage());
                        Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = new HashMap<>();
                        return headers;
                    }
                };
                // Uses the same three-minute timeout and no retries as the other requests in this
                // class.
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(180000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                PockMartApplication.getPockMartApplicationInstance().addToRequestQueue(jsonObjectRequest, getClass().getName());
            }
        }
    }

    /**
     * For each signing certificate, it logs the SHA digest of its bytes as Base64. A missing
     * package or digest algorithm is logged under a separate tag and otherwise ignored.
     */
    public void getHashKey() {
        PackageInfo info;
        try {
            info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md;
                md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Base64.DEFAULT adds a trailing line break to the logged value.
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e1) {
            Log.d("KeyHash1:", "" + e1);
        } catch (NoSuchAlgorithmException e) {
            Log.d("KeyHash2:", "" + e);
        }
    }
}
