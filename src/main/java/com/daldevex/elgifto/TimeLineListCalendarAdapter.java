/*
 * Shows a flat list of birthday contacts, in the order of the list passed to the constructor,
 * using the same row layout and tap handling as TimeLineListAdapter. Each row shows the name, the
 * day and weekday of the birthday in the current year, a days-until label and a photo. Rows whose
 * day matches the value set through setSelectedDOM are drawn in green, and all others take the
 * text colors read from an inflated row. Edit, delete and select taps go to the IBirthdayCalView
 * passed to the constructor.
 */
package com.daldevex.elgifto;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimeLineListCalendarAdapter extends BaseAdapter {

    private IBirthdayCalView birthdayCalView;
    /**
     * Keeps the caller's list object rather than a copy, so getCount and getItem read its current
     * contents.
     */
    private List<ContactFriend> friends;
    private static final String FORMATTER = "dd-MMM-yyyy";
    private static final String EXP_FORMATTER = "MMMM yyyy";
    private static final String TAG = TimeLineListCalendarAdapter.class
            .getSimpleName();
    /**
     * The day of month to highlight. It is 0 until setSelectedDOM is called, and no row's day (1
     * to 31) equals 0, so no row is green until then.
     */
    private int selectedDOM;
    /**
     * Text colors read from a freshly inflated row, used to remove the green from rows whose day
     * does not match.
     */
    private ColorStateList defaultColor;

    public TimeLineListCalendarAdapter(IBirthdayCalView birthdayCalView, List<ContactFriend> friends) {
        this.birthdayCalView = birthdayCalView;
        this.friends = friends;
    }

    public void setSelectedDOM(int selectedDay) {
        this.selectedDOM = selectedDay;
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public Object getItem(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so a friend's id changes when the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();

        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.timelinelist_item,
                    null);
            holder = new ViewHolder();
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
            // Read before any color is set, so it holds the layout's own colors; each later
            // inflation reads the same layout values again.
            this.defaultColor = holder.dayTView.getTextColors();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ContactFriend friendItem = (ContactFriend) getItem(position);

        SimpleDateFormat sdf = new SimpleDateFormat(FORMATTER);
        Date date = null;
        try {
            date = sdf.parse(friendItem.getDateOfBirth());
        } catch (ParseException ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }
        String firstName = friendItem.getFirstName();
        if (firstName.length() > 0) {
            holder.editTextTView.setText(firstName + " "
                    + friendItem.getLastName());
        } else {
            holder.editTextTView.setText("Unknown");
        }
        // Moves the birthday into the current year, so the weekday shown is the one it falls on
        // this year (29 February counts as the 28th in other years).
        Calendar birthdayThisYear = Calendar.getInstance();
        birthdayThisYear.setTime(date);
        int birthDay = birthdayThisYear.get(Calendar.DAY_OF_MONTH);
        // The day is set to 1 before the year changes so that 29 February cannot roll into March
        // before the month length is read. In a 28-day February the day then becomes min(29, 28) =
        // 28.
        birthdayThisYear.set(Calendar.DAY_OF_MONTH, 1);
        birthdayThisYear.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
        birthdayThisYear.set(Calendar.DAY_OF_MONTH, Math.min(birthDay, birthdayThisYear.getActualMaximum(Calendar.DAY_OF_MONTH)));

        SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEE");
        String dayOfWeek = weekdayFormat.format(birthdayThisYear.getTime());

        Calendar cal = Calendar.getInstance();
        cal.setTime(birthdayThisYear.getTime());
        // Read after the clamp, so this day differs from the stored date of birth only for 29
        // February in a year with a 28-day February.
        int day = cal.get(Calendar.DAY_OF_MONTH);

        holder.dateTView.setText(String.format("%02d", day));

        holder.dayTView.setText(dayOfWeek);
        int count = ElgiftoHelper.getDaysFromToday(friendItem.getDateOfBirth());
        // The labels match the sectioned adapter: 0 gives "Today", 3 gives "In 3 days" and -2
        // gives "2 days ago".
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
        int greenColor = context.getResources().getColor(R.color.green_color);
        // All four text views are colored on every bind, because a recycled view may still be
        // green from a friend shown in it earlier.
        if (day == this.selectedDOM) {
            holder.editTextTView.setTextColor(greenColor);
            holder.dateTView.setTextColor(greenColor);
            holder.dayTView.setTextColor(greenColor);
            holder.photoCountTView.setTextColor(greenColor);
        } else {
            holder.editTextTView.setTextColor(this.defaultColor);
            holder.dateTView.setTextColor(this.defaultColor);
            holder.dayTView.setTextColor(this.defaultColor);
            holder.photoCountTView.setTextColor(this.defaultColor);
        }
        // Set again on every bind and capturing this row's friendItem, so a recycled view sends
        // the friend it shows now.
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

                        // Returns true for any menu item, so the click is consumed even when no
                        // action is taken.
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
    /**
     * Caches the row's child views in the tag, so recycled rows skip findViewById.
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
}
