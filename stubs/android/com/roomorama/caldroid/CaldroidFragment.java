/*
 * Stand-in for the Caldroid calendar library (not served at a version with the members this app
 * calls: setThemeToGrips, OnNextYearSelectedListener). Written for this app from its callers: a
 * month grid per page of a ViewPager, from the minimum to the maximum date, with arrows to change
 * month, in the layout caldroid_calendar (which also holds the ids BirthdayCalendarFragment uses).
 */
package com.roomorama.caldroid;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldevex.elgifto.R;

import hirondelle.date4j.DateTime;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class CaldroidFragment extends Fragment {

	/** Told when the shown month moves into another year; the host activity may implement it. */
	public interface OnNextYearSelectedListener {
		void onNextYearSelected(boolean isNextYear, DateTime currTime);
	}

	/** Keys of getCaldroidData(). */
	public static final String MIN_DATE = "minDate", MAX_DATE = "maxDate", BACKGROUNDS = "backgrounds";

	private static int gripColor;
	private static CaldroidFragment current;

	private final HashMap<String, Object> caldroidData = new HashMap<String, Object>();
	private final HashMap<String, Integer> backgrounds = new HashMap<String, Integer>();
	private CaldroidListener caldroidListener;
	private boolean enableSwipe = true;
	private ViewPager pager;
	private TextView monthText, yearText;
	private ImageView grip;
	private int shownYear;

	public CaldroidFragment() {
		caldroidData.put(BACKGROUNDS, backgrounds);
	}

	static String dayKey(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
	}

	/** Colours the drag grip of the calendar's sliding panel. */
	public static void setThemeToGrips(int color) {
		gripColor = color;
		if (current != null) {
			current.applyGripColor();
		}
	}

	private void applyGripColor() {
		if (grip != null && gripColor != 0) {
			grip.setColorFilter(gripColor, PorterDuff.Mode.SRC_ATOP);
		}
	}

	public void setMinDate(Date date) {
		caldroidData.put(MIN_DATE, date);
	}

	public void setMaxDate(Date date) {
		caldroidData.put(MAX_DATE, date);
	}

	/** Kept for later redraws and given at once to the date's cell where it is shown. */
	public void setBackgroundResourceForDate(int backgroundRes, Date date) {
		String key = dayKey(date);
		backgrounds.put(key, backgroundRes);
		for (int p = 0; pager != null && p < pager.getChildCount(); p++) {
			GridView grid = (GridView) pager.getChildAt(p);
			for (int i = 0; i < grid.getChildCount(); i++) {
				Date shown = (Date) grid.getItemAtPosition(grid.getFirstVisiblePosition() + i);
				if (shown != null && dayKey(shown).equals(key)) {
					grid.getChildAt(i).setBackgroundResource(backgroundRes);
				}
			}
		}
	}

	public HashMap<String, Object> getCaldroidData() {
		return caldroidData;
	}

	public void setCaldroidListener(CaldroidListener listener) {
		caldroidListener = listener;
	}

	public void setEnableSwipe(boolean enableSwipe) {
		this.enableSwipe = enableSwipe;
	}

	/** The grid of one month (1 to 12); subclasses give their own cells. */
	public CaldroidGridAdapter getNewDatesGridAdapter(int month, int year) {
		return new CaldroidGridAdapter(getActivity(), month, year, caldroidData, new HashMap<String, Object>());
	}

	private Calendar first() {
		Calendar cal = Calendar.getInstance();
		Date min = (Date) caldroidData.get(MIN_DATE);
		if (min != null) {
			cal.setTime(min);
		}
		cal.set(Calendar.DAY_OF_MONTH, 1);
		return cal;
	}

	/**
	 * In this stub the pages run only from the month of the minimum date to that of the maximum,
	 * or a single page when no maximum is set. Caldroid's own pager scrolls through months without
	 * end and uses the dates only to disable days.
	 */
	private int monthCount() {
		Date max = (Date) caldroidData.get(MAX_DATE);
		if (max == null) {
			return 1;
		}
		Calendar from = first(), to = Calendar.getInstance();
		to.setTime(max);
		return Math.max(1, (to.get(Calendar.YEAR) - from.get(Calendar.YEAR)) * 12
				+ to.get(Calendar.MONTH) - from.get(Calendar.MONTH) + 1);
	}

	private Calendar monthAt(int position) {
		Calendar cal = first();
		cal.add(Calendar.MONTH, position);
		return cal;
	}

	/** Redraws the months, e.g. after the range, the backgrounds or the data changed. */
	public void refreshView() {
		if (pager != null) {
			pager.getAdapter().notifyDataSetChanged();
			showTitle(pager.getCurrentItem());
		}
		applyGripColor();
	}

	private void showTitle(int position) {
		Calendar cal = monthAt(position);
		monthText.setText(new SimpleDateFormat("MMMM", Locale.getDefault()).format(cal.getTime()));
		yearText.setText(String.valueOf(cal.get(Calendar.YEAR)));
	}

	private void monthShown(int position) {
		showTitle(position);
		Calendar cal = monthAt(position);
		int year = cal.get(Calendar.YEAR);
		if (caldroidListener != null) {
			caldroidListener.onChangeMonth(cal.get(Calendar.MONTH) + 1, year);
		}
		if (year != shownYear && getActivity() instanceof OnNextYearSelectedListener) {
			((OnNextYearSelectedListener) getActivity()).onNextYearSelected(year > shownYear,
					DateTime.forDateOnly(year, cal.get(Calendar.MONTH) + 1, 1));
		}
		shownYear = year;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.caldroid_calendar, container, false);
		current = this;
		shownYear = Calendar.getInstance().get(Calendar.YEAR);
		monthText = (TextView) view.findViewById(R.id.calendar_month_year_textview);
		yearText = (TextView) view.findViewById(R.id.calendar_month_year_textview_year);
		grip = (ImageView) view.findViewById(R.id.calendar_grip);
		pager = (ViewPager) view.findViewById(R.id.months_infinite_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return monthCount();
			}

			@Override
			public int getItemPosition(Object object) {
				return POSITION_NONE;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				Calendar cal = monthAt(position);
				final CaldroidGridAdapter adapter = getNewDatesGridAdapter(cal.get(Calendar.MONTH) + 1,
						cal.get(Calendar.YEAR));
				GridView grid = new GridView(container.getContext());
				grid.setNumColumns(7);
				grid.setAdapter(adapter);
				grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View cell, int index, long id) {
						Date date = (Date) adapter.getItem(index);
						if (date != null && caldroidListener != null) {
							caldroidListener.onSelectDate(date, cell);
						}
					}
				});
				container.addView(grid);
				return grid;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				monthShown(position);
			}
		});
		pager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return !enableSwipe;
			}
		});
		view.findViewById(R.id.calendar_left_arrow).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(pager.getCurrentItem() - 1);
			}
		});
		view.findViewById(R.id.calendar_right_arrow).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(pager.getCurrentItem() + 1);
			}
		});
		showTitle(0);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (current == this) {
			current = null;
		}
	}
}
