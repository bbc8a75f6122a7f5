/*
 * Shows search results as product cards and keeps each row's chosen item in that holder's text
 * views, which its handlers read back at click time. A bind loads the product's first ItemBean;
 * the pack dialog loads another and resets the quantity to 1. Plus is capped by the item's stock
 * limit. Plus and minus scale both the price and the struck market price by the quantity. A stock
 * limit of "0" turns add-to-cart into a disabled "Out of Stock" button. Add-to-cart calls
 * SearchAllActivity, and updateData swaps in a copied list and redraws all rows.
 */
package apna.bazaar.amrut.dairy.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import apna.bazaar.amrut.dairy.R;
import apna.bazaar.amrut.dairy.SearchAllActivity;
import apna.bazaar.amrut.dairy.ViewProductDetailActivity;
import apna.bazaar.amrut.dairy.beans.ItemBean;
import apna.bazaar.amrut.dairy.beans.ProductBean;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ProductSearchViewAdapter extends RecyclerView.Adapter<ProductSearchViewAdapter.ProductSearchViewHolder> {
    /**
     * Add-to-cart casts this to SearchAllActivity, so it must be one.
     */
    Context context;

    /**
     * Shared by all rows: each bind and each dialog choice overwrite these, so they hold whichever
     * row was handled last. The click handlers read row state from the holder's views instead.
     */
    String actPrice ;
    String itemName;
    String itemId;
    String actCutPrice;
    String actQuantity;
    public ProductSearchViewAdapter(List<ProductBean> list, Context con)
    {
          productBeans=list;
          context=con;
    }

    /**
     * Replaced, not mutated, by updateData; every product needs at least one ItemBean, since each
     * bind reads index 0.
     */
    List<ProductBean> productBeans;

    public class ProductSearchViewHolder extends RecyclerView.ViewHolder
    {

     /**
      * The Sel views carry the chosen item's price, stock limit (txtSearchQuanitySel), market
      * price, id and quantity label for this row.
      */
     TextView tvProductTitle,tvPrice,tvQuanity,tvPlus,tvMinus,tvCutPrice,getTvPriceHindi,txtSearchQuanitySel,tvSelPrice,txtCutSelPrice,txtSearchSelItemId,txtSearchSelItemName;
        ImageView imageView;
        Button btnOthers,btnAddToCart,btnViewDetail;
        CardView crdProduct;
        public ProductSearchViewHolder(View view)
        {
            super(view);
            crdProduct = (CardView) view.findViewById(R.id.crdSearchProduct);
            tvPrice= (TextView)view.findViewById(R.id.txtSearchPrice);
            tvProductTitle = (TextView)view.findViewById(R.id.txtSearchProductTitle);
            tvSelPrice= (TextView)view.findViewById(R.id.txtSearchPriceSel);
            imageView = (ImageView)view.findViewById(R.id.imgSearchProduct);
            tvQuanity = (TextView)view.findViewById(R.id.txtSearchQuantity);
            tvPlus = (TextView)view.findViewById(R.id.btnSearchQtyPlus);
            tvMinus = (TextView)view.findViewById(R.id.btnSearchQtyMinus);
            btnOthers = (Button)view.findViewById(R.id.btnSearchOther);
            btnAddToCart = (Button)view.findViewById(R.id.addsearchcat);
            tvCutPrice = (TextView)view.findViewById(R.id.txtSearchPriceCut);
            btnViewDetail = (Button)view.findViewById(R.id.btnSearchViewDetail);
            txtSearchQuanitySel=(TextView)view.findViewById(R.id.txtSearchQuanitySel);
            txtCutSelPrice=(TextView)view.findViewById(R.id.txtSearchCutPriceSel);
            txtSearchSelItemId=(TextView)view.findViewById(R.id.txtSearchSelItemId);
            txtSearchSelItemName=(TextView)view.findViewById(R.id.txtSearchSelectItemName);
        }
    }

    @NonNull
    @Override
    public ProductSearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.linear_view_search_product,parent,false);
        return new ProductSearchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ProductSearchViewHolder holder, final int position) {
        // item_limit serves as the stock cap and market_price as the per-unit struck price.
        actPrice = productBeans.get(position).getItemBeans().get(0).getItem_price();
        actQuantity = productBeans.get(position).getItemBeans().get(0).getItem_limit();
        actCutPrice = productBeans.get(position).getItemBeans().get(0).getMarket_price();

        // Writing the selection into this holder's views ties it to this row instead of to the
        // shared fields above.
        holder.tvSelPrice.setText(actPrice);
        holder.txtSearchQuanitySel.setText(actQuantity);
        holder.txtCutSelPrice.setText(actCutPrice);
        itemId = productBeans.get(position).getItemBeans().get(0).getItem_id();
        itemName = productBeans.get(position).getItemBeans().get(0).getItem_quantity();
        holder.txtSearchSelItemName.setText(productBeans.get(position).getItemBeans().get(0).getItem_quantity());
        holder.txtSearchSelItemId.setText(productBeans.get(position).getItemBeans().get(0).getItem_id());

        holder.tvProductTitle.setText(productBeans.get(position).getProduct_name()+" ("+productBeans.get(position).getProduct_name_hindi() +")");
        Picasso.with(context).load(productBeans.get(position).getProduct_image()).into(holder.imageView);

        Typeface face = Typeface.createFromAsset(context.getAssets(), "Font/hindi.ttf");

        // The pack label puts the backtick before the price, e.g. quantity, three spaces, "`",
        // then the price.
        String price=productBeans.get(position).getItemBeans().get(0).getItem_quantity()+"   `"+productBeans.get(position).getItemBeans().get(0).getItem_price();
        holder.btnOthers.setText(price);
        // At bind the struck price is the product-level price; after a plus, a minus or a dialog
        // choice it becomes the item's market price.
        holder.tvCutPrice.setText("`"+productBeans.get(position).getPrice());
        holder.tvCutPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.tvPrice.setText("`"+productBeans.get(position).getItemBeans().get(0).getItem_price());
        // A recycled row starts again at quantity 1, as the price above is the unit price.
        holder.tvQuanity.setText("1");
        holder.tvCutPrice.setTypeface(face);
        holder.tvPrice.setTypeface(face);
        holder.btnOthers.setTypeface(face);
       // A stock limit of "0" disables add-to-cart. The else branch restores text, background and
       // enabled state because a recycled row may still show "Out of Stock".
       if(holder.txtSearchQuanitySel.getText().equals("0"))
        {
            holder.btnAddToCart.setText("Out of Stock");
            holder.btnAddToCart.setTextColor(Color.rgb(255,255,255));
            holder.btnAddToCart.setBackgroundDrawable(context.getDrawable(R.drawable.btnregister));
            holder.btnAddToCart.setEnabled(false);
        }
        else
        {
            holder.btnAddToCart.setText("Add To Cart");
            holder.btnAddToCart.setBackgroundDrawable(context.getDrawable(R.drawable.roundbuttondark));
            holder.btnAddToCart.setEnabled(true);
        }

        // Every cart value except the product id, name and image is read from the row's views at
        // click time.
        holder.btnAddToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ((SearchAllActivity) context).onAddProduct(productBeans.get(position).getId(), productBeans.get(position).getProduct_name(), holder.txtSearchSelItemId.getText().toString(), holder.txtSearchSelItemName.getText().toString(), holder.tvSelPrice.getText().toString(),holder.tvQuanity.getText().toString(),productBeans.get(position).getProduct_image());
                Toast.makeText(context, "Item Successfully Aded to Your Cart", Toast.LENGTH_SHORT).show();
            }
        });
        holder.tvPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int qty = Integer.valueOf(holder.tvQuanity.getText().toString());

                // Quantity may not exceed the selected item's stock limit
                if((qty)<Integer.valueOf(holder.txtSearchQuanitySel.getText().toString())) {

                    Double prices = Double.valueOf(holder.tvSelPrice.getText().toString());
                    // When this row's price is "0", the first item's price replaces it.
                    if (holder.tvSelPrice.getText().toString().equals("0")) {
                        prices = Double.valueOf(productBeans.get(position).getItemBeans().get(0).getItem_price());
                    }

                    ++qty;
                    // E.g. 2 × 30.0 shows "`60.0".
                    String price = "`" + (qty * prices);
                    holder.tvQuanity.setText(qty + "");
                    holder.tvPrice.setText(price);

                    // The struck price scales the same way: market price "35" at quantity 2 shows
                    // "`70.0".
                    Double cutPrice = Double.valueOf(holder.txtCutSelPrice.getText().toString());
                    cutPrice = qty * cutPrice;
                    holder.tvCutPrice.setText("`" + cutPrice);
                }
            }
        });
        holder.tvMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int qty = Integer.valueOf(holder.tvQuanity.getText().toString());
                Double prices = Double.valueOf(holder.tvSelPrice.getText().toString());
                if(holder.tvSelPrice.getText().toString().equals("0"))
                {
                    prices= Double.valueOf(productBeans.get(position).getItemBeans().get(0).getItem_price());
                }
                // The count stays at least 1: at 1 only a toast appears.
                if(qty<=1)
                {
                    Toast.makeText(context,"Quantity can not be 0",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    --qty;
                    String quantity=qty+"";
                    String price="`"+qty*prices;
                    holder.tvQuanity.setText(quantity);
                    holder.tvPrice.setText(price);
                    // Uses the same scaling as plus, with the reduced quantity.
                    Double cutPrice = Double.valueOf(holder.txtCutSelPrice.getText().toString());
                    cutPrice = qty * cutPrice;
                    holder.tvCutPrice.setText("`" + cutPrice);
                }
            }
        });
        holder.btnViewDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(context, ViewProductDetailActivity.class);
                intent.putExtra("productId",productBeans.get(position).getId());
                context.startActivity(intent);
            }
        });
        holder.btnOthers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder   builder= new AlertDialog.Builder(context);
                builder.setTitle("Select Your Choice");
                // Options are listed in itemBeans order, so the dialog index i selects
                // itemBeans.get(i).
                final ArrayList<ItemBean> itemBeans = productBeans.get(position).getItemBeans();
                ArrayList<String> products=new ArrayList<>();
                String[] value=new String[products.size()];
                for(int i=0;i<itemBeans.size();++i)
                {
                    // Each entry shows the quantity, a run of spaces, the rupees string resource
                    // and the price.
                    products.add(itemBeans.get(i).getItem_quantity()+"                     "+context.getResources().getString(R.string.rupees)+""+itemBeans.get(i).getItem_price());
                }
                builder.setItems(products.toArray(value), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();


                        // Parsing here means a non-numeric item_price throws before any view is
                        // updated.
                        Double prices = Double.valueOf(itemBeans.get(i).getItem_price());
                        // The chosen item's own stock limit becomes the row's cap for plus and for
                        // the out-of-stock check.
                        actQuantity=itemBeans.get(i).getItem_limit();
                        // The quantity is reset to 1 below, so the shown price is the unit price
                        holder.tvPrice.setText("`"+prices);
                        holder.tvQuanity.setText("1");
                        holder.btnOthers.setText(itemBeans.get(i).getItem_quantity()+"   `"+itemBeans.get(i).getItem_price());
                        itemId = itemBeans.get(i).getItem_id();
                        itemName=itemBeans.get(i).getItem_quantity();
                        holder.txtSearchSelItemId.setText(itemBeans.get(i).getItem_id());
                        holder.txtSearchSelItemName.setText(itemBeans.get(i).getItem_quantity());
                        // The price is stored as the Double's text, e.g. "30" is stored as "30.0",
                        // and plus and minus parse it back.
                        holder.tvSelPrice.setText(""+prices);
                        holder.txtSearchQuanitySel.setText(actQuantity);
                        // Repeats the bind-time stock check for the newly chosen item.
                        if(holder.txtSearchQuanitySel.getText().equals("0"))
                        {
                            holder.btnAddToCart.setText("Out of Stock");
                            holder.btnAddToCart.setTextColor(Color.rgb(255,255,255));
                            holder.btnAddToCart.setBackgroundDrawable(context.getDrawable(R.drawable.btnregister));
                            holder.btnAddToCart.setEnabled(false);
                        }
                        else
                        {
                            holder.btnAddToCart.setText("Add To Cart");
                            holder.btnAddToCart.setEnabled(true);
                            holder.btnAddToCart.setTextColor(Color.rgb(255,255,255));
                            holder.btnAddToCart.setBackgroundDrawable(context.getDrawable(R.drawable.roundbuttondark));
                        }
                        // Both the stored and the shown market price go back to one unit, to match
                        // the quantity reset to 1.
                        holder.txtCutSelPrice.setText(itemBeans.get(i).getMarket_price());
                        holder.tvCutPrice.setText("`"+itemBeans.get(i).getMarket_price());


                    }
                });

                builder.show();
            }
        });

        }
    @Override
    public int getItemCount() {
        return productBeans.size();
    }
    /**
     * Copies newList into a fresh ArrayList, so later changes to the caller's list do not reach
     * the adapter; notifyDataSetChanged then rebinds every row.
     */
    public void updateData(ArrayList<ProductBean> newList)
    {
        productBeans=new ArrayList<>();
        productBeans.addAll(newList);
        notifyDataSetChanged();
    }

}
