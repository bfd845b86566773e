/*
 * Stand-in for achartengine (not served): the chart-wide drawing settings (colours, margins, label
 * sizes, x text labels) and one XYSeriesRenderer per series, matched by index. Own code, written
 * from GraphActivity's calls.
 */
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer {
	final List<XYSeriesRenderer> renderers = new ArrayList<XYSeriesRenderer>();
	final TreeMap<Double, String> xTextLabels = new TreeMap<Double, String>();
	int xLabels = 5;
	float labelsTextSize = 10f;
	float legendTextSize = 12f;
	float pointSize = 3f;
	int axesColor = Color.LTGRAY;
	int xLabelsColor = Color.LTGRAY;
	int yLabelsColor = Color.LTGRAY;
	boolean applyBackgroundColor;
	int backgroundColor = Color.BLACK;
	int marginsColor = Color.TRANSPARENT;
	/** top, left, bottom, right, in pixels */
	int[] margins = { 20, 30, 10, 20 };

	public void addSeriesRenderer(XYSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	/** How many evenly spaced numeric x labels to draw; 0 draws only the text labels. */
	public void setXLabels(int xLabels) {
		this.xLabels = xLabels;
	}

	public void addXTextLabel(double x, String text) {
		xTextLabels.put(x, text);
	}

	public void setLabelsTextSize(float labelsTextSize) {
		this.labelsTextSize = labelsTextSize;
	}

	public void setLegendTextSize(float legendTextSize) {
		this.legendTextSize = legendTextSize;
	}

	public void setPointSize(float pointSize) {
		this.pointSize = pointSize;
	}

	public void setAxesColor(int axesColor) {
		this.axesColor = axesColor;
	}

	public void setXLabelsColor(int xLabelsColor) {
		this.xLabelsColor = xLabelsColor;
	}

	/** Only one y axis is drawn, so the axis index is not used. */
	public void setYLabelsColor(int axis, int yLabelsColor) {
		this.yLabelsColor = yLabelsColor;
	}

	public void setApplyBackgroundColor(boolean applyBackgroundColor) {
		this.applyBackgroundColor = applyBackgroundColor;
	}

	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public void setMarginsColor(int marginsColor) {
		this.marginsColor = marginsColor;
	}

	/** No zoom buttons are drawn by this stand-in. */
	public void setZoomButtonsVisible(boolean zoomButtonsVisible) {
	}

	public void setMargins(int[] margins) {
		this.margins = margins;
	}
}
