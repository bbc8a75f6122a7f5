/*
 * Checks a one-time code typed by the user against the "otp" extra passed in. On a match it opens
 * PlaceOrderActivity; otherwise a toast asks for the correct code.
 */
package apna.bazaar.amrut.dairy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class CheckUserOtp extends AppCompatActivity {


    EditText edtOtp;
    String sysOtp, userOtp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_user_otp);


        sysOtp = getIntent().getStringExtra("otp");

        edtOtp = findViewById(R.id.txtUserOpt);
    }

    public void checkotp(View view) {


        userOtp = edtOtp.getText().toString();
        // The match is exact and case-sensitive, with no trimming. If the extra was absent, sysOtp
        // is null and equals always returns false.
        if (userOtp.equals(sysOtp)) {
            startActivity(new Intent(this, PlaceOrderActivity.class));
        } else {
            Toast.makeText(getApplicationContext(), "Please Enter Correct Otp", Toast.LENGTH_LONG).show();
        }
    }
}
