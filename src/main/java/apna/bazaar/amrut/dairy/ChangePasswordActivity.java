/*
 * Lets a signed-in user change their password on the server. onCreate reads regId from the locally
 * stored user row, or opens NewLoginActivity when no row exists. btnchangepassword captures both
 * fields and starts GetConnectionTask. That task shows the progress dialog, checks connectivity
 * off the main thread, then calls getChangePassword to post the request through the shared Volley
 * queue. The reply's "success" value picks the toast shown.
 */
package apna.bazaar.amrut.dairy;

import android.annotation.SuppressLint;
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
import android.widget.EditText;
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

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("UseSparseArrays")
public class ChangePasswordActivity extends AppCompatActivity {

    /**
     * Captured from the fields when the button is pressed and read later by getChangePassword,
     * after the background check.
     */
    String strNewPassword, strOldPassword;
    EditText edtNewPassword, edtOldPassword;
    ProgressDialog progressDialog;

    OnlineShopingOpenHelper ooh;
    SQLiteDatabase db;
    Context context;
    /**
     * Taken from the stored user row in onCreate; it stays null when no row exists.
     */
    String regId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        edtNewPassword = (EditText) findViewById(R.id.edtNewPassword);
        edtOldPassword = (EditText) findViewById(R.id.edtOldPassword);

        custActionBar();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
        context = ChangePasswordActivity.this;
        ooh = new OnlineShopingOpenHelper(context);
        db = ooh.getReadableDatabase();


        // No stored user row means nobody is logged in, so the login screen is opened with
        // CallerId "1"; this screen is not finished and stays underneath.
        Cursor c = ooh.getUser(db);
        Log.e("Cursor count is", c.getCount() + "");

        if (c.getCount() <= 0) {
            Intent i1 = new Intent(ChangePasswordActivity.this, NewLoginActivity.class);
            i1.putExtra("CallerId", "1");
            startActivity(i1);


        } else {
            // Column 5 of each row is read in turn, so with several rows regId ends up holding the
            // last row's value.
            while (c.moveToNext()) {
                regId = c.getString(5);


            }


        }
        // Both are closed once regId is read; nothing later in this class queries the database.
        c.close();
        db.close();
    }


    /**
     * Reads both fields with no checks, so empty or identical passwords are still sent.
     */
    public void btnchangepassword(View view) {
        strNewPassword = edtNewPassword.getText().toString();
        strOldPassword = edtOldPassword.getText().toString();

        new GetConnectionTask().execute();
    }


    private void getChangePassword(final ProgressDialog progressDialog) {
        JSONObject obj = new JSONObject();

        try {


            // The same two values go in the JSON body here and again, URL-encoded, in the query
            // string below along with regId.
            obj.put("newPassword", strNewPassword);
            obj.put("oldPassword", strOldPassword);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        // passwords are kept out of the log
        logE("Requested JSON : " + obj.names());
        String stringGetURl = WebServices.GET_CHANGE_PASSWORD;
        // Uri.encode turns spaces and reserved characters into percent escapes, so the replaceAll
        // below only changes spaces in the base address.
        stringGetURl += "?oldPassword=" + Uri.encode(strOldPassword) + "&newPassword=" + Uri.encode(strNewPassword) + "&regId=" + Uri.encode(regId);
        // Logs the base address alone; the built query is never logged.
        Log.e("Full URL IS", WebServices.GET_CHANGE_PASSWORD);
        String url = stringGetURl.replaceAll(" ", "%20");
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST,
                url, obj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }

                        try {

                            String responseStatus = (response
                                    .getString("success"));
                            Log.e(responseStatus,"Success");
                            // "1" means success, "-1" means the server found no matching user, and
                            // anything else is a generic failure. A reply without "success" also
                            // ends in the generic message through the catch.
                            if (responseStatus.equalsIgnoreCase("1")) {

                                Toast.makeText(getApplicationContext(), "Password Change Successfully!", Toast.LENGTH_SHORT)
                                        .show();


                            } else if (responseStatus.equalsIgnoreCase("-1")) {

                                Toast.makeText(getApplicationContext(), "No User Available Try Again", Toast.LENGTH_LONG)
                                        .show();


                            } else {
                                Toast.makeText(ChangePasswordActivity.this, "Unable to process", Toast.LENGTH_SHORT)
                                        .show();

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(ChangePasswordActivity.this, "Unable to process", Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Response.ErrorListener() {
            // Any Volley error, including a timeout or a server error status, is reported to the
            // user as no connection.
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                logE(error.getMessage());
                Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
            }
        }) {

            // No extra headers are sent; regId travels in the query string, not here.
            public Map<String, String> getHeaders() throws AuthFailureError {

                HashMap<String, String> headers = new HashMap<String, String>();

                return headers;
            }

        };

        // 180000 ms timeout with zero retries, so this request sends a password change at most
        // once.
        req.setRetryPolicy(new DefaultRetryPolicy(3 * 60 * 1000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        logE("" + PockMartApplication.getPockMartApplicationInstance());
        PockMartApplication.getPockMartApplicationInstance().addToRequestQueue(req, this.getClass().getName());


    }

    private void logE(String msg) {
        Log.e(this.getClass().getName(), "" + msg);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow acts as Back and also finishes the screen.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            finish();

            return true;

        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Same styling as the other screens, with a fixed "Change Password" title.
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
                        + getResources().getColor(R.color.colorGreyLight) + ">Change Password</font></b>"));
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

    /**
     * The dialog shown in onPreExecute is dismissed here when offline, otherwise by the request
     * callbacks.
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
                getChangePassword(progressDialog);
            } else {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "No Internet available", Toast.LENGTH_SHORT).show();
            }

        }
    }
}
