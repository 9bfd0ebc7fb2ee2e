/*
 * setUpPhone runs before every test: it restarts Phone and the WebService and wipes the profile,
 * preference, auth and event-list singletons, so no sign-in or meeting carries over between tests.
 * signIn blocks, settling the looper, until the registration request answers, then copies the
 * token and identity into shared preferences. launch and follow build activities through a full
 * setup, and follow takes the intent a screen started so extras travel as they would in the app.
 */
package com.vz.mcc;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.vz.mcc.data.AuthInfo;
import com.vz.mcc.data.UserInfo;
import com.vz.mcc.data.UserPreference;
import com.vz.mcc.data.UserProfile;
import com.vz.mcc.host.CalendarProvider;
import com.vz.mcc.host.Phone;
import com.vz.mcc.host.WebService;
import com.vz.mcc.service.WebServiceListener;
import com.vz.mcc.utils.Utils;

/**
 * What every job test starts from: the phone of com.vz.mcc.host with a fresh service, and the app's
 * own singletons as after a fresh start. Helpers sign a user in through the app's registration request
 * and let the app's threads and looper run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {

	protected Application app;

	@Before
	public void setUpPhone() throws Exception {
		Phone.setUp();
		WebService.reset();
		app = RuntimeEnvironment.getApplication();
		UserProfile.clearUserProfile();
		// clearInstance is only called when isCleanedInstance reports a used instance.
		if (!UserPreference.isCleanedInstance()) {
			UserPreference.getInstance().clearInstance();
		}
		// A zero expiry is what validateAuthentication reports as no expiry (0), so every test
		// starts signed out.
		AuthInfo.getInstance().lAuthExpDate = 0L;
		AuthInfo.getInstance().sAuthToken = "";
		EventListActivity.getmEventInfoArray().clear();
	}

	/** Runs the main looper for about the given time, giving the app's background work time to answer. */
	protected static void settle(long millis) throws InterruptedException {
		// Work happens in 50 ms rounds: idle the main looper, then really sleep so background
		// threads can answer and post back. For example, settle(1500) is 30 rounds, about 1.5 s,
		// and settle(0) skips the loop.
		for (long waited = 0; waited < millis; waited += 50) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// The last idle runs anything posted during the final sleep.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void settle() throws InterruptedException {
		settle(1500);
	}

	/** Accepts the terms and registers the user through the app's AppRegister request, as the login screen does. */
	protected void signIn(String first, String last, String email, String phone) throws Exception {
		// 1 is the value the terms screen stores on Accept, so screens that check it treat the
		// terms as accepted.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("AcceptedTC", 1).commit();
		UserPreference.getInstance(app);
		// The anonymous listener can only capture an effectively final local, so the answer goes
		// into a one-element array. Either a success object or a failure message ends the wait.
		final Object[] answer = new Object[1];
		new UserInfo(first, last, email, phone, 3, "AppRegister").sendRequest(app, new WebServiceListener() {
			@Override
			public void onSuccess(Object obj) {
				answer[0] = obj;
			}

			@Override
			public void onFailure(int code, String message, String operation) {
				answer[0] = message;
			}
		});
		// Polls up to 100 times with settle(50), which is one 50 ms sleep and two idles, so the
		// wait is about 5 s before the assertion fails. An onSuccess with null never ends the
		// wait.
		for (int i = 0; i < 100 && answer[0] == null; i++) {
			settle(50);
		}
		assertNotNull("no answer to AppRegister", answer[0]);
		AuthInfo authInfo = AuthInfo.getInstance();
		// Copies whatever token and expiry AuthInfo now holds, and the identity that was
		// registered, into shared preferences. UserType 3 matches the 3 sent in the request.
		Utils.updateSharedPreference(app, "AuthExpDate", String.valueOf(authInfo.lAuthExpDate));
		Utils.updateSharedPreference(app, "AuthToken", authInfo.sAuthToken);
		Utils.updateSharedPreference(app, "UserType", 3);
		Utils.updateSharedPreference(app, "FirstName", first);
		Utils.updateSharedPreference(app, "LastName", last);
		Utils.updateSharedPreference(app, "eMail", email);
		Utils.updateSharedPreference(app, "PhoneNumber", phone);
	}

	/** Signs in Ann Lee of the service's data file, the phone's owner. */
	protected void signIn() throws Exception {
		signIn("Ann", "Lee", "ann.lee@example.com", Phone.LINE_NUMBER);
	}

	/** Puts a meeting in the phone's calendar, starting the given minutes from now. */
	protected long addMeeting(String title, String description, int startsInMinutes, int minutes) {
		// The 60000L literal keeps the arithmetic in long, so large minute counts cannot overflow
		// int. For example, 1 and 30 give a start one minute (60 000 ms) from now and an end 1 800
		// 000 ms after that.
		long start = System.currentTimeMillis() + startsInMinutes * 60000L;
		return CalendarProvider.addEvent(app.getContentResolver(), title, description, start, start + minutes * 60000L,
				"ann.lee@example.com");
	}

	protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
		// setup runs the activity through create, start and resume and makes it visible before
		// returning it.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static <T extends Activity> T launch(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	/** The activity the given one started last, opened as the app would open it. */
	protected static Activity follow(Activity from) throws Exception {
		// getNextStartedActivity removes the intent it returns, so a second follow on the same
		// activity sees the next start or fails.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started by " + from.getClass().getSimpleName(), next);
		// The class named in the intent's component is built with that same intent, so its extras
		// reach the new activity.
		return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().get();
	}
}
