/*
 * Starts GraphActivity from an intent carrying a three-point price history, a target price of 100
 * and a gift name, and checks that the name becomes the title. It then lays out the window, draws
 * it into a bitmap and counts pure green and pure blue pixels, to show that both lines were drawn.
 */
package com.daldevex.elgifto.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.daldevex.elgifto.entities.ChartData;
import com.daldevex.elgifto.fragments.GraphActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

/**
 * Native graphics mode makes Canvas drawing write real pixels into the bitmap, and the pixel
 * counts below depend on that.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphActivityTest {

	@Test
	public void drawsPriceAndTargetLinesFromItsExtras() {
		ArrayList<ChartData> history = new ArrayList<ChartData>();
		history.add(new ChartData(120, "01/11/2015"));
		history.add(new ChartData(95, "15/11/2015"));
		history.add(new ChartData(80, "25/12/2015"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GraphActivity.class);
		intent.putParcelableArrayListExtra("ChartData", history);
		intent.putExtra("TargetPrice", 100d);
		intent.putExtra("GiftName", "Teapot");
		GraphActivity activity = Robolectric.buildActivity(GraphActivity.class, intent).setup().get();
		assertEquals("Teapot", activity.getTitle().toString());

		View decor = activity.getWindow().getDecorView();
		// EXACTLY specs force the decor view to 480×800 whatever its content wants, so that layout
		// and draw fill the bitmap of the same size below.
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		int green = 0, blue = 0;
		for (int x = 0; x < 480; x++) {
			for (int y = 0; y < 800; y++) {
				int p = bitmap.getPixel(x, y);
				// Only exact colour matches count, so pixels blended with other colours are
				// ignored and the thresholds of 500 act as lower bounds.
				green += p == Color.GREEN ? 1 : 0;
				blue += p == Color.BLUE ? 1 : 0;
			}
		}
		// the price line (green, with triangles) and the flat target line (blue) are both drawn
		assertTrue("green pixels " + green, green > 500);
		assertTrue("blue pixels " + blue, blue > 500);
	}
}
