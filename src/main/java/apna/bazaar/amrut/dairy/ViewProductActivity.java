/*
 * Lists the products of one category passed in the launching Intent, with a horizontal strip of
 * its sub-categories and a search box that filters by name. onCreate shows a dialog and a shimmer.
 * GetConnectionTask then checks connectivity off the main thread and, only when it succeeds, posts
 * the category id to the product service, whose response fills productBeansList and
 * subCategoryBeanList and builds both adapters. Every filter starts from the full product list and
 * pushes its result to pva, so each one needs that response first. The cart badge mirrors the size
 * of the static MainActivity.cartItemMap; onResume and onAddProduct re-read it and redraw the menu
 * through invalidateOptionsMenu.
 */
package apna.bazaar.amrut.dairy;

import android.app.ProgressDialog;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apna.bazaar.amrut.dairy.adapter.ProdctViewAdapter;
import apna.bazaar.amrut.dairy.adapter.SubCategoryViewAdapter;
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
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewProductActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {
    RecyclerView recyclerViewProduct,recyclerViewCategory;
    ProgressDialog progressDialog;
    ProdctViewAdapter pva;
    SubCategoryViewAdapter sva;
    /**
     * id and title come from the catId and catTitle extras. title is shown in the action bar, and
     * id is posted to the server.
     */
    String id,title;
    /**
     * This is the full, unfiltered product list; filters copy from it and never remove from it.
     */
    List<ProductBean> productBeansList;
    List<SubCategoryBean> subCategoryBeanList;
    /**
     * This is the number of distinct cart entries; the menu badge shows it, and it is checked
     * before the cart opens.
     */
    int cart_count;
    ShimmerFrameLayout sfl;
    LinearLayout laout_load_product;
    private int hot_number = 0;
    private TextView ui_hot = null;
    Button notifCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_product);
        Window window = this.getWindow();
        // The window must draw system bar backgrounds for the status bar color below to take
        // effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));

        sfl = (ShimmerFrameLayout)findViewById(R.id.shm_loadproduct);
        // getExtras must return non-null, so the caller has to pass extras.
        id = getIntent().getExtras().getString("catId");
        title = getIntent().getExtras().getString("catTitle");
        productBeansList= new ArrayList<>();
        subCategoryBeanList =  new ArrayList<>();
        recyclerViewProduct = (RecyclerView)findViewById(R.id.recylerViewProduct);
        recyclerViewCategory = (RecyclerView)findViewById(R.id.recylerViewSubCategory);
        ((SearchView) findViewById(R.id.svProduct)).setOnQueryTextListener(this);

        cart_count = MainActivity.cartItemMap.size();
        invalidateOptionsMenu();
        custActionBar();
        // The count is reset here after the first read. onResume, which follows onCreate, reads
        // the map size again and invalidates the menu, so the badge is rebuilt from the real
        // count.
        cart_count = 0;
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);

        GetConnectionTask connectionTask = new GetConnectionTask();
        // The product request starts only after the background connectivity check returns true.
        connectionTask.execute();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // The cart icon is redrawn from the layout with the current cart_count each time the menu
        // is rebuilt. That is why every change to cart_count is followed by invalidateOptionsMenu.
        menu.findItem(R.id.action_settings).setIcon(Converter.convertLayoutToImage(ViewProductActivity.this,cart_count,R.drawable.ca));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()== R.id.action_settings){
            // The cart opens only when at least one entry exists; with zero entries a toast is
            // shown instead.
            if(cart_count<=0){
                Toast.makeText(getApplicationContext(),"Please Some Item in the Cart",Toast.LENGTH_SHORT).show();


            }
            else {
                Intent cI = new Intent(this,CartDetailActivity.class);
                startActivity(cI);
            }



        }
        // The cart item is not home, so it also reaches the default branch and returns the
        // superclass result.
        switch (item.getItemId()) {
            case android.R.id.home: // this is your back button

                onBackPressed();
                finish();// Finish the activity on back button press

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        // The map is static and shared with other screens, so the count is re-read each time this
        // one resumes.
        cart_count = MainActivity.cartItemMap.size();
        invalidateOptionsMenu();
        super.onResume();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submission to the SearchView's default action, because filtering
        // already happens as the text changes.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // The match is a case-insensitive substring; for example, "MILK" becomes "milk" and keeps
        // "Toned Milk". An empty query matches every product and restores the full list. Like
        // getByCat, this needs pva from the product response.
        newText=newText.toLowerCase();
        ArrayList<ProductBean> itemBeanArrayList = new ArrayList<>();
        for(ProductBean itm:productBeansList)
        {
            String name= itm.getProduct_name().toLowerCase();
            if(name.contains(newText))
                itemBeanArrayList.add(itm);
        }

        pva.updateData(itemBeanArrayList);

        return true;
    }

    /**
     * Posts {"category_id": id}. When the flag is "1", it reads data into products with their item
     * variants and scdata into sub-categories, then builds and binds both adapters. The dialog
     * passed in is the activity's own, which GetConnectionTask shows.
     */
    private void getProductByCagtegory(final ProgressDialog progressDialog) {
        JSONObject obj = new JSONObject();
        try {
            Log.e("Chala to sahi",id);
            // Only an empty id is replaced by "1".
            if (!"".equals(id))
                obj.put("category_id", id);
            else
                obj.put("category_id", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        logE("Requested JSON : " + obj.toString());

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, WebServices.GetProductByCategoryId, obj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (progressDialog != null)
                {
                    // The loading indicators are cleared before parsing, so they end whatever the
                    // payload holds.
                    progressDialog.dismiss();
                    sfl.stopShimmer();
                    sfl.setVisibility(View.GONE);
                }
                try {
                    String statusCode = response.getString("success");
                    Log.e(statusCode,"Success");
                    // Here success is the string "1", and "-1" produces no list and no message.
                    if(statusCode.equalsIgnoreCase("1")){
                        try {
                            JSONArray jArray = response.getJSONArray("data");
                            Gson gson = new GsonBuilder().create();
                            for (int i = 0; i < jArray.length(); i++) {
                                ProductBean productBean = gson.fromJson(jArray.getJSONObject(i).toString(), ProductBean.class);
                                try{
                                    // getString returns the item value as JSON text whether the
                                    // server sends an array or a string holding one, and that text
                                    // is parsed again here. A product is added only after all its
                                    // items parse, so a missing or bad item field skips just that
                                    // product.
                                    JSONArray itArray = new JSONArray(jArray.getJSONObject(i).getString("item"));
                                    ArrayList<ItemBean> items = new ArrayList<>();
                                    for(int j=0;j<itArray.length();j++)
                                    {
                                        ItemBean item = gson.fromJson(itArray.get(j).toString(), ItemBean.class);
                                        items.add(item);
                                    }
                                    productBean.setItemBeans(items);
                                    productBeansList.add(productBean);
                                }catch (Exception e){e.printStackTrace();}

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // scdata is parsed in its own try, so a missing scdata key leaves the
                            // product list intact.
                            JSONArray jArray = response.getJSONArray("scdata");
                            Gson gson = new GsonBuilder().create();
                            for (int i = 0; i < jArray.length(); i++) {
                                SubCategoryBean subCategoryBean = gson.fromJson(jArray.getJSONObject(i).toString(), SubCategoryBean.class);

                                subCategoryBeanList.add(subCategoryBean);
                                logE("Name "+subCategoryBean.getSub_category_name());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Both adapters are built even when a list is empty, so pva exists after
                        // any response with flag "1".
                        recyclerViewProduct.setVisibility(View.VISIBLE);
                        pva = new ProdctViewAdapter(productBeansList, ViewProductActivity.this,1);
                        sva = new SubCategoryViewAdapter(subCategoryBeanList, ViewProductActivity.this);


                        recyclerViewProduct.setAdapter(pva);
                        recyclerViewCategory.setAdapter(sva);

                        recyclerViewProduct.setLayoutManager(new LinearLayoutManager(ViewProductActivity.this));
                        // Sub-categories scroll horizontally, while products scroll vertically.
                        recyclerViewCategory.setLayoutManager(new LinearLayoutManager(ViewProductActivity.this,LinearLayoutManager.HORIZONTAL,false));

                        recyclerViewProduct.setItemAnimator(new DefaultItemAnimator());
                        recyclerViewCategory.setItemAnimator(new DefaultItemAnimator());

                    }
                    else if(statusCode.equalsIgnoreCase("-1")){

                    }
                    else{
                        Toast.makeText(ViewProductActivity.this, "Unable to process", Toast.LENGTH_SHORT).show();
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
                // Any Volley error, including the three-minute timeout with no retries set below,
                // ends loading and shows a connection message.
                sfl.stopShimmer();
                sfl.setVisibility(View.GONE);
                logE(error.getMessage());
                Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                return headers;
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                180000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        logE("" + PockMartApplication.getPockMartApplicationInstance());
        // The class-name tag lets Volley cancel this screen's requests together by tag.
        PockMartApplication.getPockMartApplicationInstance().addToRequestQueue(jsonObjectRequest, this.getClass().getName());



    }

    /**
     * The empty-string prefix turns a null message into the text "null" before it reaches Log.
     */
    private void logE(String s) {
        Log.e(this.getClass().getName(), "" + s);
    }


    /**
     * Whole match on sub-category id, so "1" does not match "12" or "21". It needs pva, which is
     * set by the product response.
     */
    public boolean getByCat(String newText) {
        // Filtering always starts from the full list, so the previous sub-category choice does not
        // narrow the next one.
        newText=newText.toLowerCase();
        ArrayList<ProductBean> itemBeanArrayList = new ArrayList<>();
        for(ProductBean itm:productBeansList)
        {
            String name= itm.getSubcategory_id().toLowerCase();
            if(name.equals(newText))
                itemBeanArrayList.add(itm);
        }

        pva.updateData(itemBeanArrayList);

        return true;
    }

    /**
     * Whole match on category id, with the same rule as getByCat.
     */
    public boolean getByCatAll(String newText){
        newText=newText.toLowerCase();
        ArrayList<ProductBean> itemBeanArrayList = new ArrayList<>();
        for(ProductBean itm:productBeansList)
        {
            // Both sides are lowercased before the whole-string comparison, so ids that differ
            // only in case still match.
            String name= itm.getCategory_id().toLowerCase();
            if(name.equals(newText))
                itemBeanArrayList.add(itm);
        }

        pva.updateData(itemBeanArrayList);

        return true;
    }

    /**
     * Sets the up arrow, the colors and the category title from the Intent; the status bar color
     * was already set in onCreate. getSupportActionBar must return a bar from the theme, because
     * it is used without a null check.
     */
    public void custActionBar(){
        // Custom Actionbar in Java Code

        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowHomeEnabled(false);
        ab.setDisplayHomeAsUpEnabled(true);

        ab.setTitle(Html.fromHtml("<font color="+getResources().getColor(R.color.colorGreyLight)+">"+title+"</font")
        );

        ab.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this,R.color.colorPrimary))); //Set Color Here
        ab.setDisplayShowTitleEnabled(true);

        // Set back Buton Drawable
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back);
        upArrow.setColorFilter(getResources().getColor(R.color.colorGreyLight), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        ab.show();
    }

    /**
     * Only doInBackground runs off the main thread. onPreExecute and onPostExecute run on the main
     * thread, so they can touch the dialog and the shimmer.
     */
    class GetConnectionTask extends AsyncTask<String,Void,Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
            sfl.startShimmer();
        }

        @Override
        protected Boolean doInBackground(String... params) {

            return ConnectionUtillity.isInternetAvailable();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

           // With no connection, the same indicators as in the error listener are cleared and no
           // request is sent.
           if(aBoolean==true){
               getProductByCagtegory(progressDialog);
           }
           else{
               progressDialog.dismiss();
               sfl.stopShimmer();
               sfl.setVisibility(View.GONE);
               Toast.makeText(getApplicationContext(), "No Internet available", Toast.LENGTH_SHORT).show();
           }


        }
    }
    /**
     * The cart is keyed by item id, so adding the same variant again replaces the earlier entry
     * and the count does not change. CartItem takes the quantity before the price, the reverse of
     * this method's parameter order.
     */
    public void onAddProduct(String productId,
                             String productName,
                             String itemId,
                             String itemName,
                             String price,
                             String quantity,
                             String image)
    {
        CartItem myCartItem = new CartItem(productId,productName,itemId,itemName,quantity,price,image);

        MainActivity.cartItemMap.put(myCartItem.getItemId(),myCartItem);
        // cart_count counts distinct item ids across the shared map, not quantities; for example,
        // three units of one item plus one of another give 2.
        cart_count = MainActivity.cartItemMap.size();
        // Rebuilding the menu makes the badge show the new count.
        invalidateOptionsMenu();

    }
}
