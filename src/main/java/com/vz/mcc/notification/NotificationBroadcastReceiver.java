/*
 * On an EVENT_REMINDER broadcast, starts an asynchronous QueryHandler query and handles the result
 * in onQueryLoadComplete. Each returned event is checked against a static record list, and an
 * event whose id and start time are already recorded is skipped. A new event is recorded. It
 * becomes a system notification when push notifications are enabled and the app is in the
 * background. It goes to the MCCNotification listener when alerts are enabled and the app is in
 * the foreground. A null or empty result reaches the listener as a null event.
 */
package com.vz.mcc.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.vz.mcc.EventListActivity;
import com.vz.mcc.R;
import com.vz.mcc.calendar.QueryCompleteListener;
import com.vz.mcc.calendar.QueryHandler;
import com.vz.mcc.calendar.data.EventInfo;
import com.vz.mcc.data.SubscriptionTN;
import com.vz.mcc.data.UserPreference;

import java.util.ArrayList;

public class NotificationBroadcastReceiver extends WakefulBroadcastReceiver implements
		QueryCompleteListener {

	public static final int NEXT_EVENT = 1;
	public static final int CALENDAR_UPDATE = 2;

	Context mContext;
	QueryHandler mHandler;
	NotificationCompat.Builder builder;
	private NotificationManager mNotificationManager;

	/**
	 * Static, so records persist across receiver instances in the same process.
	 */
	private static ArrayList<EventInfo> notificationRecordList = new ArrayList<EventInfo>();
	public MCCNotification mListener;
	public static final int MAX_NOTIFICATION = 5;

	public NotificationBroadcastReceiver(MCCNotification listener) {
		this.mListener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		mContext = context;
		// Only the reminder action starts a query; other actions are ignored.
		if (intent.getAction().equals("android.intent.action.EVENT_REMINDER")) {
			processNotification();
		}
	}

	private void processNotification() {
		mHandler = new QueryHandler(mContext.getContentResolver(), mContext,
				this);
		// The result arrives later in onQueryLoadComplete, and this token selects its branch
		// there.
		mHandler.loadQuery(QueryHandler.TOKEN_NEXT_EVENT, -1, -1L);
	}

	private void sendNotification(EventInfo eventInfo) {

		if (mContext != null) {
			Intent resultIntent = new Intent(mContext, EventListActivity.class);
			resultIntent.putExtra("EVENTINFO_ID", eventInfo.id);
			// A unique action per call makes each Intent differ under filterEquals, so
			// FLAG_UPDATE_CURRENT with request code 0 does not overwrite the extras of an earlier
			// pending intent.
			resultIntent.setAction("" + System.currentTimeMillis());
			resultIntent.putExtra("INTENT_OPERATION",
					"INTENT_OPERATION_DETAILINFO");

			PendingIntent contentIntent = PendingIntent.getActivity(mContext,
					0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
					mContext).setSmallIcon(R.drawable.android_notification_icon)
					.setContentTitle("MCC").setContentText(eventInfo.title)
					.setStyle(new NotificationCompat.BigTextStyle().bigText(eventInfo.title));
			notificationBuilder.setContentIntent(contentIntent);
			notificationBuilder.setAutoCancel(true);

			mNotificationManager = (NotificationManager) mContext
					.getSystemService(Context.NOTIFICATION_SERVICE);

			// The event id, narrowed to int, is the notification id, so a later notice for the
			// same event replaces the earlier one.
			mNotificationManager.notify((int) eventInfo.id, notificationBuilder.build());
		}
	}

	/**
	 * Returns true only when a record with the same id and start exists. In the same pass it
	 * collects records whose start has already passed and removes them after the loop, so the list
	 * is not changed while being indexed. A record with the same id but a different start is
	 * replaced in place, and false is returned.
	 */
	private synchronized boolean checkEventRecord(EventInfo eventInfo) {

		boolean eventRecordExist = false;

		if (notificationRecordList != null && eventInfo != null) {

			// remove expired EventInfo object from notificationRecordList
			ArrayList<EventInfo> removedRecordList = new ArrayList<EventInfo>();
			long currentTime = System.currentTimeMillis();
			int nSize = notificationRecordList.size();

			for (int i = 0; i < nSize; i++) {
				EventInfo eInfo = notificationRecordList.get(i);
				if (currentTime > eInfo.start) {
					removedRecordList.add(eInfo);
				}

				if (eInfo.id == eventInfo.id) {
					if (eInfo.start == eventInfo.start) {
						// event record exist
						eventRecordExist = true;
					} else {
						// replace eventRecord with new EventInfo object
						notificationRecordList.set(i, eventInfo);
					}
				}
			}

			// remove expired eventInfo object from notificationRecordList
			for (EventInfo eventInfoObj : removedRecordList) {
				notificationRecordList.remove(eventInfoObj);
			}
		}

		return eventRecordExist;
	}

	@Override
	public void onQueryLoadComplete(int token, Object cookies, boolean success) {

		if (!success)
			return;

		switch (token) {
		case QueryHandler.TOKEN_NEXT_EVENT:
			ArrayList<EventInfo> eventInfoArray = (ArrayList<EventInfo>) cookies;
			SubscriptionTN.refreshEventInfoUsingExistingCache(eventInfoArray);
			
			if(null != eventInfoArray && eventInfoArray.size() > 0)
			{
				int nSize = eventInfoArray.size();
				for (int i = 0; i < nSize; i++) 
				{
					EventInfo eventInfo = eventInfoArray.get(i);
					// A new event is recorded before any notice is shown, whether or not one ends
					// up shown.
					if (!checkEventRecord(eventInfo)) {
						notificationRecordList.add(eventInfo);

					AppLifecycleListener appLifecycleListener = AppLifecycleListener.getInstance();

					// With no lifecycle listener instance, the event is recorded but neither
					// notified nor passed on.
					if (appLifecycleListener != null) {
						if (UserPreference.getInstance().isPushNotificationEnabled()
								&& appLifecycleListener.isBackground()) {
							// Push Notification
							sendNotification(eventInfo);

						} else if (UserPreference.getInstance().isAlertsEnabled()
								&& appLifecycleListener.isForeground()) {
							if (mListener != null) {
								// Pop Up Above Notification in Current
								// Screen
								mListener.processUpdates(eventInfo, QueryHandler.TOKEN_NEXT_EVENT);
							}

						}

						// Checked only after a new event is handled, and against its index in the
						// result rather than a count of handled events. With indexes 0 to 5 all
						// new, six events are handled before the break.
						if (i >= MAX_NOTIFICATION) {
							break;
						}
					}
				}
			}
			}
			else
			{
			    // The listener is told even when nothing was found.
			    if(mListener != null)
			    {
			    	mListener.processUpdates(null, QueryHandler.TOKEN_NEXT_EVENT);
			    }
			}

			break;
		}
	}

	/**
	 * Callback events listener
	 */
	public interface MCCNotification {

		/**
		 * Notify the update for list.
		 */
		public abstract void processUpdates(EventInfo eventInfo, int operation);
	}
}
