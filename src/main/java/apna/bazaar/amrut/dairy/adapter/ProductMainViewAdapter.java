/*
 * Shows each product as a card whose price, quantity and chosen pack size live in that row's view
 * holder. Each bind starts the row at the product's first ItemBean and quantity 1. Plus and minus
 * change the quantity and redraw the price as quantity × the chosen item's price. The pack button
 * opens a dialog that swaps the row to another ItemBean. Add-to-cart reads the holder's current
 * choice and sends it to MainActivity, and the detail button opens ViewProductDetailActivity for
 * the product.
 */
package apna.bazaar.amrut.dairy.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import apna.bazaar.amrut.dairy.MainActivity;
import apna.bazaar.amrut.dairy.R;
import apna.bazaar.amrut.dairy.ViewProductDetailActivity;
import apna.bazaar.amrut.dairy.beans.ItemBean;
import apna.bazaar.amrut.dairy.beans.ProductBean;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ProductMainViewAdapter extends RecyclerView.Adapter<ProductMainViewAdapter.ProductMainViewHolder> {

    /**
     * Used to inflate rows, load images and fonts, build dialogs and start activities; add-to-cart
     * casts it to MainActivity, so it must be one.
     */
    Context context;
     public ProductMainViewAdapter(List<ProductBean> list, Context con)
    {
          productBeans=list;
          context=con;
    }

    /**
     * Kept by reference as passed in; every product needs at least one ItemBean, since each bind
     * reads index 0.
     */
    List<ProductBean> productBeans;

    /**
     * The selection is kept per holder, so each row's click handlers read their own row's choice
     * at click time.
     */
    public class ProductMainViewHolder extends RecyclerView.ViewHolder
    {
        TextView tvProductTitle,tvPrice,tvQuanity,tvPlus,tvMinus,tvCutPrice,getTvPriceHindi;
        ImageView imageView;
        Button btnOthers,btnAddToCart,btnViewDetail;
        CardView crdProduct;
        /**
         * The row's chosen item: the first one on each bind, then the last dialog choice.
         */
        String actPrice;
        /**
         * Holds the item's quantity label (getItem_quantity), which is sent to the cart as the
         * item name.
         */
        String itemName;
        String itemId;
        public ProductMainViewHolder(View view)
        {
            super(view);
            crdProduct = (CardView) view.findViewById(R.id.crdSearchProduct);
            tvPrice= (TextView)view.findViewById(R.id.txtSearchPrice);
            tvProductTitle = (TextView)view.findViewById(R.id.txtSearchProductTitle);
            imageView = (ImageView)view.findViewById(R.id.imgSearchProduct);
            tvQuanity = (TextView)view.findViewById(R.id.txtSearchQuantity);
            tvPlus = (TextView)view.findViewById(R.id.btnSearchQtyPlus);
            tvMinus = (TextView)view.findViewById(R.id.btnSearchQtyMinus);
            btnOthers = (Button)view.findViewById(R.id.btnSearchOther);
            btnAddToCart = (Button)view.findViewById(R.id.addsearchcat);
            tvCutPrice = (TextView)view.findViewById(R.id.txtSearchPriceCut);
            btnViewDetail = (Button)view.findViewById(R.id.btnSearchViewDetail);

        }
        }
    @NonNull
    @Override
    public ProductMainViewAdapter.ProductMainViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.linear_view_search_product,parent,false);
        return new ProductMainViewHolder(view);
    }
    @Override
    public void onBindViewHolder(@NonNull final ProductMainViewHolder holder, final int position) {
        // Each bind starts the row at its first item and quantity 1.
        holder.actPrice=productBeans.get(position).getItemBeans().get(0).getItem_price();
        holder.itemId=productBeans.get(position).getItemBeans().get(0).getItem_id();
        holder.itemName=productBeans.get(position).getItemBeans().get(0).getItem_quantity();
        holder.tvQuanity.setText("1");
        holder.tvProductTitle.setText(productBeans.get(position).getProduct_name()+" ("+productBeans.get(position).getProduct_name_hindi() +")");
        Picasso.with(context).load(productBeans.get(position).getProduct_image()).into(holder.imageView);

        // The three price views below get this font, and their texts end in a backtick character
        // drawn with it.
        Typeface face = Typeface.createFromAsset(context.getAssets(), "Font/hindi.ttf");

        // The pack button starts on the first item's quantity and price; a dialog choice replaces
        // this label.
        String price=productBeans.get(position).getItemBeans().get(0).getItem_quantity()+"                "+productBeans.get(position).getItemBeans().get(0).getItem_price()+" `";
        holder.btnOthers.setText(price);
        // The struck-through price comes from the product, not the item, and the plus and minus
        // handlers leave it unchanged.
        holder.tvCutPrice.setText(productBeans.get(position).getPrice()+"`");
        holder.tvCutPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.tvPrice.setText(productBeans.get(position).getItemBeans().get(0).getItem_price()+"`");
        holder.tvCutPrice.setTypeface(face);
        holder.tvPrice.setTypeface(face);
        holder.btnOthers.setTypeface(face);

        // Sends the holder's item id, name and price as they are at click time, so a later dialog
        // choice is what reaches the cart, along with the shown quantity.
        holder.btnAddToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ((MainActivity) context).onAddProduct(productBeans.get(position).getId(), productBeans.get(position).getProduct_name(), holder.itemId, holder.itemName, holder.actPrice,holder.tvQuanity.getText().toString(),productBeans.get(position).getProduct_image());
                Toast.makeText(context, "Item Successfully Aded to Your Cart", Toast.LENGTH_SHORT).show();
            }
        });
        holder.tvPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The quantity text view is the only store of the count; e.g. "2" at price "30"
                // becomes 3 and shows "90.0`".
                int qty = Integer.valueOf(holder.tvQuanity.getText().toString());
                Double prices = Double.valueOf(holder.actPrice);
                // A price of "0" falls back to the first item's price.
                if(holder.actPrice.equals("0"))
                {
                   prices= Double.valueOf(productBeans.get(position).getItemBeans().get(0).getItem_price());
                }
               ++qty;
               String price=qty*prices+"`";
                holder.tvQuanity.setText(qty+"");
                holder.tvPrice.setText(price);
            }
        });
        holder.tvMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int qty = Integer.valueOf(holder.tvQuanity.getText().toString());
                Double prices = Double.valueOf(holder.actPrice);
                if(holder.actPrice.equals("0"))
                {
                    prices= Double.valueOf(productBeans.get(position).getItemBeans().get(0).getItem_price());
                }
                // The count never drops below 1: at 1 only a toast appears. E.g. 3 at "20" becomes
                // 2 and shows "40.0`".
                if(qty<=1)
                {
                    Toast.makeText(context,"Quantity can not be 0",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    --qty;
                    String quantity=qty+"";
                    String price=qty*prices+"`";
                    holder.tvQuanity.setText(quantity);
                    holder.tvPrice.setText(price);
                }
            }
        });
        holder.btnViewDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen receives the product id under the "productId" extra.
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
                // A zero-length array makes toArray return a new array sized to the list.
                String[] value=new String[products.size()];
                for(int i=0;i<itemBeans.size();++i)
                {
                    products.add(itemBeans.get(i).getItem_quantity()+"                     "+itemBeans.get(i).getItem_price());
                }
                builder.setItems(products.toArray(value), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        holder.actPrice= itemBeans.get(i).getItem_price();
                        // For example, "30" at quantity "2" shows "60.0`", and "12.5" at "2" shows
                        // "25.0`". The current quantity is kept.
                        Double amount=Double.valueOf(holder.actPrice)*Integer.valueOf(holder.tvQuanity.getText().toString());
                        holder.tvPrice.setText(amount+"`");
                        // The pack label and the id and name below are updated together, so
                        // add-to-cart sends a matching item.
                        holder.btnOthers.setText(itemBeans.get(i).getItem_quantity()+"          "+itemBeans.get(i).getItem_price()+" `");
                        holder.itemId = itemBeans.get(i).getItem_id();
                        holder.itemName=itemBeans.get(i).getItem_quantity();

                    }
                });

                builder.show();
            }
        });

        }
    @Override
    public int getItemCount() {
        // One row per product in the list.
        return productBeans.size();
    }
}
