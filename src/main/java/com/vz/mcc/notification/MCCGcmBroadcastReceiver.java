package com.vz.mcc.notification;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * This {@code WakefulBroadcastReceiver} takes care of creating and managing a
 * partial wake lock for our application while it runs a {@code
 * MCCGcmIntentService}.
 */
public class MCCGcmBroadcastReceiver extends WakefulBroadcastReceiver {
    /**
     * The received intent itself is redirected to the service, so its GCM extras reach
     * onHandleIntent unchanged.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Explicitly specify that MCCGcmIntentService
        // handles the intent.
        ComponentName comp = new ComponentName(context.getPackageName(),
                MCCGcmIntentService.class.getName());
        // Start the service, keeping the device awake while it is launching.
        startWakefulService(context, (intent.setComponent(comp)));
        // Tells the sender of the ordered broadcast that the message was accepted.
        setResultCode(Activity.RESULT_OK);
    }
}
