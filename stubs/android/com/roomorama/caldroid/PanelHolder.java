/*
 * Part of the Caldroid stand-in (see CaldroidFragment): holds the calendar's sliding panel at its
 * top and gives it exactly the size of its layout params, capped to this holder; the birthday
 * calendar resizes the panel with RelativeLayout params, which a RelativeLayout would hand on
 * inexactly (and the panel accepts only exact sizes).
 */
package com.roomorama.caldroid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class PanelHolder extends ViewGroup {

	public PanelHolder(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private static int exactly(int size, int available) {
		return MeasureSpec.makeMeasureSpec(size >= 0 ? Math.min(size, available) : available, MeasureSpec.EXACTLY);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec), height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(exactly(child.getLayoutParams().width, width), exactly(child.getLayoutParams().height, height));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
		}
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}
}
