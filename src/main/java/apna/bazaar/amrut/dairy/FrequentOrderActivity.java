/*
 * Lets the user set up a recurring order by picking a repeat interval and a start date, and
 * previews the next 30 days from that date in a seven-column grid. The radio group maps its label
 * to an interval in days, and a calendar dialog changes entryDate. Each change rebuilds the grid
 * through fillDate, which hands the dates and the interval to WeekDaysAdapter. selectProduct
 * copies the start date and interval into MainActivity's static fields, then opens
 * CategoryProductActivity for a regular order.
 */
package apna.bazaar.amrut.dairy;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apna.bazaar.amrut.dairy.adapter.WeekDaysAdapter;
import apna.bazaar.amrut.dairy.beans.WeekDayBean;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FrequentOrderActivity extends AppCompatActivity {
    RecyclerView recMonthDates;
    /**
     * The same list is reused: fillDate clears and refills it on every call, and each new adapter
     * receives it.
     */
    ArrayList<WeekDayBean> dateStringArray = new ArrayList<>();
    WeekDaysAdapter wda;
    RadioGroup rdgFrequency;
    Date today;
    /**
     * Start date as dd/MM/yyyy text. The calendar dialog updates it on each selection, while
     * txtStartDate holds the last value confirmed with OK.
     */
    String entryDate;
    TextView txtStartDate;
    Dialog dilDatePicker;
    Button btnReportDateOk, btnReportDateCancel;
    CalendarView cldSelectReportDate;
   /**
    * Repeat interval in days as text. It starts at "1" to match Every Day and goes both into
    * MainActivity.orderFrequency and into each new WeekDaysAdapter.
    */
   String interval="1";
    /**
     * Day, month (1-12) and year parsed from the last date passed to fillDate.
     */
    int dd,mm,yy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frequent_order);
        dilDatePicker = new Dialog(this);
        dilDatePicker.setContentView(R.layout.layout_calender_picker);
        dilDatePicker.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        recMonthDates = (RecyclerView) findViewById(R.id.recMonthDates);
        custActionBar();
        today = new Date();
        // Today formatted as dd/MM/yyyy is the first start date, shown in txtStartDate and used
        // for the first grid.
        @SuppressLint("SimpleDateFormat") DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        entryDate = df.format(today);

        rdgFrequency = (RadioGroup) findViewById(R.id.rdgFrequency);

        rdgFrequency.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // This will get the radiobutton that has changed in its check state
                int checkedId1 = rdgFrequency.getCheckedRadioButtonId();
                RadioButton checkedRadioButton = (RadioButton) findViewById(checkedId1);
                String selectedString = checkedRadioButton.getText().toString();

                logE("Payment Tpe is:" + selectedString);
               // The match is on the button's visible text, so a label that matches none of these
               // leaves the previous interval in place.
               if(selectedString.equals("Every Day")){
                   interval ="1";
               }else if(selectedString.equals("Every 3 Days")){
                   interval ="3";
               }else  if(selectedString.equals("Alternate Day")){
                   interval ="2";
               }else  if(selectedString.equals("Every 7 Days")){
                   interval ="7";
               }

                // The static field is updated right away, not only in selectProduct, and the grid
                // is rebuilt so the adapter gets the new interval.
                MainActivity.orderFrequency = interval;
                fillDate(entryDate);


            }
        });
        txtStartDate = (TextView) findViewById(R.id.txtStartDate);
        txtStartDate.setText(entryDate);
        txtStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dilDatePicker.show();
            }
        });
        btnReportDateOk = (Button) dilDatePicker.findViewById(R.id.btnReportDateOk);
        btnReportDateCancel = (Button) dilDatePicker.findViewById(R.id.btnReportDateCacel);
        cldSelectReportDate = (CalendarView) dilDatePicker.findViewById(R.id.cldSelectReportDate);
        // The minimum is one second before now, so today can still be picked and earlier days
        // cannot.
        cldSelectReportDate.setMinDate(System.currentTimeMillis() - 1000);
        cldSelectReportDate.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                String m = "";
                // CalendarView months are zero-based, so month 2 becomes "03". The day is not
                // padded, so day 5 gives "5/03/" plus the year, which parseInt in fillDate
                // accepts.
                int monthNumber = month + 1;
                if (monthNumber < 10) {
                    m = "0" + monthNumber;
                } else {
                    m = monthNumber + "";
                }
                entryDate = dayOfMonth + "/" + m + "/" + year;
                // entryDate changes on selection, not on OK. Cancel puts back the label's date.
                fillDate(entryDate);
            }
        });
        btnReportDateCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel drops the picked date by reading back the label's confirmed date and
                // redrawing the grid with it.
                entryDate = txtStartDate.getText().toString();
                fillDate(entryDate);
                dilDatePicker.dismiss();
            }
        });
        btnReportDateOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK only copies the already updated entryDate into the label, which becomes the
                // value Cancel returns to next time.
                txtStartDate.setText(entryDate);
                dilDatePicker.dismiss();
            }
        });
        fillDate(entryDate);

    }

    public void custActionBar() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        ActionBar actBar = getSupportActionBar();
        actBar.setDisplayShowHomeEnabled(false);
        actBar.setDisplayHomeAsUpEnabled(true);
        actBar.setTitle(Html.fromHtml("<b><font color=" + getResources().getColor(R.color.colorGreyLight) + ">Subscribe Order</font></b>"));
        actBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.colorPrimary)));
        actBar.setDisplayShowTitleEnabled(true);

        Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_back);
        drawable.setColorFilter(getResources().getColor(R.color.colorGreyLight), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
        actBar.show();
    }

    private void logE(String msg) {
        Log.e(getClass().getName(), "" + msg);
    }

    // Fills the grid with the 30 days starting at the given dd/MM/yyyy date
    public void fillDate(String startDate) {
        // Splits on "/" with optional spaces around it; text without three numeric parts makes get
        // or parseInt throw.
        List<String> items = Arrays.asList(startDate.split("\\s*/\\s*"));
        dd=Integer.parseInt(items.get(0));
        mm=Integer.parseInt(items.get(1));
        yy=Integer.parseInt(items.get(2));
        logE("UPdated datae is:"+dd+"/"+mm+"/"+yy);
        DateFormat outputFormat=new SimpleDateFormat("dd,MMM");
        DateFormat dformat=new SimpleDateFormat("dd/MM/yyyy");
        Calendar calendar=Calendar.getInstance();
        // Set to the day before the start because the loop adds a day before reading. Lenient
        // rollover handles dd = 1, where day 0 becomes the previous month's last day. A start on
        // the 15th of a 31-day month ends on the 13th of the next.
        calendar.set(yy,mm-1,dd-1);
        dateStringArray.clear();String dayMonth="";
       for(int i=0;i<30;i++){
           calendar.add(Calendar.DATE, 1);
           // "dd,MMM" gives the two-digit day and the default locale's short month name joined by
           // a comma, which the split below separates.
           dayMonth=outputFormat.format(calendar.getTime());
           String fullDate=dformat.format(calendar.getTime());
           List<String> dayParts = Arrays.asList(dayMonth.split("\\s*,\\s*"));
           WeekDayBean wd = new WeekDayBean();
           // The month name goes into setDay and the two-digit day into setDte; setDate gets the
           // full dd/MM/yyyy text.
           wd.setDay(dayParts.get(1));
           wd.setDte(dayParts.get(0));
           wd.setDate(fullDate);
           dateStringArray.add(wd);
           logE(dayParts.size()+"Monthly date is:"+dayMonth);
        }

        // A new adapter and layout manager are installed on each call, so the whole grid redraws
        // with the current interval; seven columns put one week on each row.
        wda = new WeekDaysAdapter(dateStringArray, this,this.interval);
        recMonthDates.setLayoutManager(new GridLayoutManager(this,7));
        recMonthDates.setAdapter(wda);
        recMonthDates.setItemAnimator(new DefaultItemAnimator());
    }
    public void selectProduct(View v){
        // Both statics are written before the product list opens for a regular order with a
        // minimum quantity of "1".
        MainActivity.orderStartDate=entryDate;
        MainActivity.orderFrequency=this.interval;
        startActivity(new Intent(this, CategoryProductActivity.class).putExtra("min_quantity", "1")
                .putExtra("title", "Subsribed Order").putExtra("order_type","regular"));
    }
}
