/*
 * Shows a month calendar of friends' birthdays next to a searchable list of all friends. Friends
 * are loaded from the database on each resume. They are filtered into the shown month by parsing
 * their dd-MMM-yyyy birth dates, sorted, and handed to the day grid as dotted days and to the
 * month list. The grid adapter shares the fragment's Calendar, so moving to the previous or next
 * month changes that object and then refreshes the grid, the list and the title. Edit, add and
 * delete actions open a friend screen through the host activity or remove the friend and cancel
 * their alarm.
 */
package com.daldevex.elgifto.fragments;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daldevex.elgifto.OrientationUtils;
import com.daldevex.elgifto.PinnedHeaderListView;
import com.daldevex.elgifto.R;
import com.daldevex.elgifto.TimeLineListAdapter;
import com.daldevex.elgifto.TimeLineListCalendarAdapter;
import com.daldevex.elgifto.activities.IMenuScreenView;
import com.daldevex.elgifto.adapters.CalendarGridAdapter;
import com.daldevex.elgifto.entities.ContactFriend;
import com.daldevex.elgifto.storage.AuthSharedPref;
import com.daldevex.elgifto.storage.ElgiftoDB;
import com.daldevex.elgifto.storage.IAuthSharedPref;
import com.daldevex.elgifto.storage.IElgiftoDB;
import com.daldevex.elgifto.utils.AlarmUtil;
import com.daldevex.elgifto.utils.ApplicationUtil;
import com.daldevex.elgifto.utils.ColorUtil;
import com.daldevex.elgifto.utils.FontManager;
import com.daldevex.elgifto.utils.TrackerUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Calendar screen: the host activity must implement IMenuScreenView, and the fragment is the click
 * listener for its own arrow and clear buttons.
 */
public class BirthdayCalFragment extends Fragment implements IBirthdayCalView {

    private View rootView;
    private Menu menu;

    private IMenuScreenView menuScreenView;
    private IElgiftoDB dbElgifto;

    /**
     * Log tag used when a birth date cannot be parsed.
     */
    private static final String TAG = BirthdayCalFragment.class.getSimpleName();
    /**
     * Pattern of stored birth dates, such as a two-digit day, a month abbreviation and a
     * four-digit year joined by dashes.
     */
    private static final String FORMATTER = "dd-MMM-yyyy";
    /**
     * Sentinel for updateFriendsList meaning "use the current month".
     */
    private static final int DEFAULT_MONTH = -1;
    private GridView weekDayGridView;
    private GridView calDayGridView;

    private Button nextBtn;

    private Button prevBtn;
    private LinearLayout calendarViewLayout;

    private LinearLayout friendListViewLayout;

    private TextView monthTitleTextView;

    private TextView yearTextView;

    private TimeLineListCalendarAdapter calendarListAdapter;

    /**
     * Friends whose birthday falls in the month on display, sorted by DateComparator; the month
     * list adapter holds this same list.
     */
    private List<ContactFriend> monthlyBDayList;
    /**
     * Reused buffer for search results; cleared at the start of every search.
     */
    private List<ContactFriend> searchBDayList;

    private PinnedHeaderListView friendYearListView;

    private EditText friendSearchEText;
    private TimeLineListAdapter listAdapter;
    private AlarmManager alarmManager;

    /**
     * Day strings passed to the grid by calendarUpdater.
     */
    private ArrayList<String> items;

    private CalendarGridAdapter dayGridAdapter;

    /**
     * Month on display; the same object is given to CalendarGridAdapter, so onPrev and onNext move
     * the grid as well.
     */
    private Calendar calendar;
    private Handler handler;
    /**
     * All friends read from the database in the last updateViews call.
     */
    private List<ContactFriend> friends;

    private TrackerUtil tracker;
    private ImageView clearSearchIView;

    private Drawable drawableLeft;

    private Drawable drawableRight;

    private boolean isTablet;

    private ListView friendMonthListView;


    public BirthdayCalFragment() {
        // Empty constructor required for fragment subclasses
    }

    public static IBirthdayCalView newInstance() {
        BirthdayCalFragment fragment = new BirthdayCalFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The inflated view is kept across calls, so a fragment that comes back reuses the same
        // widgets and listeners.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_birthday_calendar,
                    container, false);
        }
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement IMenuScreenView.
        menuScreenView = (IMenuScreenView) activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        // Runs after onCreateView, so rootView is already set when initViews looks up its widgets.
        initViews();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears any items the activity added so that only this screen's menu is shown.
        menu.clear();
        inflater.inflate(R.menu.bday_menu, menu);
        MenuItem listItem = menu.findItem(R.id.list_menu_item);
        // The list toggle is hidden on tablets, which initViews also locks to landscape.
        if (isTablet) {
            listItem.setVisible(false);
        } else {
            listItem.setVisible(true);
        }
        MenuItem addItem = menu.findItem(R.id.add_menu_item);
        addItem.setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.list_menu_item:
                // Toggles between calendar and list; INVISIBLE rather than GONE keeps each
                // layout's space in the parent.
                if (calendarViewLayout.getVisibility() == View.VISIBLE) {
                    calendarViewLayout.setVisibility(View.INVISIBLE);
                    friendListViewLayout.setVisibility(View.VISIBLE);
                } else {
                    calendarViewLayout.setVisibility(View.VISIBLE);
                    friendListViewLayout.setVisibility(View.INVISIBLE);
                }
                ApplicationUtil.hideSoftKeyboard(getActivity());
                return true;

            case R.id.add_menu_item:
                ApplicationUtil.hideSoftKeyboard(getActivity());
                ISelectFriendView selectFriendView = SelectFriendScreenFragment
                        .newInstance();
                // Null means no friend to edit, so the next screen opens for a new friend.
                selectFriendView.editFriend(null);
                Bundle bundle = new Bundle();
                bundle.putInt("redirect_from", 2);
                Fragment fragment = (Fragment) selectFriendView;
                fragment.setArguments(bundle);
                menuScreenView.launchFragment(fragment, true);
                return true;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads friends each time the fragment returns, so edits made on the friend screen show
        // up here; initViews has already run by now.
        updateViews();
    }

    @Override
    public void launchSelectFriend(ContactFriend contactFriend) {
        ISelectFriendView selectFriendView = SelectFriendScreenFragment
                .newInstance();
        selectFriendView.editFriend(contactFriend);
        Bundle bundle = new Bundle();
        bundle.putInt("redirect_from", 5);
        Fragment fragment = (Fragment) selectFriendView;
        fragment.setArguments(bundle);
        menuScreenView.launchFragment(fragment, false);
    }

    @Override
    public void onEditContact(ContactFriend contactFriend) {
        ISelectFriendView selectFriendView = SelectFriendScreenFragment
                .newInstance();
        selectFriendView.editFriend(contactFriend);
        Bundle bundle = new Bundle();
        bundle.putInt("redirect_from", 2);
        Fragment fragment = (Fragment) selectFriendView;
        fragment.setArguments(bundle);
        menuScreenView.launchFragment(fragment, true);
    }

    @Override
    public void onDeleteContact(ContactFriend contactFriend) {
        // Asks for confirmation before anything is removed.
        confirmDelete(contactFriend.getId());
    }

    private void onDeleteAction(int id) {
        // A false result leaves lists, grid and alarm untouched and shows the failure message.
        boolean result = dbElgifto.deleteFriend(id);
        if (!result) {
            showMessage(getString(R.string.not_delete_friend));
        } else {
            // Lists are reloaded from the database before the friend's alarm is cancelled and the
            // success message is shown.
            updateViews();
            AlarmUtil alarmUtil = AlarmUtil.getInstance(getActivity());
            alarmUtil.onStopNotification(id);
            showMessage(getString(R.string.delete_friend));
        }
    }

    /**
     * Case-insensitive prefix match on first or last name: each name is cut to the search length
     * before comparing. For "an", "Anna" becomes "An" and matches. A name shorter than the search
     * is compared whole, so "Al" does not match "Alex".
     */
    private void getFriendsBySearch(String searchText) {
        searchBDayList.clear();
        for (ContactFriend contactFriend : friends) {
            int searchTextLength = searchText.length();
            String firstName = contactFriend.getFirstName();
            if (firstName.length() > searchTextLength) {
                firstName = contactFriend.getFirstName().substring(0,
                        searchTextLength);
            }
            String lastName = contactFriend.getLastName();
            if (lastName.length() > searchTextLength) {
                lastName = contactFriend.getLastName().substring(0,
                        searchTextLength);
            }
            if (firstName.equalsIgnoreCase(searchText)
                    || lastName.equalsIgnoreCase(searchText)) {
                searchBDayList.add(contactFriend);
            }
        }
    }

    /**
     * Refills monthlyBDayList with friends born in the given 0-based month (January is 0), or in
     * the current month when DEFAULT_MONTH is passed, then sorts it.
     */
    private void updateFriendsList(int month) {
        monthlyBDayList.clear();
        for (ContactFriend contactFriend : friends) {
            // The dd-MMM-yyyy pattern reads month abbreviations in the default locale; a date it
            // can't read (stored under another language) is left out of the month.
            SimpleDateFormat formatter = new SimpleDateFormat(FORMATTER);
            Date date = null;
            try {
                // A friend whose date fails to parse is logged and skipped, so every entry left in
                // monthlyBDayList has parsed with this pattern.
                date = formatter.parse(contactFriend.getDateOfBirth());
            } catch (ParseException e) {
                Log.e(TAG, e.getMessage(), e);
                continue;
            }
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            // Turns the sentinel into the real month on the first pass; later passes reuse the
            // replaced value.
            month = month == DEFAULT_MONTH ? Calendar.getInstance().get(
                    Calendar.MONTH) : month;
            if (cal.get(Calendar.MONTH) == month) {
                monthlyBDayList.add(contactFriend);
            }
        }
        // With an empty friends list the month list simply stays empty.
        Collections.sort(monthlyBDayList, new DateComparator());
    }

    /**
     * Gives the grid one day-of-month string per birthday in monthlyBDayList; two friends on the
     * same day give that day twice.
     */
    private void updateFriendsInMonth() {
        List<String> birthdays = new ArrayList<>();

        for (ContactFriend contactFriend : monthlyBDayList) {
            SimpleDateFormat formatter = new SimpleDateFormat(FORMATTER);
            Date date = null;
            try {
                // Entries here already parsed in updateFriendsList with the same pattern, so this
                // parse succeeds for them.
                date = formatter.parse(contactFriend.getDateOfBirth());
            } catch (ParseException e) {
                Log.e(TAG, e.getMessage(), e);
            }
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            // For a friend born on the 5th, this adds "5".
            birthdays.add(cal.get(Calendar.DAY_OF_MONTH) + "");

        }
        dayGridAdapter.setDotDays(birthdays);
    }

    /**
     * Looks up widgets, builds the fixed week-day header and the day-grid adapter, and attaches
     * listeners. It runs each time the activity is created, including when rootView is reused.
     */
    private void initViews() {
        tracker = new TrackerUtil(getString(R.string.ga_bdaycalendar_screen),
                getActivity());
        alarmManager = (AlarmManager) getActivity().getSystemService(
                Context.ALARM_SERVICE);
        // Created here so updateFriendsList and the search have lists to fill before the first
        // updateViews.
        monthlyBDayList = new ArrayList<>();
        searchBDayList = new ArrayList<>();
        menuScreenView.setToolbarTitle(getString(R.string.birthday_calendar_screen));
        isTablet = menuScreenView.isTablet();
        if (isTablet) {
            OrientationUtils.lockOrientationLandscape(getActivity());
        }

        // Shown before the widgets are set up; it appears only on the first launch.
        launchHelperDialog();
        weekDayGridView = (GridView) rootView.findViewById(R.id.weekday_gridView);
        calDayGridView = (GridView) rootView.findViewById(R.id.day_gridView);
        monthTitleTextView = (TextView) rootView.findViewById(R.id.calendar_month_textView);
        monthTitleTextView.setTypeface(FontManager.setFont(getActivity(),
                FontManager.FontType.BOLD));
        yearTextView = (TextView) rootView.findViewById(R.id.calendar_year_textView);
        yearTextView.setTypeface(FontManager.setFont(getActivity(),
                FontManager.FontType.BOLD));
        prevBtn = (Button) rootView.findViewById(R.id.calendar_left_arrow);
        nextBtn = (Button) rootView.findViewById(R.id.calendar_right_arrow);
        // The fragment's onClick handles both arrows and the clear-search button.
        prevBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        ImageView handleBtnIView = (ImageView) rootView.findViewById(R.id.handleImage);

        friendListViewLayout =
                (LinearLayout) rootView.findViewById(R.id.calendar_list_view_layout);
        calendarViewLayout =
                (LinearLayout) rootView.findViewById(R.id.calendar_view_layout);

        friendYearListView =
                (PinnedHeaderListView) rootView.findViewById(R.id.calendar_year_list);
        friendSearchEText =
                (EditText) rootView.findViewById(R.id.calendar_search_edit_text);
        friendSearchEText.setTypeface(FontManager.setFont(getActivity(),
                FontManager.FontType.ROMAN));
        // Each resume clears the search (updateViews), so the field keeps no text across a
        // recreation: restored text would reach the watcher before the lists have adapters.
        friendSearchEText.setSaveEnabled(false);
        // initViews runs again when the fragment comes back with its kept view, whose search field
        // still holds the watcher.
        friendSearchEText.removeTextChangedListener(textWatcher);
        friendSearchEText.addTextChangedListener(textWatcher);
        drawableRight = getResources().getDrawable(R.drawable.close);
        drawableLeft = getResources().getDrawable(R.drawable.searchicon);
        clearSearchIView =
                (ImageView) rootView.findViewById(R.id.calendar_close_btn_view);
        clearSearchIView.setOnClickListener(this);
        friendMonthListView =
                (ListView) rootView.findViewById(R.id.calendar_day_list);
        initClickListener();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                getActivity(),
                R.layout.grid_week_item,
                getResources().getStringArray(R.array.weekNames));
        weekDayGridView.setAdapter(adapter);

        items = new ArrayList<>();
        calendar = Calendar.getInstance();

        // The adapter shares this calendar instance, so refreshDays later reads the month set by
        // onPrev and onNext.
        dayGridAdapter = new CalendarGridAdapter(calendar);
        calDayGridView.setAdapter(dayGridAdapter);
        handler = new Handler();
        // Posted rather than run directly, so the sample items are filled on the next pass of the
        // main thread's queue.
        handler.post(calendarUpdater);
        // Needs prevBtn and calendar, both set above.
        updateMonthText();
        prevBtn.setBackgroundDrawable(ColorUtil.getDrawableById(getActivity(),
                R.drawable.left_arrow, R.color.light_gray));
        nextBtn.setBackgroundDrawable(ColorUtil.getDrawableById(getActivity(),
                R.drawable.right_arrow, R.color.light_gray));
        handleBtnIView.setImageDrawable(ColorUtil.getDrawableById(getActivity(),
                R.drawable.grip_lines, R.color.green_color));
    }

    private void updateViews() {
        // Re-reads all friends; the grid, the month list and the year list are all rebuilt from
        // this one result.
        dbElgifto = ElgiftoDB.getInstance(getActivity());
        friends = dbElgifto.getAllFriends();
        // The birthday list follows the month on display, as the grid and the title do.
        updateFriendsList(calendar.get(Calendar.MONTH));
        // A -1 selection clears any highlighted day before the dots are recomputed.
        dayGridAdapter.setSelectItemPos(-1);
        updateFriendsInMonth();
        dayGridAdapter.notifyDataSetChanged();
        // New adapters are created on each resume, so the lists always refer to the lists filled
        // above.
        calendarListAdapter =
                new TimeLineListCalendarAdapter(this, monthlyBDayList);
        friendMonthListView.setAdapter(calendarListAdapter);
        listAdapter = new TimeLineListAdapter(this);
        listAdapter.setFriends(friends);
        friendYearListView.setAdapter(listAdapter);
        // Triggers the text watcher's empty branch, which puts the full friend list back into the
        // year list and hides the clear button.
        friendSearchEText.setText("");
    }

    /**
     * Shows the full-screen help layout only once: the first-launch flag is cleared before the
     * dialog appears, so later calls skip it.
     */
    private void launchHelperDialog() {
        IAuthSharedPref authSharedPref = new AuthSharedPref(getActivity());
        if (authSharedPref.isFirstLaunch()) {
            authSharedPref.saveAppLauncher(false);
            Dialog dialog = new Dialog(getActivity(),
                    android.R.style.Theme_Light);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.help_bday);
            dialog.show();
        }
    }

    /**
     * Moves back one month: from January it jumps to December of the year before, on day 1;
     * otherwise it lowers the month and keeps the year.
     */
    public void onPrev() {
        if (calendar.get(Calendar.MONTH) == calendar
                .getActualMinimum(Calendar.MONTH)) {
            calendar.set((calendar.get(Calendar.YEAR) - 1),
                    calendar.getActualMaximum(Calendar.MONTH), 1);
        } else {
            calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 1);
        }

        updateFriendsList(calendar.get(Calendar.MONTH));
        // Notifying is enough here because the adapter holds monthlyBDayList, which
        // updateFriendsList has just refilled and sorted in place.
        calendarListAdapter.notifyDataSetChanged();
        updateFriendsInMonth();
        refreshCalendar();
    }

    
    /**
     * Orders by the raw date string. Within one month every string shares the month part, so the
     * two-digit day decides first: "05-" sorts before "12-", whatever the years.
     */
    private class DateComparator implements Comparator<ContactFriend> {
        
        @Override
        public int compare(ContactFriend lhs, ContactFriend rhs) {
            return lhs.getDateOfBirth().compareTo(rhs.getDateOfBirth());
        }
    }

    /**
     * Moves ahead one month: from December it jumps to January of the next year, on day 1;
     * otherwise it raises the month and keeps the year.
     */
    public void onNext() {
        if (calendar.get(Calendar.MONTH) == calendar
                .getActualMaximum(Calendar.MONTH)) {
            calendar.set((calendar.get(Calendar.YEAR) + 1),
                    calendar.getActualMinimum(Calendar.MONTH), 1);
        } else {
            calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + 1);
        }
        updateFriendsList(calendar.get(Calendar.MONTH));

        // Same in-place refill as in onPrev, so notifying the existing adapter is enough.
        calendarListAdapter.notifyDataSetChanged();
        updateFriendsInMonth();
        refreshCalendar();
    }

    /**
     * Clears the day selection, has the grid rebuild its days from the shared calendar, queues new
     * sample items and updates the title.
     */
    public void refreshCalendar() {
        dayGridAdapter.setSelectItemPos(-1);
        dayGridAdapter.refreshDays();
        dayGridAdapter.notifyDataSetChanged();
        handler.post(calendarUpdater); // generate some calendar items

        updateMonthText();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.calendar_left_arrow:
                onPrev();
                break;
            case R.id.calendar_right_arrow:
                onNext();
                break;
            case R.id.calendar_close_btn_view:
                // An empty text goes through the watcher, which restores the full list and hides
                // this button.
                friendSearchEText.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    public void showMessage(String msg) {
        // Any progress indicator is hidden before the message so the two do not overlap.
        menuScreenView.hideProgress();
        menuScreenView.showMessage(msg);
    }

    @Override
    public void showErrorMsg(String errorMsg) {
        menuScreenView.hideProgress();
        menuScreenView.showErrorMsg(errorMsg);
    }

    /**
     * Fills items with days 0 to 30, each kept when a fresh Random draw from 0 to 9 is 7, 8 or 9,
     * so about 3 in 10 days. It then hands them to the grid.
     */
    private Runnable calendarUpdater = new Runnable() {

        @Override
        public void run() {

            items.clear();

            // populate the calendar with sample event
            // dates
            for (int i = 0; i < 31; i++) {
                if (new Random().nextInt(10) > 6) {
                    items.add(Integer.toString(i));
                }
            }

            dayGridAdapter.setItems(items);
            dayGridAdapter.notifyDataSetChanged();
        }

    };
    /**
     * Drives the year list from the search field: non-empty text shows only matching friends,
     * empty text shows every friend again.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Uses the whole current text, so each keystroke runs a new search over all friends.
            if (s.length() > 0) {

                friendSearchEText.setCompoundDrawablesWithIntrinsicBounds(
                        drawableLeft, null, null, null);
                clearSearchIView.setVisibility(View.VISIBLE);
                getFriendsBySearch(s.toString());
                // The year list adapter exists once updateViews has run, which
                // setSaveEnabled(false) in initViews relies on.
                listAdapter.setFriends(searchBDayList);
                listAdapter.notifyDataSetChanged();

            } else {
                clearSearchIView.setVisibility(View.GONE);
                listAdapter.setFriends(friends);
                listAdapter.notifyDataSetChanged();
                friendSearchEText.setCompoundDrawablesWithIntrinsicBounds(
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

    /**
     * Hides the back arrow while the shown calendar instant is before the present moment. At start
     * the shared calendar was taken before now, so the current month opens with no back arrow.
     */
    private void updateMonthText() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        if (cal.compareTo(calendar) > 0) {
            prevBtn.setVisibility(View.INVISIBLE);
        } else {
            prevBtn.setVisibility(View.VISIBLE);
        }
        // The year is shown apart from the month, as a plain number in its own field.
        monthTitleTextView.setText(getMonth());
        yearTextView.setText(calendar.get(Calendar.YEAR) + "");
    }

    /**
     * "MMMM" gives the full month name in the default locale.
     */
    private String getMonth() {

        SimpleDateFormat sdf = new SimpleDateFormat("MMMM");
        return sdf.format(calendar.getTime());
    }

    /**
     * The id parameter is final so the OK listener below can read it.
     */
    public void confirmDelete(final int ID) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Set Dialog Title
        builder.setTitle(getString(R.string.alert_dialog_title));
        // Set Dialog Message
        builder.setMessage(getString(R.string.delete_calendar));
        // Positive button
        builder.setPositiveButton(getString(R.string.alert_dialog_ok_btn),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Deletion happens only on OK; Cancel just closes the dialog.
                        onDeleteAction(ID);
                        dialog.dismiss();
                    }
                });

        // Negative Button
        builder.setNegativeButton(getString(R.string.alert_dialog_cancel_btn),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        dialog.cancel();
                    }
                });

        // Show Alert Message
        builder.show();
    }

    /**
     * Tapping a day highlights it and tells the month list which day of the month to single out.
     */
    private void initClickListener() {
        calDayGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                dayGridAdapter.setSelectItemPos(position);
                dayGridAdapter.notifyDataSetChanged();
                String calDay = (String) dayGridAdapter.getItem(position);
                // Grid items are day strings, so the tapped item is read back as a day number.
                int selDOM = Integer.parseInt(calDay);
                // The month list adapter is created in updateViews during onResume, before the
                // grid can be tapped.
                calendarListAdapter.setSelectedDOM(selDOM);
                calendarListAdapter.notifyDataSetChanged();
            }
        });
    }


}
