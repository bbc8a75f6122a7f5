package apna.bazaar.amrut.dairy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apna.bazaar.amrut.dairy.others.OnlineShopingOpenHelper;

import com.google.android.material.navigation.NavigationView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/**
 * Runs the app under Robolectric against the shop server stand-in, started once in this JVM and
 * reset before each test. Screens are opened the way the app opens them: from the intents it
 * starts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    protected ShopServer server;

    @Before
    public void startServer() throws Exception {
        // What SplashActivity sets on SDK 35, for tests that open a screen without the splash.
        SplashActivity.webNew = "https://shop.example/app";
        // An installed app is signed; Robolectric's package has no signature (MainActivity logs its hash).
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("apna.bazaar.amrut.dairy")
                .signatures = new Signature[]{new Signature("0102030405060708")};
        server = ShopServer.start();
        server.reset();
        MainActivity.cartItemMap.clear();
        MainActivity.categoryBeanList.clear();
        MainActivity.user_id = null;
        MainActivity.orderType = "normal";
        MainActivity.minAmount = "100";
        MainActivity.disAmount = "0";
        MainActivity.disType = "";
    }

    /**
     * Lets time pass (the looper clock with it) and runs the main looper until the condition holds,
     * while requests go on in the background.
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /** Waits for the app to start the given screen, and opens it with the app's intent. */
    protected static <T extends Activity> T next(Class<T> screen) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(screen, started[0]).setup().get();
    }

    protected static Intent nextIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Stores a signed-in user as login does (the seed user of the data file). */
    protected static void signIn() {
        OnlineShopingOpenHelper helper = new OnlineShopingOpenHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        helper.addUser("Asha Patel", "5550100101", "asha@example.com", "12 Market Road, Surat", "", "1", db);
        MainActivity.user_id = "1";
    }

    /** Opens the home screen and waits until it has loaded its categories. */
    protected static MainActivity home() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> home.tva != null);
        return home;
    }

    protected static Menu drawer(MainActivity home) {
        return ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
    }

    /** Picks an item of the home screen's drawer. */
    protected static void pick(MainActivity home, int item) {
        drawer(home).performIdentifierAction(item, 0);
    }

    /** A row of the list as its adapter makes and binds it. */
    protected static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The first view under root whose text is the given one. */
    protected static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
