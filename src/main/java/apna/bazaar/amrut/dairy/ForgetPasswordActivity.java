/*
 * Lets a user ask the server to send a forgotten password to their mobile number. generateotp
 * reads the number and starts GetConnectionTask, which shows the progress dialog and checks
 * connectivity on a background thread. If a connection is reported, it calls getRegistration,
 * which posts the number to WebServices.GetForgetPassword through the app-wide Volley queue. The
 * reply's "success" field picks the outcome: "1" shows a confirmation and starts a countdown back
 * to NewLoginActivity, "-1" shows a red not-found message, and anything else shows a toast. The
 * shared progressDialog is opened by the task and dismissed by whichever callback ends the flow,
 * and onDestroy cancels any running countdown.
 */
package apna.bazaar.amrut.dairy;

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
import android.os.CountDownTimer;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends AppCompatActivity {
    ProgressDialog progressDialog;
    Context context = this;
    /**
     * generateotp captures mobile at tap time, and getRegistration reads it later for both the
     * body and the URL.
     */
    String mobile, uotp;
    EditText edtMobile, edtOtp;
    SQLiteDatabase db;
    String regid, rotp;
    OnlineShopingOpenHelper ooh;
    long ms;
    TextView txtMessage;
/**
 * Countdown length in minutes as text; onCreate sets it to "10", and Integer.valueOf turns it into
 * the timer's total duration.
 */
String totalTime="";
    /**
     * Kept in a field so the tick callback itself and onDestroy can both cancel it.
     */
    CountDownTimer countDownTimer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        custActionBar();
        totalTime="10";
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCanceledOnTouchOutside(false);
        // The back key can dismiss the dialog but outside touches cannot; dismissing it does not
        // cancel the request, whose callbacks still run.
        progressDialog.setCancelable(true);
        edtMobile = (EditText) findViewById(R.id.txtMobileNumber);
        txtMessage=(TextView)findViewById(R.id.txtPasswordMessage);
    }


    public void generateotp(View view) {
        mobile = edtMobile.getText().toString();

        // The connectivity check runs in doInBackground, and the request itself is only sent from
        // onPostExecute on the main thread.
        new GetConnectionTask().execute();


    }

    private void getRegistration(final ProgressDialog progressDialog) {
        JSONObject jsonObject2 = new JSONObject();
        try {
            // The number is sent twice: as the "mobile" field of the JSON body and as the query
            // parameter appended to the URL below.
            jsonObject2.put("mobile", mobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logE("Requested JSON : " + jsonObject2.toString());
        // Only spaces in the base URL are percent-encoded; the mobile number appended after it
        // goes in as typed.
        String URL = WebServices.GetForgetPassword.replaceAll(" ", "%20");
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL + "?mobile="+ mobile, jsonObject2, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                try {
                    // getString throws JSONException when "success" is missing; the outer catch
                    // then leaves the screen unchanged apart from the dismissed dialog.
                    String success = jsonObject.getString("success");
                    Log.e(success, "Success");
                    if (success.equalsIgnoreCase("1")) {

                        try {
                            JSONArray dataArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < dataArray.length(); i++) {
                            }
                           txtMessage.setText("Password will be Sent In Your Inbox Shortly");
                            // Returns to the login screen after a 10 tick countdown
                            countDownTimer = new CountDownTimer(Integer.valueOf(totalTime)*60*1000, 1000) {
                                // Ticks left before leaving: 10, 9, ..., reaching 0 on the tenth
                                // call to onTick.
                                int counter = 10;

                                @Override
                                public void onTick(long millisUntilFinished) {
                                    ms = TimeUnit.SECONDS.toMillis(counter);
                                    String text = String.format("%02d", TimeUnit.MILLISECONDS.toSeconds(ms) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(ms)));
                                    counter--;
                                    // finish() comes before startActivity so this screen leaves
                                    // the back stack. cancel() stops later ticks, which with
                                    // counter at or below 0 would launch the login screen again.
                                    if (counter <=0) {
                                        Intent intent = new Intent(ForgetPasswordActivity.this, NewLoginActivity.class);
                                        finish();
                                        startActivity(intent);
                                        countDownTimer.cancel();
                                    }
                                }

                                @Override
                                public void onFinish() {

                                }
                            }.start();

                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    } else if (success.equalsIgnoreCase("-1")) {
                        txtMessage.setText("No User Found with this Number");
                        txtMessage.setTextColor(Color.rgb(255,51,51));
                    } else {
                        Toast.makeText(ForgetPasswordActivity.this, "Unable to process", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                logE(volleyError.getMessage());
                // Every Volley failure, including a timeout or an error status from the server, is
                // reported with this same message.
                Toast.makeText(getApplicationContext(),"No Internet Connection", Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Returns an empty map, so no extra headers are added to the request.
                Map<String, String> headers = new HashMap<String, String>();
                return headers;
            }
        };

        // 180000 ms timeout with zero retries: a slow server gets three minutes, and a failed
        // attempt is not resent, so the request is posted once.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(180000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        logE("" + PockMartApplication.getPockMartApplicationInstance());
        // The class name is passed as the request's tag in the shared queue.
        PockMartApplication.getPockMartApplicationInstance().addToRequestQueue(jsonObjectRequest, getClass().getName());
    }


    private void logE(String s) {
        Log.e(getClass().getName(), "" + s);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the timer keeps ticking after the activity is destroyed and could still
        // start NewLoginActivity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public void custActionBar() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        ActionBar actBar = getSupportActionBar();

        actBar.setTitle(Html.fromHtml("<b><font color=" + getResources().getColor(R.color.colorGreyLight) + ">Forget Password</font></b>"));
        actBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.colorPrimary)));
        actBar.setDisplayShowTitleEnabled(true);

        Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_back);
        drawable.setColorFilter(getResources().getColor(R.color.colorGreyLight), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
        // The bar is styled but then hidden, so on this screen only the status bar colour set
        // above is visible.
        actBar.hide();
    }

    class GetConnectionTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Whatever ConnectionUtillity reports decides which branch onPostExecute takes.
            return ConnectionUtillity.isInternetAvailable();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // On success the dialog stays up and is handed on for getRegistration's callbacks to
            // dismiss; otherwise it is dismissed here.
            if (result) {
                getRegistration(progressDialog);

            } else {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(),"No Internet available", Toast.LENGTH_SHORT).show();
            }
        }


    }
}
