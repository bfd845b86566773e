/*
 * Stand-in for the Caldroid calendar library (not served at a version with the members this app
 * calls): what the calendar tells its user. Written for this app from its callers.
 */
package com.roomorama.caldroid;

import android.view.View;

import java.util.Date;

public abstract class CaldroidListener {

	/** A day of the shown month was tapped; view is its cell. */
	public abstract void onSelectDate(Date date, View view);

	/** The shown month changed; month runs 1 to 12. */
	public void onChangeMonth(int month, int year) {
	}
}
