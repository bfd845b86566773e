package com.daldevex.elgifto.entities;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

public class ElgiftoHelper {
    /**
     * Ids start at 1000 and are unique only within one process run, because the counter resets on
     * restart.
     */
    private static AtomicInteger ID_GENERATOR = new AtomicInteger(1000);

    /**
     * Dates must look like 01-Jan-2020; the month name is parsed in the default locale.
     */
    private static final String FORMATTER = "dd-MMM-yyyy";

    public static int getDaysFromToday(String date) {
        SimpleDateFormat formatter = new SimpleDateFormat(FORMATTER);
        Date d = null;
        try {
            // If parsing fails, d stays null and setTime below throws.
            d = formatter.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar thatDay = Calendar.getInstance();
        thatDay.setTime(d);

        Calendar tempDay = Calendar.getInstance();
        Calendar today = Calendar.getInstance();

        Log.d("CURRENT >> calendar: " + today.get(Calendar.MONTH), " day: " + today.get(Calendar.DAY_OF_MONTH));
        Log.d("SELECTED >> calendar: " + tempDay.get(Calendar.MONTH), " day: " + tempDay.get(Calendar.DAY_OF_MONTH));

        // A month already past this year moves the date into next year
        if (thatDay.get(Calendar.MONTH) < (today.get(Calendar.MONTH))) {
            // The month comparison ignores the day. A date earlier this month therefore stays in
            // this year and gives a negative count.
            tempDay.set(Calendar.getInstance().get(Calendar.YEAR) + 1, thatDay.get(Calendar.MONTH), thatDay.get(Calendar.DAY_OF_MONTH));
        } else {
            tempDay.set(Calendar.getInstance().get(Calendar.YEAR), thatDay.get(Calendar.MONTH), thatDay.get(Calendar.DAY_OF_MONTH));
        }

        long end = tempDay.getTimeInMillis();
        long start = today.getTimeInMillis();
        // Rounded to whole days: tempDay was taken a moment before today, and a daylight-saving
        // change in between makes a day 23 or 25 hours. A date 10 days ahead gives 10.
        return (int) Math.round((end - start) / (double) (1000 * 60 * 60 * 24));
    }

    public static int getAutoGenerateId() {
        return ID_GENERATOR.getAndIncrement();
    }
}
