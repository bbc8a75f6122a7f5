/*
 * Shows one past order. It takes the order id and date from the launching Intent, formats the
 * header, then posts the id to the order-detail web service and fills a RecyclerView with the
 * returned lines and their summed total. Parsed lines collect in orderDetailBeansList and
 * totalAmount, which start empty and zero for each activity instance and are written only by the
 * response listener. Requests go through the application-wide Volley queue, tagged with this class
 * name, with a long timeout and no retries. giverating is a separate path: it reads the stored
 * user id from SQLite, then posts a product rating.
 */
package apna.bazaar.amrut.dairy;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apna.bazaar.amrut.dairy.adapter.ViewOrderDetailAdapter;
import apna.bazaar.amrut.dairy.beans.OrderDetailBean;
import apna.bazaar.amrut.dairy.beans.OrderItem;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewOrderDetail extends AppCompatActivity   {
    TextView txtAmount,txtDis,txtPay,ordId,ordData;

    RecyclerView recOrderDetail;
    ArrayList<OrderDetailBean> orderDetailBeansList;
    /**
     * regId starts empty and is filled only by giverating from the local user table, which then
     * reads it straight back into the rating request.
     */
    String orderId,orderDate,regId="";
    /**
     * totalAmount starts at zero and grows by qty times price for every order line parsed in
     * viewOrderNow.
     */
    Double totalAmount=0.0,disAmount=0.0,payAmount=0.0;
    /**
     * One dialog serves both requests, and each listener dismisses it on success and on error. The
     * back key can cancel it, but a touch outside cannot.
     */
    ProgressDialog progressDialog;
    ViewOrderDetailAdapter voa;
    String orderS;
    ArrayList<OrderItem> orderItems;
    Typeface ttf;

    SQLiteDatabase db;
    Context context;
    OnlineShopingOpenHelper ooh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_order_detail);
        // Either extra may be absent and leave null. A null date makes the parse below throw, and
        // the catch then shows the raw value, as "Date: null".
        orderId = getIntent().getStringExtra("orderId");
        orderDate = getIntent().getStringExtra("orderDate");
        ttf=Typeface.createFromAsset(getAssets(),"Font/hindi.ttf");

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);

        recOrderDetail = (RecyclerView)findViewById(R.id.recylerViewOrderDetail);
        txtAmount = (TextView)findViewById(R.id.txtOrderTotalAmount);
        txtDis = (TextView)findViewById(R.id.txtOrderOfferAmount);
        txtPay = (TextView)findViewById(R.id.txtOrderPaybleDAmount);
        ordId = (TextView)findViewById(R.id.txtViewOrderId);
        ordData = (TextView)findViewById(R.id.txtViewOrderDate);

        try {
            // Reads a year-month-day date and rewrites it as day, short month name and two-digit
            // year, with the month name in the default locale. parse reads only from the start of
            // the string, so a trailing time part is ignored.
            SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = originalFormat.parse(orderDate);
            SimpleDateFormat targetFormat = new SimpleDateFormat("dd-MMM-yy");
            String formattedDate = targetFormat.format(date);
            ordData.setText(formattedDate);
        } catch (Exception e) {
            ordData.setText("Date: "+orderDate);
        }
        ordId.setText("Order Id# "+orderId);
        custActionBar();

        // The list is created before the request is sent, so the response listener always has a
        // list to add to.
        orderDetailBeansList = new ArrayList<>();
        viewOrderNow();
    }


    /**
     * Posts {"order_id": id}. When the success flag is "true", it turns each element of data into
     * an OrderDetailBean, adds the bean to the list and its qty times price to totalAmount, then
     * binds the list to the RecyclerView.
     */
    public void viewOrderNow()
    {
        JSONObject obj = new JSONObject();
        try {
                // Only an empty id is replaced by "1". A null id does not equal "", so it goes to
                // put unchanged.
                if (!"".equals(orderId))
                    obj.put("order_id", orderId);
                else
                    obj.put("order_id", "1");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        logE("Requested JSON : " + obj.toString());

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, WebServices.VIEW_ORDER_DETAIL, obj, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // The dialog is dismissed before parsing, so it closes whatever the payload
                    // holds.
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    try {
                        // A missing success key throws JSONException, which the outer catch
                        // swallows, and the screen shows nothing.
                        String statusCode = response.getString("success");
                        Log.e(statusCode,response.toString());
                        // This service signals success with the string "true", while the rating
                        // service below uses "1".
                        if (statusCode.equalsIgnoreCase("true")) {
                            try {
                                JSONArray jArray = response.getJSONArray("data");
                                Gson gson = new GsonBuilder().create();
                                for (int i = 0; i < jArray.length(); i++) {
                                    OrderDetailBean orderDetailBean = gson.fromJson(jArray.getJSONObject(i).toString(), OrderDetailBean.class);
                                    orderDetailBean.setStage(orderS);
                                    orderDetailBeansList.add(orderDetailBean);

                                    // qty and price arrive as strings; for example, qty "2" and
                                    // price "45.50" give 91.0. A value that is not a number
                                    // throws, the catch ends the loop, and lines already added
                                    // stay in both the list and the total.
                                    Double subTotal = Double.valueOf(orderDetailBean.getQty()) * Double.valueOf(orderDetailBean.getPrice());
                                    totalAmount = totalAmount+subTotal;
                                }

                                txtAmount.setText(totalAmount+"");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The total is set again outside the inner try, so the text stays
                            // current even when parsing stopped part way.
                            txtAmount.setText("" + totalAmount);

                            // The adapter is bound even when data was empty or parsing failed, so
                            // the list can show zero rows.
                            recOrderDetail.setVisibility(View.VISIBLE);
                            voa = new ViewOrderDetailAdapter(orderDetailBeansList, ViewOrderDetail.this);
                            recOrderDetail.setAdapter(voa);
                            recOrderDetail.setLayoutManager(new LinearLayoutManager(ViewOrderDetail.this));
                            recOrderDetail.setItemAnimator(new DefaultItemAnimator());
                        } else if (statusCode.equalsIgnoreCase("-1")) {

                        } else {
                            Toast.makeText(ViewOrderDetail.this, "Unable to process", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Every Volley failure, including timeouts and server errors, is reported as a
                    // lost connection.
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    logE(error.getMessage());
                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // The request sends no extra headers.
                    Map<String, String> headers = new HashMap<String, String>();
                    return headers;
                }
            };
            // The request waits up to 180000 ms, three minutes, with zero retries, so a slow
            // server gets one attempt before the error listener runs.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    180000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            logE("" + PockMartApplication.getPockMartApplicationInstance());
            // The class-name tag lets Volley cancel this screen's requests together by tag.
            PockMartApplication.getPockMartApplicationInstance().addToRequestQueue(jsonObjectRequest, this.getClass().getName());



    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.

        switch (item.getItemId()) {
            // This is the up arrow that custActionBar enables in the action bar.
            case android.R.id.home: // this is your back button

                onBackPressed();
                finish();// Finish the activity on back button press

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Colors the status bar and action bar, sets a bold fixed title and shows the up arrow tinted
     * with colorGreyLight. It needs the theme to supply a support action bar, because
     * getSupportActionBar is used without a null check.
     */
    public void custActionBar(){
        // Custom Actionbar in Java Code
        Window window = this.getWindow();
        // The window must draw system bar backgrounds, or setStatusBarColor has no effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowHomeEnabled(false);
        ab.setDisplayHomeAsUpEnabled(true);


        // The color goes into the font tag as the integer value of the resource.
        ab.setTitle(Html.fromHtml("<b><font color="+getResources().getColor(R.color.colorGreyLight)+">View Order Detail</font></b>")
        );

        ab.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this,R.color.colorPrimary))); //Set Color Here
        ab.setDisplayShowTitleEnabled(true);

        // Set back Buton Drawable
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back);
        // SRC_ATOP keeps the arrow's shape and replaces its color with the tint.
        upArrow.setColorFilter(getResources().getColor(R.color.colorGreyLight), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        ab.show();

    }

    /**
     * The empty-string prefix turns a null message, such as a VolleyError without one, into the
     * text "null" before it reaches Log.
     */
    private void logE(String s) {
        Log.e(this.getClass().getName(), "" + s);
    }


    /**
     * Reads the registered user id from column 5 of the local user table. With no stored user it
     * opens login with CallerId "2" and sends no rating.
     */
    public void giverating(final Float rating, final String productId)
    {
        // context and ooh are overwritten on every call.
        context = this;
        ooh = new OnlineShopingOpenHelper(context);
        db = ooh.getReadableDatabase();

        Cursor cur =  ooh.getUser(db);
        Log.e("Cursor count is",""+cur.getCount());
        if(cur.getCount()<=0)
        {
            // The cursor and database are closed before login opens, so nothing stays open on this
            // early return.
            cur.close();
            db.close();
            Intent intent = new Intent(this,NewLoginActivity.class);
            intent.putExtra("CallerId","2");
            startActivity(intent);
            return;
        }
        else
        {
            // When there are several rows, the last one wins, because each pass overwrites regId.
            while(cur.moveToNext())
            {
                regId=cur.getString(5);
            }
        }
        cur.close();
        db.close();


        // The same three values go into both the JSON body and the query string of the URL.
        JSONObject obj = new JSONObject();
        try {
            obj.put("prodId",productId);
            obj.put("userId",regId);
            obj.put("rating",rating);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The Float rating is appended through its toString; for example, four stars gives "4.0".
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, WebServices.GIVE_RATING+"?product_id="+productId+"&rating="+rating+"&user_id="+regId, obj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                try {
                    String statusCode = response.getString("success");
                    Log.e(statusCode,"Success");
                    // "1" means the rating was stored and "-1" means this user already rated the
                    // product. Anything else, including "true", counts as a failure.
                    if(statusCode.equalsIgnoreCase("1")){
                        Toast.makeText(getApplicationContext(), "Thank you for Rate This Product", Toast.LENGTH_LONG).show();
                    }
                    else if(statusCode.equalsIgnoreCase("-1")){
                        Toast.makeText(getApplicationContext(), "You Already Rate this Product", Toast.LENGTH_LONG).show();
                    }
                    else{
                        Toast.makeText(ViewOrderDetail.this, "Unable to process", Toast.LENGTH_SHORT).show();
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
        PockMartApplication.getPockMartApplicationInstance().addToRequestQueue(jsonObjectRequest, this.getClass().getName());
    }
}
