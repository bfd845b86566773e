/*
 * Stand-in for the Caldroid calendar library (not served at a version with the members this app
 * calls): the days of one month for a 7-column grid, Sunday first. Written for this app from its
 * callers; a subclass draws the cells.
 */
package com.roomorama.caldroid;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CaldroidGridAdapter extends BaseAdapter {

	protected final Context context;
	/** 1 to 12. */
	protected final int month;
	protected final int year;
	protected final HashMap<String, Object> caldroidData;
	protected final HashMap<String, Object> extraData;
	/** One entry per cell; null for the blanks before the first day. */
	protected final List<Date> dates = new ArrayList<Date>();

	public CaldroidGridAdapter(Context context, int month, int year,
			HashMap<String, Object> caldroidData, HashMap<String, Object> extraData) {
		this.context = context;
		this.month = month;
		this.year = year;
		this.caldroidData = caldroidData;
		this.extraData = extraData;
		Calendar day = Calendar.getInstance();
		day.clear();
		day.set(year, month - 1, 1);
		for (int i = Calendar.SUNDAY; i < day.get(Calendar.DAY_OF_WEEK); i++) {
			dates.add(null);
		}
		while (day.get(Calendar.MONTH) == month - 1) {
			dates.add(day.getTime());
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	/** The background set for date through CaldroidFragment.setBackgroundResourceForDate, or 0. */
	@SuppressWarnings("unchecked")
	protected int getBackgroundResource(Date date) {
		Integer res = ((HashMap<String, Integer>) caldroidData.get(CaldroidFragment.BACKGROUNDS))
				.get(CaldroidFragment.dayKey(date));
		return res == null ? 0 : res;
	}

	/** Whether date's day lies between the fragment's minimum and maximum days. */
	protected boolean isInRange(Date date) {
		Date min = (Date) caldroidData.get(CaldroidFragment.MIN_DATE);
		Date max = (Date) caldroidData.get(CaldroidFragment.MAX_DATE);
		String day = date == null ? null : CaldroidFragment.dayKey(date);
		return day != null && (min == null || day.compareTo(CaldroidFragment.dayKey(min)) >= 0)
				&& (max == null || day.compareTo(CaldroidFragment.dayKey(max)) <= 0);
	}

	@Override
	public int getCount() {
		return dates.size();
	}

	@Override
	public Object getItem(int position) {
		return dates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		return isInRange(dates.get(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		cell.setGravity(Gravity.CENTER);
		Date date = dates.get(position);
		if (date == null) {
			cell.setText("");
		} else {
			Calendar day = Calendar.getInstance();
			day.setTime(date);
			cell.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
		}
		return cell;
	}
}
