package norteno.simpletv.Classes;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;

public class GraphUtils {

    /** The image file at path as a drawable whose corners are rounded by radius pixels. */
    public static Drawable createRoundedCornersImageWithImagePath(int radius, String path, Context context) {
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), path);
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
