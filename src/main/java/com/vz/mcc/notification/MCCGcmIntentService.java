package com.vz.mcc.notification;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.vz.mcc.utils.MCCLog;

/**
 * This {@code IntentService} does the actual handling of the GCM message.
 * {@code MCCGcmBroadcastReceiver} (a {@code WakefulBroadcastReceiver}) holds a
 * partial wake lock for this service while the service does its work. When the
 * service is finished, it calls {@code completeWakefulIntent()} to release the
 * wake lock.
 */
public class MCCGcmIntentService extends IntentService {

    public final String TAG = getClass().getName();

    public static final int NOTIFICATION_ID = 1;
    NotificationCompat.Builder builder;

    /**
     * The name given here becomes the worker thread's name.
     */
    public MCCGcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

        // The getMessageType() intent parameter must be the intent you
        // received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        // Only regular GCM messages with at least one extra are handled. Any other type just
        // releases the wake lock below.
        if (!extras.isEmpty() && !GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)
                && GoogleCloudMessaging.MESSAGE_TYPE_GCM.equals(messageType)) {
            String message = null;
            String messageID = "";
            
            MCCLog.e(TAG, "?????????????????" + extras.toString());

            try {
                message = extras.getString("PDtl");
                // A non-empty "PDtl" wins. Otherwise "PM" is used, and a missing or empty "PM"
                // ends handling here, after releasing the wake lock.
                if (message != null && message.length() > 0) { // PDtl has higher priority
                    messageID = "PDtl";
                }
                else {
                    message = extras.getString("PM");
                    if(message == null || message.length() <= 0) {
                        MCCGcmBroadcastReceiver.completeWakefulIntent(intent);
                        return;
                    }
                    messageID = "PM";
                }
                
            } catch (Exception e) {
                // If the exception leaves message null, sendLocalMessage drops it and messageID
                // stays "".
                MCCLog.e(TAG, "GCM cannot get PDtl or PM and get exception");
            }
            // Local broadcast with action "GCM" and extras "messageID" ("PDtl" or "PM") and
            // "message".
            sendLocalMessage(this, message, "GCM", messageID);
        }

        // Release the wake lock provided by the WakefulBroadcastReceiver.
        MCCGcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * Sends nothing when the context, message or action is null. An empty messageID is still sent.
     */
    private static void sendLocalMessage(Context cxt, String message, String action,
            String messageID) {
        if (cxt == null || message == null || action == null)
            return;
        Intent pmIntent = new Intent(action);
        pmIntent.putExtra("messageID", messageID);
        pmIntent.putExtra("message", message);
        LocalBroadcastManager.getInstance(cxt).sendBroadcast(pmIntent);
    }
}
