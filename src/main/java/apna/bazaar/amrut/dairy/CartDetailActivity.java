/*
 * Summarizes the cart held in the static MainActivity.cartItemMap. onCreate copies each entry into
 * a CartItem list for the RecyclerView adapter, sums price times quantity, applies MainActivity's
 * discount settings and shows the total, the discount and the payable amount. gotoPay sends the
 * payable amount to PlaceOrderActivity, checking a minimum value only for orders that are not
 * "regular". removeItemFromCart deletes from the shared map and restarts this activity so the
 * totals are computed again from the map.
 */
package apna.bazaar.amrut.dairy;

import android.content.Intent;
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
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apna.bazaar.amrut.dairy.adapter.CartDetailViewAdapter;
import apna.bazaar.amrut.dairy.beans.CartItem;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CartDetailActivity extends AppCompatActivity {
    Button btnProceed;
    CartDetailViewAdapter cdva;
    ArrayList<CartItem> cartItem;
    RecyclerView rv;
    TextView txtTotalAmt, txtOffer,
            txtShippingAmount, txtTotalPrice, txtPaybleAmount;
    /**
     * totalPrice is the cart sum, disAmt the discount and payAmt what is left to pay; all are set
     * once in onCreate.
     */
    Double totalPrice = 0.0, disAmt = 0.0, payAmt = 0.0, totalAmt = 0.0;
    Typeface htf;
    Double totalDiscount;
    Double totalAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart_detail);
        btnProceed = (Button) findViewById(R.id.btnProceed);
        txtShippingAmount = (TextView) findViewById(R.id.txtShippingAmount);
        custActionBar();
        // With an empty map the proceed button is disabled, and all totals stay 0.
        if (MainActivity.cartItemMap.isEmpty()) {
            btnProceed.setEnabled(false);
        }
        txtTotalPrice = (TextView) findViewById(R.id.txtOfferAmount);
        txtOffer = (TextView) findViewById(R.id.txtOffer);
        txtPaybleAmount = (TextView) findViewById(R.id.txtPaybleAmount);
        txtTotalAmt = (TextView) findViewById(R.id.txtTotalAmount);
        cartItem = new ArrayList<>();
        // The list order follows the key order of the map.
        for (String itemId : MainActivity.cartItemMap.keySet()) {
            CartItem cartItem2 = new CartItem(MainActivity.cartItemMap.get(itemId).getProductId(),
                    MainActivity.cartItemMap.get(itemId).getProductName(),
                    MainActivity.cartItemMap.get(itemId).getItemId(),
                    MainActivity.cartItemMap.get(itemId).getItemName(),
                    MainActivity.cartItemMap.get(itemId).getQuantity(),
                    MainActivity.cartItemMap.get(itemId).getPrice(),
                    MainActivity.cartItemMap.get(itemId).getImage());
            cartItem.add(cartItem2);
            // Price and quantity are strings parsed per item. Price "25" with quantity "3" adds 75
            // to totalPrice.
            Double priceOf = Double.valueOf(MainActivity.cartItemMap.get(itemId).getPrice());
            Double quantity = Double.valueOf(MainActivity.cartItemMap.get(itemId).getQuantity());
            totalPrice = totalPrice + (priceOf * quantity);
        }
        // disType "1" means a flat discount; any other value is a percentage. On a total of 500
        // with disAmount "10", flat pays 490 and percentage pays 450. A flat discount takes at most
        // the total.
        if (MainActivity.disType.equals("1")) {
            txtOffer.setText("Discount");
            disAmt = Math.min(Double.valueOf(MainActivity.disAmount), totalPrice);
            payAmt = totalPrice - disAmt;
        } else {
            txtOffer.setText("Discount");
            Double disPer = (Double.valueOf(MainActivity.disAmount) * totalPrice) / 100;
            disAmt = disPer;
            payAmt = totalPrice - disAmt;
        }
        // Shipping always shows rs 0 and is not added to payAmt.
        txtShippingAmount.setText(getResources().getString(R.string.rs) + "0");
        htf = Typeface.createFromAsset(getAssets(), "Font/hindi.ttf");
        rv = (RecyclerView) findViewById(R.id.recylerViewCartDetail);
        rv.setLayoutManager(new LinearLayoutManager(this));
        cdva = new CartDetailViewAdapter(this, cartItem);
        rv.setAdapter(cdva);
        // At most two decimals, with trailing zeros dropped: 450.0 shows "450" and 12.3456 shows
        // "12.35".
        DecimalFormat df = new DecimalFormat("#.##");
        txtTotalAmt.setTypeface(htf);
        txtPaybleAmount.setTypeface(htf);
        txtTotalPrice.setTypeface(htf);
        // txtTotalPrice is the view with id txtOfferAmount, so it shows the discount, not the cart
        // total.
        txtTotalPrice.setText("`" + df.format(disAmt));
        txtPaybleAmount.setText("`" + df.format(payAmt));
        txtTotalAmt.setText("`" + df.format(totalPrice));
    }

    public void gotoPay(View v) {
        // minAmount is parsed on each tap. For orders that are not "regular", minAmount "200" with
        // payAmt 150 shows the toast, while payAmt 200 proceeds because the check is <=.
        double minAmt = Double.valueOf(MainActivity.minAmount).doubleValue();
        double pAmount = payAmt.doubleValue();
        if (MainActivity.orderType.equals("regular")) {
            Log.e("PayAmount", "" + payAmt);
            Intent i = new Intent(CartDetailActivity.this, PlaceOrderActivity.class).putExtra("amount", payAmt.toString());
            // finish runs before startActivity, so this cart screen is not left on the back stack
            // behind the order screen.
            finish();
            startActivity(i);
        } else if (minAmt <= pAmount) {
            Intent i2 = new Intent(CartDetailActivity.this, PlaceOrderActivity.class).putExtra("amount", payAmt.toString());
            finish();
            startActivity(i2);
        } else {
            Toast.makeText(getApplicationContext(), "Minimum Cart Value Should be " + MainActivity.minAmount, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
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

    public void gotoBack(View v) {
        Intent i2 = new Intent(CartDetailActivity.this, MainActivity.class);
        // If a MainActivity is already in the task, CLEAR_TOP closes the activities above it
        // instead of stacking a new copy.
        int flags = i2.getFlags() | Intent.FLAG_ACTIVITY_CLEAR_TOP;
        i2.setFlags(flags);
        startActivity(i2);
        finish();
    }

    public void custActionBar() {
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.getResources().getColor(R.color.colorPrimaryDark));
        ActionBar actionBar1 = getSupportActionBar();
        actionBar1.setDisplayShowHomeEnabled(false);
        actionBar1.setDisplayHomeAsUpEnabled(true);
        actionBar1.setTitle(Html.fromHtml("<b><font color=" + this.getResources().getColor(R.color.colorGreyLight) + ">Item in your cart</font></b>"));
        actionBar1.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.colorPrimary)));
        actionBar1.setDisplayShowTitleEnabled(true);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_back);
        drawable.setColorFilter(getResources().getColor(R.color.colorGreyLight), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
        actionBar1.show();
    }
    /**
     * Called with a key of cartItemMap. The activity is restarted with its own intent so onCreate
     * rebuilds the list, the totals and the proceed button state from the changed map.
     */
    public void removeItemFromCart(String itemId) {
        MainActivity.cartItemMap.remove(itemId);
        Toast.makeText(this, "Item Successfully Removed From Cart!", Toast.LENGTH_LONG).show();
        Intent in = getIntent();
        // The restart has no transition.
        in.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        startActivity(in);
    }
}
