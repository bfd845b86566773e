/*
 * Starts the birthday notification work for an alarm broadcast by forwarding the broadcast's
 * extras to NotificationService while holding a wake lock.
 */
package com.daldevex.elgifto.receiver;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.daldevex.elgifto.service.NotificationService;

public class NotificationReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Intent notificationIntent = new Intent(context, NotificationService.class);
        notificationIntent.putExtras(intent.getExtras());
        // The service must call completeWakefulIntent with this intent to release the lock.
        startWakefulService(context, notificationIntent);
    }
}
