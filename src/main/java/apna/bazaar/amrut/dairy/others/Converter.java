package apna.bazaar.amrut.dairy.others;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Draws a toolbar icon with a count badge, as the cart icons show the number of cart entries.
 */
public class Converter {

    /**
     * Returns the drawable with the count drawn in a red circle at its top right corner; a count of
     * 0 leaves the icon plain.
     */
    public static Drawable convertLayoutToImage(Context context, int count, int drawableId) {
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), drawableId);
        Bitmap bitmap = icon.copy(Bitmap.Config.ARGB_8888, true);
        if (count > 0) {
            Canvas canvas = new Canvas(bitmap);
            float radius = bitmap.getWidth() / 4f;
            float cx = bitmap.getWidth() - radius, cy = radius;
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.RED);
            canvas.drawCircle(cx, cy, radius, paint);
            paint.setColor(Color.WHITE);
            paint.setTextSize(radius * 1.4f);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(String.valueOf(count), cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
