/*
 * Shows one product's details and lets the user put a chosen variant and count into the cart map
 * kept in MainActivity. onCreate binds the views and starts GetConnectionTask. That task shows the
 * progress dialog and checks connectivity off the main thread. If the device is online, it calls
 * getProductByCagtegory to POST the product id. The response fills the title, rating, description
 * and image, appends every variant to the parallel lists and fills the options spinner. It then
 * calls getQunatity, which builds the quantity spinner from the stock limit. After that, the two
 * spinner listeners recompute the shown prices from selPrice, itemMPrice and the chosen count, and
 * addCartProduct stores the current variant under itemId.
 */
package apna.bazaar.amrut.dairy;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import apna.bazaar.amrut.dairy.beans.CartItem;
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
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewProductDetailActivity extends AppCompatActivity {
    String itemName;
    TextView txtTitle, txtPrice, txtCutPrice, txtDescription, txtDCutPrice;
    /**
     * Price used for the struck-through cut price. It starts as the product price from the
     * response and is replaced by the variant's market price once an option is picked.
     */
    String itemMPrice;
    ImageView ivProduct;
    Spinner spnOtions;
    TextView txtRating;
    RatingBar rtb;
    Spinner spnQuantity;
    ProgressDialog progressDialog;
    /**
     * Price of the currently selected variant, copied from item_price of the first variant when
     * the response arrives and from priceList when an option is picked. While it is still empty,
     * the quantity listener falls back to priceList.get(0).
     */
    String selPrice = "";
    /**
     * Stores the product price from the response.
     */
    String actPrice = "";
    Button btnAddToCar;
    /**
     * Captured from the response so that addCartProduct can put the name and image URL into the
     * CartItem.
     */
    String productName, image;
    /**
     * These are parallel lists indexed by variant position in the options spinner. priceList holds
     * prices, itemlist quantity labels, itemIdlist ids, itemQuantity stock limits and
     * itemMarketPrice market prices. They are appended to and never cleared.
     */
    public  ArrayList<String> itemlist,itemIdlist,itemQuantity,itemMarketPrice;
    public ArrayList<String> priceList;
    Context context;
    String productId,quantity,price;
    String itemId;
    /**
     * cart_count mirrors MainActivity.cartItemMap.size() and is drawn on the cart menu icon.
     * limit_count is the stock limit of the selected variant and the top value of the quantity
     * spinner.
     */
    int cart_count,limit_count;
    /**
     * These swallow the first selection callback of the quantity and options spinners.
     */
    Boolean skipQuantitySelection=true,skipOptionSelection=true;

    Typeface htf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_product_detail);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));

        // Product id sent in the request body. An empty string makes the request ask for id "1"
        // instead.
        productId=getIntent().getStringExtra("productId");

        // Both price views use this typeface, and every price they show carries a backtick prefix.
        htf = Typeface.createFromAsset(getAssets(), "Font/hindi.ttf");

        btnAddToCar=(Button)findViewById(R.id.btnAddToCar);


        rtb = (RatingBar) findViewById(R.id.rtgBar);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCanceledOnTouchOutside(false);
        // The dialog can be cancelled with Back but not by touching outside it. The request keeps
        // running either way.
        progressDialog.setCancelable(true);


        spnQuantity = (Spinner) findViewById(R.id.spnQuanity);


        rtb.setIsIndicator(true);
        spnOtions = (Spinner) findViewById(R.id.spnOptions);
        ivProduct = (ImageView) findViewById(R.id.imgViewDetailProduct);
        context = this;
        txtCutPrice = (TextView) findViewById(R.id.txtViewCutPrice);
        txtCutPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        txtPrice = (TextView) findViewById(R.id.txtViewActPrice);
        txtTitle = (TextView) findViewById(R.id.txtViewTitle);
        txtDescription = (TextView) findViewById(R.id.txtViewDescription);
        txtRating = (TextView) findViewById(R.id.txtRating);
        txtDCutPrice = (TextView) findViewById(R.id.txtViewDummyCutPrice);
        cart_count = 0;
        // Taken once here and refreshed in onResume and addCartProduct, so the cart badge reflects
        // items added from other screens.
        cart_count = MainActivity.cartItemMap.size();
        txtCutPrice.setTypeface(htf);
        txtPrice.setTypeface(htf);
        // execute() runs onPreExecute at once, so the dialog shows now. onPostExecute and the
        // network callbacks run later on the main thread, after onCreate has created the lists
        // below that the response appends to.
        new GetConnectionTask().execute();
        custActionBar();
        priceList=new ArrayList<>();
        itemlist=new ArrayList<>();
        itemIdlist=new ArrayList<>();
        itemQuantity=new ArrayList<>();
        itemMarketPrice=new  ArrayList<>();
        spnQuantity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // the first call comes from the initial layout, not from the user
                if(skipQuantitySelection)
                {
                    skipQuantitySelection=false;
                }
                else {
                    // Worked example: with priceList.get(0) = "25", itemMPrice = "30" and a chosen
                    // count of "3", the price becomes "`75.0" and the cut price "`90.0". The dummy
                    // cut price view gets "90.0".
                    if (selPrice.equals("")) {
                        Double d = Double.valueOf(priceList.get(0)) * Double.valueOf(spnQuantity.getSelectedItem().toString());
                        // The cut price is the variant's market price times the quantity.
                        // txtDCutPrice holds it as a bare number without the backtick prefix.
                        txtCutPrice.setText("`" + (Double.valueOf(itemMPrice) * Double.valueOf(spnQuantity.getSelectedItem().toString())));
                        txtDCutPrice.setText("" + (Double.valueOf(itemMPrice) * Double.valueOf(spnQuantity.getSelectedItem().toString())));
                        txtPrice.setText("`" + d);
                    } else {
                        // The same calculation using the selected variant's price. A count of "0"
                        // from an out-of-stock variant gives "`0.0".
                        Double d = Double.valueOf(selPrice) * Double.valueOf(spnQuantity.getSelectedItem().toString());
                        txtCutPrice.setText("`" + (Double.valueOf(itemMPrice) * Double.valueOf(spnQuantity.getSelectedItem().toString())));
                        txtDCutPrice.setText("" + (Double.valueOf(itemMPrice) * Double.valueOf(spnQuantity.getSelectedItem().toString())));
                        txtPrice.setText("`" + d);
                    }


                }



            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spnOtions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Skipping the first call keeps position 0 as the values the response already
                // loaded. Later picks copy every parallel list entry at that position into the
                // current selection.
                if(skipOptionSelection)
                {
                    skipOptionSelection=false;
                }
                else {
                    itemName = itemlist.get(position);
                    selPrice = priceList.get(position);
                    itemId = itemIdlist.get(position);
                    itemMPrice = itemMarketPrice.get(position);
                    // Integer.valueOf throws on a non-numeric limit. Nothing here catches it.
                    limit_count = Integer.valueOf(itemQuantity.get(position));
                    logE("Counter is:" + limit_count);

                    // Rebuilds the quantity spinner for the new limit. A new adapter starts at its
                    // first entry, so the count drops back to "1", or to "0" when the variant is
                    // out of stock.
                    getQunatity();


                    // getSelectedItem now returns the fresh adapter's first entry, so d is the
                    // variant price times 1. Example: selPrice "40" gives "`40.0".
                    Double d = Double.valueOf(selPrice) * Double.valueOf(spnQuantity.getSelectedItem().toString());
                    txtPrice.setText("`" + d);
                    // Unlike the quantity listener, this shows the variant's market price
                    // unmultiplied and without the backtick prefix.
                    txtCutPrice.setText(itemMarketPrice.get(position).toString());
                    txtDCutPrice.setText(itemMarketPrice.get(position).toString());
                }
                     }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Fills the quantity spinner with "1" to limit_count and sets the Add to Cart button to match.
     * A limit of 3 gives 1, 2 and 3. A limit of 0 gives the single entry "0", turns the button
     * into a disabled "Out of Stock" button and skips the loop.
     */
    public void getQunatity() {

        ArrayList<String> quantities = new ArrayList<>();
        if(limit_count==0)
        {
            quantities.add("0");
            btnAddToCar.setBackgroundDrawable(context.getDrawable(R.drawable.btnregister));
            btnAddToCar.setText("Out of Stock");
            btnAddToCar.setTextColor(Color.rgb(255,255,255));
            btnAddToCar.setEnabled(false);
        }
        else
        {
            btnAddToCar.setBackgroundDrawable(context.getDrawable(R.drawable.round_corner_grey));
            btnAddToCar.setTextColor(Color.rgb(255,255,255));
            btnAddToCar.setText("Add to Cart");
            btnAddToCar.setEnabled(true);
        }


        // The loop runs only for a positive limit. For zero, "0" added above is the only entry.
        for (int i = 1; i <=limit_count; i++) {
            quantities.add(i + "");
        }


        ArrayAdapter adapter1 = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, quantities);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Replacing the adapter resets the selection to position 0. Callers read the selected item
        // right after this call.
        spnQuantity.setAdapter(adapter1);
    }

    /**
     * Builds the JSON body with the product id and queues a POST through the application's request
     * queue. Volley delivers either listener on the main thread, and each one dismisses the passed
     * dialog.
     */
    private void getProductByCagtegory(final ProgressDialog progressDialog) {
        JSONObject jsonObject = new JSONObject();


        try {

            if (!"".equals(productId)) {
                jsonObject.put("product_id", productId);
            } else {
                jsonObject.put("product_id", "1");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is {"product_id": …}.
        logE("Requested JSON : " + jsonObject.toString());


        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, WebServices.GET_All_PRODUCT_BY_ID, jsonObject, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                // Dismissed before parsing, so the dialog closes whatever the payload holds.
                if (progressDialog != null)
                    progressDialog.dismiss();
                try {
                    // A missing "success" key throws a JSONException, which the outer catch only
                    // logs, without a toast.
                    String success = response.getString("success");
                    Log.e(success, "Success");
                    if (success.equalsIgnoreCase("1")) {

                        try {

                            JSONArray jArray = response.getJSONArray("data");
                            Gson gson = new GsonBuilder().create();
                            // Each element of "data" writes into the same views, so the last
                            // element's values stay on screen. The parallel lists keep growing
                            // across elements.
                            for (int i = 0; i < jArray.length(); i++) {
                                ProductBean productBean = gson.fromJson(jArray.getJSONObject(i).toString(), ProductBean.class);

                                txtDescription.setText(jArray.getJSONObject(i).getString("description"));
                                // The rating string is parsed twice: as a float for the bar and as
                                // a double for the text. "4.5" shows as "4.50/5".
                                Float f = Float.valueOf(jArray.getJSONObject(i).getString("rating"));

                                txtRating.setText(String.format("%.2f", Double.valueOf(jArray.getJSONObject(i).getString("rating"))) + "/5");
                                rtb.setRating(f);
                                productName = productBean.getProduct_name();
                                txtTitle.setText(productBean.getProduct_name() + "(" + productBean.getProduct_name_hindi() + ")");

                                // Until an option is picked, the cut price is the product price,
                                // shown with the prefix in one view and bare in the other.
                                txtCutPrice.setText("`" + productBean.getPrice());
                                txtDCutPrice.setText(productBean.getPrice());
                                itemMPrice=productBean.getPrice();

                                actPrice = productBean.getPrice();

                                image = productBean.getProduct_image();

                                Picasso.with(context).load(productBean.getProduct_image()).into(ivProduct);


                                // "other" holds the product's variants as a JSON array string
                                JSONArray otherArray = new JSONArray(jArray.getJSONObject(i).getString("other"));

                                ArrayList<ItemBean> itemBeans = new ArrayList<>();
                                ArrayList<String> qtyList = new ArrayList<>();
                                // Each variant adds one entry to every parallel list, so a
                                // position in the options spinner indexes all of them. The spinner
                                // label is the quantity text, a run of spaces, the rupees string
                                // and the price.
                                for (int k = 0; k < otherArray.length(); k++) {
                                    ItemBean itemBean = gson.fromJson(otherArray.get(k).toString(), ItemBean.class);
                                    itemBeans.add(itemBean);
                                    qtyList.add(itemBean.getItem_quantity() +"                    "+context.getResources().getString(R.string.rupees)+itemBean.getItem_price());
                                    priceList.add(itemBean.getItem_price());
                                    itemlist.add(itemBean.getItem_quantity());
                                    itemIdlist.add(itemBean.getItem_id());
                                    itemQuantity.add(itemBean.getItem_limit());
                                    itemMarketPrice.add(itemBean.getMarket_price());
                                    logE("item market price is:" + itemBean.getMarket_price());
                                }
                                // The first variant becomes the current selection. An empty
                                // "other" array makes getJSONObject(0) throw, and the catch below
                                // shows "Unable to process".
                                itemId = otherArray.getJSONObject(0).getString("item_id");
                                limit_count= Integer.valueOf(otherArray.getJSONObject(0).getString("item_limit"));
                                selPrice = otherArray.getJSONObject(0).getString("item_price");
                                itemName = otherArray.getJSONObject(0).getString("item_quantity");
                                limit_count= Integer.valueOf(otherArray.getJSONObject(0).getString("item_limit"));

                                ArrayAdapter adapter = new ArrayAdapter<String>(ViewProductDetailActivity.this,
                                        android.R.layout.simple_spinner_item, qtyList);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                                spnOtions.setAdapter(adapter);
                                // The initial price is the first variant's price for a count of
                                // one.
                                txtPrice.setText("`" + priceList.get(0));


                                productBean.setItemBeans(itemBeans);
                                // Must run after limit_count is set above, because it sizes the
                                // quantity spinner from it.
                                getQunatity();

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(ViewProductDetailActivity.this, "Unable to process", Toast.LENGTH_SHORT).show();
                        }
                    } else if (success.equalsIgnoreCase("-1")) {
                        //nothing to show
                    } else {
                        Toast.makeText(ViewProductDetailActivity.this, "Unable to process", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {


            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                // Any Volley failure, timeouts included, is reported as no internet connection.
                logE(error.getMessage());
                Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();


            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // No extra headers are sent.
                HashMap<String, String> headers = new HashMap<>();
                return headers;
            }
        };

        // Waits up to 180000 ms and retries zero times, so the POST is sent only once.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(180000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        logE(PockMartApplication.getPockMartApplicationInstance() + "");
        // Tagged with the class name in the shared request queue.
        PockMartApplication.getPockMartApplicationInstance().addToRequestQueue(jsObjRequest, getClass().getName());
    }


    /**
     * Runs the connectivity check before any request is made. The dialog shown in onPreExecute is
     * dismissed either here, when offline, or by the request listeners.
     */
    class GetConnectionTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Runs on a worker thread. Its result is handed to onPostExecute on the main thread.
            return ConnectionUtillity.isInternetAvailable();
        }

        @Override
        protected void onPostExecute(Boolean isConnected) {
            super.onPostExecute(isConnected);
            if (isConnected) {
                getProductByCagtegory(progressDialog);
            } else {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "No Internet available", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.productmenu, menu);
        MenuItem cartMenuItem = menu.findItem(R.id.action_cart);
        // The icon is built from cart_count, so invalidateOptionsMenu must follow any change to
        // the count for the badge to update.
        cartMenuItem.setIcon(Converter.convertLayoutToImage(this, cart_count, R.drawable.ca));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_cart: {

                // An empty cart only shows a toast. Otherwise the cart screen opens. The break
                // lets control fall to the second switch, which does not match this id, and on to
                // super.
                if (cart_count <= 0) {
                    Toast.makeText(getApplicationContext(), "Please Some Item in the Cart", Toast.LENGTH_SHORT).show();
                } else {
                    Intent cIntent = new Intent(ViewProductDetailActivity.this, CartDetailActivity.class);
                    startActivity(cIntent);
                }

                break;
            }
        }


        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:

                onBackPressed();
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {

        // Refreshed on return from other screens, such as the cart. invalidateOptionsMenu makes
        // onCreateOptionsMenu redraw the badge.
        cart_count = MainActivity.cartItemMap.size();
        invalidateOptionsMenu();
        super.onResume();
    }

    private void logE(String msg) {
        // Concatenating with "" turns a null message, such as a VolleyError without one, into the
        // text "null".
        Log.e(getClass().getName(), "" + msg);
    }

    /**
     * Takes a View so it can serve as a click handler. It builds a CartItem from the current
     * selection fields and the values captured from the response.
     */
    public void addCartProduct(View v) {
        quantity = selPrice;
        price = spnQuantity.getSelectedItem().toString();

        Log.e("NOw Outpu is:", "Pid:" + productId + "ProdName:" + productName + "itemid:" + itemId + "itemname" + itemName + "Price:" + price + "quan:" + quantity + "image:" + image);
        CartItem cartItem = new CartItem(productId, productName, itemId, itemName, price, quantity, image);

        // The cart map is keyed by itemId, so adding the same variant again replaces the earlier
        // entry, and another variant of the product gets its own entry.
        MainActivity.cartItemMap.put(itemId, cartItem);

        // The count is recomputed from the map rather than incremented, so replacing an existing
        // itemId leaves it unchanged.
        cart_count = MainActivity.cartItemMap.size();

        invalidateOptionsMenu();

        Log.e("Number Of Item", "" + MainActivity.cartItemMap.size());
        Toast.makeText(getApplicationContext(), "Item Added Successfully", Toast.LENGTH_SHORT).show();
        // Closes the screen after the item is stored, returning to the previous activity.
        finish();
        finish();
    }

    /**
     * Sets the status bar colour again, then styles the action bar. Its title is bold HTML in
     * colorGreyLight, and the back arrow is tinted with the same colour.
     */
    public void custActionBar() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowHomeEnabled(false);

        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle(Html.fromHtml("<b><font color=" + getResources().getColor(R.color.colorGreyLight) + ">View Product Detail</font></b>"));

        ab.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(ViewProductDetailActivity.this, R.color.colorPrimary)));
        ab.setDisplayShowTitleEnabled(true);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_back);
        drawable.setColorFilter(getResources().getColor(R.color.colorGreyLight), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
        ab.show();
    }
}
