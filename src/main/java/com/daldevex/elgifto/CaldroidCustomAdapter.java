/*
 * Renders each day cell of the month grid and checks, per cell, whether any contact's date falls
 * on that month and day. Only on a match does the dot show and the contact become the cell's tag.
 * A null date gives a blank cell with no dot and the plain background.
 */
package com.daldevex.elgifto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.roomorama.caldroid.CaldroidGridAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Day cells of the birthday calendar: the day (tv1) and a dot (dotView) on the days a contact in
 * extraData "allBdayList" has a birthday; such a cell carries that contact as its tag. Today is
 * tinted until another background is set for it.
 */
public class CaldroidCustomAdapter extends CaldroidGridAdapter {

	public CaldroidCustomAdapter(Context context, int month, int year,
			HashMap<String, Object> caldroidData, HashMap<String, Object> extraData) {
		super(context, month, year, caldroidData, extraData);
	}

	@SuppressWarnings("unchecked")
	private HashMap<String, Object> birthdayOn(Date date) {
		// The list may be absent from extraData, and then no day matches.
		List<HashMap<String, Object>> list = (List<HashMap<String, Object>>) extraData.get("allBdayList");
		// Only month and day are compared, so the birth year plays no part. For 7 March the key is
		// "03-07", and a stored date "1990-03-07" matches through endsWith. The first matching
		// contact in list order wins.
		String monthDay = new SimpleDateFormat("MM-dd", Locale.US).format(date);
		if (list != null) {
			for (HashMap<String, Object> contact : list) {
				String dob = (String) contact.get("date");
				if (dob != null && dob.endsWith(monthDay)) {
					return contact;
				}
			}
		}
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled cells are reused, so every property below is set on each call, not only when
		// the cell is inflated.
		View cell = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.caldroid_cell, parent, false);
		TextView dayText = (TextView) cell.findViewById(R.id.tv1);
		View dotView = cell.findViewById(R.id.dotView);
		Date date = dates.get(position);
		HashMap<String, Object> contact = date == null ? null : birthdayOn(date);

		Calendar day = Calendar.getInstance();
		if (date != null) {
			day.setTime(date);
		}
		dayText.setText(date == null ? "" : String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
		dayText.setTextColor(context.getResources().getColor(
				isInRange(date) ? R.color.tab_list_text_color : R.color.light_gray));
		dotView.setBackgroundResource(R.drawable.blue_dot);
		dotView.setVisibility(contact != null ? View.VISIBLE : View.INVISIBLE);
		cell.setTag(contact);

		int background = date == null ? 0 : getBackgroundResource(date);
		// Comparing formatted dates ignores the time of day, so any moment of the current calendar
		// day counts as today.
		boolean isToday = date != null && new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date)
				.equals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
		cell.setBackgroundResource(background != 0 ? background
				: isToday ? R.color.categories_background_color : R.drawable.white);
		return cell;
	}
}
