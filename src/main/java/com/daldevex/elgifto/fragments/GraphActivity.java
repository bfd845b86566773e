/*
 * Plots one gift's price history as a line chart beside a flat line at the target price, with the
 * gift name as the title. onCreate reads the points, the target and the name from the intent
 * extras. openChart builds the series, renderers and date labels, then adds the chart view to the
 * layout's container.
 */
package com.daldevex.elgifto.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.daldevex.elgifto.R;
import com.daldevex.elgifto.entities.ChartData;
import com.daldevex.elgifto.utils.TrackerUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.achartengine.ChartFactory;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class GraphActivity extends Activity {

	private View mChart;
	private TrackerUtil tracker;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_graph);
		init();
		Bundle b = getIntent().getExtras();
		// The intent must carry these extras: getExtras and the ChartData list are used without
		// null checks, and a missing TargetPrice reads as 0.0.
		ArrayList<ChartData> chartData = b.getParcelableArrayList("ChartData");	
		double targetprice = b.getDouble("TargetPrice");
		String giftName = b.getString("GiftName");
		setTitle(giftName);
		openChart(chartData,targetprice);
	}
	
	private void init() {
		tracker = new TrackerUtil(getString(R.string.ga_graph_screen), this);
	}

	private void openChart(ArrayList<ChartData> chartData,double targetprice){
		int count = chartData.size();
		XYSeries currentSeries = new XYSeries("CurrentPrice");
		XYSeries targetSeries = new XYSeries("TargetPrice");
		// Point i is plotted at x = i + 1 in both series, so the target appears as a horizontal
		// line. Example: prices 10, 12, 9 with target 11 give (1,10), (2,12), (3,9) and (1,11),
		// (2,11), (3,11).
		for (int i = 0; i < count; i++) {
			currentSeries.add(i+1, chartData.get(i).Price);
			targetSeries.add(i+1, targetprice);
		}
		
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		dataset.addSeries(currentSeries);
		dataset.addSeries(targetSeries);

		XYSeriesRenderer currentRenderer = new XYSeriesRenderer();
		currentRenderer.setColor(Color.GREEN);
		currentRenderer.setPointStyle(PointStyle.TRIANGLE);
		currentRenderer.setFillPoints(true);
		currentRenderer.setLineWidth(5.0f);
		currentRenderer.setShowLegendItem(false);

		XYSeriesRenderer targetRenderer = new XYSeriesRenderer();
		targetRenderer.setColor(Color.BLUE);
		targetRenderer.setLineWidth(5.0f);
		targetRenderer.setShowLegendItem(false);
		
		XYMultipleSeriesRenderer multiRenderer = new XYMultipleSeriesRenderer();
		
		// No numeric x labels are drawn, so only the date text labels added below appear.
		multiRenderer.setXLabels(0);

		
		multiRenderer.setLabelsTextSize(getResources().getDimension(R.dimen.Grpah_Label));
		multiRenderer.setAxesColor(getResources().getColor(R.color.elgifto_orange_color));
		multiRenderer.setApplyBackgroundColor(true);
		multiRenderer.setBackgroundColor(getResources().getColor(R.color.categories_background_color));
		multiRenderer.setMarginsColor(getResources().getColor(R.color.categories_background_color));
		multiRenderer.setPointSize(10f);
		
		multiRenderer.setXLabelsColor(getResources().getColor(R.color.elgifto_orange_color));
		multiRenderer.setYLabelsColor(0, getResources().getColor(R.color.elgifto_orange_color));
		

		multiRenderer.setLegendTextSize(getResources().getDimension(R.dimen.Grpah_Legend));
		multiRenderer.setMargins(new int[] { 15, 40, 20, 10 });
		multiRenderer.setZoomButtonsVisible(false);
		
		for (int i = 0; i < count; i++) {
			String date = chartData.get(i).Date;
			
			String strDate = "";
			SimpleDateFormat input = new SimpleDateFormat("dd/MM/yyyy");
			SimpleDateFormat output = new SimpleDateFormat("MM/dd/yyyy");		 
			try {
			    // Swaps day and month, so a dd/MM/yyyy string shows as MM/dd/yyyy; an unparseable
			    // date leaves the label empty.
			    Date parsedDate = input.parse(date);                 // parse input
			    strDate = output.format(parsedDate);    // format output
			} catch (ParseException e) {
			    e.printStackTrace();
			}
			
		
			multiRenderer.addXTextLabel(i+1, strDate);
		}
		
		// Renderers are added in the same order as the series, so the first styles the current
		// prices and the second the target.
		multiRenderer.addSeriesRenderer(currentRenderer);
		multiRenderer.addSeriesRenderer(targetRenderer);
		
		LinearLayout chartContainer = (LinearLayout) findViewById(R.id.graphlayout);
		
		mChart = ChartFactory.getLineChartView(getBaseContext(), dataset, multiRenderer);
		chartContainer.addView(mChart);
	}
}
