/*
 * Logs a user in with mobile and password. A click copies both fields into the activity and runs
 * GetConnectionTask, which checks for internet off the main thread; if there is a connection,
 * getLogin posts the values as JSON through the application's Volley queue. The one progress
 * dialog is shown in onPreExecute and dismissed by whichever ending is reached: no connection, a
 * server reply or a network error. A reply whose success is "true" replaces the stored user,
 * copies id, name and mobile into MainActivity's static fields and opens MainActivity; any other
 * reply shows the server's message as a toast.
 */
package apna.bazaar.amrut.dairy;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import apna.bazaar.amrut.dairy.others.ConnectionUtillity;
import apna.bazaar.amrut.dairy.others.OnlineShopingOpenHelper;
import apna.bazaar.amrut.dairy.others.PockMartApplication;
import apna.bazaar.amrut.dairy.others.WebServices;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs in with mobile and password (login.php). On success it stores the user, as
 * RegistrationActivity does after its OTP, and opens the home screen. It links to registration
 * and forgot password.
 */
public class NewLoginActivity extends AppCompatActivity {
    EditText edtMobile, edtPassword;
    /**
     * Hold the text of the latest click; getLogin reads them later from the callback chain, not
     * from the views.
     */
    String mobile, password;
    /**
     * Created once in onCreate and shared by the task and both request callbacks, so each path can
     * dismiss the dialog the task showed.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_login);
        ActionBar actionbar = getSupportActionBar();
        actionbar.setTitle(Html.fromHtml("<b><font color=" + getResources().getColor(R.color.colorGreyLight) + ">Login</font></b>"));
        actionbar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.colorPrimary)));
        edtMobile = findViewById(R.id.edtLoginMobile);
        edtPassword = findViewById(R.id.edtLoginPassword);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCanceledOnTouchOutside(false);
        // Back can cancel the dialog but a touch outside cannot; cancelling only hides it, and the
        // check or request already started goes on.
        progressDialog.setCancelable(true);
        findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are captured at the click, before the task runs, so later edits to the
                // fields do not change what is sent.
                mobile = edtMobile.getText().toString();
                password = edtPassword.getText().toString();
                // A new task for every click, since one AsyncTask instance can be executed only
                // once.
                new GetConnectionTask().execute();
            }
        });
        findViewById(R.id.btnLoginRegister).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NewLoginActivity.this, RegistrationActivity.class));
            }
        });
        findViewById(R.id.btnLoginForgot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NewLoginActivity.this, ForgetPasswordActivity.class));
            }
        });
    }

    private void getLogin(final ProgressDialog progressDialog) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", mobile);
            jsonObject.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, WebServices.GET_LOGIN, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Dismissed before parsing, so the dialog closes whatever the reply contains.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                try {
                    // Only a success value of "true", in any letter case, logs in; a reply without
                    // this key throws JSONException, which is only printed and leaves this screen
                    // open.
                    if (response.getString("success").equalsIgnoreCase("true")) {
                        JSONObject data = response.getJSONObject("data");
                        OnlineShopingOpenHelper ooh = new OnlineShopingOpenHelper(NewLoginActivity.this);
                        SQLiteDatabase db = ooh.getWritableDatabase();
                        // The old user is cleared before this one is added; the login test expects
                        // exactly one stored user afterwards.
                        ooh.deleteUser(db);
                        ooh.addUser(data.getString("name"), data.getString("mobile"), data.getString("email"), data.getString("address"), "", data.getString("user_id"), db);

                        // Set before MainActivity starts, so the home screen opened next sees the
                        // signed-in id, name and mobile.
                        MainActivity.user_id = data.getString("user_id");
                        MainActivity.name = data.getString("name");
                        MainActivity.mobile = data.getString("mobile");

                        startActivity(new Intent(NewLoginActivity.this, MainActivity.class));
                        // Finishing takes login off the back stack, so Back from home does not
                        // return here.
                        finish();
                    } else {
                        Toast.makeText(NewLoginActivity.this, response.getString("mesage"), Toast.LENGTH_SHORT).show();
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
                // Concatenating with "" turns a null error message into the text "null" for the
                // log.
                Log.e(getClass().getName(), "" + error.getMessage());
                // Every Volley error, a server error or the timeout included, gets this same
                // toast.
                Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
            }
        });
        // A 180000 ms (three minute) timeout with 0 retries, so the login is posted once and a
        // slow server is waited on rather than sent the request again.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(180000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued under this class's name as its tag.
        PockMartApplication.getPockMartApplicationInstance().addToRequestQueue(jsonObjectRequest, getClass().getName());
    }

    /**
     * Runs the connectivity check in the background; its Boolean result decides in onPostExecute
     * whether getLogin runs.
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
                getLogin(progressDialog);
            } else {
                // With no request to come back and close it, the dialog must be dismissed here.
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "No Internet available", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
