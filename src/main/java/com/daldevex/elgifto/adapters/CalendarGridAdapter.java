/*
 * Lays out one month as grid cells: refreshDays fills days with blank leading cells for the
 * weekdays before the 1st, then the day numbers as strings. getView draws each cell, showing a dot
 * for days listed in dotDays, a highlighted background for the cell at selectItemPos, and red text
 * for the day stored in selectedDate when the shown month matches. The setters only store values
 * and do not call notifyDataSetChanged, so the caller must refresh the grid afterwards.
 */
package com.daldevex.elgifto.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldevex.elgifto.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarGridAdapter extends BaseAdapter {
	private static final int FIRST_DAY_OF_WEEK = 0;
	private Calendar month;
	private Calendar selectedDate;
	private String[] days;
	private ArrayList<String> items;
	private List<String> dotDays;
	/**
	 * -1 means no cell is selected; otherwise it is a grid position, blank cells included.
	 */
	private int selectItemPos = -1;

	public CalendarGridAdapter(Calendar monthCalendar) {
		this.month = monthCalendar;
		// The clone is taken before month is moved to the 1st, so selectedDate keeps the original
		// day; month is the caller's own Calendar object, so setting day 1 also changes it for the
		// caller.
		selectedDate = (Calendar) monthCalendar.clone();
		month.set(Calendar.DAY_OF_MONTH, 1);
		this.items = new ArrayList<String>();
		this.dotDays = new ArrayList<String>();
		refreshDays();
	}
	
	public void setSelectItemPos(int selectItemPos) {
		this.selectItemPos = selectItemPos;
	}
	
	public void setDotDays(List<String> dotDays) {
		this.dotDays = dotDays;
	}

	public void setItems(ArrayList<String> items) {
		// Pads single-digit entries with a leading zero in place, so the passed list itself is
		// changed; for example "7" becomes "07".
		for (int i = 0; i != items.size(); i++) {
			if (items.get(i).length() == 1) {
				items.set(i, "0" + items.get(i));
			}
		}
		this.items = items;
	}

	public void refreshDays() {
		items.clear();

		int lastDay = month.getActualMaximum(Calendar.DAY_OF_MONTH);
		int firstDay = month.get(Calendar.DAY_OF_WEEK);
		int offset;

		if (firstDay == Calendar.SUNDAY) {
			days = new String[lastDay + FIRST_DAY_OF_WEEK];
		} else {
			days = new String[lastDay + firstDay - (FIRST_DAY_OF_WEEK + 1)];
		}

		if (firstDay > FIRST_DAY_OF_WEEK) {
			offset = firstDay + FIRST_DAY_OF_WEEK;
			for (int i = 0; i < offset; i++) {
				days[i] = "";
			}
		} else {
			offset = FIRST_DAY_OF_WEEK;
			for (int i = 0; i < offset; i++) {
				days[i] = "";
			}
			offset++;
		}

		// Each day lands at index i = day + offset - 2, so day 1 overwrites the last blank written
		// above. Example: a 30-day month starting on Wednesday gives firstDay 4 and a 33-cell
		// array, with blanks at 0 to 2, "1" at 3 and "30" at 32.
		for (int i = offset - 1; i < days.length; i++) {
			days[i] = "" + (i - offset + 2);
		}
	}

	@Override
	public int getCount() {
		return days.length;
	}

	@Override
	public Object getItem(int pos) {
		return days[pos];
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	// The blank leading cells hold no day to pick.
	@Override
	public boolean isEnabled(int position) {
		return !days[position].equals("");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.grid_day_cell, null);
			ViewHolder holder = new ViewHolder();
			holder.dayTView = (TextView) convertView.findViewById(R.id.cell_day_tv);
			holder.dotTView = (TextView) convertView.findViewById(R.id.cell_dot_tv);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		
		if(dotDays.contains(days[position]))
			holder.dotTView.setVisibility(View.VISIBLE);
		else
			holder.dotTView.setVisibility(View.GONE);
		
		// Blank leading cells are not clickable or focusable, and a recycled selected cell loses
		// its highlight.
		if (days[position].equals("")) {
			holder.dayTView.setClickable(false);
			holder.dayTView.setFocusable(false);
			convertView.setBackgroundResource(0);
		} else if(selectItemPos > -1 && selectItemPos == position){
			convertView.setBackgroundResource(R.drawable.grid_cell_bg);
			holder.dayTView.setTextColor(Color.WHITE);
			holder.dotTView.setBackgroundResource(R.drawable.white_dot_img);
		} else {
			convertView.setBackgroundColor(Color.WHITE);
			holder.dotTView.setBackgroundResource(R.drawable.green_dot_img);
			// Red marks the day of selectedDate only while the grid shows that same year and
			// month.
			if (month.get(Calendar.YEAR) == selectedDate.get(Calendar.YEAR) && month.get(Calendar.MONTH) == selectedDate.get(Calendar.MONTH) && days[position].equals("" + selectedDate.get(Calendar.DAY_OF_MONTH))) {
				holder.dayTView.setTextColor(Color.RED);
			} else {
				holder.dayTView.setTextColor(Color.BLACK);
			}
		}
		
		holder.dayTView.setText(days[position]);

		String date = days[position];
		if (date.length() == 1) {
			date = "0" + date;
		}
		String monthStr = "" + (month.get(Calendar.MONTH) + 1);
		if (monthStr.length() == 1) {
			monthStr = "0" + monthStr;
		}

		if (date.length() > 0 && items != null && items.contains(date)) {
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView dayTView;
		private TextView dotTView;
	}
}
