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
import com.daldevex.elgifto.storage.IUserSettingsPref;
import com.daldevex.elgifto.storage.UserSettingsPref;

import java.util.Calendar;

/**
 * Posts the "birthday is today" notification when its alarm fires, but only if the on-the-day
 * reminder setting is on and the clock is within the midnight hour.
 */
public class TodayBirthdayAlarmReciever extends BroadcastReceiver {
	Context ctxt;

	@Override
	public void onReceive(Context context, Intent intent) {
		ctxt=context;
		// The on-the-day reminder setting, as the settings screens write it (on until turned off).
		IUserSettingsPref pref=new UserSettingsPref(ctxt);
		Log.d("TodayBirthdayAlarm"," ::: onReceive "+pref.isOnDayNotify());
		if(pref.isOnDayNotify())
		{
			// An inexact alarm may come some minutes late, for example at 00:01, so the whole hour
			// counts; an alarm set later in the day for that midnight is not shown.
			Calendar cal=Calendar.getInstance();
			int hour=cal.get(Calendar.HOUR_OF_DAY);
			// Only notify when the alarm fires at midnight
			if(hour==0)
				sendNotification(context, intent.getExtras().getString("fName"), intent.getExtras().getString("lName"), intent.getExtras().getString("path"), intent.getExtras().getInt("requestCode"));
		}
		
	}

	/**
	 * The id is used as both the PendingIntent request code and the notification id, so each
	 * contact gets its own entry and a repeat for the same id replaces it.
	 */
	private void sendNotification(Context context,String name,String lName,String path,int id) {
		NotificationManager  manager=(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent2=new Intent(context,MenuScreenActivity.class);
		intent2.putExtra("fName", name);
		intent2.putExtra("lName", lName);
		intent2.putExtra("path", path);
		// CLEAR_TOP with SINGLE_TOP reuses a running MenuScreenActivity, which then receives these
		// extras through onNewIntent.
		intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		NotificationCompat.Builder builderCompat=new NotificationCompat.Builder(context);
		// From Lollipop the small icon is drawn as a silhouette, so a separate notification
		// drawable is used and the launcher icon becomes the large icon.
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
		builderCompat.setContentTitle("ElGifto").setContentIntent(
				PendingIntent.getActivity(context, id, intent2, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		builderCompat.setContentText(name+" "+lName+"'s Birthday is Today!");
		
		// FLAG_INSISTENT repeats the sound until the user opens or dismisses the notification.
		builderCompat.setAutoCancel(true);
		Notification notification = builderCompat.build();
		notification.flags |= Notification.FLAG_INSISTENT| Notification.FLAG_AUTO_CANCEL;
		manager.notify(id, notification);
		Log.d("TodayBirthdayAlarm"," ::: sendNotification "+name+" "+lName+"'s Birthday is Today!");
	}

}
