package com.daldevex.elgifto.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.daldevex.elgifto.entities.ContactFriend;
import com.daldevex.elgifto.receiver.NotificationReceiver;
import com.daldevex.elgifto.storage.ElgiftoDB;
import com.daldevex.elgifto.storage.IElgiftoDB;
import com.daldevex.elgifto.storage.IUserSettingsPref;
import com.daldevex.elgifto.storage.UserSettingsPref;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Birthday reminders: for each friend one alarm at midnight on the birthday and one a week
 * before, as the user's settings allow. They reach NotificationReceiver with the friend's JSON
 * ("contact_details") and whether it is the day itself ("on_day_value").
 */
public class AlarmUtil {

    private static final String TAG = AlarmUtil.class.getSimpleName();
    private static final String FORMATTER = "dd-MMM-yyyy";
    private static final String ACTION_ON_DAY = "com.daldevex.elgifto.BIRTHDAY_ON_DAY";
    private static final String ACTION_WEEK_BEFORE = "com.daldevex.elgifto.BIRTHDAY_WEEK_BEFORE";
    private static final int WEEK_DAYS = 7;

    private final Context context;
    private final AlarmManager alarmManager;

    private AlarmUtil(Context context) {
        // The application context is kept, so a short-lived Activity passed in is never held by
        // this object.
        this.context = context.getApplicationContext();
        alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
    }

    public static AlarmUtil getInstance(Context context) {
        // A new object on each call; it keeps no state beyond the context and the AlarmManager.
        return new AlarmUtil(context);
    }

    /**
     * Sets every stored friend's alarms again, as the reminder settings now say.
     */
    public void init() {
        for (ContactFriend friend : ElgiftoDB.getInstance(context).getAllFriends()) {
            setAlarms(friend);
        }
    }

    /**
     * Sets the alarms of a friend just saved: null stands for the friend just added (the newest
     * row); a friend passed in is read again from the database, as it was saved.
     */
    public void onCreateBDayNotify(ContactFriend friend) {
        IElgiftoDB db = ElgiftoDB.getInstance(context);
        ContactFriend saved = null;
        if (friend == null) {
            saved = db.getRecentFriend();
        } else {
            for (ContactFriend stored : db.getAllFriends()) {
                // Ids are compared, not objects; if several rows share the id, the last one found
                // is used.
                if (stored.getId() == friend.getId()) {
                    saved = stored;
                }
            }
        }
        if (saved != null) {
            setAlarms(saved);
        }
    }

    /**
     * Cancels both alarms of the friend with this id.
     */
    public void onStopNotification(int id) {
        // Both alarms use the friend id as request code and stay apart only because their actions
        // differ, so cancelling must use the same action, class and id as setAlarm.
        for (String action : new String[]{ACTION_ON_DAY, ACTION_WEEK_BEFORE}) {
            PendingIntent pending = PendingIntent.getBroadcast(context, id,
                    new Intent(action, null, context, NotificationReceiver.class),
                    PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
            if (pending != null) {
                alarmManager.cancel(pending);
                pending.cancel();
            }
        }
    }

    private void setAlarms(ContactFriend friend) {
        // Cancelling first means a reminder switched off in the settings loses its old alarm.
        onStopNotification(friend.getId());
        Date birth;
        try {
            // Dates read like 05-Mar-1990, with month names in the device's default locale. On a
            // date that does not parse, the friend is left with no alarms, as the old ones are
            // already cancelled.
            birth = new SimpleDateFormat(FORMATTER).parse(friend.getDateOfBirth());
        } catch (ParseException e) {
            Log.e(TAG, e.getMessage(), e);
            return;
        }
        IUserSettingsPref pref = new UserSettingsPref(context);
        if (pref.isOnDayNotify()) {
            setAlarm(ACTION_ON_DAY, friend, nextTime(birth, 0), true);
        }
        if (pref.isWeekBeforeNotify()) {
            setAlarm(ACTION_WEEK_BEFORE, friend, nextTime(birth, WEEK_DAYS), false);
        }
    }

    private void setAlarm(String action, ContactFriend friend, long when, boolean isOnDay) {
        Intent intent = new Intent(action, null, context, NotificationReceiver.class);
        intent.putExtra("contact_details", friend.toJson());
        intent.putExtra("on_day_value", isOnDay);
        // FLAG_UPDATE_CURRENT replaces the extras of a matching PendingIntent, so the receiver
        // gets the friend's current JSON.
        PendingIntent pending = PendingIntent.getBroadcast(context, friend.getId(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // One-shot: after it fires, the next year's alarm exists only once setAlarms runs for this
        // friend again.
        alarmManager.set(AlarmManager.RTC_WAKEUP, when, pending);
    }

    /**
     * The next midnight, from now on, that falls daysBefore days before a birthday (29 February
     * counts as the 28th in other years).
     */
    private static long nextTime(Date birth, int daysBefore) {
        Calendar born = Calendar.getInstance();
        born.setTime(birth);
        Calendar now = Calendar.getInstance();
        for (int year = now.get(Calendar.YEAR); ; year++) {
            Calendar when = Calendar.getInstance();
            // clear() zeroes the time fields, so the result is local midnight.
            when.clear();
            // The day is set after the month, clamped to its length: a 29 February birthday gives
            // 28 February in 2023.
            when.set(year, born.get(Calendar.MONTH), 1);
            when.set(Calendar.DAY_OF_MONTH, Math.min(born.get(Calendar.DAY_OF_MONTH),
                    when.getActualMaximum(Calendar.DAY_OF_MONTH)));
            // This can cross into an earlier month or year: a 3 January birthday with 7 days
            // before gives 27 December of the year before.
            when.add(Calendar.DAY_OF_MONTH, -daysBefore);
            // A time equal to now still counts; a past one moves on to the next year. A birthday
            // today has its midnight already past, so its on-day alarm is next year's.
            if (!when.before(now)) {
                return when.getTimeInMillis();
            }
        }
    }
}
