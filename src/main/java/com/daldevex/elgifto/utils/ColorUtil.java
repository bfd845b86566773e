package com.daldevex.elgifto.utils;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

/**
 * Drawables tinted with one of the app's colours.
 */
public class ColorUtil {

    /**
     * A copy of the drawable drawn in the colour (both resource ids), leaving other users of the
     * same drawable untouched.
     */
    public static Drawable getDrawableById(Context context, int drawableId, int colorId) {
        Drawable drawable = context.getResources().getDrawable(drawableId).mutate();
        // SRC_IN keeps the drawable's alpha and replaces its colours, so the shape keeps its
        // outline in one solid colour.
        drawable.setColorFilter(context.getResources().getColor(colorId), PorterDuff.Mode.SRC_IN);
        return drawable;
    }
}
