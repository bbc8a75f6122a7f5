/*
 * Launches the app from SplashActivity and checks the home screen. With no stored user, the grid
 * fills with the server's two categories, and the drawer shows Login but not Logout. With a user
 * stored by signIn(), the splash copies that user's id, name and mobile into MainActivity's static
 * fields.
 */
package apna.bazaar.amrut.dairy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

    @Test
    public void splashOpensHomeWhichLoadsCategoriesFromTheServer() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        MainActivity home = next(MainActivity.class);
        RecyclerView grid = home.findViewById(R.id.recylerViewMain);
        // Categories arrive asynchronously, so the grid is polled until its adapter is set and
        // exactly two children are laid out.
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == 2);
        assertNotNull(withText(grid, "Milk and Dairy"));
        assertNotNull(withText(grid, "Grocery"));
        assertEquals("Minimum order Rs. 100", ((TextView) home.findViewById(R.id.tvMinAmount)).getText().toString());
        NavigationView drawer = home.findViewById(R.id.nav_view);
        assertTrue(drawer.getMenu().findItem(R.id.mnuLogin).isVisible());
        assertFalse(drawer.getMenu().findItem(R.id.mnuLogout).isVisible());
    }

    @Test
    public void splashCopiesAStoredUserBeforeOpeningHome() {
        signIn();
        // Clearing user_id first shows that the value checked below was set by the splash, not
        // left from an earlier step.
        MainActivity.user_id = null;
        Robolectric.buildActivity(SplashActivity.class).setup();
        next(MainActivity.class);
        assertEquals("1", MainActivity.user_id);
        assertEquals("Asha Patel", MainActivity.name);
        assertEquals("5550100101", MainActivity.mobile);
    }
}
