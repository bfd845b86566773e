/*
 * Groups birthday contacts into month sections for a list with pinned headers, with the current
 * month first and the months that follow after it. setFriends rebuilds all section state in a
 * fixed order: the month titles first, then the friends of each month found by reading those
 * titles back, then the row count of each section, taken from the per-friend title list that the
 * title step fills. The list view then reads that state through the section and row accessors.
 * Each row shows the name, the day of month, the weekday, a days-until label and a photo, and
 * sends edit, delete and select taps to the IBirthdayCalView passed to the constructor.
 */
package com.daldevex.elgifto;

import android.content.Context;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.daldevex.elgifto.entities.ContactFriend;
import com.daldevex.elgifto.entities.ElgiftoHelper;
import com.daldevex.elgifto.fragments.IBirthdayCalView;
import com.daldevex.elgifto.utils.FontManager;
import com.daldevex.elgifto.utils.ImageUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

public class TimeLineListAdapter extends SectionedBaseAdapter implements
        PinnedHeaderListView.PinnedSectionedHeaderAdapter {

    /**
     * Friends of each section, in the same order as sectionTitles, so index i holds the friends
     * born in the month named by sectionTitles.get(i).
     */
    private ArrayList<ArrayList<ContactFriend>> sectionItems;
    private ArrayList<String> sectionTitles;
    private HashMap<Integer, Integer> sectionItemsCountMap;
    /**
     * One month name for each friend whose date of birth parsed, repeats kept; counting a title
     * here gives the row count of that month's section.
     */
    private ArrayList<String> allSectionTitles;
    private IBirthdayCalView birthdayCalView;
    /**
     * Stored dates of birth are parsed with this pattern, while EXP_FORMATTER writes the titles
     * and reads them back; both formats use the default locale, so a title written in
     * getSectionTitles parses again in getSectionItems.
     */
    private static final String FORMATTER = "dd-MMM-yyyy";
    private static final String EXP_FORMATTER = "MMMM";
    private static final String TAG = TimeLineListAdapter.class.getSimpleName();

    /**
     * Starts with empty lists and an empty map, so the list shows no sections until setFriends
     * runs.
     */
    public TimeLineListAdapter(IBirthdayCalView birthdayCalView) {
        this.birthdayCalView = birthdayCalView;
        this.sectionItems = new ArrayList<ArrayList<ContactFriend>>();
        this.sectionTitles = new ArrayList<String>();
        this.allSectionTitles = new ArrayList<String>();
        this.sectionItemsCountMap = new HashMap<Integer, Integer>();
    }

    public void setFriends(List<ContactFriend> friends) {
        // getSectionItems loops over this.sectionTitles rather than a parameter, so the field has
        // to be assigned before it is called.
        this.sectionTitles = getSectionTitles(friends);
        this.sectionItems = getSectionItems(friends);
        // allSectionTitles is only filled as a side effect of getSectionTitles, so the counts can
        // only be built after it.
        getSectionItemsCount(sectionTitles, allSectionTitles,
                sectionItemsCountMap);
    }

    /**
     * Builds the sorted, distinct month names for the sections and refills allSectionTitles as a
     * side effect. A date of birth that fails to parse is left out, as getSectionItems leaves it.
     */
    private ArrayList<String> getSectionTitles(List<ContactFriend> friends) {
        // Empties the list the field held before; setFriends then points the field at the list
        // returned below.
        this.sectionTitles.clear();
        this.allSectionTitles.clear();
        SimpleDateFormat sdf = new SimpleDateFormat(FORMATTER);
        SimpleDateFormat reqSdf = new SimpleDateFormat(EXP_FORMATTER);
        ArrayList<String> titles = new ArrayList<String>();
        ArrayList<Integer> months = new ArrayList<Integer>();
        for (ContactFriend f : friends) {
            Date date = null;
            try {
                date = sdf.parse(f.getDateOfBirth());
            } catch (ParseException ex) {
                Log.e(TAG, ex.getMessage(), ex);
                continue;
            }
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            // A birthday month earlier than the current month is moved into next year and the rest
            // into this year. The year only changes the formatted date, since the title is the
            // month name alone; on the 1st, 29 February stays in February in any year.
            cal.set(Calendar.DAY_OF_MONTH, 1);
            if (cal.get(Calendar.MONTH) < Calendar.getInstance().get(
                    Calendar.MONTH)) {
                cal.set(Calendar.YEAR, Calendar.getInstance().get(
                        Calendar.YEAR) + 1);
            } else {
                cal.set(Calendar.YEAR, Calendar.getInstance()
                        .get(Calendar.YEAR));
            }
            date = cal.getTime();
            titles.add(reqSdf.format(date));
            // Calendar months count from 0, so January is 0 and December is 11.
            months.add(cal.get(Calendar.MONTH));
        }

        // For example, three friends born in March leave three March entries here, which
        // getSectionItemsCount turns into a count of 3.
        allSectionTitles.addAll(titles);

        // Drops repeated month numbers while keeping the order in which they first appeared; the
        // sort below decides the final order.
        LinkedHashSet<Integer> hSet = new LinkedHashSet<Integer>();
        hSet.addAll(months);
        months.clear();
        months.addAll(hSet);

        // With June (5) as the current month, the months [4, 6, 5] sort to [5, 6, 4], which gives
        // the titles June, July and May.
        Collections.sort(months, new MonthComparator());
        titles.clear();
        for (Integer i : months) {
            // Sets the month on the 1st, so a shorter month never rolls into the next one.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.DAY_OF_MONTH, 1);
            cal.set(Calendar.MONTH, i);
            Date date = cal.getTime();
            titles.add(reqSdf.format(date));
        }

        return titles;
    }

    /**
     * Builds one friend list per title, in title order; within a section, friends keep the order
     * of the input list.
     */
    private ArrayList<ArrayList<ContactFriend>> getSectionItems(
            List<ContactFriend> friends) {
        this.sectionItems.clear();
        ArrayList<ArrayList<ContactFriend>> items = new ArrayList<ArrayList<ContactFriend>>();
        for (String title : this.sectionTitles) {
            SimpleDateFormat sdf = new SimpleDateFormat(EXP_FORMATTER);
            Date date = null;
            try {
                // A month name parsed alone gives a date in January 1970 moved to that month; only
                // its month field is used below.
                date = sdf.parse(title);
            } catch (ParseException ex) {
                Log.e(TAG, ex.getMessage(), ex);
            }
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            ArrayList<ContactFriend> sectionItems = new ArrayList<ContactFriend>();
            for (ContactFriend friend : friends) {
                SimpleDateFormat dbSdf = new SimpleDateFormat(FORMATTER);
                Date birthDate = null;
                try {
                    birthDate = dbSdf.parse(friend.getDateOfBirth());
                } catch (ParseException ex) {
                    Log.e(TAG, ex.getMessage(), ex);
                    // Friends whose date fails to parse are skipped here, as in getSectionTitles,
                    // so the section lists match the counts built from allSectionTitles.
                    continue;
                }
                Calendar birthCal = Calendar.getInstance();
                birthCal.setTime(birthDate);
                // Only the month is compared, so 15-Mar-1990 and 02-Mar-2001 both land in the
                // March section.
                if (cal.get(Calendar.MONTH) == birthCal.get(Calendar.MONTH)) {
                    sectionItems.add(friend);
                }
            }
            items.add(sectionItems);
        }
        return items;
    }

    /**
     * Each title appears in allTitles once for each parsed friend born in that month, so each
     * count equals the size of the matching list in sectionItems.
     */
    private void getSectionItemsCount(ArrayList<String> sectionTitles, ArrayList<String> allTitles, HashMap<Integer, Integer> countsMap) {
        // setFriends passes this same map as countsMap, so the clear removes counts for section
        // indices that no longer exist.
        this.sectionItemsCountMap.clear();
        for (int i = 0; i < sectionTitles.size(); i++) {
            int occurrences = Collections.frequency(allTitles, sectionTitles.get(i));
            countsMap.put(i, occurrences);
        }
    }

    @Override
    public Object getItem(int section, int position) {
        return this.sectionItems.get(section).get(position);
    }

    @Override
    public long getItemId(int section, int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public int getSectionCount() {
        return this.sectionTitles.size();
    }

    @Override
    public int getCountForSection(int section) {
        // The stored count is unboxed, so each section index up to getSectionCount() - 1 needs an
        // entry, which getSectionItemsCount writes.
        return this.sectionItemsCountMap.get(section);
    }

    /**
     * Fills one friend row from the section lists built by setFriends, using a recycled view when
     * the list supplies one.
     */
    @Override
    public View getItemView(int section, int position, View convertView,
                            ViewGroup parent) {
        final Context context = parent.getContext();
        ViewHolder holder;
        // The ViewHolder is kept in the view's tag, so a recycled view skips the child lookups and
        // typeface setup.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = View.inflate(context, R.layout.timelinelist_item, null);
            holder.editTextTView = (TextView) convertView
                    .findViewById(R.id.textView_message);
            holder.editTextTView.setTypeface(FontManager.setFont(parent.getContext(),
                    FontManager.FontType.ROMAN));
            holder.photoCountTView = (TextView) convertView
                    .findViewById(R.id.textView_photocount);
            holder.photoCountTView.setTypeface(FontManager.setFont(parent.getContext(),
                    FontManager.FontType.ROMAN));
            holder.dateTView = (TextView) convertView
                    .findViewById(R.id.textviewdate);
            holder.dateTView.setTypeface(FontManager.setFont(parent.getContext(),
                    FontManager.FontType.ROMAN));
            holder.dayTView = (TextView) convertView
                    .findViewById(R.id.textviewday);
            holder.dayTView.setTypeface(FontManager.setFont(parent.getContext(),
                    FontManager.FontType.ROMAN));
            holder.circularIView = (CircularImageView) convertView
                    .findViewById(R.id.iv_contactImage);
            holder.ll_overflow = (LinearLayout) convertView
                    .findViewById(R.id.ll_overflow);
            holder.midLayout = (LinearLayout) convertView
                    .findViewById(R.id.linearLayout1);
            holder.rightLayout = (LinearLayout) convertView
                    .findViewById(R.id.layoutDate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ContactFriend friendItem = this.sectionItems
                .get(section).get(position);

        SimpleDateFormat formatter = new SimpleDateFormat(FORMATTER);
        Date convertedDate = null;
        try {
            convertedDate = formatter.parse(friendItem.getDateOfBirth());
        } catch (ParseException ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(convertedDate);
        // The day of month comes from the stored date of birth as parsed. The weekday below is
        // that of the birthday the row counts to: this year's, or next year's for a month already
        // past, as ElgiftoHelper.getDaysFromToday counts.
        int day = cal.get(Calendar.DAY_OF_MONTH);
        Calendar today = Calendar.getInstance();
        cal.set(Calendar.YEAR, today.get(Calendar.YEAR)
                + (cal.get(Calendar.MONTH) < today.get(Calendar.MONTH) ? 1 : 0));

        SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEE");
        String dayOfWeek = weekdayFormat.format(cal.getTime());

        String firstName = friendItem.getFirstName();
        // An empty first name shows "Unknown", even when a last name is set.
        if (firstName.length() > 0) {
            holder.editTextTView.setText(firstName + " "
                    + friendItem.getLastName());
        } else {
            holder.editTextTView.setText("Unknown");
        }
        // Pads the day to two digits, so day 5 shows as "05".
        holder.dateTView.setText(String.format("%02d", day));
        holder.dayTView.setText(dayOfWeek);

        int count = ElgiftoHelper.getDaysFromToday(friendItem
                .getDateOfBirth());
        // The label depends on the day count: 0 gives "Today", 1 gives "In 1 day", 12 gives "In 12
        // days", -1 gives "1 day ago" and -5 gives "5 days ago".
        if (count == 0) {
            holder.photoCountTView.setText("Today");
        } else if (count == 1) {
            holder.photoCountTView.setText("In " + count + " day");
        } else if (count > 1) {
            holder.photoCountTView.setText("In " + count + " days");
        } else if (count < -1) {
            holder.photoCountTView.setText(Math.abs(count) + " days ago");
        } else if (count == -1) {
            holder.photoCountTView.setText(Math.abs(count) + " day ago");
        }
        ImageUtil.loadImage(holder.circularIView, friendItem.getBitmapUri());

        // Both listeners are set again on every bind and capture this row's friendItem, so a
        // recycled view acts on the friend it shows now.
        holder.ll_overflow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(v.getContext(), v);
                popup.getMenuInflater().inflate(R.menu.bday_contacts_menu,
                        popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.edit_contact:
                                birthdayCalView.onEditContact(friendItem);
                                break;
                            case R.id.delete_contact:
                                birthdayCalView.onDeleteContact(friendItem);
                                break;
                            default:
                                break;
                        }

                        // Returns true for every menu item, including unhandled ones, so the click
                        // counts as consumed.
                        return true;
                    }
                });
                popup.show();
            }
        });

        holder.midLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                birthdayCalView.launchSelectFriend(friendItem);
            }
        });

        return convertView;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView,
                                     ViewGroup parent) {
        final Context context = parent.getContext();
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();

            convertView = View.inflate(context, R.layout.header_timelinelist,
                    null);
            holder.headerTView = (TextView) convertView.findViewById(R.id.text1);
            holder.headerTView.setTypeface(FontManager.setFont(parent.getContext(), FontManager.FontType.ROMAN));
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // Header rows have their own holder and show the month name stored for the section.
        holder.headerTView.setText(this.sectionTitles.get(section));
        return convertView;
    }

    // Orders months starting from the current month
    private class MonthComparator implements Comparator<Integer> {

        /**
         * Shifts each month so that the current month becomes 0. With October (9) as the current
         * month, January gives (0 + 3) % 12 = 3 and December gives 14 % 12 = 2, so December sorts
         * before January. Distinct months from 0 to 11 never share a shifted value, so the tie
         * branch is only reached for equal months and returns 0.
         */
        @Override
        public int compare(Integer lhs, Integer rhs) {
            int result;
            int currMonth = Calendar.getInstance().get(Calendar.MONTH);
            result = (lhs + (12 - currMonth)) % 12 - (rhs + (12 - currMonth)) % 12;
            if (result == 0) {
                result = lhs - rhs;
            }
            return result;
        }

    }
    /**
     * Holds a row's child views once they are found, so a recycled row can be filled without
     * looking them up again.
     */
    private class ViewHolder {
        private TextView editTextTView;
        private TextView photoCountTView;
        private TextView dateTView;
        private TextView dayTView;
        private LinearLayout ll_overflow;
        private LinearLayout midLayout;
        private LinearLayout rightLayout;
        private CircularImageView circularIView;
    }
    private class HeaderViewHolder {
        private TextView headerTView;
    }
}
