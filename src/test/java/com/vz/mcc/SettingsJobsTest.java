/*
 * Drives the settings, reminder and About screens under Robolectric through Harness and asserts on
 * the intents, dialogs and notifications left in the shadows. Before each test two static fields
 * are reset by reflection, because statics outlive a single test in Robolectric's class loader.
 * The reminder tests send the calendar's reminder broadcast through remind(). They then check that
 * it became a status bar notification when the app's screens were stopped, became an alert dialog
 * when one was in front, and that the Alerts switches silence both.
 */
package com.vz.mcc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Switch;

import com.vz.mcc.base.BaseActivity;
import com.vz.mcc.host.WebService;
import com.vz.mcc.notification.AppLifecycleListener;
import com.vz.mcc.utils.Utils;

public class SettingsJobsTest extends Harness {

	private NotificationManager notifications;

	@Before
	public void countActivitiesOfThisApp() throws Exception {
		// sInstance is cleared before init(app) so the listener is set up against this test's
		// Application rather than one kept in the static from an earlier test.
		Field listener = AppLifecycleListener.class.getDeclaredField("sInstance");
		listener.setAccessible(true);
		listener.set(null, null);
		AppLifecycleListener.init(app);
		// Also static, so a dialog stored here by an earlier test would otherwise still be
		// referenced when this test starts.
		Field alert = BaseActivity.class.getDeclaredField("updateAlertDialog");
		alert.setAccessible(true);
		alert.set(null, null);
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void settingsMenuOpensEachEntrysScreen() throws Exception {
		signIn();
		// With UserType 2 the menu has six screen rows followed by a logout row at position 6, one
		// row more than the menu in the next test.
		Utils.updateSharedPreference(app, "UserType", 2);
		SettingsActivity settings = launch(SettingsActivity.class);
		settle();
		ListView menu = (ListView) settings.findViewById(R.id.preferences);
		Class<?>[] screens = { CreateEventActivity.class, ViewProfileActivity.class, SocialActivity1.class,
				DialingLocation.class, Alerts.class, AboutActivity.class };
		for (int i = 0; i < screens.length; i++) {
			shadowOf(menu).performItemClick(i);
			// getNextStartedActivity removes the intent it returns from the shadow's queue, so
			// each round reads only the start caused by its own click.
			Intent next = shadowOf(settings).getNextStartedActivity();
			assertEquals(menu.getItemAtPosition(i).toString(), screens[i].getName(), next.getComponent().getClassName());
		}
		// Position 6, after the six screens, starts nothing and shows a dialog with the logout
		// message instead.
		shadowOf(menu).performItemClick(6);
		assertEquals(app.getString(R.string.logout_message),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void guestMenuHasNoCreateMeetingAndShowsLinkedInConnected() throws Exception {
		signIn();
		// Sets Linked on this person in WebService's data; the test expects the LinkedIn row then
		// to read as connected and to start SocialActivity3, where the previous test's third row
		// started SocialActivity1.
		WebService.person("ann.lee@example.com").put("Linked", true);
		SettingsActivity settings = launch(SettingsActivity.class);
		settle();
		ListView menu = (ListView) settings.findViewById(R.id.preferences);
		// Without the UserType preference there are six rows and no create-meeting row, so profile
		// sits at position 0 and LinkedIn at 1.
		assertEquals(6, menu.getCount());
		assertEquals("LinkedIn    " + app.getString(R.string.connected), menu.getItemAtPosition(1).toString());
		shadowOf(menu).performItemClick(0);
		assertEquals(ViewProfileActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		shadowOf(menu).performItemClick(1);
		assertEquals(SocialActivity3.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void meetingReminderNotifiesInBackgroundAndAlertsInFront() throws Exception {
		signIn();
		addMeeting("Budget review", "Agenda", 5, 30);
		ActivityController<EventListActivity> list = Robolectric.buildActivity(EventListActivity.class).setup();
		settle();
		// Pausing and stopping the only screen leaves no activity of the app in front, the case in
		// which the reminder must become a notification.
		list.pause().stop();
		remind();
		assertEquals(1, shadowOf(notifications).size());
		assertEquals("Budget review", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText());
		addMeeting("Design sync", "Agenda", 5, 30);
		// With Alerts resumed in front, the second reminder must show a dialog titled
		// mcc_event_starting with the meeting's title as message, and the count staying at 1 shows
		// it posted no notification.
		ActivityController<Alerts> front = Robolectric.buildActivity(Alerts.class).setup();
		remind();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.mcc_event_starting), shadowOf(alert).getTitle().toString());
		assertEquals("Design sync", shadowOf(alert).getMessage().toString());
		assertEquals(1, shadowOf(notifications).size());
		// the screen goes with its alert still open; the next meeting's alert shows on the next screen
		front.pause().stop().destroy();
		addMeeting("Launch prep", "Agenda", 5, 30);
		launch(Alerts.class);
		remind();
		assertEquals("Launch prep", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void switchedOffNotificationsAndAlertsShowNoReminder() throws Exception {
		signIn();
		addMeeting("Budget review", "Agenda", 5, 30);
		ActivityController<EventListActivity> list = Robolectric.buildActivity(EventListActivity.class).setup();
		settle();
		ActivityController<Alerts> controller = Robolectric.buildActivity(Alerts.class).setup();
		Switch push = (Switch) controller.get().findViewById(R.id.pushNotification);
		Switch alerts = (Switch) controller.get().findViewById(R.id.alerts);
		assertTrue(push.isChecked() && alerts.isChecked());
		push.performClick();
		alerts.performClick();
		remind();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Stopping both screens puts the app in the background, where the next reminder would
		// become a notification if push were still on.
		controller.pause().stop();
		list.pause().stop();
		addMeeting("Design sync", "Agenda", 5, 30);
		remind();
		// The count covers both reminders, so neither posted a notification.
		assertEquals(0, shadowOf(notifications).size());
	}

	@Test
	public void aboutPagesOpenInListOrder() throws Exception {
		AboutActivity about = launch(AboutActivity.class);
		String[] entries = app.getResources().getStringArray(R.array.about_list);
		String[] pages = new String[entries.length];
		for (int i = 0; i < entries.length; i++) {
			// Commits any queued fragment transaction so the list is in place before its row is
			// clicked, also after the previous round's pop.
			about.getFragmentManager().executePendingTransactions();
			shadowOf((ListView) about.findViewById(R.id.about_list)).performItemClick(i);
			about.getFragmentManager().executePendingTransactions();
			Fragment page = about.getFragmentManager().findFragmentById(android.R.id.content);
			assertEquals(entries[i], about.getActionBar().getTitle().toString());
			pages[i] = page instanceof AboutWebViewFragment ? shadowOf((WebView) page.getView()).getLastLoadedUrl()
					: page.getClass().getSimpleName();
			about.getFragmentManager().popBackStackImmediate();
			assertEquals(app.getString(R.string.about_title), about.getActionBar().getTitle().toString());
		}
		assertTrue(pages[0], pages[0].startsWith("https://"));
		assertEquals("TermsConditionsFragment", pages[1]);
		assertTrue(pages[2], pages[2].startsWith("http"));
		assertEquals("file:///android_asset/contact-us/ContactUs.htm", pages[3]);
		InputStream contactUs = app.getAssets().open("contact-us/ContactUs.htm");
		assertTrue(new Scanner(contactUs).useDelimiter("\\A").next().contains("Contact"));
	}

	/** The calendar's reminder for the meetings about to start. */
	private void remind() throws Exception {
		app.sendBroadcast(new Intent("android.intent.action.EVENT_REMINDER",
				Uri.parse("content://com.android.calendar/" + System.currentTimeMillis())));
		settle(3000);
	}
}
