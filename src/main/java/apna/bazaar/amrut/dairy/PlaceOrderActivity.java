/*
 * Runs the checkout screen. onCreate reads the cart total and the order type that MainActivity
 * set, takes the signed-in user's id from the local database, and then fetches saved addresses,
 * states and cities over Volley. A dialog lets the user type a new address. Tapping book or
 * subscribe turns MainActivity.cartItemMap into an order array, GetConnectionTask checks
 * connectivity, and bookOrder posts to the daily-order or book-order service. A reply without a
 * checksum goes straight to OrderConfirmationActivity; a reply with one starts a Paytm
 * transaction, whose outcome setPaymentDone reports before confirming. A single JSONObject field
 * is reused by almost every request, so keys put by earlier calls travel with later ones.
 */
package apna.bazaar.amrut.dairy;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apna.bazaar.amrut.dairy.adapter.AddressViewAdapter;
import apna.bazaar.amrut.dairy.beans.AddressBean;
import apna.bazaar.amrut.dairy.beans.CartItem;
import apna.bazaar.amrut.dairy.beans.CityInfo;
import apna.bazaar.amrut.dairy.beans.StateInfo;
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
import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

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
 * Keeps all checkout state in plain fields that listeners and network callbacks write. All of
 * these run on the main thread, because Volley delivers responses there and AsyncTask runs
 * onPostExecute there.
 */
public class PlaceOrderActivity extends AppCompatActivity {

    String OrderIdis;
    /**
     * Paytm request parameters. Every one except the merchant key is overwritten from the data
     * object of a bookOrder reply that carries a checksum, and all of them are copied into the
     * PaytmOrder parameter map.
     */
    String PAYTM_MERCHANT_MID;
    String PAYTM_MERCHANT_KEY;
    String PAYTM_MERCHANT_WEBSITE;
    String PAYTM_INDUSTRY_TYPE_ID;
    String PAYTM_CHANNEL_ID;
    String CALLBACK_URL;
    String PAYTM_ENVIRONMENT;
    String ORDER_ID;
    String CHECKSUMHASH;
    String CUST_ID;
    String TXN_AMOUNT;
    String EMAIL;
    String MOBILE_NO;
    /**
     * Filled from the Paytm callback bundle and posted back to the server by setPaymentDone.
     */
    String payment_status;
    String payment_id;
    String payment_date;
    String bank_txn_id;
    /**
     * Either COD or Online. onCreate starts it at COD and the rdgPayment listener switches it. It
     * is sent as payment_method and handed to the confirmation screen.
     */
    String paymentMethod;
    /**
     * An empty value means bookOrder sends the typed address inline; a non-empty value means it
     * sends this id with an empty address array. getAddress leaves it at the last saved address,
     * setAddress replaces it, and saving a typed address resets it to empty.
     */
    String addressId;
    Button btnBook,btnSubscribe,btnBookOrder;
    EditText edtcont,edtadr,edtpin,cid,sid;
    EditText edtnme,edtemail;
    Spinner spnState,spnCity;
    /**
     * Values copied out of the add-address dialog when it is saved; bookOrder reads them to build
     * the inline address object.
     */
    String name="",contact="",address="",pin;
    TextView txtOrderDate,txtOrderFrequency,txtOrderType,txtAmount;
    AddressViewAdapter ava;
    RecyclerView recAddress;
    Dialog dialog;
    Context context;
    SQLiteDatabase db;
    LinearLayout lnrOrderTType;
    OnlineShopingOpenHelper ooh;
    AwesomeValidation awesomeValidation;
    ProgressDialog progressDialog;
    String regId,tdate;
    JSONArray jsonArray, jArray;
    /**
     * Cart total parsed from the amount extra. advancePayment starts equal to it and is lowered by
     * the payment-amount radio group.
     */
    Double totalAmount=0.0;
    TextView txtAmt;
    /**
     * Addresses shown in recAddress. getAddress appends saved ones, while saving a typed address
     * replaces the whole list with that single entry.
     */
    ArrayList<AddressBean> addressBeans = new ArrayList<>();
    private JSONObject orderObject;
    /**
     * slist with stateId, and clist with cityId, are parallel lists. Index i of the names shown in
     * a spinner matches index i of the ids, which is how a spinner position becomes sttid or
     * cttid.
     */
    ArrayList<String> slist, clist;
    ArrayList<String> stateId, cityId;
    /**
     * Selected state and city ids. getAllState seeds both with the first state id, and the getCity
     * reply that follows overwrites cttid with the first city id.
     */
    String sttid, cttid, email;
    Double advancePayment=0.0;
    RadioGroup rdgPaymentAmount, rdgPayment;
    LinearLayout lnrPaymentType, lnrPayment;
    private List<CartItem> cartItemList = new ArrayList<>();
    // Shared by both spinners to skip the first automatic selection
    Boolean skipSelection = true;
    /**
     * Request body shared by getAddress, getCity, getAllState, btnBook and bookOrder. It is never
     * recreated, so, for example, the state_id from the last city lookup and the user_id from
     * getAddress are still inside it when the order is posted.
     */
    final JSONObject jsonObject=new JSONObject();
    /**
     * Builds the screen in a fixed order. It reads the amount and order type, wires the dialog and
     * radio groups, reads the user id from SQLite, starts the address and state requests, and last
     * attaches the spinner listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_order);
        addressId="";
        lnrPayment=(LinearLayout)findViewById(R.id.lnrPayment);
        // The amount extra must be present and numeric, because Double.valueOf throws on null or
        // non-numeric text and the activity would stop inside onCreate.
        totalAmount=Double.valueOf(getIntent().getStringExtra("amount"));
        Log.e("PayAmountT",""+totalAmount);
        txtAmt=findViewById(R.id.txtAmt);
        txtAmount=findViewById(R.id.txtAmount);
        txtAmt.setText("Amount("+totalAmount+")");
        // The add-address dialog is built once and reused. Its views are found through
        // dialog.findViewById, not through the activity.
        dialog = new Dialog(PlaceOrderActivity.this);
        dialog.setContentView(R.layout.layout_add_address);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        lnrPaymentType=findViewById(R.id.lnrPaymentType);
        recAddress = findViewById(R.id.recAddress);
        rdgPaymentAmount = (RadioGroup) findViewById(R.id.rdgPaymentAmount);
        txtOrderType=findViewById(R.id.txtOrderType);
        txtOrderType.setText(MainActivity.orderType);
        txtOrderFrequency=findViewById(R.id.txtOrderFrequency);
        // For example, an orderFrequency of 3 shows "Every 3 Days".
        txtOrderFrequency.setText("Every "+MainActivity.orderFrequency+" Days");
        txtOrderDate=findViewById(R.id.txtOrderDate);
        txtOrderDate.setText(MainActivity.orderStartDate);
        lnrOrderTType=findViewById(R.id.lnrOrderTType);
        PAYTM_MERCHANT_KEY = "";
        tdate = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        paymentMethod = "COD";
        PAYTM_MERCHANT_MID = "";
        PAYTM_MERCHANT_WEBSITE = "";
        PAYTM_CHANNEL_ID = "";
        PAYTM_INDUSTRY_TYPE_ID = "";
        CALLBACK_URL = "";
        PAYTM_ENVIRONMENT = "";
        CHECKSUMHASH = "";
        PaytmPGService.getProductionService();
        rdgPayment = (RadioGroup) findViewById(R.id.rdgPayment);
       edtcont=dialog.findViewById(R.id.edtOrderContact);
       edtadr=dialog.findViewById(R.id.edtOrderAddress);
       edtnme=dialog.findViewById(R.id.edtOrderName);
        btnBook=dialog.findViewById(R.id.btnBook);
        btnSubscribe=findViewById(R.id.btnSubscribe);
        btnBookOrder=findViewById(R.id.btnBookOrder);
       // MainActivity.orderType must be set before this screen opens, since equals is called on
       // it. A regular order shows subscribe and the order-type section. A bulk order shows book
       // and the payment section. Any other type shows book and hides both the order-type and
       // payment-type sections.
       if(MainActivity.orderType.equals("regular")) {
        btnBookOrder.setVisibility(View.GONE);
           lnrPaymentType.setVisibility(View.GONE);
           btnSubscribe.setVisibility(View.VISIBLE);
           lnrOrderTType.setVisibility(View.VISIBLE);
       }
       else if(MainActivity.orderType.equals("bulk")){
           lnrOrderTType.setVisibility(View.GONE);
           btnSubscribe.setVisibility(View.GONE);
           btnBookOrder.setVisibility(View.VISIBLE);
           lnrPayment.setVisibility(View.VISIBLE);
       }
       else {
           lnrOrderTType.setVisibility(View.GONE);
           btnSubscribe.setVisibility(View.GONE);
           btnBookOrder.setVisibility(View.VISIBLE);
           lnrPaymentType.setVisibility(View.GONE);
       }
        // Until a percentage is picked, the amount to pay equals the full total.
        advancePayment=totalAmount;
        rdgPaymentAmount.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The listener matches on the visible label of the checked button. A label other
                // than exactly 30% or 50% falls into the full-amount branch.
                int id = rdgPaymentAmount.getCheckedRadioButtonId();
                RadioButton radioButton = (RadioButton) findViewById(id);
                String pType = radioButton.getText().toString();
                logE("Payment Tpe is:" + pType);

                if (pType.equals("30%")){
                    // The chosen percentage is taken off the total. A total of 1000 gives 1000 -
                    // 300 = 700 with 30%, and 1000 - 500 = 500 with 50%. The result is kept in
                    // advancePayment and shown in txtAmount.
                    advancePayment =totalAmount-(totalAmount*30.0 / 100.0);
                    txtAmount.setText(getResources().getString(R.string.rs) + advancePayment);
                }
                else if(pType.equals("50%")) {
                    advancePayment =totalAmount-(totalAmount*50.0 / 100.0);
                    txtAmount.setText(getResources().getString(R.string.rs) + advancePayment);
                }
                else{
                    advancePayment =totalAmount;
                    txtAmount.setText(getResources().getString(R.string.rs) + advancePayment);
                }
            }
        });
       // Saving needs name, contact, pin and address to be non-empty. edtpin is assigned further
       // down in onCreate, which works because this code runs only on a later click.
       btnBook.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               if(!edtnme.getText().toString().equals("")&&!edtcont.getText().toString().equals("")&&!edtpin.getText().toString().equals("")&&!edtadr.getText().toString().equals("")){
               name=edtnme.getText().toString();
               contact=edtcont.getText().toString();
               address=edtadr.getText().toString();
               pin=edtpin.getText().toString();
               // The first argument is a fixed placeholder id. The state and city names come from
               // the spinners' current selections, while the ids sent with the order are sttid and
               // cttid.
               AddressBean addressBean=new AddressBean("x",name,contact,address,spnState.getSelectedItem().toString(),spnCity.getSelectedItem().toString(),pin);
               // The typed address replaces every listed address and addressId is cleared, so
               // bookOrder sends this address inline instead of an id.
               addressBeans.clear();
               addressBeans.add(addressBean);
               edtnme.setText("");
               edtcont.setText("");
               edtpin.setText("");
               edtadr.setText("");
               addressId="";
               ava = new AddressViewAdapter(PlaceOrderActivity.this, addressBeans);
               recAddress.setLayoutManager(new LinearLayoutManager(PlaceOrderActivity.this));
               recAddress.setAdapter(ava);
               recAddress.setItemAnimator(new DefaultItemAnimator());

               dialog.dismiss();
               }
               else{
                   Toast.makeText(getApplicationContext(),"Please Fill All the Data",Toast.LENGTH_LONG).show();
               }
           }
       });
        edtpin=dialog.findViewById(R.id.edtOrderPin);
        spnState = dialog.findViewById(R.id.spnState);
        spnCity = dialog.findViewById(R.id.spnCity);
        awesomeValidation = new AwesomeValidation(ValidationStyle.BASIC);
        rdgPayment.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Any label other than the exact cash-on-delivery text counts as Online.
                int id = rdgPayment.getCheckedRadioButtonId();
                RadioButton radioButton = (RadioButton) findViewById(id);
                String pType = radioButton.getText().toString();
                logE("Payment Tpe is:" + pType);
                if (pType.equals("Cash On Delivery (COD)"))
                    paymentMethod = "COD";
                else
                    paymentMethod = "Online";
            }
        });
        stateId = new ArrayList<>();
        context = PlaceOrderActivity.this;
        ooh = new OnlineShopingOpenHelper(context);
        // The loop keeps column 5 of the last user row as regId, the value that every request
        // sends as user_id.
        db = ooh.getReadableDatabase();
        Cursor cursor = ooh.getUser(db);
        Log.e("Cursor count is",""+cursor.getCount());
        // When no user is stored, the login screen opens with caller id 4. This activity keeps
        // running, and the requests below go out with regId still null.
        if (cursor.getCount() <= 0) {
            Intent i = new Intent(PlaceOrderActivity.this, NewLoginActivity.class);
            i.putExtra("CallerId","4");
            startActivity(i);
        } else {
            while (cursor.moveToNext()) {
                regId = cursor.getString(5);
            }
        }
        // Cursor and database are closed before any network call, because regId is the only value
        // needed from them.
        cursor.close();
        db.close();

        // One progress dialog is shared by every request and by GetConnectionTask; each response
        // handler and error handler dismisses it.
        progressDialog = new ProgressDialog(PlaceOrderActivity.this);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);

        custActionBar();

        // getAddress runs first so that user_id is already in jsonObject when getAllState posts
        // the same object.
        getAddress(progressDialog);

        getAllState(progressDialog);

        // The first onItemSelected from either spinner, fired when its adapter is set, only clears
        // skipSelection. After that, choosing a state looks up its cities.
        spnState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (skipSelection) {
                    skipSelection = false;
                } else {
                    // position indexes stateId, which was filled in the same order as the names in
                    // slist.
                    sttid = stateId.get(position);
                    getCity(progressDialog, sttid);
                }

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spnCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (skipSelection) {
                    skipSelection = false;
                } else {
                    // Picking a city only records its id; nothing is requested until the order is
                    // booked.
                    cttid = cityId.get(position);
                    Log.e("stateid:" + sttid, "CITYID:" + cttid);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    /**
     * Rebuilds the state lists and posts jsonObject to the state service. On success 1 it fills
     * slist and stateId in reply order, seeds sttid and cttid, requests that state's cities, and
     * only then sets the state spinner adapter. A success of -1 does nothing; any other value
     * shows "Unable to process".
     */
    private void getAllState(final ProgressDialog progressDialog) {
        slist = new ArrayList<>();
        clist = new ArrayList<>();
        stateId = new ArrayList<>();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, WebServices.GET_STATE, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        logE(response.toString());
                        try {
                            String st = response.getString("success");
                            logE(st);
                            if (st.equalsIgnoreCase("1")) {
                                JSONArray jArray = response.getJSONArray("data");
                                Gson gson = new GsonBuilder().create();
                                for (int i = 0; i < jArray.length(); i++) {
                                    StateInfo value = gson.fromJson(jArray.getJSONObject(i).toString(), StateInfo.class);
                                    logE("Name " + value.getState_name());
                                    slist.add(value.getState_name());
                                    stateId.add(value.getState_id());

                                }
                                // cttid briefly holds a state id here; the getCity reply replaces
                                // it with the first city id.
                                cttid = stateId.get(0);
                                sttid = stateId.get(0);
                                getCity(progressDialog, cttid);
                                spnState.setAdapter(new ArrayAdapter<String>(PlaceOrderActivity.this, R.layout.support_simple_spinner_dropdown_item, slist));

                            } else if (st.equalsIgnoreCase("-1")) {

                            } else {
                                Toast.makeText(context, "Unable to process", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        logE(error.getMessage());
                        Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                }) {
            // Returns an empty map, so only Volley's default headers go out; each request in this
            // class does the same.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        // A 180-second timeout with zero retries, so a slow or failed call reaches the error
        // listener once and is not resent.
        request.setRetryPolicy(new DefaultRetryPolicy(180000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        logE("" +  PockMartApplication.getPockMartApplicationInstance());
        // Queued on the application-wide request queue, tagged with this class's name.
        PockMartApplication.getPockMartApplicationInstance().addToRequestQueue(request, getClass().getName());
    }

    /**
     * Writes the state id into jsonObject, then on success 1 replaces clist and cityId with the
     * reply, sets cttid to the first city and refills the city spinner. A null state id falls back
     * to a fixed default.
     */
    private void getCity(final ProgressDialog progressDialog, String stateid) {
        try {
            if (stateid == null) {
                stateid = "20";
            }
            jsonObject.put("state_id", stateid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logE("Requested JSON : " + jsonObject.toString() + "::" + stateid);
        // The state id is sent twice, once in the query string and once in the shared body.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, WebServices.GET_CITY + "?state_id=" + stateid, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        logE(response.toString());
                        try {
                            String st = response.getString("success");
                            logE(st);
                            if (st.equalsIgnoreCase("1")) {
                                JSONArray jArray = response.getJSONArray("data");
                                Gson gson = new GsonBuilder().create();
                                // Fresh lists on each reply, so cities of a previously chosen
                                // state never mix with the new ones.
                                clist = new ArrayList<>();
                                cityId = new ArrayList<>();
                                for (int i = 0; i < jArray.length(); i++) {
                                    CityInfo value = gson.fromJson(jArray.getJSONObject(i).toString(), CityInfo.class);
                                    logE("Name " + value.getCity_name());
                                    clist.add(value.getCity_name());
                                    cityId.add(value.getCity_id());
                                }
                                cttid = cityId.get(0);
                                spnCity.setAdapter(new ArrayAdapter<String>(PlaceOrderActivity.this, R.layout.support_simple_spinner_dropdown_item, clist));

                            } else if (st.equalsIgnoreCase("-1")) {
                            } else {
                                Toast.makeText(context, "Unable to process", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        logE(error.getMessage());
                        Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(180000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        logE("" +  PockMartApplication.getPockMartApplicationInstance());
        PockMartApplication.getPockMartApplicationInstance().addToRequestQueue(request, getClass().getName());

    }

    /**
     * Posts jsonObject with user_id to the address service. On status true it appends each
     * returned address to addressBeans and shows the list. Any status other than true or -1 shows
     * a prompt and opens the add-address dialog so the user can enter an address.
     */
    private void getAddress(final ProgressDialog progressDialog) {
        try {
            jsonObject.put("user_id", regId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logE("Requested JSON : " + WebServices.GET_All_ADRESS + jsonObject.toString() + "::" + jsonObject);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, WebServices.GET_All_ADRESS, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        logE(response.toString());
                        try {
                            String st = response.getString("status");
                            logE(st);
                            if (st.equalsIgnoreCase("true")) {
                                JSONArray jArray = response.getJSONArray("address");
                                Gson gson = new GsonBuilder().create();
                                for (int i = 0; i < jArray.length(); i++) {
                                    AddressBean value = gson.fromJson(jArray.getJSONObject(i).toString(), AddressBean.class);
                                    addressBeans.add(value);
                                    logE("Name " + value.getCity_name());
                                    // Each pass overwrites addressId, so with saved addresses a, b
                                    // and c the order uses c until setAddress picks another.
                                    addressId= value.getAddress_id();
                                }
                                ava = new AddressViewAdapter(PlaceOrderActivity.this, addressBeans);
                                recAddress.setLayoutManager(new LinearLayoutManager(PlaceOrderActivity.this));
                                recAddress.setAdapter(ava);
                                recAddress.setItemAnimator(new DefaultItemAnimator());
                            } else if (st.equalsIgnoreCase("-1")) {
                            } else {
                                Toast.makeText(context, "Add New address", Toast.LENGTH_SHORT).show();
                                dialog.show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        logE(error.getMessage());
                        Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(180000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        logE("" +  PockMartApplication.getPockMartApplicationInstance());
        PockMartApplication.getPockMartApplicationInstance().addToRequestQueue(request, getClass().getName());
    }

    /**
     * Adds no menu items of its own; the action bar shows only the up arrow set in custActionBar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The up arrow calls onBackPressed and also finishes the activity.
        if (id == android.R.id.home) {

            onBackPressed();
            PlaceOrderActivity.this.finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Click handler for booking, also reached through btnSubscription. It rebuilds the order array
     * from MainActivity.cartItemMap, one object per entry holding quantity, item_id, product_id
     * and price, stores it under order in jsonObject, and starts GetConnectionTask only when
     * awesomeValidation passes.
     */
    public void btnBook(View view) {
        jsonArray = new JSONArray();
        jArray = new JSONArray();
        orderObject = new JSONObject();
        for (String s : MainActivity.cartItemMap.keySet()) {
            try {
                JSONObject order = new JSONObject();
                order.put("quantity", MainActivity.cartItemMap.get(s).getQuantity());
                order.put("item_id", MainActivity.cartItemMap.get(s).getItemId());
                order.put("product_id", MainActivity.cartItemMap.get(s).getProductId());
                order.put("price", MainActivity.cartItemMap.get(s).getPrice());
                jsonArray.put(order);
                // The same array instance is put on every pass, so after the loop order holds all
                // entries. With an empty cart this put never runs, and any earlier order value
                // stays in jsonObject.
                jsonObject.put("order", jsonArray);
            } catch (Exception e) {
                Log.e("Error,", "" + e);
            }
        }
        if (awesomeValidation.validate())
            new PlaceOrderActivity.GetConnectionTask().execute();

        else {
            Toast.makeText(getApplicationContext(), "Data Required", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Public so that code outside this class can choose which saved address id the order uses; an
     * empty id switches bookOrder to the typed address.
     */
    public void setAddress(String addressId) {
        this.addressId = addressId;
    }

    /**
     * Reopens the same dialog, whose fields were emptied after the last save.
     */
    public void btnNewAddress(View view) {
         dialog.show();
    }

    /**
     * Subscriptions take the same path as booking; bookOrder picks the daily-order service because
     * orderType is regular.
     */
    public void btnSubscription(View view) {
        btnBook(view);
    }

    /**
     * Checks connectivity off the main thread, then hands over to bookOrder on the main thread
     * while the progress dialog is still showing. With no connection it only shows a toast and
     * dismisses the dialog.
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
                bookOrder(progressDialog);
            } else {
                Toast.makeText(getApplicationContext(), "No Internet available", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }

        }
    }

    /**
     * Completes jsonObject and posts it. With a non-empty regId it adds user_id, delivery_date,
     * address_id, address and payment_method, plus orderType and orderFrequency for regular
     * orders. It chooses the daily-order or book-order URL by orderType.
     */
    private void bookOrder(final ProgressDialog progressDialog) {
        String ServiceURL = "";
        try {

            Log.e("Chala to sahi", "Registration" + regId);
            if (!TextUtils.isEmpty(regId)) {
                // Inline address built from the values saved out of the dialog; it is sent only
                // when addressId is empty.
                JSONObject add = new JSONObject();
                add.put("user_id", regId);
                add.put("name", name);
                add.put("mobile", contact);
                add.put("address", address);
                add.put("city_id", cttid);
                add.put("state_id", sttid);
                add.put("pincode", pin);
                jsonObject.put("user_id",regId);
                if (MainActivity.orderType.equals("regular")){
                jsonObject.put("orderType",MainActivity.orderType);
                jsonObject.put("orderFrequency",MainActivity.orderFrequency);
                    jsonObject.put("delivery_date",MainActivity.orderStartDate);
                    ServiceURL=WebServices.dailyOrder;
                }
                else{
                    // Non-regular orders send an empty delivery_date.
                    jsonObject.put("delivery_date","");
                    ServiceURL=WebServices.bookOrder;
                }
                jsonObject.put("address_id", addressId);
                if (addressId.equals("")) {

                    jsonObject.put("address", add);

                } else {
                    // When a saved address is chosen, address becomes an empty array and the
                    // server receives the id alone.
                    JSONArray addj=new JSONArray();
                    jsonObject.put("address", addj);
                }
                jsonObject.put("payment_method", paymentMethod);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logE(ServiceURL+":Requested JSON : " + jsonObject.toString());
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ServiceURL, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        logE(response.toString());
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        try {
                            String st = response.getString("success");
                            Log.e("thik hai ab", st);
                            // optString gives an empty string when checkSum is absent, and that
                            // selects the no-payment branch below.
                            CHECKSUMHASH = response.optString("checkSum");
                            // Here success is compared with true, unlike the 1 that the state and
                            // city replies use.
                            if (st.equalsIgnoreCase("true")) {
                                if (CHECKSUMHASH.equals("")) {
                                    // Without a checksum the order is complete: order_id is read
                                    // from the top level, and the confirmation screen receives COD
                                    // as the transaction id.
                                    ORDER_ID = response.getString("order_id");
                                    startActivity(new Intent(PlaceOrderActivity.this, OrderConfirmationActivity.class).putExtra("orderid", ORDER_ID).putExtra("status", "success").putExtra("paymentMethod", paymentMethod).putExtra("transactionid", "COD"));
                                } else {
                                    // With a checksum, every payment field is read from data. A
                                    // missing key throws JSONException, which is caught below, so
                                    // no transaction starts.
                                    JSONObject jsonObjectPayment = response.getJSONObject("data");
                                    PAYTM_MERCHANT_MID = jsonObjectPayment.getString("MID");
                                    PAYTM_MERCHANT_WEBSITE = jsonObjectPayment.getString("WEBSITE");
                                    PAYTM_INDUSTRY_TYPE_ID = jsonObjectPayment.getString("INDUSTRY_TYPE_ID");
                                    PAYTM_CHANNEL_ID = jsonObjectPayment.getString("CHANNEL_ID");
                                         ORDER_ID = jsonObjectPayment.getString("ORDER_ID");
                                    CUST_ID = jsonObjectPayment.getString("CUST_ID");
                                    MOBILE_NO = jsonObjectPayment.getString("MOBILE_NO");
                                    EMAIL = jsonObjectPayment.getString("EMAIL");
                                    TXN_AMOUNT = jsonObjectPayment.getString("TXN_AMOUNT");
                                    CALLBACK_URL = jsonObjectPayment.getString("CALLBACK_URL");
                                    try {
                                        Log.e("ChecksumHash is", CHECKSUMHASH);
                                        PaytmPGService paytmPG = PaytmPGService.getProductionService();
                                        HashMap<String, String> paramMap = new HashMap<String, String>();
                                        paramMap.put("MERCHANT_KEY", PAYTM_MERCHANT_KEY);
                                        paramMap.put("MID", PAYTM_MERCHANT_MID);
                                        paramMap.put("WEBSITE", PAYTM_MERCHANT_WEBSITE);
                                        paramMap.put("INDUSTRY_TYPE_ID", PAYTM_INDUSTRY_TYPE_ID);
                                        paramMap.put("CHANNEL_ID", PAYTM_CHANNEL_ID);
                                        paramMap.put("ORDER_ID", ORDER_ID);
                                        paramMap.put("CUST_ID", CUST_ID);
                                        paramMap.put("MOBILE_NO", MOBILE_NO);
                                        paramMap.put("EMAIL", EMAIL);
                                        paramMap.put("TXN_AMOUNT", TXN_AMOUNT);
                                        paramMap.put("CALLBACK_URL", CALLBACK_URL);
                                        paramMap.put("CHECKSUMHASH", CHECKSUMHASH);
                                        PaytmOrder Order = new PaytmOrder(paramMap);
                                        Log.e("Checksum", "param" + paramMap.toString());
                                        // initialize must run before startPaymentTransaction.
                                        // startPaymentTransaction hands control to the payment
                                        // screen and reports back through the callback below.
                                        paytmPG.initialize(Order, null);
                                        paytmPG.startPaymentTransaction(PlaceOrderActivity.this, true, true, new PaytmPaymentTransactionCallback() {
                                            @Override
                                            public void onTransactionResponse(Bundle bundle) {
                                                logE(bundle + "in Message1 JJJ");
                                                payment_status = bundle.getString("STATUS");


                                                // A TXN_FAILURE status only shows a toast and leaves
                                                // the user on this screen. Any other status records
                                                // the transaction fields and reports them through
                                                // setPaymentDone, which opens the confirmation.
                                                if (payment_status.equals("TXN_FAILURE")) {
                                                    Toast.makeText(getApplicationContext(), "Payment Service is not Available! Try Again Later", Toast.LENGTH_LONG).show();
                                                } else {
                                                    payment_id = bundle.getString("TXNID");
                                                    payment_date = bundle.getString("TXNDATE");
                                                    bank_txn_id = bundle.getString("BANKTXNID");
                                                    setPaymentDone(progressDialog);
                                                }
                                            }

                                            // The network, authentication, UI and web-page error
                                            // callbacks only log, so the user stays on this screen
                                            // and no confirmation opens.
                                            @Override
                                            public void networkNotAvailable() {
                                                logE("in Resopnse YYY");
                                            }

                                            @Override
                                            public void clientAuthenticationFailed(String s) {
                                                logE(s + "in Message1 ZZZ");
                                            }

                                            @Override
                                            public void someUIErrorOccurred(String s) {
                                                logE(s + "in Message2 III");

                                            }

                                            @Override
                                            public void onErrorLoadingWebPage(int i, String s, String s1) {
                                                logE(s + "in Message3 JJJ" + s1);
                                            }

                                            // Backing out of the payment screen opens the
                                            // confirmation as a failure with transaction id none.
                                            @Override
                                            public void onBackPressedCancelTransaction() {
                                                logE("in Message1 KKK");
                                                startActivity(new Intent(PlaceOrderActivity.this, OrderConfirmationActivity.class).putExtra("orderid", ORDER_ID).putExtra("status", "failure").putExtra("paymentMethod", paymentMethod).putExtra("transactionid", "none"));

                                            }

                                            // A cancel still reads the transaction id from the
                                            // bundle and passes it to the failure confirmation,
                                            // without calling setPaymentDone.
                                            @Override
                                            public void onTransactionCancel(String s, Bundle bundle) {
                                                logE(bundle + "in Message1 LLL");
                                                payment_id = bundle.getString("TXNID");
                                                payment_status = bundle.getString("STATUS");
                                                payment_date = bundle.getString("TXNDATE");
                                                bank_txn_id = bundle.getString("BANKTXNID");
                                                startActivity(new Intent(PlaceOrderActivity.this, OrderConfirmationActivity.class).putExtra("orderid", ORDER_ID).putExtra("paymentMethod", paymentMethod).putExtra("status", "failure").putExtra("transactionid", payment_id));
                                            }
                                        });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else if (st.equalsIgnoreCase("-1")) {
                                // A success of -1, or any value other than true, only shows a
                                // toast; the order screen stays open.
                                Toast.makeText(getApplicationContext(), "Some Problem Occured", Toast.LENGTH_SHORT).show();

                            } else {
                                Toast.makeText(PlaceOrderActivity.this, "Unable to process", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        logE(error.getMessage());
                        Toast.makeText(getApplicationContext(), "No Internet Connection chala", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(180000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        logE("" +  PockMartApplication.getPockMartApplicationInstance());
        PockMartApplication.getPockMartApplicationInstance().addToRequestQueue(request, getClass().getName());
    }
    /**
     * Logs at error level under the class name. The empty-string prefix turns a null message,
     * which VolleyError.getMessage can return, into the text null, so Log.e never receives null.
     */
    private void logE(String s) {
        Log.e(getClass().getName(), "" + s);
    }

    /**
     * Colours the status bar and action bar, shows a bold title and tints the back arrow to the
     * title colour. getSupportActionBar must return an action bar, so the theme has to provide
     * one.
     */
    public void custActionBar() {
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayShowHomeEnabled(false);
        actionbar.setDisplayHomeAsUpEnabled(true);
        // getColor returns an int, so the font colour attribute receives it as a decimal number.
        actionbar.setTitle(Html.fromHtml("<b><font color=" + getResources().getColor(R.color.colorGreyLight) + ">Place Your Order</font></b>"));
        actionbar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.colorPrimary)));
        actionbar.setDisplayShowTitleEnabled(true);
        Drawable backArrow = getResources().getDrawable(R.drawable.ic_arrow_back);
        backArrow.setColorFilter(getResources().getColor(R.color.colorGreyLight), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backArrow);
        actionbar.show();
    }

    /**
     * Reports the Paytm result for ORDER_ID to the payment service. It opens the confirmation as
     * success when the reply's success is true and as failure otherwise, passing the transaction
     * id either way. A reply without success is dropped by the empty catch.
     */
    private void setPaymentDone(final ProgressDialog progressDialog) {
        JSONObject jObject = new JSONObject();
        // A null bundle value, such as a missing BANKTXNID, leaves that key out of jObject,
        // because JSONObject.put with a null value removes the key.
        try {
            jObject.put("user_id", regId);
            jObject.put("order_id", ORDER_ID);
            jObject.put("payment_id", payment_id);
            jObject.put("payment_status", payment_status);
            jObject.put("payment_date", payment_date);
            jObject.put("bank_txn_id", bank_txn_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logE(WebServices.SET_PAYTM_CHECKSUM);
        logE(jObject.toString());
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, WebServices.SET_PAYMENT, jObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        try {
                            String st = response.getString("success");
                            if (st.equalsIgnoreCase("true"))
                                startActivity(new Intent(PlaceOrderActivity.this, OrderConfirmationActivity.class).putExtra("paymentMethod", paymentMethod).putExtra("orderid", ORDER_ID).putExtra("status", "success").putExtra("transactionid", payment_id));
                            else
                                startActivity(new Intent(PlaceOrderActivity.this, OrderConfirmationActivity.class).putExtra("orderid", ORDER_ID).putExtra("paymentMethod", paymentMethod).putExtra("status", "failure").putExtra("transactionid", payment_id));
                        } catch (Exception e) {

                        }
                    }
                },
                new Response.ErrorListener() {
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
                HashMap<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(180000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        logE("" +  PockMartApplication.getPockMartApplicationInstance());
        PockMartApplication.getPockMartApplicationInstance().addToRequestQueue(request, PlaceOrderActivity.class.getName());
    }
}
