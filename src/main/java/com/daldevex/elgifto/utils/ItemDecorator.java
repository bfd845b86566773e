/*
 * A RecyclerView decoration that reserves space under each row and paints a light-gray divider in
 * it. getItemOffsets and onDraw use the same height so that the line fills exactly the reserved
 * gap.
 */
package com.daldevex.elgifto.utils;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import com.daldevex.elgifto.R;

/**
 * Draws a one-dp divider below every row of a RecyclerView list.
 */
public class ItemDecorator extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int height;

    public ItemDecorator(Resources resources) {
        paint.setColor(resources.getColor(R.color.light_gray));
        // Converts 1dp to pixels. On a low-density screen this gives 0.75, which truncates to 0,
        // so the max keeps the line at least one pixel tall.
        height = Math.max(1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                resources.getDisplayMetrics()));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom offset is set, so rows get no extra space at the top or sides.
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Only the visible children are drawn; each line starts at a child's bottom edge and spans
        // the parent's width inside its horizontal padding.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            canvas.drawRect(parent.getPaddingLeft(), child.getBottom(),
                    parent.getWidth() - parent.getPaddingRight(), child.getBottom() + height, paint);
        }
    }
}
