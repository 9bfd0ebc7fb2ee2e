/*
 * Relays every broadcast it receives, whatever its action or extras, as a bare in-process
 * "calendar_changed" broadcast through LocalBroadcastManager.
 */
package com.vz.mcc.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public class MCCCalendarBroadcastReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		
		Intent calendarIntent = new Intent("calendar_changed");
		LocalBroadcastManager.getInstance(context).sendBroadcast(calendarIntent);		
	}
}
