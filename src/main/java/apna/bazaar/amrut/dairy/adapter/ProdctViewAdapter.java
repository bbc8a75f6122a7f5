/*
 * Shows a list of products as cards in a RecyclerView, one card per ProductBean. Each card starts
 * on the product's first variant and lets the user pick another variant from a dialog, step the
 * quantity up or down, and add the chosen variant to the cart. The selected variant is kept in
 * hidden text views on each holder, and the plus, minus and add-to-cart handlers read it back from
 * there when clicked. Adding to the cart is passed to the hosting activity, and only
 * ViewProductActivity and CategoryProductActivity are handled. Tapping a card opens the product
 * detail screen.
 */
package apna.bazaar.amrut.dairy.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import apna.bazaar.amrut.dairy.CategoryProductActivity;
import apna.bazaar.amrut.dairy.R;
import apna.bazaar.amrut.dairy.ViewProductActivity;
import apna.bazaar.amrut.dairy.ViewProductDetailActivity;
import apna.bazaar.amrut.dairy.beans.ItemBean;
import apna.bazaar.amrut.dairy.beans.ProductBean;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ProdctViewAdapter extends RecyclerView.Adapter<ProdctViewAdapter.ProductViewHolder> {
    private List<ProductBean> productBeans;
    private Context context;
    /**
     * Shared by every row: each bind overwrites these with the first variant of the row being
     * bound, and the variant dialog overwrites actQuantity again. Per-row selection is kept in the
     * holder's views instead.
     */
    String actPrice,actQuantity,actCutPrice,itemId,itemName;
    /**
     * Starting quantity shown on every card and the lowest value the minus button allows; it is
     * set once from the constructor argument.
     */
    int quntit=1;
    public ProdctViewAdapter(List<ProductBean> productBeans, Context context, int quantity) {
        this.productBeans=productBeans;
        this.context=context;
        this.quntit=quantity;
    }

    @NonNull
    @Override
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view=LayoutInflater.from(context).inflate(R.layout.card_view_product,parent,false);
        ProductViewHolder holder=new ProductViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ProductViewHolder holder, final int position) {
        // Each product needs at least one ItemBean, or get(0) throws IndexOutOfBoundsException;
        // the first variant is the default selection.
        actPrice=productBeans.get(position).getItemBeans().get(0).getItem_price();
        actQuantity=productBeans.get(position).getItemBeans().get(0).getItem_limit();
        actCutPrice=productBeans.get(position).getItemBeans().get(0).getMarket_price();
        itemId=productBeans.get(position).getItemBeans().get(0).getItem_id();
        itemName=productBeans.get(position).getItemBeans().get(0).getItem_quantity();

        // These fields hold the currently selected item variant
        holder.tvSelItemId.setText(productBeans.get(position).getItemBeans().get(0).getItem_id());
        holder.tvSelItemName.setText(productBeans.get(position).getItemBeans().get(0).getItem_quantity());
        holder.tvSelPrice.setText(actPrice);
        holder.tvCutSelPrice.setText(actCutPrice);
        holder.tvSelQuanity.setText(actQuantity);
        // Title is the product name followed by the Hindi name in brackets, for example "Milk
        // (name)".
        holder.tvProductTitle.setText(productBeans.get(position).getProduct_name()+ " ("+productBeans.get(position).getProduct_name_hindi()+")");
        Picasso.with(context).load(productBeans.get(position).getProduct_image()).into(holder.imageView);

        // The asset font is loaded again on every bind and is applied to the variant button and
        // both price views.
        Typeface face = Typeface.createFromAsset(context.getAssets(), "Font/hindi.ttf");
        // Button label is the variant quantity, seven spaces, a backtick and the variant price.
        String others=productBeans.get(position).getItemBeans().get(0).getItem_quantity()+""+"       "+"`"+productBeans.get(position).getItemBeans().get(0).getItem_price();

        holder.btnOthers.setText(others);
        holder.btnOthers.setTypeface(face);



        // The struck-through price starts from the product-level price; once a variant is picked
        // from the dialog it shows that variant's market price instead.
        holder.tvCutPrice.setText("`"+productBeans.get(position).getPrice());
        holder.tvCutPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.tvPrice.setText("`"+productBeans.get(position).getItemBeans().get(0).getItem_price());
        holder.tvCutPrice.setTypeface(face);
        holder.tvPrice.setTypeface(face);
        holder.btnOthers.setTypeface(face);
        // Stock check reads the limit back from the hidden view; a limit above zero enables the
        // button. Text that is not an integer makes Integer.valueOf throw NumberFormatException.
        if(Integer.valueOf(holder.tvSelQuanity.getText().toString())>0) {

            holder.btnAddToCart.setText("Add To Cart");
            holder.btnAddToCart.setEnabled(true);
            holder.btnAddToCart.setTextColor(Color.rgb(255, 255, 255));
            holder.btnAddToCart.setBackgroundDrawable(context.getDrawable(R.drawable.roundbuttondark));
        }
        else{
            holder.btnAddToCart.setText("Out of Stock");
            holder.btnAddToCart.setTextColor(Color.rgb(255, 255, 255));
            holder.btnAddToCart.setBackgroundDrawable(context.getDrawable(R.drawable.btnregister));
            holder.btnAddToCart.setEnabled(false);


        }

        // All cart data is read from the holder's views at click time, so the variant picked in
        // the dialog and the current quantity are what get passed.
        holder.btnAddToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The host is chosen by the context type. The two checks are separate, and for any
                // other context the click does nothing and shows no toast.
                if(context instanceof ViewProductActivity){
                    ((ViewProductActivity)context).onAddProduct( productBeans.get(position).getId(),
                            productBeans.get(position).getProduct_name(), holder.tvSelItemId.getText().toString(),
                            holder.tvSelItemName.getText().toString(), holder.tvSelPrice.getText().toString(),
                            holder.tvQuanity.getText().toString(),productBeans.get(position).getProduct_image());
                    Toast.makeText(context,"Item Successfully Aded to Your Cart",Toast.LENGTH_SHORT).show();

                }
                if(context instanceof CategoryProductActivity){
                    ((CategoryProductActivity)context).onAddProduct( productBeans.get(position).getId(),
                            productBeans.get(position).getProduct_name(), holder.tvSelItemId.getText().toString(),
                            holder.tvSelItemName.getText().toString(), holder.tvSelPrice.getText().toString(),
                            holder.tvQuanity.getText().toString(),productBeans.get(position).getProduct_image());
                    Toast.makeText(context,"Item Successfully Aded to Your Cart",Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Swaps the display button for the add-to-cart panel with 500 ms fades: the panel fades in
        // while the button fades out.
        holder.btnDisplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    Animation fadeIn = new AlphaAnimation(0,1);
                    fadeIn.setDuration(500);
                    Animation fadeOut = new AlphaAnimation(1,0);
                    fadeOut.setDuration(500);
                    fadeIn.setAnimationListener(new Animation.AnimationListener(){

                        @Override
                        public void onAnimationStart(Animation arg0) {
                            // The panel is hidden while its fade-in runs and is shown for good
                            // when the fade ends.
                            holder.lnrAddCart.setVisibility(View.INVISIBLE);}

                        @Override
                        public void onAnimationRepeat(Animation arg0) {
                        }
                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            holder.lnrAddCart.setVisibility(View.VISIBLE);
                        }
                    });

                    fadeOut.setAnimationListener(new Animation.AnimationListener(){

                        @Override   public void onAnimationStart(Animation arg0) {
                            holder.btnDisplay.setVisibility(View.VISIBLE); }
                        @Override
                        public void onAnimationRepeat(Animation arg0) {
                        }
                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            // When the fade-out ends the display button stays invisible, leaving
                            // only the panel.
                            holder.btnDisplay.setVisibility(View.INVISIBLE);
                        }
                    });
                holder.lnrAddCart.startAnimation(fadeIn);
                holder.btnDisplay.startAnimation(fadeOut);
                holder.lnrAddCart.setVisibility(View.VISIBLE);


            }
        });

        // Every bind resets the count to quntit, so a recycled row does not keep the count from an
        // earlier product.
        holder.tvQuanity.setText(quntit+"");
        holder.tvPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plus is refused once the count reaches the selected variant's limit. For
                // example, with a limit of 5 and a count of 5, only the toast is shown.
                int qty=Integer.valueOf(holder.tvQuanity.getText().toString());
                if(qty>=Integer.valueOf(holder.tvSelQuanity.getText().toString())){
                    Toast.makeText(context,"Product limit can't be accessed",Toast.LENGTH_LONG).show();

                }
                else{
                    Double price=Double.valueOf(holder.tvSelPrice.getText().toString());
                    // A selected price of exactly "0" falls back to the first variant's price.
                    if(holder.tvSelPrice.getText().toString().equals("0")){
                         price=Double.valueOf(productBeans.get(position).getItemBeans().get(0).getItem_price());
                    }

                    qty=qty+1;
                // Total is the count times the unit price, as a double. For example, a count of 2
                // at 40 becomes 3, and the price view shows "`120.0".
                String totalPrice="`"+(qty*price);
                String quantity=""+qty;
                holder.tvQuanity.setText(quantity);
                holder.tvPrice.setText(totalPrice);
                // The struck-through price is likewise the selected market price times the new
                // count.
                holder.tvCutPrice.setText("`"+(Double.valueOf(holder.tvCutSelPrice.getText().toString()) * Double.valueOf(qty)));}
            }
        });

        holder.tvMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int qty=Integer.valueOf(holder.tvQuanity.getText().toString());
                Double price=Double.valueOf(holder.tvSelPrice.getText().toString());
                if(holder.tvSelPrice.getText().toString().equals("0")){
                    price=Double.valueOf(productBeans.get(position).getItemBeans().get(0).getItem_price());
                }
                // Minus is refused at or below quntit. For example, with quntit 1 and a count of
                // 1, the count stays 1 and the toast is shown.
                if(qty<=quntit){

                    Toast.makeText(context,"Quantity can not be less than"+quntit,Toast.LENGTH_SHORT).show();
                }
                else{
                    qty=qty- 1;
                    String quantity=""+qty;
                    String totalPrice="`"+(qty*price);
                    holder.tvQuanity.setText(quantity);
                    holder.tvPrice.setText(totalPrice);
                    // Both price views are recomputed from the unit values in the hidden views,
                    // not from the totals currently displayed.
                    holder.tvCutPrice.setText("`"+ (Double.valueOf(holder.tvCutSelPrice.getText().toString()) * Double.valueOf(quantity)));
                }
            }
        });

        holder.btnOthers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final AlertDialog.Builder builder=new AlertDialog.Builder(context);
                builder.setTitle("Select Your Choice");
                // The dialog lists every variant of this product in list order, so "which" indexes
                // straight into itemBeans.
                final ArrayList<ItemBean> itemBeans= productBeans.get(position).getItemBeans();
                ArrayList<String> products=new ArrayList<>();
                String[] value=new String[products.size()];

                for(int i=0;i<itemBeans.size();i++){
                    // Each entry is the variant quantity, a run of spaces, the rupees string
                    // resource and the price.
                    products.add(itemBeans.get(i).getItem_quantity()+""+"                     "+context.getResources().getString(R.string.rupees)+""+itemBeans.get(i).getItem_price());
                }
                    builder.setItems(products.toArray(value), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Double amount=Double.valueOf(itemBeans.get(which).getItem_price());
                            actQuantity=itemBeans.get(which).getItem_limit();
                            // A new variant always restarts the count at 1, whatever quntit is.
                            holder.tvQuanity.setText("1");
                            Log.e("Your Select",actPrice);
                            // With the count at 1, the displayed total equals the variant's unit
                            // price.
                            Double Amount=amount * Double.valueOf(holder.tvQuanity.getText().toString());
                            holder.tvPrice.setText("`"+Amount);
                            holder.btnOthers.setText(itemBeans.get(which).getItem_quantity()+""+"       "+"`"+itemBeans.get(which).getItem_price()+" "+"`");
                            holder.tvSelItemId.setText(itemBeans.get(which).getItem_id());
                            holder.tvSelItemName.setText(itemBeans.get(which).getItem_quantity());
                            // The hidden views are rewritten so that later plus, minus and
                            // add-to-cart clicks use this variant's ID, name, price, limit and
                            // market price. The price is stored as the double's text, for example
                            // "40.0".
                            holder.tvSelPrice.setText(""+amount);
                            holder.tvSelQuanity.setText(actQuantity);
                            holder.tvCutSelPrice.setText(itemBeans.get(which).getMarket_price());
                            holder.tvCutPrice.setText("`"+itemBeans.get(which).getMarket_price());
                            // Same stock rule as at bind time, now applied to the chosen variant's
                            // limit.
                            if(Integer.valueOf(holder.tvSelQuanity.getText().toString())>0) {

                                holder.btnAddToCart.setText("Add To Cart");
                                holder.btnAddToCart.setEnabled(true);
                                holder.btnAddToCart.setTextColor(Color.rgb(255, 255, 255));
                                holder.btnAddToCart.setBackgroundDrawable(context.getDrawable(R.drawable.roundbuttondark));
                            }
                            else{
                                holder.btnAddToCart.setText("Out of Stock");
                                holder.btnAddToCart.setTextColor(Color.rgb(255, 255, 255));
                                holder.btnAddToCart.setBackgroundDrawable(context.getDrawable(R.drawable.btnregister));
                                holder.btnAddToCart.setEnabled(false);
                            }


                        }
                    });


                builder.show();
            }
        });

        // Tapping the card opens the detail screen and passes the product ID as the "productId"
        // extra.
        holder.crdProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, ViewProductDetailActivity.class);
                intent.putExtra("productId",productBeans.get(position).getId());
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // One row per product, regardless of how many variants each product has.
        return productBeans.size();
    }

    /**
     * The incoming products are copied into a new list, so the adapter no longer shares the
     * caller's list; notifyDataSetChanged then rebinds every visible row.
     */
    public void updateData(ArrayList<ProductBean> productBeans){
        this.productBeans=new ArrayList<>();
        this.productBeans.addAll(productBeans);
        notifyDataSetChanged();
    }

    /**
     * Caches the card's views so each bind does not look them up again.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder {
        CardView crdProduct;
        TextView tvProductTitle,tvPrice,tvQuanity,tvCutPrice,tvCutSelPrice,tvSelPrice,tvSelQuanity,tvSelItemId,tvSelItemName;
        ImageView imageView;
        Button btnOthers,btnAddToCart,btnDisplay;
        TextView tvPlus,tvMinus,getTvPriceHindi;
        LinearLayout lnrAddCart;
        ShimmerFrameLayout shimmerFrameLayout;
        /**
         * Each view is found by ID once, when the holder is created.
         */
        public ProductViewHolder(View itemView) {
            super(itemView);
            crdProduct=(CardView)itemView.findViewById(R.id.crdProduct);
            tvPrice=(TextView)itemView.findViewById(R.id.txtPrice);
            tvProductTitle=(TextView)itemView.findViewById(R.id.txtProductTitle);
            imageView=(ImageView)itemView.findViewById(R.id.imgProduct);
            tvQuanity=(TextView)itemView.findViewById(R.id.txtQuantity);
            tvPlus=(TextView)itemView.findViewById(R.id.btnQtyPlus);
            tvMinus=(TextView)itemView.findViewById(R.id.btnQtyMinus);
            btnOthers=(Button)itemView.findViewById(R.id.btnOther);
            btnAddToCart=(Button)itemView.findViewById(R.id.addcart);
            tvCutPrice=(TextView)itemView.findViewById(R.id.txtPriceCut);
            tvSelPrice=(TextView)itemView.findViewById(R.id.txtPriceSel);
            tvSelQuanity=(TextView)itemView.findViewById(R.id.txtQuanitySel);
            tvCutSelPrice=(TextView)itemView.findViewById(R.id.txtCutPriceSel);
            tvSelItemId=(TextView)itemView.findViewById(R.id.txtSelItemId);
            tvSelItemName=(TextView)itemView.findViewById(R.id.txtSelectItemName);
            lnrAddCart=(LinearLayout)itemView.findViewById(R.id.lnrAddCart);
            btnDisplay=(Button)itemView.findViewById(R.id.addDisplay);
        }
    }
}
