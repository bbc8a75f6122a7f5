package apna.bazaar.amrut.dairy;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * The README's start: launches the app from its launcher activity under Robolectric with the shop
 * server stand-in, waits for the home screen's categories, prints the screen's visible text and
 * writes it as a PNG (AppTest runs the host with native graphics). Run by `mvn exec:exec@start` (not part of the test suite).
 */
@Config(qualifiers = "w400dp-h760dp")
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        MainActivity home = next(MainActivity.class);
        RecyclerView grid = home.findViewById(R.id.recylerViewMain);
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
        // then for the pictures, which Picasso fetches in the background
        ImageView banner = home.findViewById(R.id.banner_slider);
        waitFor(() -> banner.getDrawable() != null
                && ((ImageView) grid.getChildAt(0).findViewById(R.id.imgFrG)).getDrawable() != null
                && ((ImageView) grid.getChildAt(1).findViewById(R.id.imgFrG)).getDrawable() != null);
        long faded = System.currentTimeMillis() + 600;
        waitFor(() -> System.currentTimeMillis() > faded);
        View root = home.getWindow().getDecorView();
        System.out.println("=== " + home.getClass().getSimpleName() + ": visible text ===");
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== screen written to " + png + " ===");
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
