/*
 * When its alarm broadcast arrives, checks the week-before setting and that the hour is 0. It then
 * reads fName, lName, path and requestCode from the intent extras and posts a next-week
 * notification. requestCode is both the notification id and the pending intent's request code.
 * Tapping the notification opens the menu screen with the same three extras.
 */
package com.daldevex.elgifto.fragments;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.daldevex.elgifto.R;
import com.daldevex.elgifto.activities.MenuScreenActivity;
import com.daldevex.elgifto.storage.UserSettingsPref;

import java.util.Calendar;

/**
 * Same flow as the today receiver, but guarded by the week-before setting and worded for next week.
 */
public class WeeklyBirthdayAlarmReciever extends BroadcastReceiver {
	/**
	 * Set at the start of each onReceive and read only there.
	 */
	Context ctxt;
	@Override
	public void onReceive(Context context, Intent intent) {
		ctxt=context;
		Log.d("WeeklyBirthdayAlarm"," ::: onReceive");
		// The week-before reminder setting, as the settings screens write it (on until turned off).
		if(new UserSettingsPref(ctxt).isWeekBeforeNotify())
		{
			// Read in the device's default time zone; HOUR_OF_DAY runs 0 to 23, so 00:00 through
			// 00:59 pass the check below.
			Calendar cal=Calendar.getInstance();
			int hour=cal.get(Calendar.HOUR_OF_DAY);
			// Only notify when the alarm fires at midnight (within the hour, as an inexact alarm may
			// come late)
			if(hour==0)
				sendNotification(context, intent.getExtras().getString("fName"), intent.getExtras().getString("lName"), intent.getExtras().getString("path"), intent.getExtras().getInt("requestCode"));
		}
	}

	/**
	 * Posting again with the same id replaces the earlier notification rather than adding a second
	 * one.
	 */
	private void sendNotification(Context context,String name,String lName,String path,int id) {
		NotificationManager  manager=(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent2=new Intent(context,MenuScreenActivity.class);
		intent2.putExtra("fName", name);
		intent2.putExtra("lName", lName);
		intent2.putExtra("path", path);
		// With CLEAR_TOP and SINGLE_TOP, a menu screen already on the stack is brought to the top
		// and reused instead of a new copy being stacked.
		intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		NotificationCompat.Builder builderCompat=new NotificationCompat.Builder(context);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) 
	    { 
            builderCompat.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher)).setSmallIcon(R.drawable.notification); 
	    } 
	    else 
	    { 
	    	builderCompat.setSmallIcon(R.drawable.ic_launcher); 
	    }
		Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        builderCompat.setSound(alarmSound);
		// FLAG_UPDATE_CURRENT keeps one pending intent per id but puts in the newest extras, so a
		// tap opens the person from the latest alarm with that id.
		builderCompat.setContentTitle("ElGifto").setContentIntent(
				PendingIntent.getActivity(context, id, intent2, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		// Plain concatenation: "Ann" and "Lee" give "Ann Lee's Birthday is next week!", and a
		// missing extra shows as the text null.
		builderCompat.setContentText(name+" "+lName+"'s Birthday is next week!");
		
		builderCompat.setAutoCancel(true);
		Notification notification = builderCompat.build();
		// FLAG_INSISTENT repeats the sound until the notification is cancelled, and
		// FLAG_AUTO_CANCEL removes it once tapped.
		notification.flags |= Notification.FLAG_INSISTENT| Notification.FLAG_AUTO_CANCEL;
		manager.notify(id, notification);
		Log.d("WeeklyBirthdayAlarm"," ::: sendNotification "+name+" "+lName+"'s Birthday is next week!");
	}

}
