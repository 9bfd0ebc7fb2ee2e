package com.vz.mcc;

import android.app.Application;
import android.content.Context;

import com.vz.mcc.notification.AppLifecycleListener;

/**
 * The application: keeps its context for code without one, and counts the started activities
 * from the first, however the process was started.
 */
public class MCCApplication extends Application {

	private static Context sContext;

	@Override
	public void onCreate() {
		super.onCreate();
		sContext = getApplicationContext();
		AppLifecycleListener.init(this);
	}

	public static Context getContext() {
		return sContext;
	}
}
