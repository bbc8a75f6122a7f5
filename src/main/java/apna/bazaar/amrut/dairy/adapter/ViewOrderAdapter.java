/*
 * Lists a user's orders with id, receiver name, address, amount, formatted date and colored
 * status, and drives order cancellation. A tap on a row asks ViewOrderActivity to show that order.
 * A tap on the cancel icon shows a Yes/No confirmation, and Yes opens a custom dialog that
 * collects a reason and passes the order id and reason to ViewOrderActivity.cancelFinalOrder. That
 * reason dialog is kept in a field rebuilt on every bind and read by viewDialog, so a bind must
 * have run before viewDialog is called. The context must be a ViewOrderActivity, because the
 * handlers cast it.
 */
package apna.bazaar.amrut.dairy.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import apna.bazaar.amrut.dairy.R;
import apna.bazaar.amrut.dairy.ViewOrderActivity;
import apna.bazaar.amrut.dairy.beans.OrderBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ViewOrderAdapter extends RecyclerView.Adapter<ViewOrderAdapter.ViewOrderHolder> {
    Context context;
    ArrayList<OrderBean> orderBeans;
    /**
     * Shared reason dialog, reassigned by each bind and used by viewDialog to attach the submit
     * handler and show it.
     */
    Dialog dialog;
    Typeface htf;

    public ViewOrderAdapter(ArrayList<OrderBean> orderBeans, Context context) {
        this.orderBeans = orderBeans;
        this.context=context;
    }

    @NonNull
    @Override
    public ViewOrderHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.linear_order_veiw_layout,parent,false);
        return new ViewOrderHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewOrderHolder holder, final int position) {
        holder.orderid.setText(orderBeans.get(position).getOrderId());
        holder.name.setText(orderBeans.get(position).getName());
        holder.txtOrderAddresss.setText(orderBeans.get(position).getAddress());

        // Loaded from the app assets at Font/hindi.ttf on every bind; a missing asset makes
        // createFromAsset throw.
        htf = Typeface.createFromAsset(context.getAssets(), "Font/hindi.ttf");
        holder.amount.setTypeface(htf);

        // The amount is prefixed with a backtick character and drawn in that asset font.
        holder.amount.setText("`"+orderBeans.get(position).getPaymentAmount());

        try {
            // Turns a numeric year-month-day string into day, short month name and two-digit year;
            // the month name follows the device default locale.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date orderDate = dateFormat.parse(orderBeans.get(position).getOrderDate());
            SimpleDateFormat newFormat = new SimpleDateFormat("dd-MMM-yy");
            String finalString = newFormat.format(orderDate);
            holder.date.setText(finalString);
        }catch (Exception e){
            // On a parse failure the raw date string is shown unchanged.
            holder.date.setText(orderBeans.get(position).getOrderDate().toString());
        }

        // Statuses are matched exactly. Cancelled turns red and Delivered green, and both hide the
        // cancel icon; New Order turns green. Any other status keeps the black text and the icon.
        holder.txtOrderStatus.setText(orderBeans.get(position).getStatus().toString());
        // Reset to visible and black first because holders are recycled; without it a row that
        // once held a Cancelled order would keep the hidden icon and red text.
        holder.btnCancel.setVisibility(View.VISIBLE);
        holder.txtOrderStatus.setTextColor(Color.BLACK);
        if (orderBeans.get(position).getStatus().equals("Cancelled")){
            holder.btnCancel.setVisibility(View.INVISIBLE);
            holder.txtOrderStatus.setTextColor(Color.rgb(255, 0, 0));
        }
        if (orderBeans.get(position).getStatus().equals("Delivered")){
            holder.btnCancel.setVisibility(View.INVISIBLE);
            holder.txtOrderStatus.setTextColor(Color.rgb(0, 153, 0));
        }
        if (orderBeans.get(position).getStatus().equals("New Order")){
            holder.txtOrderStatus.setTextColor(Color.rgb(0, 153, 0));
        }
        // Passes the order id and the raw order date, not the formatted one.
        holder.lnrBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewOrderActivity) context).viewOrder(orderBeans.get(position).getOrderId(),orderBeans.get(position).getOrderDate());
            }
        });
        // A new Dialog with the cancel-reason layout is built on each bind; the transparent window
        // background lets the layout's own shape show instead of the default frame.
        dialog=new Dialog(context);
        dialog.setContentView(R.layout.dialog_order_cancel);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        holder.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button acts; BUTTON_NEGATIVE just lets the AlertDialog
                        // close.
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                // Exceptions from viewDialog, such as a null order id or a view
                                // missing from the dialog layout, are caught and dropped, so the
                                // confirmation closes with no reason dialog.
                                try {
                                    viewDialog(holder, orderBeans.get(position).getOrderId().toString());
                                }catch (Exception e){

                                }
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                //No button clicked
                                break;
                        }
                    }
                };


                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("Do You want to cancel this order").setIcon(R.drawable.logo).setPositiveButton("Yes", dialogClickListener).setTitle(R.string.app_name)
                        .setNegativeButton("No", dialogClickListener).show();
            }
        });
    }




    /**
     * Wires the submit button of the shared dialog for the given order id, then shows it. A new
     * listener replaces any earlier one on that button, so the id last passed here is the one
     * submitted.
     */
    public void  viewDialog(final ViewOrderHolder holder, final String id) {

        final Button button;
        button = dialog.findViewById(R.id.btnSubmit);
        final EditText edtReason = dialog.findViewById(R.id.edtReason);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewOrderActivity) context).cancelFinalOrder(id,edtReason.getText().toString());
                // Shown right after cancelFinalOrder returns, then the dialog is dismissed.
                Toast.makeText(context, id+" Order Removed Successfully", Toast.LENGTH_LONG).show();
               dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public int getItemCount() {
        return orderBeans.size();
    }


    /**
     * Caches the row views; btnCancel is an ImageView found under the id btnProductRemove.
     */
    public class ViewOrderHolder extends RecyclerView.ViewHolder {
        TextView orderid,name,date,amount;
        LinearLayout lnrBack;
        ImageView btnCancel;
        TextView txtOrderStatus;
        TextView txtOrderAddresss;


        public ViewOrderHolder(@NonNull View itemView) {
            super(itemView);
            orderid=itemView.findViewById(R.id.txtOredrId);
            name=itemView.findViewById(R.id.txtOrderRecieverName);
            date=itemView.findViewById(R.id.txtOrderDate);
            amount=itemView.findViewById(R.id.txtOrderPayableAmount);
            lnrBack=itemView.findViewById(R.id.lnrBack);
            btnCancel=itemView.findViewById(R.id.btnProductRemove);
            txtOrderStatus=itemView.findViewById(R.id.txtOrderStatus);
            txtOrderAddresss=itemView.findViewById(R.id.txtOrderAddresss);
        }
    }
}
