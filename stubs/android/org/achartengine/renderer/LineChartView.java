/*
 * Stand-in for achartengine (not served): the view ChartFactory.getLineChartView returns. It draws
 * the dataset with Canvas: background and margins, axes, y value labels, x text labels, one line
 * per series with its point markers, and a legend row for series that ask for one. Own code,
 * written from GraphActivity's calls.
 */
package org.achartengine.renderer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;

import java.util.List;
import java.util.Map;

public class LineChartView extends View {
	private static final int Y_LABELS = 5;
	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LineChartView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		XYMultipleSeriesRenderer r = renderer;
		List<XYSeries> series = dataset.getSeries();
		boolean legend = false;
		for (int i = 0; i < series.size() && i < r.renderers.size(); i++) {
			legend |= r.renderers.get(i).showLegendItem;
		}
		float left = r.margins[1], top = r.margins[0], right = getWidth() - r.margins[3];
		float bottom = getHeight() - r.margins[2] - (legend ? r.legendTextSize * 2 : 0);
		paint.setStyle(Paint.Style.FILL);
		if (r.applyBackgroundColor) {
			paint.setColor(r.marginsColor);
			canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
			paint.setColor(r.backgroundColor);
			canvas.drawRect(left, top, right, bottom, paint);
		}
		double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (XYSeries s : series) {
			for (int k = 0; k < s.getItemCount(); k++) {
				minX = Math.min(minX, s.getX(k));
				maxX = Math.max(maxX, s.getX(k));
				minY = Math.min(minY, s.getY(k));
				maxY = Math.max(maxY, s.getY(k));
			}
		}
		paint.setColor(r.axesColor);
		paint.setStrokeWidth(1f);
		canvas.drawLine(left, bottom, right, bottom, paint);
		canvas.drawLine(left, top, left, bottom, paint);
		if (minX > maxX || right <= left || bottom <= top) {
			return;
		}
		// A flat range is widened, and the y range is padded so no line sits on the frame.
		if (maxX == minX) {
			minX -= 1;
			maxX += 1;
		}
		double pad = maxY == minY ? 1 : (maxY - minY) / 10;
		minY -= pad;
		maxY += pad;
		float sx = (float) ((right - left) / (maxX - minX));
		float sy = (float) ((bottom - top) / (maxY - minY));

		paint.setTextSize(r.labelsTextSize);
		paint.setColor(r.yLabelsColor);
		paint.setTextAlign(Paint.Align.RIGHT);
		for (int i = 0; i < Y_LABELS; i++) {
			double y = minY + i * (maxY - minY) / (Y_LABELS - 1);
			canvas.drawText(String.format("%.1f", y), left - 4, bottom - (float) (y - minY) * sy, paint);
		}
		paint.setColor(r.xLabelsColor);
		paint.setTextAlign(Paint.Align.CENTER);
		float xLabelY = bottom + r.labelsTextSize + 2;
		for (int i = 0; i < r.xLabels; i++) {
			double x = r.xLabels == 1 ? minX : minX + i * (maxX - minX) / (r.xLabels - 1);
			canvas.drawText(String.format("%.1f", x), left + (float) (x - minX) * sx, xLabelY, paint);
		}
		for (Map.Entry<Double, String> label : r.xTextLabels.entrySet()) {
			canvas.drawText(label.getValue(), left + (float) (label.getKey() - minX) * sx, xLabelY, paint);
		}

		float legendX = left;
		for (int i = 0; i < series.size() && i < r.renderers.size(); i++) {
			XYSeries s = series.get(i);
			XYSeriesRenderer sr = r.renderers.get(i);
			Path line = new Path();
			for (int k = 0; k < s.getItemCount(); k++) {
				float px = left + (float) (s.getX(k) - minX) * sx;
				float py = bottom - (float) (s.getY(k) - minY) * sy;
				if (k == 0) {
					line.moveTo(px, py);
				} else {
					line.lineTo(px, py);
				}
			}
			paint.setColor(sr.color);
			paint.setStrokeWidth(sr.lineWidth);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawPath(line, paint);
			if (sr.pointStyle == PointStyle.TRIANGLE) {
				paint.setStyle(sr.fillPoints ? Paint.Style.FILL : Paint.Style.STROKE);
				float h = r.pointSize;
				for (int k = 0; k < s.getItemCount(); k++) {
					float px = left + (float) (s.getX(k) - minX) * sx;
					float py = bottom - (float) (s.getY(k) - minY) * sy;
					Path triangle = new Path();
					triangle.moveTo(px, py - h);
					triangle.lineTo(px - h, py + h);
					triangle.lineTo(px + h, py + h);
					triangle.close();
					canvas.drawPath(triangle, paint);
				}
			}
			if (sr.showLegendItem) {
				paint.setStyle(Paint.Style.FILL);
				float ly = getHeight() - r.margins[2] - r.legendTextSize / 2;
				canvas.drawRect(legendX, ly - r.legendTextSize / 2, legendX + r.legendTextSize, ly, paint);
				paint.setTextSize(r.legendTextSize);
				paint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(s.getTitle(), legendX + r.legendTextSize * 1.5f, ly, paint);
				legendX += r.legendTextSize * 2 + paint.measureText(s.getTitle()) + r.legendTextSize;
				paint.setTextSize(r.labelsTextSize);
			}
		}
	}
}
