/*
 * Lists the categories held in MainActivity, fetches one category's products from the server and
 * lets the user add priced items to the cart map that MainActivity also holds. getProduct stores
 * the category id and starts GetConnectionTask. That task shows the progress dialog, tests
 * connectivity off the main thread, and then has getProductByCagtegory post a Volley request. The
 * reply is turned into ProductBean objects, each with a nested ItemBean list, for a fresh
 * ProdctViewAdapter. For bulk orders a date dialog fills entryDate, and a date must be confirmed
 * before the cart opens.
 */
package apna.bazaar.amrut.dairy;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apna.bazaar.amrut.dairy.adapter.ProdctViewAdapter;
import apna.bazaar.amrut.dairy.adapter.TopCategoryViewAdapter;
import apna.bazaar.amrut.dairy.beans.CartItem;
import apna.bazaar.amrut.dairy.beans.CategoryBean;
import apna.bazaar.amrut.dairy.beans.ItemBean;
import apna.bazaar.amrut.dairy.beans.ProductBean;
import apna.bazaar.amrut.dairy.others.ConnectionUtillity;
import apna.bazaar.amrut.dairy.others.Converter;
import apna.bazaar.amrut.dairy.others.PockMartApplication;
import apna.bazaar.amrut.dairy.others.WebServices;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in fields: id is the category last requested, productBeanList is refilled on
 * each reply, and entryDate holds the date picked in the dialog in day/month/year form.
 */
@SuppressLint("UseSparseArrays")
public class CategoryProductActivity extends AppCompatActivity {

    RecyclerView recCategory, recProduct, recSubCategory;

    ProgressDialog progressDialog;
    String title, orderType;
    ArrayList<CategoryBean> categoryBeanList;

    ArrayList<ProductBean> productBeanList;

    TopCategoryViewAdapter tva;
    /**
     * Minimum quantity parsed from the "min_quantity" extra and handed to every product adapter
     * built here.
     */
    int quan;
    ProdctViewAdapter pva;

    /**
     * id starts empty and is set by getProduct before each fetch; entryDate starts as today, so
     * confirming the dialog without touching the calendar keeps today's date.
     */
    String id, entryDate = "", date;

    List<ProductBean> productBeansList;
    LinearLayout lnrSelectDate;
    Dialog dilDatePicker;
    TextView txtDate;
    Button btnReportDateOk, btnReportDateCancel;
    CalendarView cldSelectReportDate;


    public CategoryProductActivity() {
        orderType = "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_product);
        lnrSelectDate = findViewById(R.id.lnrSelectDate);
        // The extra must be a decimal integer string; Integer.parseInt throws on anything else,
        // and the screen does not open.
        quan = Integer.parseInt(getIntent().getStringExtra("min_quantity"));
        title = getIntent().getStringExtra("title");
        // order_type must be passed, because equals is called on it: "bulk" reveals the date row
        // and any other value hides it. The value is also copied into MainActivity.orderType for
        // later screens.
        orderType = getIntent().getStringExtra("order_type");
        if (orderType.equals("bulk")) {

            lnrSelectDate.setVisibility(View.VISIBLE);
        } else {
            lnrSelectDate.setVisibility(View.GONE);
        }
        MainActivity.orderType = orderType;

        txtDate = findViewById(R.id.txtDate);

        custActionBar();
        id = "";
        productBeanList = new ArrayList<>();
        categoryBeanList = new ArrayList<>();

        recCategory = findViewById(R.id.recCategory);
        recProduct = findViewById(R.id.recProduct);
        recSubCategory = findViewById(R.id.recSubCategory);

        productBeansList = new ArrayList<>();

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);

        logE(MainActivity.categoryBeanList.size() + "SIZE OF CATEGORY IS:");
        // The category list reuses MainActivity's shared list directly, so it shows whatever that
        // activity last loaded.
        tva = new TopCategoryViewAdapter(MainActivity.categoryBeanList, this);
        recCategory.setAdapter(tva);
        recCategory.setLayoutManager(new LinearLayoutManager(this));
        recCategory.setItemAnimator(new DefaultItemAnimator());

        // MainActivity.categoryBeanList must be non-empty: the first entry's id picks the products
        // loaded on entry, and get(0) throws on an empty list.
        getProduct(MainActivity.categoryBeanList.get(0).getId());

        // A date in this pattern is ten characters and the picker builds nine or ten, so later
        // checks read label text longer than ten as "no date confirmed yet".
        Date d = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        entryDate = dateFormat.format(d);

        dilDatePicker = new Dialog(CategoryProductActivity.this);
        dilDatePicker.setContentView(R.layout.layout_calender_picker);
        dilDatePicker.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        btnReportDateOk = dilDatePicker.findViewById(R.id.btnReportDateOk);
        btnReportDateCancel = dilDatePicker
                .findViewById(R.id.btnReportDateCacel);
        // Past days are blocked: the calendar's minimum date is set one second before now, so
        // today can still be picked.
        cldSelectReportDate =  dilDatePicker
                .findViewById(R.id.cldSelectReportDate);

        //Date Limit
        cldSelectReportDate.setMinDate(System.currentTimeMillis() - 1000);


        // CalendarView reports a zero-based month, hence the +1. The month is padded to two digits
        // but the day is not, so day 7 with month index 2 gives "7/03/" followed by the year. Only
        // entryDate changes here; the label waits for OK.
        cldSelectReportDate.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year,
                                            int month, int dayOfMonth) {
                month = month + 1;
                String fmonth = month < 10 ? "0" + month : "" + month;
                String fdayOfMonth = "" + dayOfMonth;
                String sdate = fdayOfMonth + "/" + fmonth + "/" + year;
                entryDate = sdate;

            }
        });


        // While the label text is still longer than ten characters, Cancel leaves entryDate at
        // whatever was last picked.
        btnReportDateCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel puts back the date that the label shows, once it shows one.
                if (txtDate.getText().length() <= 10) {
                    entryDate = txtDate.getText().toString();
                }
                dilDatePicker.dismiss();
            }
        });

        txtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dilDatePicker.show();
            }
        });
        // OK copies entryDate into the label; that label text is what onOptionsItemSelected checks
        // before a bulk order may go on.
        btnReportDateOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtDate.setText(entryDate);
                dilDatePicker.dismiss();
            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // The cart icon is rebuilt from the current size of the shared cart map each time the menu
        // is created; onAddProduct triggers this through invalidateOptionsMenu.
        MenuItem item = menu.findItem(R.id.action_settings);
        item.setIcon(Converter.convertLayoutToImage(CategoryProductActivity.this, MainActivity.cartItemMap.size(), R.drawable.ca));

        return true;
    }


    //Get All Products By Category ID
    public void getProduct(String id) {

        // The id is kept in a field because GetConnectionTask takes no arguments;
        // getProductByCagtegory reads it once connectivity is confirmed. Each call starts a fresh
        // task, so calling it again switches category.
        this.id = id;
        new GetConnectionTask().execute();

    }


    /**
     * Builds the request body and posts it through the application's shared Volley queue. A
     * "success" of "1" rebuilds the product list. The dialog passed in is the one
     * GetConnectionTask showed, and both callbacks dismiss it.
     */
    private void getProductByCagtegory(final ProgressDialog progressDialog) {
        JSONObject obj = new JSONObject();

        // Cleared before sending, so each reply replaces the earlier category's products rather
        // than appending to them.
        productBeanList.clear();

        try {
            Log.e("Chala to sahi", WebServices.GetProductByCategoryId + id);
            // An empty id falls back to category "1".
            if (id != "") {
                obj.put("category_id", id);
            } else {
                obj.put("category_id", "1");

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        logE("Requested JSON : " + obj.toString());
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST,
                WebServices.GetProductByCategoryId, obj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }

                        try {

                            String responseStatus = (response
                                    .getString("success"));
                            logE("Response Form server" + response);

                            // Only "1" fills the list; "-1" is ignored silently and any other
                            // value shows a toast. A reply with no "success" key lands in the
                            // outer JSONException catch with no message.
                            if (responseStatus.equalsIgnoreCase("1")) {


                                try {
                                    JSONArray dataArray = response.getJSONArray("data");


                                    Gson gson = new GsonBuilder().create();
                                    for (int i = 0; i < dataArray.length(); i++) {

                                        // Gson maps the product's own fields; its "item" field is
                                        // then read as a string and parsed again as a JSON array
                                        // of ItemBean objects.
                                        ProductBean bean = gson.fromJson(dataArray.getJSONObject(i).toString(), ProductBean.class);


                                        try {
                                            JSONArray itemArray = new JSONArray(dataArray.getJSONObject(i).getString("item"));


                                            ArrayList<ItemBean> itemBeans = new ArrayList<>();

                                            for (int j = 0; j < itemArray.length(); j++) {
                                                itemBeans.add(gson.fromJson(itemArray.get(j).toString(), ItemBean.class));
                                            }
                                            bean.setItemBeans(itemBeans);

                                            // The add sits inside the inner try, so a product
                                            // whose item list fails to parse is left out and the
                                            // loop goes on with the next one.
                                            productBeanList.add(bean);

                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }

                                        logE("Product Array Size is:" + productBeanList.size());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                                // A new adapter is built on every "1" reply, even when the array
                                // was empty or every product failed, so the view always matches
                                // productBeanList.
                                recProduct.setVisibility(View.VISIBLE);
                                pva = new ProdctViewAdapter(productBeanList, CategoryProductActivity.this, quan);
                                recProduct.setAdapter(pva);
                                recProduct.setLayoutManager(new LinearLayoutManager(CategoryProductActivity.this));
                                recProduct.setItemAnimator(new DefaultItemAnimator());

                            } else if (responseStatus.equalsIgnoreCase("-1")) {


                            } else {
                                Toast.makeText(getApplicationContext(), "Unable to process", Toast.LENGTH_SHORT)
                                        .show();

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                logE(error.getMessage());
                Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
            }
        }) {

            // No extra headers are sent; the map is returned empty.
            public Map<String, String> getHeaders() throws AuthFailureError {

                HashMap<String, String> headers = new HashMap<String, String>();

                return headers;
            }

        };

        // The timeout is 3 * 60 * 1000 = 180000 ms with zero retries, so a slow server gets a
        // single attempt that can keep the dialog up for three minutes.
        req.setRetryPolicy(new DefaultRetryPolicy(3 * 60 * 1000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        logE("" + PockMartApplication.getPockMartApplicationInstance());
        // Requests are tagged with this class name in the shared queue.
        PockMartApplication.getPockMartApplicationInstance().addToRequestQueue(req, this.getClass().getName());


    }

    private void logE(String msg) {
        Log.e(this.getClass().getName(), "" + msg);
    }


    /**
     * The connectivity check runs on a background thread, while onPreExecute and onPostExecute run
     * on the main thread, where the dialog and the Volley request are handled. The dialog stays up
     * across both the check and the request. It is dismissed here when offline, otherwise in the
     * request callbacks.
     */
    class GetConnectionTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return ConnectionUtillity.isInternetAvailable();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (aBoolean) {
                getProductByCagtegory(progressDialog);
            } else {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "No Internet available", Toast.LENGTH_SHORT).show();
            }

        }
    }


    /**
     * Cart entries are keyed by item id, so adding the same item again replaces the earlier entry,
     * quantity included, instead of adding to it. CartItem takes quantity before price, the
     * reverse of this method's parameter order.
     */
    public void onAddProduct(String productId, String productName, String itemId, String itemName, String price, String quantity, String image) {
        CartItem item = new CartItem(productId, productName, itemId, itemName, quantity, price, image);
        MainActivity.cartItemMap.put(item.getItemId(), item);
        invalidateOptionsMenu();
    }


    /**
     * Colours the status bar and action bar, sets the title from the "title" extra wrapped in bold
     * font markup, and tints the back arrow grey. title must already be set, which onCreate does
     * before calling this.
     */
    @SuppressLint("NewApi")
    public void custActionBar() {
        Window window = getWindow();

        // let the window draw the status bar background:
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // finally change the color
        window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);

        actionBar.setTitle(Html
                .fromHtml("<b><font color="
                        + getResources().getColor(R.color.colorGreyLight) + ">"
                        + title + "</font></b>"));
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat
                .getColor(this, R.color.colorPrimary)));

        actionBar.setDisplayShowTitleEnabled(true);

        Drawable upArrow = getResources()
                .getDrawable(R.drawable.ic_arrow_back);
        upArrow.setColorFilter(getResources().getColor(R.color.colorGreyLight),
                PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        actionBar.show();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The cart item opens CartDetailActivity only when the cart is non-empty. Bulk orders also
        // need a confirmed date: label text longer than ten characters means none was confirmed,
        // so the label turns the accent colour and the user stays here.
        if (id == R.id.action_settings) {
            if (MainActivity.cartItemMap.size() <= 0) {
                Toast.makeText(getApplicationContext(), "Please Some Item in the Cart", Toast.LENGTH_SHORT).show();


            } else {
                if (orderType.equals("bulk")) {

                    logE(orderType + "::" + txtDate.getText());

                    if (txtDate.getText().length() > 10) {
                        Toast.makeText(getApplicationContext(), "Please Select Order Date First", Toast.LENGTH_LONG).show();
                        txtDate.setTextColor(getResources().getColor(R.color.colorAccent));
                    } else {
                        // The order type and start date go through MainActivity's static fields to
                        // the cart screen; non-bulk orders rely on the type already set in
                        // onCreate.
                        MainActivity.orderType = "bulk";
                        MainActivity.orderStartDate = entryDate;
                        startActivity(new Intent(CategoryProductActivity.this, CartDetailActivity.class));
                    }
                } else {
                    startActivity(new Intent(CategoryProductActivity.this, CartDetailActivity.class));
                }
            }
        }
        // The up arrow behaves like Back and also finishes this activity.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            finish();
            return true;

        }

        return super.onOptionsItemSelected(item);
    }

}
