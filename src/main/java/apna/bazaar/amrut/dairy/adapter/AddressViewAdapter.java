/*
 * Lists saved delivery addresses in a RecyclerView and lets the user pick one. Each row shows the
 * name, address, city, mobile and pincode. Tapping a row stores its position in row_index, rebinds
 * every row so only that row shows the active checkbox, and passes the row's address id to the
 * hosting activity. The context given to the constructor must be a PlaceOrderActivity, or the cast
 * in the click handler throws ClassCastException.
 */
package apna.bazaar.amrut.dairy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import apna.bazaar.amrut.dairy.PlaceOrderActivity;
import apna.bazaar.amrut.dairy.R;
import apna.bazaar.amrut.dairy.beans.AddressBean;

import java.util.ArrayList;

public class AddressViewAdapter  extends RecyclerView.Adapter<AddressViewAdapter.AddressViewHolder> {
    ArrayList<AddressBean>addressBeans;
    Context context;
    /**
     * Position of the selected row. It starts at 0, so the first address shows as selected before
     * any tap, even though nothing has been sent to the activity yet.
     */
    int row_index;
    public AddressViewAdapter(Context context, ArrayList<AddressBean>addressBeans){
        this.context = context;
        this.addressBeans = addressBeans;
    }
    @NonNull
    @Override
    public AddressViewAdapter.AddressViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.linear_address_view,parent,false);
         return new AddressViewAdapter.AddressViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AddressViewAdapter.AddressViewHolder holder, final int position) {
        holder.txViewName.setText(addressBeans.get(position).getName());
        holder.txtViewAddress.setText(addressBeans.get(position).getAddress());
        holder.txtViewCity.setText(addressBeans.get(position).getCity_name());
        holder.txtViewMobile.setText(addressBeans.get(position).getMobile());
        holder.txViewPin.setText(addressBeans.get(position).getPincode());
        holder. crdAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebinding every row is what clears the active icon from the row that was
                // selected before.
                row_index =position;
                notifyDataSetChanged();
              ((PlaceOrderActivity)context).setAddress(addressBeans.get(position).getAddress_id());
            }
        });
        // Example: after row 2 is tapped, row_index is 2, so row 2 gets check_box_active and rows
        // 0, 1 and 3 get check_box.
        if (row_index == position){
            // getIdentifier finds the drawable by its package-qualified name at run time and
            // returns 0 if no such resource exists.
            int i = context.getResources().getIdentifier("apna.bazaar.amrut.dairy:drawable/check_box_active", null, null);
            holder.img_select.setImageResource(i);
        } else {
            int i = context.getResources().getIdentifier("apna.bazaar.amrut.dairy:drawable/check_box", null, null);
            holder.img_select.setImageResource(i);
        }


    }

    @Override
    public int getItemCount() {
        return addressBeans.size();
    }

    public  class AddressViewHolder extends RecyclerView.ViewHolder {
     TextView txViewName , txtViewAddress, txtViewMobile, txViewPin, txtViewCity;
     CardView crdAddress;
     ImageView img_select;
        public AddressViewHolder(@NonNull View itemView) {
            super(itemView);
            txViewName = itemView.findViewById(R.id.txViewName);
            txtViewAddress = itemView.findViewById(R.id.txViewAddress);
            txtViewCity = itemView.findViewById(R.id.txViewCity);
            txtViewMobile = itemView.findViewById(R.id.txViewMobile);
            txViewPin = itemView.findViewById(R.id.txViewPin);
            crdAddress = itemView.findViewById(R.id.crdAddress);
            img_select = itemView.findViewById(R.id.img_select);
        }
    }
}
