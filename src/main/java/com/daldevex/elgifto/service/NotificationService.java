/*
 * Turns a wakeful broadcast into a birthday notification for one contact. onHandleIntent runs the
 * work and always releases the receiver's wake lock afterwards. onNotificationLaunch checks the
 * user's notification settings and decodes the contact from the JSON extra. It then posts a
 * notification that opens the menu screen and flags the contact as notified in the database, so
 * later deliveries for that contact are skipped.
 */
package com.daldevex.elgifto.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.daldevex.elgifto.R;
import com.daldevex.elgifto.activities.MenuScreenActivity;
import com.daldevex.elgifto.entities.ContactFriend;
import com.daldevex.elgifto.storage.ElgiftoDB;
import com.daldevex.elgifto.storage.IElgiftoDB;
import com.daldevex.elgifto.storage.IUserSettingsPref;
import com.daldevex.elgifto.storage.UserSettingsPref;

public class NotificationService extends IntentService {

    /**
     * Creates an IntentService and sets the name.
     */
    public NotificationService() {

        // The name is given to the worker thread that runs onHandleIntent.
        super("BirthdayNotificationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // The finally block releases the wake lock taken by startWakefulService even if building
        // the notification throws.
        try {
            onNotificationLaunch(intent);
        } finally {
            // Release the wakelock provided by the WakefulBroadcastReceiver.
            if (intent != null) {
                WakefulBroadcastReceiver.completeWakefulIntent(intent);
            }
        }
    }

    private void onNotificationLaunch(Intent intent) {

        IUserSettingsPref userSettingsPref = new UserSettingsPref(NotificationService.this);

        // Nothing is posted unless at least one of the two notification options is enabled.
        if (!userSettingsPref.isOnDayNotify() && !userSettingsPref.isWeekBeforeNotify()) {

            return;
        }

        String contactDetails = intent.getStringExtra("contact_details");

        if (contactDetails != null) {

            // A missing flag counts as false, which selects the week-ahead wording.
            boolean isOnDay = intent.getBooleanExtra("on_day_value", false);
            ContactFriend contactFriend = ContactFriend.fromJson(contactDetails);

            // A contact already flagged as notified is skipped, so each contact is announced once
            // while its flag stays set.
            if (!contactFriend.isNotify()) {

                int id = contactFriend.getId();

                String firstName = contactFriend.getFirstName();
                String lastName = contactFriend.getLastName();

                // Null names become empty strings; for example a null first name and the last name
                // Lee give " Lee's Birthday is Today!", with a leading space.
                if (firstName == null) {

                    firstName = "";
                }

                if (lastName == null) {

                    lastName = "";
                }

                String contentText = firstName + " " + lastName + "'s Birthday is next Week!";

                if (isOnDay) {

                    contentText = firstName + " " + lastName + "'s Birthday is Today!";
                }
                Intent launchIntent = new Intent(NotificationService.this, MenuScreenActivity.class);
                launchIntent.putExtra("notification",true);
                launchIntent.putExtras(intent.getExtras());
                // Using the contact id as the request code keeps one PendingIntent per contact,
                // and FLAG_UPDATE_CURRENT refreshes its extras with this delivery's extras.
                PendingIntent pIntent = PendingIntent.getActivity(NotificationService.this, contactFriend.getId(), launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(NotificationService.this);
                mBuilder.setContentTitle(getString(R.string.app_name))
                        .setContentText(contentText)
                        .setContentIntent(pIntent).setAutoCancel(true).setSound(soundUri)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
                        .setSmallIcon(R.drawable.notification);
                // Posting under the contact id replaces any notification still shown for the same
                // contact.
                mNotifyMgr.notify(id, mBuilder.build());

                IElgiftoDB elgiftoDB = ElgiftoDB.getInstance(NotificationService.this);
                elgiftoDB.updateNotification(contactFriend.getId(), true);
            }
        }
    }
}
