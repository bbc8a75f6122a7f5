/*
 * Lists the items of one order with name, "qty x price", line total, row number and product image,
 * and lets the user rate each product. The remove control in the row layout is hidden. The rate
 * button passes the rating bar's current value and the product id to ViewOrderDetail.giverating,
 * so the context must be that activity, because the handler casts it.
 */
package apna.bazaar.amrut.dairy.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import apna.bazaar.amrut.dairy.R;
import apna.bazaar.amrut.dairy.ViewOrderDetail;
import apna.bazaar.amrut.dairy.beans.OrderDetailBean;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ViewOrderDetailAdapter extends RecyclerView.Adapter<ViewOrderDetailAdapter.ViewOrderDetailHolder> {
    Context context;
    ArrayList<OrderDetailBean> orderDetailBeans;
    Typeface htf;


    public ViewOrderDetailAdapter(ArrayList<OrderDetailBean> orderDetailBeans, Context context) {
        this.orderDetailBeans= orderDetailBeans;
        this.context=context;

    }

    @NonNull
    @Override
    public ViewOrderDetailHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.linear_view_product, parent, false);
        return new ViewOrderDetailHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewOrderDetailHolder holder, final int position) {

        // INVISIBLE keeps the control's space in the layout, so the other row views do not shift.
        holder.btnRemove.setVisibility(View.INVISIBLE);

        // The font comes from the app assets at Font/hindi.ttf and is loaded again on every bind.
        htf = Typeface.createFromAsset(context.getAssets(), "Font/hindi.ttf");

        holder.txtProductName.setText(orderDetailBeans.get(position).getProduct_name());
        // For quantity 2 and price 45.5 this shows "2 x 45.5".
        holder.txtPrice.setText(orderDetailBeans.get(position).getQty()+ " x "+orderDetailBeans.get(position).getPrice());
        holder.txtTotalAmount.setTypeface(htf);


        // Both values go through Double.valueOf and are multiplied. With quantity 2 and price 45.5
        // the total is 91.0, and String.valueOf on a Double always shows a decimal part, so the
        // row shows "` 91.0".
        Double total= Double.valueOf(orderDetailBeans.get(position).getQty())*Double.valueOf(orderDetailBeans.get(position).getPrice());

        holder.txtTotalAmount.setText("` "+String.valueOf(total));
        // One-based serial number: position 0 shows "1".
        holder.txtRno.setText(""+(position+1));
        // The rating is read when the button is pressed, not at bind time, so it reflects the
        // user's current choice.
        holder.btnRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewOrderDetail) context).giverating(holder.rb.getRating(), orderDetailBeans.get(position).getProduct_id());
            }
        });


        Picasso.with(context)
                .load(orderDetailBeans.get(position).getProduct_image())
                .into(holder.imgProduct);


    }

    @Override
    public int getItemCount() {
        return orderDetailBeans.size();
    }

    public class ViewOrderDetailHolder extends RecyclerView.ViewHolder {
        /**
         * btnRemove is typed as a TextView although it is found by the id btnProductRemove.
         */
        TextView txtProductName, txtPrice, txtTotalAmount, txtItemName,txtQuantity,txtRno,btnRemove;
        ImageView imgProduct;
      RatingBar rb;
        Button btnRat;
        public ViewOrderDetailHolder(@NonNull View itemView) {
            super(itemView);
            txtProductName= itemView.findViewById(R.id.txtProdcutName);
            txtPrice= itemView.findViewById(R.id.txtProductQuantity);
            txtTotalAmount= itemView.findViewById(R.id.txtProductAmount);
            imgProduct= itemView.findViewById(R.id.imgProduct);
            txtRno=itemView.findViewById(R.id.srno);

            btnRemove=itemView.findViewById(R.id.btnProductRemove);
            rb=itemView.findViewById(R.id.ratingBar);
            btnRat=itemView.findViewById(R.id.btnStoreRating);
        }
    }
}
