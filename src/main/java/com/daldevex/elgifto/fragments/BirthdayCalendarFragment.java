/*
 * Shows contacts' birthdays on a Caldroid month calendar, with a monthly list in a sliding panel
 * and a searchable list, and lets the user open, edit or delete an entry. getContactsBirthdays is
 * the single data path: it reads the contacts database and rebuilds three static lists (all
 * birthdays, the chosen month's, and search matches), sorted by days until the birthday. Month
 * changes, resume, view swaps, search typing and deletion can all call it, and the monthly list
 * view's adapter wraps its list directly, so it sees each rebuild in place. Static fields remember
 * the last chosen month and the selected calendar cell across calls and instances. The host
 * activity must implement DataPassListener, which receives chosen contacts and progress signals.
 */
package com.daldevex.elgifto.fragments;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.daldevex.elgifto.CaldroidCustomAdapter;
import com.daldevex.elgifto.ContactInfo;
import com.daldevex.elgifto.OrientationUtils;
import com.daldevex.elgifto.PinnedHeaderListView;
import com.daldevex.elgifto.R;
import com.daldevex.elgifto.Utils;
import com.daldevex.elgifto.storage.ElgiftoDataBase;
import com.daldevex.elgifto.utils.FontManager;
import com.daldevex.elgifto.utils.TrackerUtil;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;
import com.roomorama.caldroid.CaldroidListener;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class BirthdayCalendarFragment extends CaldroidFragment {

	private final String TAG = getClass().getSimpleName();
	AlarmManager alarmManager;
	Drawable drawableLeft, drawableRight;
	/**
	 * Static handle to the most recently created instance; onContextItemSelected routes Edit and
	 * Delete through it.
	 */
	public static BirthdayCalendarFragment instance;
	View view;
	/**
	 * Static so onCreateOptionsMenu can read the flag that onCreateView loads from the isTablet
	 * boolean resource.
	 */
	public static boolean isTablet;
	/**
	 * Target of the last long press, stored by setOnItemLongClickedDetails so
	 * onContextItemSelected can find the entry after the menu is chosen.
	 */
	int position;
	long id;
	ViewPager pager;
	int section;
	/**
	 * Static references to the selected calendar cell and its birthday dot, kept so the next
	 * onSelectDate can paint the previous cell white and the previous dot blue.
	 */
	public static View PrevCellView = null;
	public static View PrevDotView = null;
	public static View dotView = null;

	/**
	 * Monthly_bDay_list backs listview_bday's adapter, so getContactsBirthdays clears and refills
	 * it in place rather than replacing it, and notifyDataSetChanged then shows the new rows.
	 */
	public static List<HashMap<String, Object>> Monthly_bDay_list = new ArrayList<HashMap<String, Object>>();
	public static List<HashMap<String, Object>> bDay_list = new ArrayList<HashMap<String, Object>>();
	public static List<HashMap<String, Object>> search_bDay_list = new ArrayList<HashMap<String, Object>>();

	RelativeLayout calendarTitleView;
	TextView dayTextView, prevDayTextView;

	Utils utils;
	TextView monthTxtvw, yearTxtvw;
	ElgiftoDataBase dbElgifto;
	boolean isListClicked = false;
	LinearLayout ll_bdayListView;
	LinearLayout ll_bdayCalendarView;
	LinearLayout monthlyout;
	PinnedHeaderListView lv_yearBdayList;
	ListView listview_bday;
	TextView tvAutoFill;
	EditText edittext_Search;
	ImageView iv_close;
	ImageButton imgBtn;
	RelativeLayout.LayoutParams p;
	ArrayList<String> tagsList;
	/**
	 * Last in-range month (1-based) and year reported by onChangeMonth, with -1 meaning none;
	 * onResume and swapToCalendarView rebuild the monthly list from them.
	 */
	private static int onChangeMonth = -1;
	private static int onChangeYear = -1;
	int mSelectedItem;
	Menu menu;
	String listView_Clicked;
	AdapterView<?> adapterView;
	RelativeLayout tagsListLayout;
	SlidingUpPanelLayout panelLayout;
	private TrackerUtil tracker;

	/**
	 * Original text color of the selected day cell, saved before it is painted white and restored
	 * when another day is chosen; starts at 0.
	 */
	int color = 0;
	/**
	 * The host activity, cast in onAttach; receives contact details and is asked to stop its
	 * progress indicator.
	 */
	DataPassListener dataPassListener;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {

		// Tablets are locked to landscape here; phones are locked to portrait in onResume and
		// unlocked in onPause.
		isTablet = getResources().getBoolean(R.bool.isTablet);
		if (isTablet) {
			OrientationUtils.lockOrientationLandscape(getActivity());
		}

		getActivity().setTitle(
				getResources().getString(R.string.birthday_calendar_screen));

		alarmManager = (AlarmManager) getActivity().getSystemService(
				Context.ALARM_SERVICE);
		utils = new Utils();
		dbElgifto = new ElgiftoDataBase(getActivity());

		// The Caldroid parent inflates the layout, so every findViewById below depends on it
		// holding these ids.
		final View view = super.onCreateView(inflater, container,
				savedInstanceState);
		// init needs the fragment attached, since it calls getString and getContext.
		init();
		instance = this;
		ll_bdayListView = (LinearLayout) view
				.findViewById(R.id.ll_bdayListView);
		ll_bdayCalendarView = (LinearLayout) view
				.findViewById(R.id.ll_bdayCalendarView);
		lv_yearBdayList = (PinnedHeaderListView) view
				.findViewById(R.id.yearBdayList);
		tvAutoFill = (TextView) view.findViewById(R.id.tvNoAutoFillOptions);
		tvAutoFill.setTypeface(FontManager.setFont(getContext(),
				FontManager.FontType.ROMAN));
		edittext_Search = (EditText) view.findViewById(R.id.editText_search);
		edittext_Search.setTypeface(FontManager.setFont(getContext(),
				FontManager.FontType.ROMAN));
		edittext_Search.addTextChangedListener(textWatcher);
		iv_close = (ImageView) view.findViewById(R.id.iv_close_btn);
		monthlyout = (LinearLayout) view.findViewById(R.id.year_month_layout);
		yearTxtvw = (TextView) view
				.findViewById(R.id.calendar_month_year_textview_year);
		yearTxtvw.setTypeface(FontManager.setFont(getContext(),
				FontManager.FontType.ROMAN));
		monthTxtvw = (TextView) view
				.findViewById(R.id.calendar_month_year_textview);
		monthTxtvw.setTypeface(FontManager.setFont(getContext(),
				FontManager.FontType.ROMAN));
		listview_bday = (ListView) view.findViewById(R.id.listview_bday);
		// The adapter wraps the static Monthly_bDay_list itself, so later rebuilds of that list
		// appear here after notifyDataSetChanged.
		listview_bday.setAdapter(birthdaysAdapter(Monthly_bDay_list));
		calendarTitleView = (RelativeLayout) view
				.findViewById(R.id.calendar_title_view);
		panelLayout = (SlidingUpPanelLayout) view
				.findViewById(R.id.sliding_layout);
		drawableRight = getResources().getDrawable(R.drawable.close);
		drawableLeft = getResources().getDrawable(R.drawable.searchicon);

		panelLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {

			@Override
			public void onPanelSlide(View panel, float slideOffset) {
			}

			@Override
			public void onPanelExpanded(View panel) {
				Log.d("TimelinecalendaFragment", " in panel expanded");
			}

			@Override
			public void onPanelCollapsed(View panel) {
			}

			@Override
			public void onPanelAnchored(View panel) {

			}

			@Override
			public void onPanelHidden(View panel) {
			}
		});

		pager = (ViewPager) view.findViewById(R.id.months_infinite_pager);

		Log.d(TAG, "pager height: " + pager.getMeasuredHeight());

		final ViewPager pager = (ViewPager) view
				.findViewById(R.id.months_infinite_pager);
		ViewTreeObserver vto = pager.getViewTreeObserver();
		// Sizes the sliding panel after a layout pass, when view bottoms are known. Example: a
		// 1920 px display and a month/year header ending at 300 give a panel 1620 px tall; the
		// collapsed height is panel bottom minus pager bottom, e.g. 1800 − 1200 = 600.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {

				// Get display height:

				DisplayMetrics displaymetrics = new DisplayMetrics();
				getActivity().getWindowManager().getDefaultDisplay()
						.getMetrics(displaymetrics);
				int height = displaymetrics.heightPixels;

				Log.d(TAG, "Totoal Height in vto: " + height);

				Log.d(TAG, "Height in vto: " + pager.getHeight());

				int tittleHeight = monthlyout.getBottom();

				Log.d(TAG, "Bottom in vto: " + pager.getBottom());

				int pagehgt = height - pager.getBottom();
				int reqHet = height - tittleHeight;

				Log.d(TAG, "panel height: " + reqHet);
				Log.d(TAG, "panel colapsed height: " + pagehgt);

				android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, reqHet);

				panelLayout.setLayoutParams(lp);

				int panelBtm = panelLayout.getBottom();

				panelLayout.setPanelHeight(panelBtm - pager.getBottom());

				// Remove listener:
				ViewTreeObserver obs = pager.getViewTreeObserver();
				// Removing the listener on its first call makes the sizing run once; the older
				// method name is used below Jelly Bean, where the newer one is not available.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					obs.removeOnGlobalLayoutListener(this);
				} else {
					obs.removeGlobalOnLayoutListener(this);
				}
			}
		});

		// Starts in calendar mode; the list item in the options menu switches between the two
		// layouts.
		ll_bdayListView.setVisibility(View.GONE);
		ll_bdayCalendarView.setVisibility(View.VISIBLE);

		listview_bday.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Log.d(TAG,
						"selected List Item = "
								+ Monthly_bDay_list.get(position));
				// The position indexes Monthly_bDay_list directly, which holds because that list
				// backs this list view's adapter.
				HashMap<String, Object> selectedContact = Monthly_bDay_list
						.get(position);
				ContactInfo contactInfo = new ContactInfo();
				contactInfo.setName(((String) selectedContact.get("f_name")));
				contactInfo.setLName((String) selectedContact.get("l_name"));

				contactInfo.setPath((String) selectedContact.get("imagePath"));
				contactInfo.setContactPic((Bitmap) selectedContact.get("pic"));
				
				// Friend details are cleared and the tapped contact passed instead; the static
				// flag marks the next screen as opened from the birthday list before drawer item 0
				// is selected.
				dataPassListener.setFriendDetails(null);
				dataPassListener.setContactInfo(contactInfo);
				dataPassListener.setSkip(false);
				Elgifto_Constants.IsFromBirthdayListOrNotification = true;
				((BridgeActivity) getActivity()).drawerItemClick(0);

			}

		});

		lv_yearBdayList
				.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {

					@Override
					public void onSectionClick(AdapterView<?> adapterView,
							View view, int section, long id) {

					}

					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, int section, int position, long id) {

						Log.d(TAG, "position = " + position + " :: section ="
								+ section);
						ContactInfo contactInfo = new ContactInfo();
						// Only friend details are cleared here; no contact is handed to the
						// listener before drawer item 0 is selected.
						dataPassListener.setFriendDetails(null);
						dataPassListener.setSkip(false);
						Elgifto_Constants.IsFromBirthdayListOrNotification = true;
						((BridgeActivity) getActivity()).drawerItemClick(0);
					}

				});

		lv_yearBdayList
				.setOnItemLongClickListener(new PinnedHeaderListView.OnItemLongClickListener() {

					@Override
					public void onSectionClick(AdapterView<?> adapterView,
							View view, int section, long id) {

					}

					@Override
					public boolean onItemLongClick(
							AdapterView<?> adapterView, View view,
							int section, int position, long id) {

						// The press target is stored first because onContextItemSelected reads the
						// position from these fields; the list is then registered for the context
						// menu.
						setOnItemLongClickedDetails("lv_yearBdayList",
								adapterView, view, section, position, id);

						registerForContextMenu(lv_yearBdayList);
						return false;
					}

				});

		listview_bday.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Section is always 0 for the flat monthly list; returning false leaves the press
				// unconsumed, so the now-registered list goes on to show its context menu.
				setOnItemLongClickedDetails("listview_bday", parent, view, 0,
						position, id);

				registerForContextMenu(listview_bday);
				return false;
			}
		});

		iv_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the text runs textWatcher's empty branch, which hides this button and
				// removes the year list's adapter.
				edittext_Search.setText("");
			}
		});

		SharedPreferences pref = getActivity().getSharedPreferences("Elgifto",
				Context.MODE_PRIVATE);

		// The flag is committed before the help dialog is shown, so the dialog appears only on the
		// first visit to this screen.
		if (pref.getBoolean("firstTimeBirthdayScreen", true)) {
			pref.edit().putBoolean("firstTimeBirthdayScreen", false).commit();

			final Dialog dialog = new Dialog(getActivity(),
					android.R.style.Theme_Light);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.help_bday);
			dialog.show();

		}

		Log.d(TAG, "on create  ");
		
		// These fields are static, so they are reset here to keep a new view from starting on a
		// month left by an earlier instance.
		onChangeMonth = -1;
		onChangeYear = -1;
		return view;
	}

	private void init() {
		// Builds the screen tracker named after this screen.
		this.tracker = new TrackerUtil(getString(R.string.ga_bdaycalendar_screen),getContext());
	}

	public void setOnItemLongClickedDetails(String listView,
			AdapterView<?> _adapterView, View _view, int _section,
			int _position, long _id) {

		// Called from both long-press listeners; onContextItemSelected matches listView
		// case-insensitively against the two names.
		listView_Clicked = listView;
		adapterView = _adapterView;
		view = _view;
		section = _section;
		position = _position;
		id = _id;

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Both lists use the same bday_contacts_menu; which list was pressed is known only from
		// listView_Clicked.
		getActivity().getMenuInflater().inflate(R.menu.bday_contacts_menu, menu);

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		super.onContextItemSelected(item);

		HashMap<String, Object> entry_item = null;

		if (listView_Clicked.equalsIgnoreCase("lv_yearBdayList")) {

			// entries of the year list are not resolved

		} else if (listView_Clicked.equalsIgnoreCase("listview_bday")) {
			// Uses the position stored by the last long press on the monthly list.
			entry_item = Monthly_bDay_list.get(position);

		}

		Log.d(TAG, "selected entry_item : " + entry_item);

		// Menu items are told apart by their title text, so retitling Edit or Delete in the menu
		// resource changes which branch runs.
		if (item.getTitle().equals("Edit")) {
			instance.editContact((String) (entry_item.get("imagePath")),
					(String) entry_item.get("f_name"),
					(String) entry_item.get("l_name"),
					(Integer) entry_item.get("id"),
					(String) entry_item.get("date"),
					(Integer) entry_item.get("DeviceContactsFlag"));

		} else if (item.getTitle().equals("Delete")) {
			instance.confirmDelete((Integer) entry_item.get("id"),
					(Integer) entry_item.get("DeviceContactsFlag"));

		}

		return true;

	}

	@Override
	public void onStart() {
		super.onStart();

		Log.d(TAG, "onStart");

		// The selectable range starts on the 1st of this month. Example: on 15 March 2024 the
		// minimum is 1 March 2024 and the maximum 1 March 2025.
		Calendar min_cal = Calendar.getInstance();
		min_cal.set(Calendar.DAY_OF_MONTH, 1);
		setMinDate(min_cal.getTime());

		Calendar max_cal = Calendar.getInstance();
		max_cal.set(Calendar.DAY_OF_MONTH, 1);

		// Any month after January keeps its month and moves to next year; in January the maximum
		// becomes 1 December of the same year, e.g. 10 January 2024 gives 1 December 2024.
		if (max_cal.get(Calendar.MONTH) > 0) {
			max_cal.set(Calendar.MONTH, max_cal.get(Calendar.MONTH));
			max_cal.set(Calendar.YEAR, max_cal.get(Calendar.YEAR) + 1);
		} else if (max_cal.get(Calendar.MONTH) == 0) {
			max_cal.set(Calendar.MONTH, max_cal.get(Calendar.MONTH) + 11);
		}
		setMaxDate(max_cal.getTime());

		CaldroidListener listener = new CaldroidListener() {

			@Override
			public void onSelectDate(Date date, View view) {

				// Today's cell is set back to white so only the chosen cell carries the blue
				// selection.
				setBackgroundResourceForDate(R.drawable.white, Calendar
						.getInstance().getTime());

				dayTextView = (TextView) view.findViewById(R.id.tv1);
				if (prevDayTextView != null) {
					// The previous cell's color is restored before the new cell's color is saved,
					// so color always holds the currently selected cell's own color.
					prevDayTextView.setTextColor(color);
				}
				color = dayTextView.getCurrentTextColor();
				dayTextView.setTextColor(getResources().getColor(R.color.white_color));

				// Handle selected indicators for birthdays
				if (view.getTag() != null) {

					// Get the dot from the selected view
					dotView = view.findViewById(R.id.dotView);

					// Only cells with a tag reach here and carry a dotView; untagged cells fall to
					// the else branch, which just returns the previous dot to blue.
					Log.d(TAG, "onSelectDate" + date.toString());

					// Paint the selected dot white
					dotView.setBackgroundResource(R.drawable.white_dot);

					// Unpaint the previous dot
					if (PrevDotView != null && dotView != null
							&& PrevDotView != dotView) {
						PrevDotView.setBackgroundResource(R.drawable.blue_dot);
					}

					PrevDotView = dotView;
				} else {
					if (PrevDotView != null) {
						PrevDotView.setBackgroundResource(R.drawable.blue_dot);
					}
				}
				prevDayTextView = dayTextView;
				// Paint the selected cell blue
				view.setBackgroundResource(R.drawable.blue);

				Log.d(TAG,
						"bday prev cell rootView reference = " + PrevCellView);
				Log.d(TAG, "bday present cell rootView reference = " + view);

				// Unpaint the previously clicked (Selected) background
				if (PrevCellView != null && PrevCellView != view) {
					Log.d(TAG, "bday pre equal");
					PrevCellView.setBackgroundResource(R.drawable.white);
				}

				// Remembered so the next selection can paint this cell white again.
				PrevCellView = view;

				highlightBirthdaysInListView(date);

			}

			@Override
			public void onChangeMonth(int month, int year) {
				// Caldroid passes a 1-based month, compared with Calendar.MONTH + 1. Example: in
				// March 2024, March–December 2024 and January–February 2025 refresh the list,
				// March–December 2025 change nothing, and any other year takes the else branch.
				Calendar today = Calendar.getInstance();

				Log.d(TAG, "onChangeMonth_  ::: " + month + " :: " + year);
				Log.d(TAG, "onChangeMonth ::: " + today.get(Calendar.MONTH)
						+ " :: " + year);
				if ((year) == today.get(Calendar.YEAR)) {
					if (month >= (today.get(Calendar.MONTH) + 1)) {
						Log.d(TAG, "::: 1");
						onChangeMonth = month;
						onChangeYear = year;
						refreshMonthListAdapter(month, year);
					}
				} else if ((year) == today.get(Calendar.YEAR) + 1) {
					if (month < (today.get(Calendar.MONTH) + 1)) {
						Log.d(TAG, " ::: 2");

						onChangeMonth = month;
						onChangeYear = year;
						refreshMonthListAdapter(month, year);
					}
				} else {
					Log.d(TAG, " ::: 3");

					// Outside the shown range: clears the monthly list
					onChangeMonth = -10;
					onChangeYear = 10;
					refreshMonthListAdapter(-10, -10);
				}

			}
		};
		// Initial load for the current month, passed 1-based (March gives 3); refreshView redraws
		// the grid, and the listener is attached last.
		refreshMonthListAdapter(Calendar.getInstance().get(Calendar.MONTH) + 1,
				Calendar.getInstance().get(Calendar.YEAR));
		getNewDatesGridAdapter(Calendar.getInstance().get(Calendar.MONTH) + 1,
				Calendar.getInstance().get(Calendar.YEAR));
		refreshView();
		setCaldroidListener(listener);
	}

	private void highlightBirthdaysInListView(Date date) {
	}

	private void refreshMonthListAdapter(int month, int year) {

		// Converts the 1-based month to the 0-based one getContactsBirthdays expects, e.g. 3
		// (March) to 2; the empty prefix also leaves search_bDay_list empty. A year below -2 marks
		// the out-of-range case and empties the monthly list.
		getContactsBirthdays("", month - 1, year);
		if(year<-2){
			Monthly_bDay_list.clear();
		}

	}

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);

		try {
			// The host must implement DataPassListener; otherwise a ClassCastException with a
			// fixed message is thrown when the fragment attaches.
			dataPassListener = (DataPassListener) activity;
			Log.d(TAG, "activity :: " + activity.toString());
		} catch (final ClassCastException e) {
			throw new ClassCastException(
					"Parent activity must implement interface FragmentListener.");
		}
	}

	@Override
	public CaldroidGridAdapter getNewDatesGridAdapter(int month, int year) {

		HashMap<String, Object> extraData = new HashMap<String, Object>();
		// Month -1 rebuilds all three lists for the current month as a side effect, and the static
		// bDay_list reference is handed to the grid adapter under allBdayList.
		extraData.put("allBdayList", getContactsBirthdays("", -1, -1));
		Log.d(TAG, "Month : " + month + " year  :  " + year);
		return new CaldroidCustomAdapter(getActivity(), month, year,
				getCaldroidData(), extraData);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Without this, onCreateOptionsMenu is not called for this fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Swiping between months is turned off each time the fragment resumes.
		setEnableSwipe(false);

		CaldroidFragment.setThemeToGrips(BirthdayCalendarFragment.this
				.getActivity().getResources().getColor(R.color.green_color));
		// The year list starts empty on resume; a search gives it rows.
		lv_yearBdayList.setAdapter(null);

		Log.d(TAG, "onChangeMonth = " + onChangeMonth + ";; onChangeYear ="
				+ onChangeYear);

		// Restores the monthly list for the last in-range month, since the static lists may have
		// been rebuilt for the current month meanwhile, e.g. by getNewDatesGridAdapter or a
		// search.
		if (BirthdayCalendarFragment.onChangeMonth != -1
				&& BirthdayCalendarFragment.onChangeYear != -1) {

			getContactsBirthdays("", BirthdayCalendarFragment.onChangeMonth - 1,
					BirthdayCalendarFragment.onChangeYear);

		}
		Log.d(TAG, "onChangeMonth = " + onChangeMonth + ";;; onChangeYear ="
				+ onChangeYear);

		if (!this.getResources().getBoolean(R.bool.isTablet)) {
			OrientationUtils.lockOrientationPortrait(getActivity());
		}

		Log.d(TAG, "onresume");

		final Handler handler = new Handler();
		final Runnable r = new Runnable() {
			public void run() {
				dataPassListener.stopProgress();
			}
		};

		// The handler is created on the main thread here, so stopProgress runs there about 50 ms
		// after resume.
		handler.postDelayed(r, 50);
	}

	/**
	 * Rebuilds all three static lists from the database in one pass. month is 0-based, and -1
	 * means the current month. searchPrefix filters search_bDay_list by a case-insensitive first-name prefix,
	 * and an empty searchPrefix leaves that list empty. Returns bDay_list, which holds all contacts not
	 * marked deleted, sorted by days until the birthday.
	 */
	private List<HashMap<String, Object>> getContactsBirthdays(String searchPrefix, int month, int year) {

		Log.d(TAG, "getContactsBirthdays" + month  + "  == " + year);
		bDay_list.clear();
		Monthly_bDay_list.clear();
		search_bDay_list.clear();

		// The cursor is closed after the loop; a null cursor leaves all three lists empty.
		Cursor cursor = dbElgifto.getContactsFromDB();
		if (cursor != null) {
			while (cursor.moveToNext()) {

				String bDay = cursor.getString(cursor.getColumnIndex("DateOfBirth"));
				String dName = cursor.getString(cursor.getColumnIndex("FirstName"));

				String lName = cursor.getString(cursor.getColumnIndex("LastName"));
				int id = cursor.getInt(cursor.getColumnIndex("_id"));
				int isDeviceContact = cursor.getInt(cursor.getColumnIndex("DeviceContactsFlag"));
				cursor.getInt(cursor.getColumnIndex("DeviceContactsEditFlag"));
				int isContactDeleted = cursor.getInt(cursor.getColumnIndex("DeviceContactsDeleteFlag"));
				Log.d(TAG," :DeviceContactsDeleteFlag:  " + isContactDeleted);

				// Rows flagged 1 are skipped before any map is built, so they appear in no list.
				if (isContactDeleted == 1){
					continue;
				}
				HashMap<String, Object> temp = new HashMap<String, Object>();

				Log.d("CONTACT ID ", " ::  " + id);

				Log.d("BIRTHDAY  ", " ::  " + bDay);

				temp.put("f_name", dName);

				temp.put("l_name", lName);

				temp.put("date", bDay);

				temp.put("id", id);
				temp.put("DeviceContactsFlag", isDeviceContact);

				String backupImagePath = cursor.getString(cursor.getColumnIndex("BitmapURI"));
				// Remote images keep only their URL with a null pic; local paths are loaded into a
				// Bitmap here, and the monthly and search entries reuse this same object.
				if (backupImagePath != null && (backupImagePath.contains("http://") || backupImagePath.contains("https://"))) {
					temp.put("pic", null);
					temp.put("imagePath", backupImagePath);
				} else {
					Bitmap bitmap = Utils.getBitmapFromPath(backupImagePath,getActivity(), isDeviceContact);
					temp.put("pic", bitmap);
					temp.put("imagePath", backupImagePath);
				}

				// Receives the alarm manager and contact details along with the date; the returned
				// day count is the sort key for both sorted lists.
				int daysFromToday = utils.getDaysFromToday(
						bDay, dName, lName,id, backupImagePath, getActivity(), alarmManager);

				temp.put("days", daysFromToday);
				Log.d(TAG, "Display Name: " + dName);

				Log.d(TAG, "Birthday: " + bDay);

				Log.d(TAG, "daysFromToday: " + daysFromToday);

				// DateOfBirth must be in yyyy-MM-dd form. If parsing fails, birthDate stays null and is
				// passed to setTime.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				Date birthDate = null;
				try {

					birthDate = formatter.parse(bDay);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				Calendar DOB = Calendar.getInstance();
				DOB.setTime(birthDate);

				// The parameter itself is overwritten, so only the first row does the lookup and
				// later rows compare against that month; called with -1 in March, month becomes 2.
				if (month == -1) {
					month = Calendar.getInstance().get(Calendar.MONTH);
				}

				if (DOB.get(Calendar.MONTH) == month) {

					Log.d(TAG, DOB.get(Calendar.MONTH) + "-----" + month);
					HashMap<String, Object> curr_temp = new HashMap<String, Object>();
					curr_temp.put("f_name", dName);

					curr_temp.put("l_name", lName);

					curr_temp.put("date", bDay);

					curr_temp.put("days", daysFromToday);

					curr_temp.put("id", id);

					curr_temp.put("pic", temp.get("pic"));
					curr_temp.put("imagePath", temp.get("imagePath"));
					curr_temp.put("DeviceContactsFlag", temp.get("DeviceContactsFlag"));

					Log.d("curr_temp ", "" + curr_temp);
					Monthly_bDay_list.add(curr_temp);

				}

				// Example: prefix "an" matches "Anna" and "ANDY" but not "Dan".
				if ((searchPrefix.length() > 0)) {

					Log.d("Starts with :: " + searchPrefix, " :: NAME:: " + dName);
					if (dName.toLowerCase().startsWith(searchPrefix.toLowerCase())) {

						HashMap<String, Object> curr_temp = new HashMap<String, Object>();
						curr_temp.put("f_name", dName);

						curr_temp.put("l_name", lName);

						curr_temp.put("date", bDay);

						curr_temp.put("days", daysFromToday);

						curr_temp.put("id", id);

						curr_temp.put("pic", temp.get("pic"));
						curr_temp.put("imagePath", temp.get("imagePath"));
						curr_temp.put("DeviceContactsFlag", temp.get("DeviceContactsFlag"));

						Log.d("curr_temp ", "" + curr_temp);
						search_bDay_list.add(curr_temp);

					}

				}

				bDay_list.add(temp);


			}
			cursor.close();

		}

		// Both sorts are ascending by days, so the nearest birthday comes first; Collections.sort
		// is stable, so equal counts keep database order.
		if (Monthly_bDay_list.size() > 0) {

			Collections.sort(Monthly_bDay_list,
					new Comparator<HashMap<String, Object>>() {
						@Override
						public int compare(HashMap<String, Object> lhs,
										   HashMap<String, Object> rhs) {

							return (((Integer) lhs.get("days") > (Integer) rhs
									.get("days")) ? 1 : (((Integer) lhs
									.get("days") < (Integer) rhs.get("days")) ? -1 : 0));
						}
					});
		}
		if (bDay_list.size() > 0) {

			Collections.sort(bDay_list,
					new Comparator<HashMap<String, Object>>() {
						@Override
						public int compare(HashMap<String, Object> lhs,
										   HashMap<String, Object> rhs) {

							return (((Integer) lhs.get("days") > (Integer) rhs
									.get("days")) ? 1 : (((Integer) lhs
									.get("days") < (Integer) rhs.get("days")) ? -1 : 0));
						}
					});
		}
		// Null before onCreateView binds it; the cast holds because birthdaysAdapter builds a
		// SimpleAdapter.
		if (listview_bday != null) {
			((SimpleAdapter) listview_bday.getAdapter()).notifyDataSetChanged();
		}
		// Returns the static list itself, which the next call clears and refills.
		return bDay_list;
	}

	/** Rows of first name and birth date over one of the birthday lists. */
	private ListAdapter birthdaysAdapter(List<HashMap<String, Object>> list) {
		return new SimpleAdapter(getActivity(), list, android.R.layout.simple_list_item_2,
				new String[] { "f_name", "date" }, new int[] { android.R.id.text1, android.R.id.text2 });
	}

	@Override
	public void onPause() {

		super.onPause();
		// Undoes the portrait lock set in onResume on phones.
		if(!this.getResources().getBoolean(R.bool.isTablet)) {
			OrientationUtils.unlockOrientation(getActivity());
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		super.onCreateOptionsMenu(menu, inflater);
		Log.i(TAG, "on Cretae options menu");
		this.menu = menu;
		// Cleared first so only bday_menu's items remain after inflating.
		menu.clear();
		if (!BirthdayCalendarFragment.isTablet) {

			inflater.inflate(R.menu.bday_menu, menu);
			MenuItem listItem = menu.findItem(R.id.list_menu_item);
			listItem.setVisible(true);
			MenuItem addItem = menu.findItem(R.id.add_menu_item);
			addItem.setVisible(true);

		} else {
			// On tablets the list toggle is hidden and the list layout is shown at once, with no
			// adapter until a search.
			inflater.inflate(R.menu.bday_menu, menu);
			MenuItem listItem = menu.findItem(R.id.list_menu_item);
			listItem.setVisible(false);
			MenuItem addItem = menu.findItem(R.id.add_menu_item);
			addItem.setVisible(true);
			ll_bdayListView.setVisibility(View.VISIBLE);
			lv_yearBdayList.setAdapter(null);
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
			case R.id.list_menu_item:

				// The icon changes with each switch: blist once the calendar shows, cal once the
				// list shows.
				if (ll_bdayListView.getVisibility() == View.VISIBLE) {
					item.setIcon(getResources().getDrawable(R.drawable.blist));
					swapToCalendarView();
				} else if (ll_bdayCalendarView.getVisibility() == View.VISIBLE) {
					item.setIcon(getResources().getDrawable(R.drawable.cal));
					swapToListView();
				}
				break;
			case R.id.add_menu_item:
				startActivity(new Intent(getActivity(),AddContactBirthdayActivity.class));
				break;

			default:
				handled = super.onOptionsItemSelected(item);
				break;
		}

		return handled;

	}
	public void confirmDelete(final int ID, final int isDeviceContact) {
		Log.d(TAG, "confirmDelete " + ID + " isDeviceContact " + isDeviceContact);
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(

				getActivity());
		builder.setTitle("El Gifto Alert");
		builder.setMessage("Are you sure you want to delete this birthday from your calendar?");
		builder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						dbElgifto.deleteContactFromDB(ID, isDeviceContact);
						// Pending intents are matched by request code and intent, so these use ID
						// for the daily receiver and ID * 1000 for the weekly one, e.g. ID 7 gives
						// 7 and 7000.
						alarmManager
								.cancel(PendingIntent.getBroadcast(
										getActivity(),
										ID,
										new Intent(getActivity(),
												TodayBirthdayAlarmReciever.class),
										PendingIntent.FLAG_IMMUTABLE));
						alarmManager
								.cancel(PendingIntent
										.getBroadcast(
												getActivity(),
												(ID * 1000),
												new Intent(
														getActivity(),
														WeeklyBirthdayAlarmReciever.class),
												PendingIntent.FLAG_IMMUTABLE));
						// Both calls rebuild the static lists from the database after the delete,
						// with the month given 1-based.
						refreshMonthListAdapter(Calendar.getInstance().get(Calendar.MONTH) + 1,
								Calendar.getInstance().get(Calendar.YEAR));
						getNewDatesGridAdapter(Calendar.getInstance().get(Calendar.MONTH) + 1,
								Calendar.getInstance().get(Calendar.YEAR));
						lv_yearBdayList.setAdapter(null);
						lv_yearBdayList.refreshDrawableState();

					}
				});
		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		builder.show();
	}

	public void editContact(String path, String fname, String lname, int id,
							String BDate, int isDeviceContact) {
		Log.d(TAG, "selected entry details  : " + fname + " " + lname + " "
				+ BDate + " " + id);
		// The id and DeviceContactsFlag extras go in as ints, the others as strings.
		Intent intent = new Intent(getActivity(), AddContactBirthdayActivity.class);
		intent.putExtra("fName", fname);
		intent.putExtra("lName", lname);
		intent.putExtra("imagePath", path);
		intent.putExtra("id", id);
		intent.putExtra("date", BDate);
		intent.putExtra("DeviceContactsFlag", isDeviceContact);
		startActivity(intent);
	}

	private void swapToCalendarView() {
		// Rebuilds the monthly list for the last remembered month, if any, since a search may have
		// reset it to the current month.
		ll_bdayListView.setVisibility(View.GONE);
		ll_bdayCalendarView.setVisibility(View.VISIBLE);

		Log.d(TAG, "onChangeMonth = " + onChangeMonth + "; onChangeYear ="
				+ onChangeYear);

		if (BirthdayCalendarFragment.onChangeMonth != -1
				&& BirthdayCalendarFragment.onChangeYear != -1) {
			getContactsBirthdays("", BirthdayCalendarFragment.onChangeMonth - 1,
					BirthdayCalendarFragment.onChangeYear);
		}

	}

	private void swapToListView() {
		ll_bdayCalendarView.setVisibility(View.GONE);
		ll_bdayListView.setVisibility(View.VISIBLE);

		// The year list stays empty until text is typed in the search box.
		lv_yearBdayList.setAdapter(null);
	}

	/**
	 * Each keystroke rebuilds all three lists from the database; month -1 also resets the monthly
	 * list to the current month while search_bDay_list gets the prefix matches.
	 */
	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {

			if (s.length() > 0) {
				edittext_Search.setCompoundDrawablesWithIntrinsicBounds(
						drawableLeft, null, null, null);
				iv_close.setVisibility(View.VISIBLE);
				getContactsBirthdays(s.toString(), -1, -1);
				// A new adapter is made on each change because search_bDay_list is not notified by
				// getContactsBirthdays.
				lv_yearBdayList.setAdapter(birthdaysAdapter(search_bDay_list));


			} else {
				// Empty text hides the close button and drops the results, leaving the list blank.
				iv_close.setVisibility(View.GONE);
				lv_yearBdayList.setAdapter(null);
				edittext_Search.setCompoundDrawablesWithIntrinsicBounds(
						drawableLeft, null, null, null);

			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

}
