/*
 * Signs in, puts one meeting into the event list, and then opens every activity the package
 * manager lists for the app. Each intent carries the extras the screens read: event index 0, a
 * description, an empty attendee list, and the meeting itself, or the whole day's list for
 * ConflictListActivity. Failures are collected per activity so one run reports every screen that
 * throws.
 */
package com.vz.mcc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.vz.mcc.calendar.data.AttendeeList;
import com.vz.mcc.calendar.data.EventInfo;

public class ManifestActivitiesTest extends Harness {

	@Test
	public void everyActivityInTheManifestOpens() throws Exception {
		signIn();
		addMeeting("Budget review", "Dial 800-555-0100, passcode 1357913", 1, 30);
		Robolectric.buildActivity(EventListActivity.class).setup();
		settle(3000);
		ArrayList<EventInfo> day = new ArrayList<EventInfo>(EventListActivity.getmEventInfoArray());
		assertEquals(1, day.size());
		ActivityInfo[] activities = app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		// More than 20 activities guards against the package manager returning a near-empty list.
		assertTrue(activities.length > 20);
		List<String> failures = new ArrayList<String>();
		for (ActivityInfo activity : activities) {
			Intent intent = new Intent().setClassName(app, activity.name)
					.putExtra("INDEX_OF_EVENTINFO", 0)
					.putExtra(EventDescriptionActivity.class.getName(), "Agenda")
					.putExtra(AttendeeList.class.getName(), new AttendeeList())
					.putExtra(EventInfo.class.getName(), activity.name.endsWith(".ConflictListActivity") ? day : day.get(0));
			try {
				if (activity.name.endsWith(".EditBridgeActivity")) {
					// its numbers are the ones the dial-in screen it opens from has just listed
					Robolectric.buildActivity(DialInActivity.class, intent).setup();
				}
				Robolectric.buildActivity(Class.forName(activity.name).asSubclass(Activity.class), intent).setup();
				// The settle is inside the try, so a failure in work an activity posts is charged
				// to that activity.
				settle(300);
			} catch (Throwable e) {
				failures.add(activity.name + ": " + e);
			}
		}
		// Comparing the list's text puts every collected failure into the assertion message.
		assertEquals("[]", failures.toString());
	}
}
