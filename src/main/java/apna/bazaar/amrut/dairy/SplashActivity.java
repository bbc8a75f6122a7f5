/*
 * Shows a splash screen, picks the web base address by Android version, and after a two-second
 * timer starts MainActivity. Before that it reads the stored user row from the local SQLite
 * helper. When a row exists, its id, name and mobile are copied into MainActivity's static fields.
 * The database work runs on the Timer's own thread, and the splash finishes itself so it leaves
 * the back stack.
 */
package apna.bazaar.amrut.dairy;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import apna.bazaar.amrut.dairy.others.OnlineShopingOpenHelper;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends AppCompatActivity {
    /**
     * Wait in milliseconds before the timer task runs.
     */
    long Delay = 2000;
    /**
     * Static so other screens can read it after the splash is gone; http is used on API 24 (N) and
     * below, https above.
     */
    public static String webNew = "";
    SQLiteDatabase db;
    OnlineShopingOpenHelper moh;
    Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.getResources().getColor(R.color.colorSpl));
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            webNew = "http://shop.example/app";
        } else {
            webNew = "https://shop.example/app";
        }
        getSupportActionBar().hide();
        Timer timer = new Timer();
        // TimerTask.run executes on the Timer's background thread, so the database read here does
        // not block the UI thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                moh = new OnlineShopingOpenHelper(context);
                db = moh.getReadableDatabase();
                String name = "", mobile = "", user_id = "";
                Cursor cur = moh.getUser(db);
                Log.e("cnt is:", cur.getCount() + ":");
                Log.e("1", "11");
                if (cur.getCount() > 0) {
                    Log.e("1", "22");
                    // If several rows come back, the loop keeps the last row's values; column 5
                    // holds the user id, 1 the name and 2 the mobile.
                    while (cur.moveToNext()) {
                        Log.e("1", "000");
                        user_id = cur.getString(5).toString();
                        name = cur.getString(1).toString();
                        mobile = cur.getString(2).toString();
                    }

                    Log.e("User is now", name + "," + user_id + "," + mobile);
                    // MainActivity reads these static fields, so they are set before it is
                    // started.
                    MainActivity.user_id = user_id;
                    MainActivity.name = name;
                    MainActivity.mobile = mobile;
                    // finish() first removes the splash from the back stack, so Back in
                    // MainActivity does not return here.
                    finish();
                    Intent i = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(i);
                    Log.e("1", "222.6");
                } else {
                    finish();
                    // Without a stored user, MainActivity starts with its static user fields left
                    // as they were.
                    Intent i = new Intent(getApplication(), MainActivity.class);
                    startActivity(i);
                }
                Log.e("1", "222.7");
                cur.close();
                db.close();
                // The task runs once, so the timer is cancelled to end its thread.
                timer.cancel();
            }

        }, Delay);


    }
}
