/*
 * Drives the meeting screens end to end under Robolectric. Events and attendees are written
 * straight into the calendar provider, the event list is launched and given time to settle, and
 * rows are clicked to reach the detail, participant, description, dial-in and add-bridge screens.
 * Each step follows the intent the previous screen last started and builds that activity by hand,
 * so results between screens are delivered by hand too. The subscription and country code caches
 * are cleared before every test so that bridge lookups from one test cannot answer another. Most
 * tests sign in first, and they settle after any click that starts background work.
 */
package com.vz.mcc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.vz.mcc.calendar.data.EventInfo;
import com.vz.mcc.data.Admittances;
import com.vz.mcc.data.CountryCodeCache;
import com.vz.mcc.data.SubscriptionTNCache;
import com.vz.mcc.data.UserPreference;
import com.vz.mcc.host.CalendarProvider;
import com.vz.mcc.host.WebService;
import com.vz.mcc.utils.Utils;

public class MeetingJobsTest extends Harness {

	/** Names the toll number and participant code of the service's bridge S1001. */
	private static final String BRIDGE_TEXT = "Dial-in: 212-555-0100 Participant code: 1357913";
	/**
	 * One hour in milliseconds. Every meeting lasts this long, so a meeting that starts HOUR / 2
	 * after another overlaps it by half an hour.
	 */
	private static final long HOUR = 3600000L;

	@Before
	public void clearCaches() {
		// Both caches are reached through static calls, so they outlive a single test instance and
		// must be emptied here.
		SubscriptionTNCache.clearCache();
		CountryCodeCache.clearCache();
	}

	/** The given hour of the day that many days from today. */
	private static long at(int day, int hour) {
		// Only the day, hour and minute are changed, so seconds and milliseconds are kept from the
		// current time. For example, at(0, 10) called at 14:23:45.120 gives 10:00:45.120 today.
		// Calendar.add rolls over month and year ends.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, day);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, 0);
		return c.getTimeInMillis();
	}

	/**
	 * Returns the id of the new event, which attendee() and the content URIs in
	 * calendarChangesRefreshTheList use.
	 */
	private long meeting(String title, String text, String organizer, long start) {
		return CalendarProvider.addEvent(app.getContentResolver(), title, text, start, start + HOUR, organizer);
	}

	private long bridgeMeeting() {
		// The meeting at 10:00 today that carries BRIDGE_TEXT. Most tests expect it as row 0 of
		// today's list.
		return meeting("Team sync", BRIDGE_TEXT, "bob.ray@example.com", at(0, 10));
	}

	/**
	 * The attendee row is linked to the event by its id. Its status decides which group of the
	 * participant list it appears in: accepted, declined or tentative.
	 */
	private void attendee(long event, String email, int status) {
		ContentValues v = new ContentValues();
		v.put(CalendarContract.Attendees.EVENT_ID, event);
		v.put(CalendarContract.Attendees.ATTENDEE_EMAIL, email);
		v.put(CalendarContract.Attendees.ATTENDEE_STATUS, status);
		app.getContentResolver().insert(CalendarContract.Attendees.CONTENT_URI, v);
	}

	private EventListActivity openList() throws Exception {
		EventListActivity list = launch(EventListActivity.class);
		// Gives the list time to load today's events and finish the bridge lookups before rows are
		// read.
		settle(3000);
		return list;
	}

	private static ListView rows(Activity a) {
		return (ListView) a.findViewById(R.id.eventlistview);
	}

	private static View row(ListView rows, int position) {
		// Passing a null convertView makes the adapter build a fresh view from its current data,
		// so this reads the adapter rather than what is on screen. The same view is passed to
		// performItemClick.
		return rows.getAdapter().getView(position, null, rows);
	}

	private static View row(Activity a, int position) {
		return row(rows(a), position);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** A view of the screen or of its action mode bar. */
	private static View view(Activity a, int id) {
		return a.getWindow().getDecorView().findViewById(id);
	}

	/** The activity the given one started last, with its controller for a later return to it. */
	private static ActivityController<? extends Activity> next(Activity from) throws Exception {
		// The shadow removes the intent from its queue, so a second call returns the next started
		// activity, or null once the queue is empty.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started by " + from.getClass().getSimpleName(), next);
		// The activity class is loaded from the intent's component name, and setup() takes it
		// through create, start and resume with that intent.
		return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
	}

	private ActivityController<? extends Activity> openMeeting(EventListActivity list, int position) throws Exception {
		// The row's position is also used as its item id.
		rows(list).performItemClick(row(list, position), position, position);
		ActivityController<? extends Activity> detail = next(list);
		settle();
		return detail;
	}

	private Activity openBridgeMeeting() throws Exception {
		signIn();
		long id = bridgeMeeting();
		// One accepted and one declined attendee, so the detail counts read 1, 1, 0, 0 and the
		// participant list has one entry in each of its first two groups.
		attendee(id, "cara.diaz@example.com", CalendarContract.Attendees.ATTENDEE_STATUS_ACCEPTED);
		attendee(id, "ann.lee@example.com", CalendarContract.Attendees.ATTENDEE_STATUS_DECLINED);
		return openMeeting(openList(), 0).get();
	}

	private static String[] numbers(ListView list) {
		// Collects the number shown in each row's description view, in adapter order.
		String[] numbers = new String[list.getAdapter().getCount()];
		for (int i = 0; i < numbers.length; i++) {
			numbers[i] = text(row(list, i), R.id.description);
		}
		return numbers;
	}

	@Test
	public void aDaysMeetingsWithBridgesConflictsAndDayPicker() throws Exception {
		signIn();
		bridgeMeeting();
		// Starts at 10:30, inside the 10:00–11:00 sync, so both rows are in conflict. The next
		// meeting is tomorrow and must not appear in today's list.
		meeting("Review", "Room 4", "ann.lee@example.com", at(0, 10) + HOUR / 2);
		meeting("Planning", "", "ann.lee@example.com", at(1, 9));
		EventListActivity list = openList();
		assertEquals(2, rows(list).getAdapter().getCount());
		assertEquals("Team sync", text(row(list, 0), R.id.eventtitle));
		assertEquals("Review", text(row(list, 1), R.id.eventtitle));
		assertEquals(list.getString(R.string.txt_conflicts), text(row(list, 0), R.id.conflict_layout));
		EventInfo bridge = EventListActivity.getmEventInfoArray().get(0);
		assertTrue(bridge.isVerizonEvent);
		// The passcode and the bridge key come from BRIDGE_TEXT: the dashes are dropped from the
		// toll number.
		assertEquals(Arrays.asList("1357913"), bridge.passcodes);
		assertEquals("2125550100", bridge.mBridgeKey.getmPhoneNumber());
		assertFalse(EventListActivity.getmEventInfoArray().get(1).isVerizonEvent);

		// Moving the action bar navigation one step forward shows the next day, which holds only
		// the meeting created for tomorrow.
		list.getActionBar().setSelectedNavigationItem(list.getActionBar().getSelectedNavigationIndex() + 1);
		settle(3000);
		assertEquals(1, rows(list).getAdapter().getCount());
		assertEquals("Planning", text(row(list, 0), R.id.eventtitle));
		// The value Utils.getDate gives for 1 must be a whole number of minutes (a multiple of
		// 60000 ms).
		assertEquals(0, Utils.getDate(1) % 60000);
	}

	@Test
	public void meetingDetailShowsOrganizerNumberCodesAndAttendeeCounts() throws Exception {
		Activity detail = openBridgeMeeting();
		assertEquals("Team sync", text(detail, R.id.event_title));
		// The organizer's name and account type come from the service's profile, not from the
		// calendar event.
		assertEquals("Bob Ray", text(detail, R.id.event_host_Name));
		assertEquals("Example Sales", text(detail, R.id.host_account_Type));
		assertEquals("2125550100", text(detail, R.id.phone_number));
		assertEquals("1357913", text(detail, R.id.participant_passcode));
		assertEquals("1", text(detail, R.id.participantacceptedcount));
		assertEquals("1", text(detail, R.id.participantdeclinedcount));
		assertEquals("0", text(detail, R.id.participanttentativecount));
		assertEquals("0", text(detail, R.id.participantnoresponsecount));
		// The call icon shows because the meeting has both a known number and a passcode.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.callicon).getVisibility());
	}

	@Test
	public void participantListGroupsAttendeesWithTheirProfiles() throws Exception {
		Activity detail = openBridgeMeeting();
		// AsyncTask work is queued on this executor and runs only on runNext or runAll, so the
		// test decides the order in which attendee profiles arrive.
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		detail.findViewById(R.id.participant_layout).performClick();
		Activity people = follow(detail);
		ExpandableListView list = (ExpandableListView) people.findViewById(R.id.attendee_list);
		ExpandableListAdapter groups = list.getExpandableListAdapter();
		// Cara's profile comes first; a row drawn for Ann is reused for Cara before Ann's profile comes
		background.runNext();
		settle(100);
		// Group 1 is Declined and group 0 is Accepted. The same view is recycled across the two
		// groups.
		View row = groups.getChildView(1, 0, false, null, list);
		groups.getChildView(0, 0, false, row, list);
		// Lets the profile lookups that are still queued finish. The check below shows that their
		// replies do not overwrite the recycled row, which now belongs to the accepted attendee.
		background.runAll();
		settle();
		assertEquals("Cara Diaz", text(row, R.id.user_name));
		// All four status groups are always present, even when empty, as the last assertion
		// confirms for groups 2 and 3.
		assertEquals(4, groups.getGroupCount());
		assertEquals("Accepted", text(groups.getGroupView(0, true, null, list), R.id.attendee_group_title));
		View cara = groups.getChildView(0, 0, false, null, list);
		assertEquals("Cara Diaz", text(cara, R.id.user_name));
		assertEquals("Example Labs", text(cara, R.id.user_account));
		assertEquals("Declined", text(groups.getGroupView(1, true, null, list), R.id.attendee_group_title));
		assertEquals("Ann Lee", text(groups.getChildView(1, 0, false, null, list), R.id.user_name));
		assertEquals(0, groups.getChildrenCount(2) + groups.getChildrenCount(3));
	}

	@Test
	public void attendeeWithoutPhoneOrValidEmailIsListed() throws Exception {
		signIn();
		// The value has no '@' and the attendee is tentative, so it lands in group 2 and is shown
		// as its raw text.
		attendee(bridgeMeeting(), "eve.park", CalendarContract.Attendees.ATTENDEE_STATUS_TENTATIVE);
		Activity detail = openMeeting(openList(), 0).get();
		detail.findViewById(R.id.participant_layout).performClick();
		ExpandableListView list = (ExpandableListView) follow(detail).findViewById(R.id.attendee_list);
		settle();
		assertEquals("eve.park", text(list.getExpandableListAdapter().getChildView(2, 0, false, null, list), R.id.user_name));
	}

	@Test
	public void meetingDescriptionShowsTheMeetingText() throws Exception {
		Activity detail = openBridgeMeeting();
		detail.findViewById(R.id.event_description_layout).performClick();
		// The description screen shows the event text unchanged, line breaks and punctuation
		// included.
		assertEquals(BRIDGE_TEXT, text(follow(detail), R.id.event_description));
	}

	private ActivityController<? extends Activity> detailOfFirstMeeting() throws Exception {
		signIn();
		return openMeeting(openList(), 0);
	}

	@Test
	public void pickADialInNumberFromMoreLocationsThatStaysPicked() throws Exception {
		signIn();
		bridgeMeeting();
		EventListActivity eventList = openList();
		ActivityController<? extends Activity> detail = openMeeting(eventList, 0);
		// The dial-in list starts with the bridge's toll number followed by its toll-free number.
		detail.get().findViewById(R.id.dial_in_layout).performClick();
		Activity dialIn = follow(detail.get());
		ListView list = (ListView) dialIn.findViewById(R.id.dial_in_access_list_view);
		assertEquals(Arrays.asList("2125550100", "8005550100"), Arrays.asList(numbers(list)));
		dialIn.findViewById(R.id.more_locations).performClick();
		// Peeking leaves the intent queued, so follow() can still start it, and the intent is kept
		// for the receiveResult call below.
		Intent toMore = shadowOf(dialIn).peekNextStartedActivityForResult().intent;
		Activity more = follow(dialIn);
		ListView all = (ListView) more.findViewById(R.id.dial_in_access_list_view);
		// More locations lists every access number of the bridge, including the two already shown.
		assertEquals(Arrays.asList("2075550100", "1615550100", "8005550100", "2125550100"), Arrays.asList(numbers(all)));
		all.performItemClick(row(all, 0), 0, 0);
		view(more, R.id.done).performClick();
		// The chosen row's result is handed back to the dial-in screen by hand. Afterwards that
		// list holds the picked number, and the bridge's own toll number is gone from it.
		shadowOf(dialIn).receiveResult(toMore, Activity.RESULT_OK, shadowOf(more).getResultIntent());
		assertEquals(Arrays.asList("2075550100", "1615550100"), Arrays.asList(numbers(list)));
		dialIn.onBackPressed();
		// Pausing and resuming the detail makes it read the picked number again.
		detail.pause().resume();
		assertEquals("2075550100", text(detail.get(), R.id.phone_number));
		ActionBar bar = eventList.getActionBar();
		// Going one day forward and back reloads the list from the calendar, so the reopened
		// detail shows that the pick is kept beyond the screens that made it.
		bar.setSelectedNavigationItem(bar.getSelectedNavigationIndex() + 1);
		settle(3000);
		bar.setSelectedNavigationItem(bar.getSelectedNavigationIndex() - 1);
		settle(3000);
		Activity again = openMeeting(eventList, 0).get();
		assertEquals("2075550100", text(again, R.id.phone_number));
		again.findViewById(R.id.callicon).performClick();
		// Clicking the call icon sets a result on the detail, and the list reacts to that result
		// by starting the dialer.
		shadowOf(eventList).receiveResult(again.getIntent(), shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
		settle(2500);
		// The tel URI carries the picked number, five commas, the passcode and a URL-encoded '#'.
		assertEquals("tel:2075550100,,,,,1357913%23", shadowOf(eventList).getNextStartedActivity().getDataString());
	}

	@Test
	public void backFromMoreLocationsWithoutAChoiceLeavesTheDialInListWorking() throws Exception {
		// Created before detailOfFirstMeeting signs in. The test then checks that a cancelled More
		// locations screen, returning null data, still leaves both rows in the dial-in list.
		bridgeMeeting();
		Activity detail = detailOfFirstMeeting().get();
		detail.findViewById(R.id.dial_in_layout).performClick();
		Activity dialIn = follow(detail);
		dialIn.findViewById(R.id.more_locations).performClick();
		Intent toMore = shadowOf(dialIn).peekNextStartedActivityForResult().intent;
		Activity more = follow(dialIn);
		more.onBackPressed();
		shadowOf(dialIn).receiveResult(toMore, Activity.RESULT_CANCELED, null);
		ListView list = (ListView) dialIn.findViewById(R.id.dial_in_access_list_view);
		assertEquals(2, numbers(list).length);
	}

	/** The add-bridge screen for a meeting whose number the service does not know. */
	private Activity addBridgeScreen(ActivityController<? extends Activity> detail) throws Exception {
		// Passes through the dial-in screen first. The edit button is reached through view()
		// because it may sit in the action mode bar rather than in the content view.
		detail.get().findViewById(R.id.dial_in_layout).performClick();
		Activity dialIn = follow(detail.get());
		view(dialIn, R.id.edit_dial_in).performClick();
		Activity edit = follow(dialIn);
		((TextView) edit.findViewById(R.id.editTextPhoneNumber)).setText("8665550199");
		((TextView) edit.findViewById(R.id.editTextParticipantcode)).setText("1234567");
		return edit;
	}

	@Test
	public void addABridgeToAMeeting() throws Exception {
		// The number in this text is unknown to the service, so the meeting has no bridge at first
		// and its call icon stays invisible.
		meeting("Sales call", "Call 866-555-0142 code 7777777", "bob.ray@example.com", at(0, 10));
		ActivityController<? extends Activity> detail = detailOfFirstMeeting();
		assertEquals(View.INVISIBLE, detail.get().findViewById(R.id.callicon).getVisibility());
		Activity edit = addBridgeScreen(detail);
		// Saving sends the typed number and code to the service.
		view(edit, R.id.save_edit).performClick();
		settle();
		assertEquals("Number added", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		detail.pause().resume();
		assertEquals("1234567", text(detail.get(), R.id.participant_passcode));
		// The number shown after resuming comes from the service's reply for the new bridge, not
		// from the digits typed on the edit screen.
		assertEquals("3125550199", text(detail.get(), R.id.phone_number));
		assertEquals(View.VISIBLE, detail.get().findViewById(R.id.callicon).getVisibility());
	}

	@Test
	public void failedBridgeLookupLeavesNoProgressDialog() throws Exception {
		meeting("Sales call", "Call 866-555-0142 code 7777777", "bob.ray@example.com", at(0, 10));
		Activity edit = addBridgeScreen(detailOfFirstMeeting());
		// The finally block restarts the service even if the click or settle throws, so later
		// tests find it running.
		WebService.stop();
		try {
			view(edit, R.id.save_edit).performClick();
			settle();
		} finally {
			WebService.start();
		}
		// Every dialog shown during the test is checked, so a progress dialog left open after the
		// failure is caught.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d instanceof ProgressDialog && d.isShowing());
		}
		assertEquals("Connection Error. Please try again later.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void dialingLocationCityMakesMeetingsUseThatCitysNumber() throws Exception {
		signIn();
		bridgeMeeting();
		EventListActivity list = openList();
		Activity location = launch(DialingLocation.class);
		// The country is chosen before the city, and choose() idles the looper in between so the
		// city spinner's items are ready.
		choose((Spinner) location.findViewById(R.id.spinnerCountryName), "UNITED KINGDOM");
		choose((Spinner) location.findViewById(R.id.spinnerCityName), "MANCHESTER");
		// Leaving the screen stores the choice. The stored admittance names country, city, access
		// type and country code.
		location.onBackPressed();
		settle(3000);
		Admittances chosen = UserPreference.getInstance().mPreferedDialingLocationAdmittances;
		assertEquals("UNITED KINGDOM MANCHESTER TOLL 44",
				chosen.mCountryName + " " + chosen.mCityName + " " + chosen.mAccessType + " " + chosen.mCountryCode);
		// The meeting opened after the change shows the access number for the chosen city.
		assertEquals("1615550100", text(openMeeting(list, 0).get(), R.id.phone_number));
	}

	@SuppressWarnings("unchecked")
	private static void choose(Spinner spinner, String item) {
		spinner.setSelection(((ArrayAdapter<String>) spinner.getAdapter()).getPosition(item));
		// Runs the work that the selection posts to the main looper before the caller goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void createAMeetingOpensTheCalendarWithTheBridgeText() throws Exception {
		// Adds a toll-free access number to the service's first bridge before sign-in, so the
		// bridge comes back with it.
		WebService.bridges.get(0).getJSONObject("Admittances").getJSONArray("Access").put(new JSONObject().put("AccessType", "PHONE_NUMBER")
				.put("AccessURI", "8885550100").put("CountryCode", "1").put("CountryName", "USA").put("PhoneNumberType", "TOLLFREE")
				.put("AccessDesc", "Toll free").put("CityName", ""));
		signIn();
		Activity create = launch(CreateEventActivity.class);
		settle();
		ListView subscriptions = rows(create);
		assertEquals(1, subscriptions.getAdapter().getCount());
		View bridge = row(subscriptions, 0);
		assertEquals("Ann Lee team bridge", text(bridge, R.id.line_one));
		// The second line is the country code, a hyphen and the bridge's number.
		assertEquals("1-8005550100", text(bridge, R.id.line_two));
		subscriptions.performItemClick(bridge, 0, 0);
		Intent insert = shadowOf(create).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		assertEquals(CalendarContract.Events.CONTENT_URI, insert.getData());
		String description = insert.getStringExtra(CalendarContract.Events.DESCRIPTION);
		// The calendar insert intent carries the bridge's numbers and passcode in its description.
		assertTrue(description, description.contains("2125550100\nUSA\nToll free Number: 8885550100") && description.contains("Meeting Passcode: 1357913"));
		long begin = insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0);
		// The new meeting is one hour long and starts on a whole minute.
		assertEquals(HOUR, insert.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0) - begin);
		assertEquals(0, begin % 60000);
		// The calendar's OK result closes the create screen.
		shadowOf(create).receiveResult(insert, Activity.RESULT_OK, null);
		assertTrue(create.isFinishing());
	}

	@Test
	public void conflictsListOpensTheConflictingMeeting() throws Exception {
		signIn();
		bridgeMeeting();
		meeting("Review", "Room 4", "ann.lee@example.com", at(0, 10) + HOUR / 2);
		EventListActivity list = openList();
		row(list, 0).findViewById(R.id.conflict_layout).performClick();
		Activity conflicts = follow(list);
		assertEquals(1, rows(conflicts).getAdapter().getCount());
		assertEquals("Review", text(row(conflicts, 0), R.id.eventtitle));
		rows(conflicts).performItemClick(row(conflicts, 0), 0, 0);
		// The clicked conflict opens an intermediate screen. After settling, that screen starts
		// the detail of the conflicting meeting.
		Activity again = follow(conflicts);
		settle(3000);
		assertEquals("Review", text(follow(again), R.id.event_title));
	}

	@Test
	public void calendarChangesRefreshTheList() throws Exception {
		signIn();
		long sync = bridgeMeeting();
		EventListActivity list = openList();
		assertEquals(1, rows(list).getAdapter().getCount());
		// The list has to refresh on its own after provider changes; there is no relaunch. Each
		// change below is followed by settle before the rows are read.
		long review = meeting("Review", "Room 4", "ann.lee@example.com", at(0, 11));
		settle(3000);
		assertEquals(2, rows(list).getAdapter().getCount());
		ContentValues earlier = new ContentValues();
		// Moving the review to 8:00–9:00 puts it before the 10:00 sync, so it becomes row 0.
		earlier.put(CalendarContract.Events.DTSTART, at(0, 8));
		earlier.put(CalendarContract.Events.DTEND, at(0, 9));
		app.getContentResolver().update(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, review), earlier, null, null);
		settle(3000);
		assertEquals("Review", text(row(list, 0), R.id.eventtitle));
		// Deleting the sync leaves the review as the only row.
		app.getContentResolver().delete(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, sync), null, null);
		settle(3000);
		assertEquals(1, rows(list).getAdapter().getCount());
		assertEquals("Review", text(row(list, 0), R.id.eventtitle));
	}

	@Test
	public void myDayTestScreenExpiresOrDeletesTheSessionAndOpensTheList() throws Exception {
		signIn();
		Activity myDay = launch(MyDayActivity.class);
		// The three buttons are found by their index in the content view's first child.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) myDay.findViewById(android.R.id.content)).getChildAt(0);
		buttons.getChildAt(2).performClick();
		long expiry = Long.parseLong(Utils.getSharedPreferenceValue(app, "AuthExpDate"));
		// The expiry is stored in seconds, so it is compared with the current time divided by
		// 1000, allowing 5 seconds of slack.
		assertTrue(Math.abs(System.currentTimeMillis() / 1000 - expiry) < 5);
		assertEquals("Auth Info Expired", ShadowToast.getTextOfLatestToast());
		buttons.getChildAt(1).performClick();
		// Deleting the session stores "0" as the token.
		assertEquals("0", Utils.getSharedPreferenceValue(app, "AuthToken"));
		assertEquals("Auth Info Deleted", ShadowToast.getTextOfLatestToast());
		buttons.getChildAt(0).performClick();
		// The first button opens the event list.
		assertEquals(EventListActivity.class.getName(), shadowOf(myDay).getNextStartedActivity().getComponent().getClassName());
	}
}
