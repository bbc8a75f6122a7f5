/*
 * Lists the current user's orders fetched from the server and handles viewing and cancelling them.
 * onCreate reads the user id from the local user table and shows a progress dialog.
 * GetConnectionTask checks connectivity off the UI thread, and only then does getOrder post the
 * id. The response array is mapped by Gson into OrderBean objects and bound to the RecyclerView
 * through ViewOrderAdapter, which receives this activity. viewOrder opens the detail screen,
 * cancelOrder reveals the reason field and button, and cancelFinalOrder posts the cancellation and
 * restarts this screen on success so the list reloads.
 */
package apna.bazaar.amrut.dairy;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apna.bazaar.amrut.dairy.adapter.ViewOrderAdapter;
import apna.bazaar.amrut.dairy.beans.OrderBean;
import apna.bazaar.amrut.dairy.others.ConnectionUtillity;
import apna.bazaar.amrut.dairy.others.OnlineShopingOpenHelper;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewOrderActivity extends AppCompatActivity {

    RecyclerView recOrder;
    ArrayList<OrderBean> orderBeanList;
    /**
     * orderId is the order picked for cancellation by cancelOrder, reason the edited reason text,
     * orderIdView the last order opened.
     */
    String orderId,reason,orderIdView;
    ViewOrderAdapter voa;
    EditText edtReason;
    Button btnCanc;
    LinearLayout ll_empty;
    SQLiteDatabase db;
    OnlineShopingOpenHelper ooh;
    Context context=this;
    /**
     * Shared dialog: shown in GetConnectionTask.onPreExecute and dismissed by whichever callback
     * finishes the work.
     */
    ProgressDialog progressDialog;
    /**
     * User id from the local user table; stays empty when no row exists.
     */
    String regId="";
    TextView txtOrderType;
    TextView txtOrderFrequency;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_order);

        regId="";
        context=this;
        ooh=new OnlineShopingOpenHelper(context);
        db=ooh.getReadableDatabase();
        Cursor cursor= ooh.getUser(db);
        edtReason=(EditText)findViewById(R.id.edtReason);
        btnCanc=(Button)findViewById(R.id.btnCancel);
        ll_empty=(LinearLayout)findViewById(R.id.no_data_ll);
        txtOrderType=(TextView)findViewById(R.id.txtOrderType);
        txtOrderFrequency =(TextView)findViewById(R.id.txtOrderFrequency);
        Log.e("Cursor count is",""+cursor.getCount());
        // As in SplashActivity, column 5 holds the user id and the last row wins.
        while(cursor.moveToNext())
        {
            regId=cursor.getString(5);
        }
        cursor.close();
        // The cursor is closed before the database; both are done with once regId is copied.
        db.close();
        Log.e("In Cursor count is",""+regId);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCanceledOnTouchOutside(false);
        // Cancelable, so Back hides the dialog, though a queued request still completes and
        // updates the views.
        progressDialog.setCancelable(true);
        recOrder=(RecyclerView)findViewById(R.id.recyOrder);
        orderBeanList =new ArrayList<>();
        custActionBar();
        // Starts the connectivity check; getOrder runs only from its onPostExecute.
        new GetConnectionTask().execute();
    }
    class GetConnectionTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Runs on a worker thread; the result comes back to onPostExecute on the UI thread.
            return ConnectionUtillity.isInternetAvailable();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // On true the dialog stays open and getOrder's callbacks dismiss it; on false it is
            // closed here.
            if (aBoolean) {
                getOrder(progressDialog);
            } else {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "No Internet available", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void getOrder(final ProgressDialog progressDialog) {
        JSONObject jsonObject = new JSONObject();

        try {
            Log.e("Chala to sahi",regId);
            if(regId!="")
            {
                // Body is {"user_id": id}, e.g. regId "42" gives {"user_id":"42"}.
                jsonObject.put("user_id",regId );
            }
            else {
                jsonObject.put("user_id", "1");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        logE("Requested JSON : " + jsonObject.toString());

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST, WebServices.GET_ORDER, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject success) {

                        // Dismissed before parsing, so the dialog closes even if parsing throws.
                        if (progressDialog!=null)
                            progressDialog.dismiss();


                        try {
                            // "success" is read as a string: "true" shows the list, "-1" shows the
                            // empty-state layout, and anything else shows a toast.
                            String isSuccess = success.getString("success");
                            Log.e(isSuccess,"Success");
                            if (isSuccess.equalsIgnoreCase("true")) {

                                try {
                                    JSONArray jsonArray = success.getJSONArray("data");
                                    Gson gson = new GsonBuilder().create();
                                    OrderBean orderBean;
                                    // Each element is turned back into a string and mapped to
                                    // OrderBean; if one throws, the loop stops, but beans already
                                    // added are still shown.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        orderBean = gson.fromJson(jsonArray.getJSONObject(i).toString(), OrderBean.class);
                                        orderBeanList.add(orderBean);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                recOrder.setVisibility(View.VISIBLE);
                                // The adapter is built after the list is filled and gets this
                                // activity so rows can call back into it.
                                voa = new ViewOrderAdapter(orderBeanList, ViewOrderActivity.this);
                                recOrder.setAdapter(voa);
                                recOrder.setLayoutManager(new LinearLayoutManager(ViewOrderActivity.this));
                                recOrder.setItemAnimator(new DefaultItemAnimator());
                            }
                            else if (isSuccess.equalsIgnoreCase("-1")) {
                                ll_empty.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                Toast.makeText(ViewOrderActivity.this, "Unable to process", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog!=null)
                    progressDialog.dismiss();
                logE(error.getMessage());
                Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };

        // 180000 ms timeout (three minutes) with 0 retries, so a slow request is never resent.
        jsonObjectRequest.setRetryPolicy(
                new DefaultRetryPolicy(1000 * 180, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        logE(""+PockMartApplication.getPockMartApplicationInstance());
        // Queued on the shared application request queue, tagged with this class's name.
        PockMartApplication.getPockMartApplicationInstance().addToRequestQueue(jsonObjectRequest, this.getClass().getName());
    }

    /**
     * Passes the order id and date to ViewOrderDetail as the "orderId" and "orderDate" extras.
     */
    public void viewOrder(String orderId,String orderDate)
    {
        orderIdView=orderId;
        Intent in=new Intent(ViewOrderActivity.this,ViewOrderDetail.class);
        in.putExtra("orderId",orderIdView);
        in.putExtra("orderDate",orderDate);
        startActivity(in);
    }

    public void cancelOrder(String orderId,String orderReason)
    {
        // Only remembers the order and reveals the reason input and cancel button; no request is
        // sent yet.
        this.orderId=orderId;
        edtReason.setVisibility(View.VISIBLE);
        btnCanc.setVisibility(View.VISIBLE);
    }

    public void cancelFinalOrder(String orderId,String orderReason)
    {


        // Spaces become %20 in the stored reason, e.g. "too late" becomes "too%20late".
        reason=edtReason.getText().toString();
        reason=reason.replace(" ","%20");

        JSONObject jsonObject = new JSONObject();

        try {
            Log.e("Chala to sahi",this.orderId+" and "+reason);
            // With an empty orderId the body falls back to order id "1" and reason "none".
            if(!"".equals(orderId))
            {
                jsonObject.put("order_id",orderId);
                jsonObject.put("order_reason",orderReason );
            }
            else {
                jsonObject.put("order_id", "1");
                jsonObject.put("order_reason", "none");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        logE("Requested JSON : " + jsonObject.toString());

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST, WebServices.REMOVE_ORDER+"?order_id="+orderId+"&reason="+Uri.encode(orderReason), jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject success) {

                        if (progressDialog!=null)
                            progressDialog.dismiss();


                        try {
                            String isSuccess = success.getString("success");
                            Log.e(isSuccess,"Success");
                            // This endpoint reports success as "1", not "true" as in getOrder.
                            if (isSuccess.equalsIgnoreCase("1")) {
                              Toast.makeText(getApplicationContext(),"Order Canceled Successfully",Toast.LENGTH_LONG).show();
                              // Finishing and restarting with the same intent recreates the
                              // screen, so onCreate fetches the updated order list; NO_ANIMATION
                              // hides the transition.
                              Intent intent=getIntent();
                              intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                ViewOrderActivity.this.finish();
                                startActivity(intent);
                            }
                            else if (isSuccess.equalsIgnoreCase("-1")) {
                                // "-1" is silently ignored
                            }
                            else
                            {
                                Toast.makeText(ViewOrderActivity.this, "Unable to process", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog!=null)
                    progressDialog.dismiss();
                // The message may be null; logE still logs it.
                logE(error.getMessage());
                Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };

        jsonObjectRequest.setRetryPolicy(
                new DefaultRetryPolicy(1000 * 180, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        logE(""+PockMartApplication.getPockMartApplicationInstance());
        PockMartApplication.getPockMartApplicationInstance().addToRequestQueue(jsonObjectRequest, this.getClass().getName());
    }

    /**
     * Concatenating with "" turns a null message into the text "null", since Log does not accept a
     * null message.
     */
    private void logE(String message) {
        Log.e(this.getClass().getName(), "" + message);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated; only the superclass result is returned.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The up arrow from custActionBar acts like Back.
        if (itemId == android.R.id.home) {
            onBackPressed();
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    public void custActionBar() {
        // Unlike TermsAndCondition, the status bar colour is set here rather than in onCreate.
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.getResources().getColor(R.color.colorPrimaryDark));
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Title in bold, coloured through the font tag that Html.fromHtml reads.
        actionBar.setTitle(Html.fromHtml("<b><font color=" + getResources().getColor(R.color.colorGreyLight) + ">Order History</font></b>"));
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.colorPrimary)));
        actionBar.setDisplayShowTitleEnabled(true);
        Drawable upArrow2 = getResources().getDrawable(R.drawable.ic_arrow_back);
        upArrow2.setColorFilter(getResources().getColor(R.color.colorGreyLight), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow2);
        actionBar.show();
    }
}
