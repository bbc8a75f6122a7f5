/*
 * Shows the result of a booking: each of the four string extras of the starting intent is put in
 * its own TextView after a label, and a missing extra shows as the text "null" after its label.
 */
package apna.bazaar.amrut.dairy;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

/**
 * Shows the outcome of a booking: the orderid, status, paymentMethod and transactionid extras
 * that PlaceOrderActivity sends.
 */
public class OrderConfirmationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirmation);
        ActionBar actionbar = getSupportActionBar();
        // The grey colour's int value is written into an HTML font tag, and the title is bold.
        actionbar.setTitle(Html.fromHtml("<b><font color=" + getResources().getColor(R.color.colorGreyLight) + ">Order Confirmation</font></b>"));
        actionbar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.colorPrimary)));
        ((TextView) findViewById(R.id.txtConfirmOrderId)).setText("Order Id# " + getIntent().getStringExtra("orderid"));
        ((TextView) findViewById(R.id.txtConfirmStatus)).setText("Status: " + getIntent().getStringExtra("status"));
        ((TextView) findViewById(R.id.txtConfirmPaymentMethod)).setText("Payment: " + getIntent().getStringExtra("paymentMethod"));
        ((TextView) findViewById(R.id.txtConfirmTransactionId)).setText("Transaction: " + getIntent().getStringExtra("transactionid"));
    }
}
