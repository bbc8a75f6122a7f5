/*
 * Shows the cart as numbered rows, each with an image, a name, a "quantity x price" line and a
 * line total. Remove taps go back to the hosting CartDetailActivity. Each bind converts the
 * quantity and price to doubles to work out the total, and Picasso fetches each item's image from
 * its image value. The list passed to the constructor is used directly, so its size sets the row
 * count.
 */
package apna.bazaar.amrut.dairy.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import apna.bazaar.amrut.dairy.CartDetailActivity;
import apna.bazaar.amrut.dairy.R;
import apna.bazaar.amrut.dairy.beans.CartItem;

import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CartDetailViewAdapter extends RecyclerView.Adapter<CartDetailViewAdapter.CartDetailViewHolder> {
    private Context context;
    private ArrayList<CartItem> cartItems;
    /**
     * Font loaded from the assets on every bind and used only for the total amount text.
     */
    Typeface tft;


    public  CartDetailViewAdapter (Context context , ArrayList<CartItem>cartItems){
        this.context= context;
        this.cartItems = cartItems;
    }

    @NonNull
    @Override
    public CartDetailViewAdapter.CartDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.linear_view_product, parent, false);
        return new CartDetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CartDetailViewAdapter.CartDetailViewHolder holder, final int position) {
        tft = Typeface.createFromAsset(context.getAssets() ,"Font/hindi.ttf");
        holder.txtProductName.setText(cartItems.get(position).getProductName()+" "+cartItems.get(position).getItemName());
        holder.txtPrice.setText(cartItems.get(position).getQuantity()+" x "+cartItems.get(position).getPrice());
        // Example: quantity 3 and price 12.5 give 37.5. The "#.##" pattern keeps at most two
        // decimals and drops trailing zeros, so 2 x 10 shows as "20".
        Double amount = Double.valueOf(cartItems.get(position).getQuantity())* Double.valueOf((cartItems.get(position).getPrice()));
        String amt  = new DecimalFormat("#.##").format(amount);
        holder.txtTotalAmount.setTypeface(tft);
        holder.txtTotalAmount.setText("` " +amt);
        // position is zero-based, so the first row is numbered "1.".
        holder.txtRno.setText(position+1+".");
        Picasso.with(context).load(cartItems.get(position).getImage()).into(holder.imgProduct);

        holder.btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 ((CartDetailActivity)context).removeItemFromCart(cartItems.get(position).getItemId().toString());
            }
        });

    }

    @Override
    public int getItemCount() {
        return cartItems.size();
    }

    public static class CartDetailViewHolder extends RecyclerView.ViewHolder {
        TextView txtProductName,txtItemName,txtQuantity,txtPrice, txtTotalAmount, txtRno;
        TextView btnRemove;
        ImageView imgProduct;
        public CartDetailViewHolder(View itemView) {
            super(itemView);
            txtProductName = itemView.findViewById(R.id.txtProdcutName);
            // txtPrice is bound to the quantity view id and shows the combined "quantity x price"
            // text.
            txtPrice = itemView.findViewById(R.id.txtProductQuantity);
            txtTotalAmount = itemView.findViewById(R.id.txtProductAmount);
            imgProduct = itemView.findViewById(R.id.imgProduct);
            txtRno = itemView.findViewById(R.id.srno);
            btnRemove = itemView.findViewById(R.id.btnProductRemove);


        }
    }
}
