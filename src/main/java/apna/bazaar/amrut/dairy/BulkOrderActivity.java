/*
 * Lets the user pick a bulk product from a spinner filled by the server, type a quantity to see an
 * estimated amount, and choose a date in a calendar dialog. onCreate shows a progress dialog,
 * wires the quantity watcher, builds the date dialog and starts getBulkProduct. The Volley
 * response from getBulkProduct fills three parallel lists and the spinner adapter, then dismisses
 * the dialog. The spinner listener sets prodId and selectedPrice, and both it and the text watcher
 * recompute totalPrice from them. entryDate is shared state: the calendar listener writes it, OK
 * copies it to txtDate, and Cancel resets it from txtDate.
 */
package apna.bazaar.amrut.dairy;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import apna.bazaar.amrut.dairy.beans.BulkItemBean;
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

public class BulkOrderActivity extends AppCompatActivity {
    Button btnReportDateCancel,btnReportDateOk;
    CalendarView cldSelectReportDate;
    Dialog dilDatePicker;
    /**
     * Holds the date being picked as day/month/year; txtDate holds the confirmed one.
     */
    String entryDate = "";
    TextView txtDate,txtEstimatedAmount;
    Spinner spnProduct;
    /**
     * Product item id of the current spinner choice, taken from productItemIds.
     */
    String prodId;
    /**
     * Stays null until the spinner reports a selection, and the quantity watcher checks for that
     * before estimating.
     */
    Double selectedPrice;
    /**
     * Last estimate, quantity times selectedPrice; it is kept only here and in the estimate label.
     */
    Double totalPrice = 0.0;
    /**
     * productPrices, productNames and productItemIds are parallel lists indexed by spinner
     * position. getBulkProduct appends to all three in the same order, so they must stay aligned.
     */
    ArrayList<String> productPrices;
    ArrayList<String> productNames;
    ArrayList<String> productItemIds;
    EditText edtQuantity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bulk_order);
        custActionBar();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCanceledOnTouchOutside(false);
        // Cancelable, so Back can hide the dialog before the request finishes; either Volley
        // callback dismisses it too.
        progressDialog.setCancelable(true);
        progressDialog.show();
        edtQuantity = (EditText) findViewById(R.id.edtQuantity);
        txtEstimatedAmount = (TextView) findViewById(R.id.txtEstimatedAmount);
        edtQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String quantity = edtQuantity.getText().toString();
                // nothing to estimate without a quantity and a selected product price
                if (quantity.isEmpty() || selectedPrice == null) {
                    return;
                }
                // Example: quantity "12" at selectedPrice 45.5 gives 546.0, shown as "Estimated
                // Amount(546.0)".
                totalPrice = Double.valueOf(quantity) * selectedPrice;
                txtEstimatedAmount.setText("Estimated Amount(" + totalPrice + ")");
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // Today's date, in dd/MM/yyyy, is the starting value of both entryDate and the label.
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        entryDate = simpleDateFormat.format(date);
        dilDatePicker = new Dialog(BulkOrderActivity.this);
        dilDatePicker.setContentView(R.layout.layout_calender_picker);
        dilDatePicker.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        txtDate = (TextView) findViewById(R.id.txtDate);
        txtDate.setText(entryDate);
        spnProduct = (Spinner) findViewById(R.id.spnProduct);
        // Volley delivers its response on the main thread after onCreate returns, so the spinner
        // listener below is already attached when the adapter is set.
        getBulkProduct(progressDialog);
        btnReportDateOk = (Button) dilDatePicker.findViewById(R.id.btnReportDateOk);
        btnReportDateCancel = (Button) dilDatePicker.findViewById(R.id.btnReportDateCacel);
        cldSelectReportDate = (CalendarView) dilDatePicker.findViewById(R.id.cldSelectReportDate);
        // Minimum is one second before now, so days before today can't be picked while today stays
        // selectable.
        cldSelectReportDate.setMinDate(System.currentTimeMillis() - 1000);
        spnProduct.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i matches all three lists because the adapter is built from
                // productNames in the same order they were filled.
                prodId = productItemIds.get(i);
                // Prices come as strings and are parsed here on each selection.
                selectedPrice = Double.valueOf(productPrices.get(i));
                // A quantity typed before is estimated again at the new price.
                String quantity = edtQuantity.getText().toString();
                if (!quantity.isEmpty()) {
                    totalPrice = Double.valueOf(quantity) * selectedPrice;
                    txtEstimatedAmount.setText("Estimated Amount(" + totalPrice + ")");
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        cldSelectReportDate.setOnDateChangeListener(new DateChangeListener());
        btnReportDateCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel puts back the date that the label shows.
                entryDate = txtDate.getText().toString();
                dilDatePicker.dismiss();
            }
        });
        txtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dilDatePicker.show();
            }
        });
        btnReportDateOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // txtDate changes only on OK.
                txtDate.setText(entryDate);
                dilDatePicker.dismiss();
            }
        });
    }
    public void custActionBar() {
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.getResources().getColor(R.color.colorPrimaryDark));
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(Html.fromHtml("<font color=" + this.getResources().getColor(R.color.colorGreyLight) + ">Bulk Order</font"));
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.colorPrimary)));
        actionBar.setDisplayShowTitleEnabled(true);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_back);
        drawable.setColorFilter(getResources().getColor(R.color.colorGreyLight), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
        actionBar.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * CalendarView passes year, a zero-based month and the day of month. The month is shifted by
     * one and zero-padded, but the day is not. For example, month index 2 and day 7 give "7/03/"
     * followed by the year.
     */
    public class DateChangeListener implements CalendarView.OnDateChangeListener {
        @Override
        public void onSelectedDayChange(CalendarView calendarView, int i, int i1, int i2) {
            i1 = i1 + 1;
            String mm;
            if (i1 < 10) {
                mm = "0" + i1;
            } else {
                mm = "" + i1;
            }
            // Only entryDate changes here; the label waits until OK is pressed.
            entryDate = i2 + "/" + mm + "/" + i;
        }
    }
    //-----------------------Dialog----------------------
    ProgressDialog progressDialog;
    /**
     * Resets the three parallel lists, then POSTs with no body. On success "true", each entry of
     * "data" becomes a spinner label: product name, then the rs string and the price in
     * parentheses. A success value of "-1" changes nothing. Any other value, or a JSONException,
     * shows a toast.
     */
    private void getBulkProduct(final ProgressDialog progressDialog){
        // New lists are made on each call, and the adapter set in the response wraps these new
        // objects.
        productNames = new ArrayList<>();
        productPrices = new ArrayList<>();
        productItemIds = new ArrayList<>();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, WebServices.GET_BULK_PRODUCT, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Dismissed before parsing, so the dialog closes whatever shape the
                        // response has.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        logE(response.toString());
                        try {
                            String res = response.getString("success");
                            logE(res);
                            if (res.equalsIgnoreCase("true")) {
                                JSONArray s=response.getJSONArray("data");
                                Gson gson = new GsonBuilder().create();
                                for(int i=0;i<s.length();i++){
                                    // Each array element is turned back into a string and parsed
                                    // by Gson into a BulkItemBean.
                                    BulkItemBean bulkItemBean = gson.fromJson(s.getJSONObject(i).toString(), BulkItemBean.class);
                                    logE("Name "+bulkItemBean.getProduct_id());
                                    // The label joins the name, the rs string resource and the
                                    // price. A product "Ghee" priced "500" shows as Ghee( + rs +
                                    // 500).
                                    productNames.add(bulkItemBean.getProduct_name()+"("+getResources().getString(R.string.rs)+bulkItemBean.getPrice()+")");
                                    productPrices.add(bulkItemBean.getPrice());
                                    productItemIds.add(bulkItemBean.getProduct_item_id());
                                }
                                // Spinner positions equal list indices because the adapter is
                                // backed by productNames.
                                ArrayAdapter adapter = new ArrayAdapter(BulkOrderActivity.this,R.layout.spn_layout_detail,productNames);
                                spnProduct.setAdapter(adapter);
                            }else if(res.equalsIgnoreCase("-1")){

                            }else{
                                Toast.makeText(getApplicationContext(),"Unable to process",Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),"Unable to process",Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                logE(error.getMessage());
                Toast.makeText(getApplicationContext(),"No Internet Connection",Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // An empty map, so the request carries no extra headers.
                HashMap<String, String> headers = new HashMap<String, String>();
                return headers;
            }
        };
        // Timeout of 180000 ms, which is 3 minutes, with 0 retries. The backoff multiplier has no
        // effect with no retries.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(180000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        logE("" + PockMartApplication.getPockMartApplicationInstance());
        PockMartApplication.getPockMartApplicationInstance().addToRequestQueue(jsonObjReq, getClass().getName());
    }
    private void logE(String msg){
        // Prefixing "" turns a null message, such as a null error.getMessage(), into the text
        // "null".
        Log.e(getClass().getName(),""+msg);
    }
}
