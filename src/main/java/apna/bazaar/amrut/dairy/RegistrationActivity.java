/*
 * Registers a new customer in two network steps and then signs them in locally. A click reads the
 * form fields and starts GetConnectionTask. That task shows the progress dialog, checks
 * connectivity off the main thread and then calls getRegistration. A "true" reply carries an OTP
 * and a user id, and checkOtp opens a non-cancelable dialog whose submit button calls getOtp. Only
 * a "true" verification reply stores the user in the local database, copies id, name and mobile
 * into MainActivity's static fields and replaces this screen with MainActivity. The progress
 * dialog, token and regid fields are shared across these steps, so regid must be set by the
 * registration reply before any verification request.
 */
package apna.bazaar.amrut.dairy;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import apna.bazaar.amrut.dairy.others.ConnectionUtillity;
import apna.bazaar.amrut.dairy.others.OnlineShopingOpenHelper;
import apna.bazaar.amrut.dairy.others.PockMartApplication;
import apna.bazaar.amrut.dairy.others.WebServices;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationActivity extends AppCompatActivity {

    /**
     * Shared by the connectivity check and both requests; each response or error handler dismisses
     * it.
     */
    ProgressDialog progressDialog;
    MaterialEditText edtName, edtContactNumber, edtEmail, edtPassword, edtAddress;
    String name, contact, email, password, address;
    /**
     * Built once in onCreate and reused by checkOtp. Neither back nor an outside tap closes it, so
     * it stays up until getOtp dismisses it on a successful check.
     */
    Dialog otpDialog;
    Context context = this;
    OnlineShopingOpenHelper ooh;
    SQLiteDatabase db;
    TextView resendOtp;
    /**
     * Replaced in onCreate by the "CallerId" intent extra.
     */
    String callerId = "3";
    /**
     * Filled asynchronously by getFirebaseToken and read again synchronously in getRegistration,
     * where it becomes the request's fcm_id.
     */
    String token;
    /**
     * The OTP from the registration reply, handed to checkOtp.
     */
    String sentOtp;
    /**
     * regid holds the server's user id from the registration reply; it is sent with every OTP
     * check and stored on success.
     */
    String auserid, aname, aaddress, acontact, regid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        // checkOtp looks up this dialog's views later, so its layout must be set here before any
        // show.
        otpDialog = new Dialog(this);
        otpDialog.setContentView(R.layout.dialog_otp);
        otpDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        otpDialog.setCancelable(false);
        otpDialog.setCanceledOnTouchOutside(false);
        callerId = "3";
        custActionBar();
        try {
            // getStringExtra returns null when the extra is absent, so the catch restores "3" only
            // if the lookup itself throws.
            callerId = getIntent().getStringExtra("CallerId");

        } catch (Exception e) {
            callerId = "3";
        }
        // Starts the token fetch early so the listener can store it before the user submits.
        getFirebaseToken();
        edtName = (MaterialEditText) findViewById(R.id.lgnName);
        edtContactNumber = (MaterialEditText) findViewById(R.id.lgnConta);
        edtAddress = (MaterialEditText) findViewById(R.id.lgnAddress);
        edtEmail = (MaterialEditText) findViewById(R.id.lgnEmail);
        edtPassword = (MaterialEditText) findViewById(R.id.lgnPassword);
        progressDialog = new ProgressDialog(RegistrationActivity.this);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCanceledOnTouchOutside(false);
        // Back may cancel the dialog, but a request already sent keeps running and its handler
        // still calls dismiss.
        progressDialog.setCancelable(true);

    }

    /**
     * Copies the five fields into members at submit time, so the later asynchronous reply handlers
     * use those values even if the form changes.
     */
    public void registration(View view) {
        name = edtName.getText().toString();
        address = edtAddress.getText().toString();
        contact = edtContactNumber.getText().toString();
        email = edtEmail.getText().toString();
        password = edtPassword.getText().toString();
        // Registration is attempted only after GetConnectionTask confirms connectivity on a
        // background thread.
        new GetConnectionTask().execute();

    }

    /**
     * Receives the progress dialog that GetConnectionTask already showed; both handlers below
     * dismiss it.
     */
    private void getRegistration(final ProgressDialog progressDialog) {
        FirebaseApp.initializeApp(getApplicationContext());
        // Reads the token again synchronously at send time, which may replace the value set by
        // getFirebaseToken.
        token = FirebaseInstanceId.getInstance().getToken();

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("name", name);
            jsonObject.put("mobile", contact);
            jsonObject.put("password", password);
            jsonObject.put("fcm_id", token);


        } catch (JSONException e) {

            e.printStackTrace();

        }
        // Encodes each space as %20 so a configured URL containing spaces still forms a valid
        // request URL.
        String url = WebServices.GetRegistration.replaceAll(" ", "%20");
        logE("Requested JSON : " + url);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                try {
                    // The body needs both a "success" and a "mesage" key. If either is missing, a
                    // JSONException is thrown before any branch runs, so no OTP dialog or toast
                    // appears.
                    String responsestatus = response.getString("success");
                    Log.e(responsestatus, "Success");
                    String responsemessage = response.getString("mesage");

                    // For example,
                    // {"success":"true","mesage":"...","otp":"...","data":{"user_id":"..."}} sets
                    // sentOtp and regid and opens the OTP dialog. A missing otp or data field is
                    // caught below and nothing further happens.
                    if (responsestatus.equalsIgnoreCase("true")) {
                        try {
                            JSONObject jDatao = response.getJSONObject("data");
                            sentOtp = response.getString("otp");
                            regid = jDatao.getString("user_id");
                            Log.e("User Id", regid);
                            checkOtp(sentOtp);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (responsestatus.equalsIgnoreCase("-1")) {
                        Toast.makeText(getApplicationContext(), responsemessage, Toast.LENGTH_LONG).show();

                    } else {
                        Toast.makeText(RegistrationActivity.this, responsemessage, Toast.LENGTH_SHORT).show();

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
                // Every Volley failure, including server errors and timeouts, is reported with
                // this same text.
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
        // With no retries the request is sent once and waits up to 180000 ms, three minutes,
        // before failing.
        int maxRetries = 0;//0 means no retry
        RetryPolicy retryPolicy = new DefaultRetryPolicy(180000, maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(retryPolicy);
        logE("" + PockMartApplication.getPockMartApplicationInstance());
        PockMartApplication.getPockMartApplicationInstance().addToRequestQueue(jsonObjectRequest, getClass().getName());
    }


    /**
     * s + "" turns a null message, such as a VolleyError without one, into the text "null".
     */
    private void logE(String s) {
        Log.e(getClass().getName(), s + "");
    }

    /**
     * The result arrives on the listener some time after onCreate returns; a failure leaves token
     * unchanged.
     */
    public void getFirebaseToken() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w("FIREBASE ID IS Failed", "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        token = task.getResult().getToken();


                        Log.d("FIREBASE ID IS Success", token);


                    }
                });

    }

    /**
     * Colours the status bar and styles the title and up arrow, then hides the action bar, so this
     * screen shows no bar.
     */
    public void custActionBar() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        ActionBar actionbar = getSupportActionBar();
        actionbar.setTitle(Html.fromHtml("<b><font color=" + getResources().getColor(R.color.colorGreyLight) + ">Registration</font></b>"));
        actionbar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.colorPrimary)));
        actionbar.setDisplayShowTitleEnabled(true);
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back);
        upArrow.setColorFilter(getResources().getColor(R.color.colorGreyLight), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        actionbar.hide();
    }


    /**
     * Called on each successful registration reply. It shows the shared dialog and sets its click
     * listeners again, replacing those from any earlier call.
     */
    public void checkOtp(final String sentOtp) {

        otpDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        otpDialog.show();

        final EditText edtOtp = (EditText) otpDialog.findViewById(R.id.edtOtp);
        Button bnt_submit = (Button) otpDialog.findViewById(R.id.bnSubmitOtp);
        resendOtp = (TextView) otpDialog.findViewById(R.id.resendOtp);
        resendOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        bnt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty entry is rejected on the device without a request.
                if (edtOtp.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "Enter OTP First", Toast.LENGTH_LONG).show();
                } else {
                    // Passes the member progressDialog. The server does the check, using regid and
                    // the entered code.
                    getOtp(progressDialog, edtOtp.getText().toString(), sentOtp);
                }
            }
        });

    }

    /**
     * Shows the progress dialog itself, because the OTP submit path does not go through the
     * connectivity task.
     */
    private void getOtp(final ProgressDialog progressDialog, String otp, String realotp) {
        progressDialog.show();
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("user_id", regid);
            jsonObject.put("otp", otp);


        } catch (JSONException e) {

            e.printStackTrace();

        }
        logE("REquest is:" + regid);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, WebServices.GET_Check_otp, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Log.e("Response is:", response.toString());
                try {
                    // This endpoint reports its outcome under "status", unlike the "success" key
                    // of the registration reply.
                    String responsestatus = response.getString("status");


                    if (responsestatus.equalsIgnoreCase("true")) {


                        // deleteUser runs before addUser on the same writable handle, and the
                        // handle is closed before the screen changes.
                        ooh = new OnlineShopingOpenHelper(context);
                        db = ooh.getWritableDatabase();
                        ooh.deleteUser(db);
                        // Only name, mobile and regid carry data; the three middle arguments are
                        // empty strings.
                        ooh.addUser(name, contact, "", "", "", regid, db);
                        db.close();

                        // Static fields on MainActivity, set before it starts so they already hold
                        // this user when it opens.
                        MainActivity.user_id = regid;
                        MainActivity.name = name;
                        MainActivity.mobile = contact;
                        otpDialog.dismiss();

                        Intent mainIntent = new Intent(RegistrationActivity.this, MainActivity.class);
                        RegistrationActivity.this.startActivity(mainIntent);
                        // finish removes this screen from the back stack, so Back from
                        // MainActivity does not return here.
                        RegistrationActivity.this.finish();
                    } else if (responsestatus.equalsIgnoreCase("false")) {
                        Toast.makeText(RegistrationActivity.this, "Invalid OTP! Try Again", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(RegistrationActivity.this, "Unable to process", Toast.LENGTH_SHORT).show();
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
        int maxRetries = 0;//0 means no retry
        RetryPolicy retryPolicy = new DefaultRetryPolicy(180000, maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(retryPolicy);
        logE("" + PockMartApplication.getPockMartApplicationInstance());
        PockMartApplication.getPockMartApplicationInstance().addToRequestQueue(jsonObjectRequest, getClass().getName());
    }

    /**
     * Runs the blocking connectivity check on a worker thread. onPreExecute and onPostExecute run
     * on the main thread, so they can touch the dialog.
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
            // When connected, the dialog stays showing for getRegistration's handlers to dismiss.
            if (connected) {
                getRegistration(progressDialog);
            } else {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "No Internet available", Toast.LENGTH_SHORT).show();
            }
        }
    }


}
