/*
 * Loads the full product catalogue once, lists it, and filters it on the device as the user types.
 * onCreate wires a text watcher to getByString and starts GetConnectionTask, which checks
 * connectivity and then calls getProductByCagtegory. That reply fills productBeansList and
 * subCategoryBeanList and creates the adapter. Filtering never changes productBeansList: each edit
 * builds a new list of matches and hands it to the adapter. Products added from the list go into
 * the cart map held statically in MainActivity, and cart_count mirrors that map's size so it can
 * be drawn on the cart menu item.
 */
package apna.bazaar.amrut.dairy;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apna.bazaar.amrut.dairy.adapter.ProductSearchViewAdapter;
import apna.bazaar.amrut.dairy.beans.CartItem;
import apna.bazaar.amrut.dairy.beans.ItemBean;
import apna.bazaar.amrut.dairy.beans.ProductBean;
import apna.bazaar.amrut.dairy.beans.SubCategoryBean;
import apna.bazaar.amrut.dairy.others.ConnectionUtillity;
import apna.bazaar.amrut.dairy.others.Converter;
import apna.bazaar.amrut.dairy.others.PockMartApplication;
import apna.bazaar.amrut.dairy.others.WebServices;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchAllActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {
    RecyclerView recSearchProduct;
    /**
     * The full, unfiltered catalogue, which every search filters.
     */
    ArrayList<ProductBean> productBeansList;
    ArrayList<SubCategoryBean> subCategoryBeanList;
    /**
     * Stays null until a successful catalogue reply creates it.
     */
    ProductSearchViewAdapter psva;
    ProgressDialog progressDialog;
    EditText tvSearch;
    /**
     * Copy of MainActivity.cartItemMap's size, refreshed after each add and in onResume, and drawn
     * on the cart icon.
     */
    int cart_count;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_all);
        progressDialog = new ProgressDialog(SearchAllActivity.this);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
        cart_count = 0;
        cart_count = MainActivity.cartItemMap.size();
        custActionBar();
        tvSearch= (EditText) findViewById(R.id.txtSearch);
        recSearchProduct = (RecyclerView) findViewById(R.id.recViewAllProduct);
        productBeansList = new ArrayList<>();
        subCategoryBeanList = new ArrayList<>();
        tvSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, deletions included, so the list always matches the whole
                // current text.
                getByString(tvSearch.getText().toString());
            }
        });
        new GetConnectionTask().execute();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        // Returning false leaves the submit to the SearchView's default handling.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        // Uses the same filter as getByString but without its null check on psva, so it must not
        // run before the catalogue loads.
        String userInput = newText.toLowerCase();
        ArrayList<ProductBean> newList = new ArrayList<>();
        for (ProductBean productBean : productBeansList) {

            if (productBean.getProduct_name().toLowerCase().contains(userInput)) {
                newList.add(productBean);
            }
        }
        psva.updateData(newList);
        return true;
    }


    /**
     * Posts an empty JSON object; a successful reply holds all products under "data" and
     * sub-categories under "scdata".
     */
    private void getProductByCagtegory(final ProgressDialog progressDialog) {

        JSONObject jsonObject = new JSONObject();

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, WebServices.GET_All_PRODUCT, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                try {
                    String responsestatus = response.getString("success");
                    Log.e(responsestatus, "Success");
                    // Only "1" counts as success. "-1" shows nothing, and any other value shows a
                    // toast.
                    if (responsestatus.equalsIgnoreCase("1")) {


                        try {
                            JSONArray jsonArrayp = response.getJSONArray("data");
                            Gson gson = new GsonBuilder().create();

                            for (int i = 0; i < jsonArrayp.length(); i++) {

                                ProductBean productBean = gson.fromJson(jsonArrayp.getJSONObject(i).toString(), ProductBean.class);

                                // Only item parsing is guarded per product. A bad "other" value
                                // skips that one product, while a failure converting the product
                                // itself on the line above ends the whole loop.
                                try {
                                    // getString returns a nested array as its JSON text, so
                                    // "other" parses whether it was sent as an array or as a
                                    // string holding one.
                                    JSONArray jsonArrayi = new JSONArray(jsonArrayp.getJSONObject(i).getString("other"));
                                    ArrayList<ItemBean> arrayListi = new ArrayList<>();
                                    for (int j = 0; j < jsonArrayi.length(); j++) {
                                        ItemBean ib = gson.fromJson(jsonArrayi.get(j).toString(), ItemBean.class);
                                        arrayListi.add(ib);
                                    }
                                    productBean.setItemBeans(arrayListi);
                                    // Added only after its items parse, so each listed product
                                    // carries its item list.
                                    productBeansList.add(productBean);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        // Parsed in its own try, so a missing or bad "scdata" array still leaves
                        // the products shown.
                        try {
                            JSONArray jsonArray = response.getJSONArray("scdata");
                            Gson gson = new GsonBuilder().create();
                            for (int l = 0; l < jsonArray.length(); l++) {
                                SubCategoryBean subCategoryBean = gson.fromJson(jsonArray.getJSONObject(l).toString(), SubCategoryBean.class);
                                subCategoryBeanList.add(subCategoryBean);
                                logE("Name " + subCategoryBean.getSub_category_name());
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        recSearchProduct.setVisibility(View.VISIBLE);
                        // The adapter starts with productBeansList itself; later searches pass new
                        // lists through updateData.
                        psva = new ProductSearchViewAdapter(productBeansList, SearchAllActivity.this);
                        recSearchProduct.setAdapter(psva);
                        recSearchProduct.setLayoutManager(new LinearLayoutManager(SearchAllActivity.this));
                        recSearchProduct.setItemAnimator(new DefaultItemAnimator());


                    } else if (!responsestatus.equalsIgnoreCase("-1")) {
                        Toast.makeText(SearchAllActivity.this, "Unable to process", Toast.LENGTH_SHORT).show();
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
        }


        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                return headers;
            }
        };
        // One attempt with a timeout of 180000 ms, three minutes.
        int maxRetries = 0;//0 means no retry
        RetryPolicy retryPolicy = new DefaultRetryPolicy(180000, maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(retryPolicy);
        logE("" + PockMartApplication.getPockMartApplicationInstance());
        PockMartApplication.getPockMartApplicationInstance().addToRequestQueue(jsonObjectRequest, getClass().getName());
    }

    private void logE(String s) {
        Log.e(getClass().getName(), s + "");
    }

    /**
     * Case-insensitive substring match on the product name. For example, "MIL" becomes "mil" and
     * matches "Fresh Milk", and an empty string matches every product, so clearing the box
     * restores the full list. Always returns true.
     */
    public boolean getByString(String str) {
        // The adapter only exists once the product list has loaded
        if (psva == null) {
            return true;
        }
        String userInput = str.toLowerCase();
        ArrayList<ProductBean> newList = new ArrayList<>();
        for (ProductBean productBean : productBeansList) {

            if (productBean.getProduct_name().toLowerCase().contains(userInput)) {
                newList.add(productBean);
            }
        }
        psva.updateData(newList);
        return true;
    }

    /**
     * Builds a CartItem from one chosen item and stores it under its item id.
     */
    public void onAddProduct(String productId, String productName, String itemId, String itemName, String price, String quantity, String image) {
        Log.e("NOw Outpu is:", "Pid:" + productId + "ProdName:" + productName + "itemid:" + itemId + "itemname" + itemName + "Price:" + quantity + "quan:" + price + "image:" + image);
        CartItem cartItem = new CartItem(productId, productName, itemId, itemName, quantity, price, image);

        // Keyed by item id, so adding an item already in the cart replaces its entry and the count
        // does not grow.
        MainActivity.cartItemMap.put(cartItem.getItemId(), cartItem);
        cart_count = MainActivity.cartItemMap.size();
        // Makes the menu be created again, so the badge shows the new count.
        invalidateOptionsMenu();

        Log.e("Number Of Item", MainActivity.cartItemMap.size() + "");

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        MenuItem liveCart = menu.findItem(R.id.action_settings);
        // The icon is rebuilt from cart_count each time the menu is created.
        liveCart.setIcon(Converter.convertLayoutToImage(this, cart_count, R.drawable.ca));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_settings) {
            // With an empty cart, only a hint is shown.
            if (cart_count <= 0) {
                Toast.makeText(getApplicationContext(), "Please Some Item in the Cart", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(SearchAllActivity.this, CartDetailActivity.class);
                startActivity(intent);

            }
        }
        // The cart item has no case here and falls through to the superclass.
        switch (item.getItemId()) {

            case android.R.id.home: {
                onBackPressed();
                finish();
                return true;
            }

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // The cart map is shared through MainActivity and may have changed on another screen while
        // this one was paused, so the count and badge are refreshed on return.
        cart_count = MainActivity.cartItemMap.size();

        invalidateOptionsMenu();
        super.onResume();
    }
    /**
     * Shows the up arrow, which onOptionsItemSelected handles as home.
     */
    public void custActionBar() {

        ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayShowHomeEnabled(false);
        actionbar.setDisplayHomeAsUpEnabled(true);

        actionbar.setTitle("Search All Product");
        actionbar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.colorPrimary)));
        actionbar.setDisplayShowTitleEnabled(true);
        actionbar.show();
    }


    /**
     * Shows the progress dialog and checks connectivity on a worker thread. Back on the main
     * thread, it either loads the catalogue or dismisses the dialog with a toast.
     */
    class GetConnectionTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            return ConnectionUtillity.isInternetAvailable();
        }

        @Override
        protected void onPostExecute(Boolean connected) {
            super.onPostExecute(connected);
            if (connected) {
                // The dialog stays up here; the request's handlers dismiss it.
                getProductByCagtegory(progressDialog);
            } else {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "No Internet available", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
