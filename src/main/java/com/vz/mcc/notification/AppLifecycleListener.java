/*
 * Keeps one process-wide counter of started activities, fed by the platform's lifecycle callbacks
 * once init has registered it. Moving between screens keeps the count above zero, because the
 * platform starts the new activity before stopping the old one.
 */
package com.vz.mcc.notification;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the app's started activities, so reminders know whether the app is in front.
 */
public class AppLifecycleListener implements Application.ActivityLifecycleCallbacks {

	private static AppLifecycleListener sInstance = null;

	private int mStartedActivities = 0;

	/**
	 * Registers once; later calls keep the first instance.
	 */
	public static synchronized void init(Application application) {
		// The null check under the lock keeps a second init from registering another listener,
		// which would count every start and stop twice.
		if (sInstance == null) {
			sInstance = new AppLifecycleListener();
			application.registerActivityLifecycleCallbacks(sInstance);
		}
	}

	/**
	 * Null until init has run.
	 */
	public static AppLifecycleListener getInstance() {
		return sInstance;
	}

	public boolean isForeground() {
		return mStartedActivities > 0;
	}

	public boolean isBackground() {
		return mStartedActivities <= 0;
	}

	@Override
	public void onActivityStarted(Activity activity) {
		mStartedActivities++;
	}

	@Override
	public void onActivityStopped(Activity activity) {
		mStartedActivities--;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
