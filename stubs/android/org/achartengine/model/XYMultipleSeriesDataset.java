/*
 * Stand-in for achartengine (not served): the series a chart draws, in the order they were added.
 * Own code, written from GraphActivity's calls.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset {
	private final List<XYSeries> series = new ArrayList<XYSeries>();

	public void addSeries(XYSeries xySeries) {
		series.add(xySeries);
	}

	public List<XYSeries> getSeries() {
		return series;
	}
}
