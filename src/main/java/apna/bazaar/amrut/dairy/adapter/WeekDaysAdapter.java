/*
 * Shows a strip of days, each with a date and a day label, and highlights today and every
 * interval-th position. On each bind the current date is formatted as dd/MM/yyyy and compared with
 * the bean's date, and the matching row is relabeled "Today". The interval string given to the
 * constructor is parsed on every bind, so it must hold a positive integer.
 */
package apna.bazaar.amrut.dairy.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import apna.bazaar.amrut.dairy.R;
import apna.bazaar.amrut.dairy.beans.WeekDayBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class WeekDaysAdapter extends RecyclerView.Adapter<WeekDaysAdapter.WeekDaysViewHolder> {
    Context context;
    ArrayList<WeekDayBean> weekDays;
    /**
     * Text form of the highlight step, parsed with Integer.valueOf during binding; "1" highlights
     * every row.
     */
    String interval;
    String today;

    public WeekDaysAdapter(ArrayList<WeekDayBean> weekDays, Context context, String interval) {
        this.weekDays=weekDays;
        this.context=context;
        this.interval=interval;
    }

    @NonNull
    @Override
    public WeekDaysViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(context).inflate(R.layout.layout_week_days,parent,false);
        return new WeekDaysViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull WeekDaysViewHolder holder, int position) {
        // Formatted on every bind, so rows rebound after midnight pick up the new day. The match
        // below works only if getDate uses the same dd/MM/yyyy pattern with leading zeros.
        String date = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        Log.e("TOdays date is:",date);
         // The visible date comes from getDte, while the today check below compares against
         // getDate.
         holder.txtDate.setText(weekDays.get(position).getDte());
        holder.txtDay.setText(weekDays.get(position).getDay());

        // Today takes precedence. Otherwise every interval-th position from 0 is highlighted, so
        // "3" marks 0, 3 and 6, and the other days are black. "0" throws ArithmeticException and
        // non-numeric text throws NumberFormatException.
        if (date.equals(weekDays.get(position).getDate())){
            holder.txtDay.setText("Today");
            holder.txtDay.setTextColor(context.getColor(R.color.colorRegister));
            holder.txtDate.setTextColor(context.getColor(R.color.colorRegister));

        }else if(position%Integer.valueOf(interval)==0){

            holder.txtDay.setTextColor(context.getColor(R.color.colorRegister));
            holder.txtDate.setTextColor(context.getColor(R.color.colorRegister));
        }else{
            // Black is set explicitly so a recycled row that was highlighted does not keep the
            // register color. The day label was already reset above, so a recycled "Today" row
            // gets its own day name back.
            holder.txtDay.setTextColor(Color.BLACK);
            holder.txtDate.setTextColor(Color.BLACK);
        }
    }

    @Override
    public int getItemCount() {
        return weekDays.size();
    }

    public class WeekDaysViewHolder extends RecyclerView.ViewHolder {
        LinearLayout lnrTodays;
        RelativeLayout relWeekDay;
        TextView txtDate,txtDay;
        public WeekDaysViewHolder(@NonNull View itemView) {
            super(itemView);
            txtDate=itemView.findViewById(R.id.txtDate);
            txtDay=itemView.findViewById(R.id.txtDay);
            lnrTodays=itemView.findViewById(R.id.lnrTodays);
            relWeekDay=itemView.findViewById(R.id.relWeekDay);
        }
    }
}
