/*
 * Shows the stored user's name, contact, email and address, read from the local SQLite database.
 * onCreate opens a readable database through OnlineShopingOpenHelper and takes the cursor returned
 * by getUser. It copies columns 1 to 4 into the text views, then closes both the cursor and the
 * database. The screen closes through clse or the Up button.
 */
package apna.bazaar.amrut.dairy;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import apna.bazaar.amrut.dairy.others.OnlineShopingOpenHelper;

public class ViewProfileActivity extends AppCompatActivity {

    TextView txtName,txtContact,txtEmail,txtAddress;
    /**
     * Set again in onCreate before the helper is built.
     */
    Context context=this;
    OnlineShopingOpenHelper ooh;
    SQLiteDatabase db;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_profile);

        txtName=(TextView)findViewById(R.id.txtViewName);
        txtContact=(TextView)findViewById(R.id.txtViewContact);
        txtEmail=(TextView)findViewById(R.id.txtViewEmail);
        txtAddress=(TextView)findViewById(R.id.txtViewAddress);
        custActionBar();
        context=this;
        ooh=new OnlineShopingOpenHelper(context);
        db=ooh.getReadableDatabase();
        // Columns are read by position: 1 is the name, 2 the contact, 3 the email and 4 the
        // address.
        Cursor cursor=ooh.getUser(db);
        Log.e("Cursor count is", "" + cursor.getCount());

        if (cursor.getCount() > 0) {
            // Each row overwrites the same views, so with several rows the last one stays shown.
            // With no rows, the views keep their layout text.
            while (cursor.moveToNext()) {
                txtEmail.setText(cursor.getString(3));
                txtName.setText(cursor.getString(1));
                txtContact.setText(cursor.getString(2));
                txtAddress.setText(cursor.getString(4));
            }

        }
        // Both are closed once the values are copied into the views, since nothing else on this
        // screen reads them.
        cursor.close();
        db.close();
    }

    /**
     * Takes a View so the layout can use it as a click handler. It only finishes the activity.
     */
    public void clse(View v)
    {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:

                onBackPressed();
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows an Up arrow tinted with colorGreyLight and sets the title "Profile" in that colour on
     * a colorPrimary background.
     */
    public void custActionBar()
    {
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowHomeEnabled(false);

        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle(Html.fromHtml("<font color=" + getResources ().getColor(R.color.colorGreyLight) + ">Profile</font"));

        ab.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(ViewProfileActivity.this, R.color.colorPrimary)));
        ab.setDisplayShowTitleEnabled(true);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_back);
        drawable.setColorFilter(getResources().getColor(R.color.colorGreyLight), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);


        ab.show();

    }
}
