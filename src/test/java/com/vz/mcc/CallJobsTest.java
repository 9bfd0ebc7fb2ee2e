/*
 * Drives the app's meeting screens end to end under Robolectric against a fake WebService. The
 * tests read and change that service's subscription and conference JSON directly. InCall gathers
 * the shared steps: adding a meeting, opening its detail screen, picking dialog items, handing
 * results back to the list and refreshing the in-call panel. Each test signs in, builds the day
 * and acts through real views. It then asserts on the service's JSON, the intents started and the
 * panel's rows.
 */
package com.vz.mcc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.vz.mcc.data.ConferenceInfo;
import com.vz.mcc.host.Phone;
import com.vz.mcc.host.WebService;
import com.vz.mcc.notification.MCCGcmIntentService;
import com.vz.mcc.utils.Utils;

/** A day with one bridge meeting, and the in-call panel of EventListActivity. */
abstract class InCall extends Harness {

	/**
	 * Meeting descriptions for the parser. Tests using ANN_BRIDGE read conference S1001 and offer
	 * Call Me. Tests using BOB_BRIDGE read S1002, where Call Me is greyed out.
	 */
	static final String ANN_BRIDGE = "Join: 800-555-0100 Participant code: 1357913 Leader code: 2468135";
	static final String BOB_BRIDGE = "Dial 866-555-0199, participant code 1234567";

	EventListActivity list;
	MyDayFragment day;

	/**
	 * nConferenceState is static, so it is reset before each test rather than keeping a value an
	 * earlier test left.
	 */
	@Before
	public void resetCallState() {
		ConferenceInfo.nConferenceState = 0;
	}

	/** Ann as a leader who has just signed in; the meeting list loads her bridges. */
	void signInLeader() throws Exception {
		signIn();
		Utils.updateSharedPreference(app, "UserType", 2);
	}

	/** Puts a meeting starting in two minutes in the calendar and opens the day's list. */
	void startDay(String description) throws Exception {
		addMeeting("Weekly sync", description, 2, 60);
		list = launch(EventListActivity.class);
		settle(2500);
		// Null when no fragment has this tag. The cast accepts null, so a failure shows up only at
		// the first use of day.
		day = (MyDayFragment) list.getFragmentManager().findFragmentByTag("MyDayFragment");
	}

	Activity openMeeting() throws Exception {
		ListView rows = (ListView) list.findViewById(R.id.eventlistview);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		return follow(list);
	}

	/** Hands the result of a screen the list started back to the list. */
	void returnResult(Activity from) {
		// Robolectric does not deliver activity results on its own. receiveResult matches the
		// detail screen's intent to the list's request and calls the list's result handler with
		// the code and data that screen set.
		shadowOf(list).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** Taps the row with this text in the dialog shown last. */
	static void choose(int textId) {
		ListView rows = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
		String text = rows.getContext().getString(textId);
		for (int i = 0; i < rows.getCount(); i++) {
			if (text.equals(((MyDayDialog.SettingsData) rows.getItemAtPosition(i)).mText)) {
				// getChildAt(i) is the row at position i only while the first row sits at the top,
				// so this expects a dialog list that has not scrolled.
				rows.performItemClick(rows.getChildAt(i), i, i);
				return;
			}
		}
		throw new AssertionError("no item " + text);
	}

	/** Opens the meeting, picks an item of its overflow menu and returns the detail screen. */
	Activity overflow(int textId) throws Exception {
		Activity detail = openMeeting();
		detail.findViewById(R.id.overflow).performClick();
		choose(textId);
		return detail;
	}

	/** Taps the meeting's call button and returns the call the phone was asked to make. */
	Intent dialIn() throws Exception {
		Activity detail = openMeeting();
		// The list starts the call only after returnResult and the wait. getNextStartedActivity
		// then takes that call off the queue.
		detail.findViewById(R.id.callicon).performClick();
		returnResult(detail);
		settle(2500);
		return shadowOf(list).getNextStartedActivity();
	}

	/** What the panel's one-minute timer does: asks the service for the conference and shows it. */
	void refresh() throws Exception {
		// Passes false as the timer does. The one-second idle then runs main-thread tasks posted
		// up to a second ahead.
		day.mInCallFragment.getConferenceInfo(false);
		settle(1500);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Taps a button of the in-call action bar: 2 more, 3 end. */
	void inCallButton(int index) {
		((ViewGroup) day.mActionMode.getCustomView()).getChildAt(index).performClick();
	}

	ListView participants() {
		return (ListView) day.mInCallFragment.getView().findViewById(R.id.in_call_user_list);
	}

	static JSONArray legs(String subscription) throws Exception {
		// getJSONArray returns the array the fake service holds, so appending to it changes what
		// the next refresh reads.
		return WebService.conferences.get(subscription).getJSONArray("Participant");
	}

	/** Bob calls in to Ann's bridge. */
	static void bobJoins() throws Exception {
		// The new leg goes after the user's own, which is why tests read it at index 1.
		legs("S1001").put(new JSONObject().put("ParticipantId", 77).put("PhoneNumber", "3055550122").put("Status", "TALKING")
				.put("Location", "MAIN_CONFERENCE").put("Type", "PARTICIPANT").put("CreatedTime", System.currentTimeMillis()));
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	boolean panelShown() {
		// The fragment's view sits inside a container whose visibility is switched, so the parent
		// is what gets checked.
		return ((View) day.mInCallFragment.getView().getParent()).getVisibility() == View.VISIBLE;
	}
}

public class CallJobsTest extends InCall {

	/**
	 * The call URI holds the bridge number, five commas as dialing pauses, the passcode and %23,
	 * which is the encoded '#'. The only subscription made is a participant one.
	 */
	@Test
	public void dialIn_callsTheBridgeNumberFollowedByThePasscode() throws Exception {
		signIn();
		startDay(BOB_BRIDGE);
		Intent call = dialIn();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:3125550199,,,,,1234567%23", call.getDataString());
		assertEquals("PARTICIPANT", WebService.subscriptions.values().iterator().next().getString("SubType"));
	}

	@Test
	public void checkIn_putsTheUserOnTheConferenceWithoutDialing() throws Exception {
		signIn();
		startDay(BOB_BRIDGE);
		Activity detail = openMeeting();
		detail.findViewById(R.id.overflow).performClick();
		// Idling lets the overflow dialog appear before getLatestDialog is read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView rows = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
		// Bob's bridge has no dial-out: Call Me is greyed, Check In is not
		assertFalse(row(rows, R.string.call_me).isEnabled());
		// A real touch goes through the list's own touch handling, unlike performItemClick, which
		// calls the click listener directly.
		tap(rows, row(rows, R.string.check_in));
		returnResult(detail);
		settle(5000);
		JSONObject leg = legs("S1002").getJSONObject(0);
		assertEquals("CHECKIN", leg.getString("Location"));
		assertEquals(Phone.LINE_NUMBER, leg.getString("PhoneNumber"));
		// No started activity means check-in did not dial, yet the panel opens with the user as
		// its one participant.
		assertNull(shadowOf(list).getNextStartedActivity());
		assertTrue(panelShown() && day.isOpen());
		assertEquals(1, participants().getCount());
	}

	@Test
	public void callMe_hasTheBridgeCallTheGivenPhone() throws Exception {
		signIn();
		startDay(ANN_BRIDGE);
		returnResult(overflow(R.string.call_me));
		DialToActivity dialTo = (DialToActivity) follow(list);
		EditText phone = (EditText) dialTo.findViewById(R.id.editphone);
		assertEquals(Phone.LINE_NUMBER, phone.getText().toString());
		phone.setText("4155550133");
		dialTo.joinMe(null);
		returnResult(dialTo);
		settle(6000);
		// Index 1, since the typed number's leg follows one already on the conference.
		assertEquals("4155550133", legs("S1001").getJSONObject(1).getString("PhoneNumber"));
		assertEquals(app.getString(R.string.call_me_waiting_msg), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void runningLate_tellsTheConferenceHowManyMinutes() throws Exception {
		signIn();
		startDay(BOB_BRIDGE);
		Activity late = follow(overflow(R.string.running_late));
		ListView minutes = (ListView) late.findViewById(R.id.setting_list);
		// Position 1 is the entry that must reach the service as UserDefined "10" with status
		// LATE.
		minutes.performItemClick(minutes.getChildAt(1), 1, 1);
		settle();
		JSONObject leg = legs("S1002").getJSONObject(0);
		assertEquals("LATE", leg.getString("Status"));
		assertEquals("10", leg.getString("UserDefined"));
		assertTrue(late.isFinishing());
	}

	@Test
	public void notAttending_opensTheMeetingInTheCalendar() throws Exception {
		signIn();
		startDay(BOB_BRIDGE);
		Intent view = shadowOf(overflow(R.string.not_attending)).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(CalendarContract.Events.CONTENT_URI + "/" + EventListActivity.getmEventInfoArray().get(0).id,
				view.getDataString());
	}

	@Test
	public void inCallPanel_listsTheParticipantsWithTheirStatesAndTimes() throws Exception {
		signIn();
		startDay(ANN_BRIDGE);
		dialIn();
		refresh();
		assertTrue(panelShown() && day.isOpen());
		assertEquals(1, participants().getCount());
		bobJoins();
		refresh();
		// getChildCount counts rows laid out on screen. Two children therefore means the new
		// caller's row was drawn, not only added to the adapter.
		assertEquals(2, participants().getChildCount());
		View bob = participants().getChildAt(1);
		assertEquals("Bob Ray", text(bob, R.id.in_call_user_name));
		// Index 2 of getCompoundDrawables is the right-hand drawable.
		assertEquals(R.drawable.speaker_active, shadowOf(((TextView) bob.findViewById(R.id.in_call_state_text))
				.getCompoundDrawables()[2]).getCreatedFromResId());
		View panel = day.mInCallFragment.getView();
		// The left-time regex accepts one hour and one or two minutes, so time spent waiting does
		// not fail the check. The call time must still be under one minute.
		assertTrue(text(panel, R.id.meeting_left_time).matches("01:0[12]:\\d\\d"));
		assertTrue(text(panel, R.id.incall_time).matches("00:00:\\d\\d"));
	}

	@Test
	public void muteAndDrop_changeTheParticipantAtTheServiceAndItsRow() throws Exception {
		signIn();
		Utils.updateSharedPreference(app, "UserType", 2);
		startDay(ANN_BRIDGE);
		dialIn();
		bobJoins();
		refresh();
		View row = participants().getChildAt(1);
		View back = row.findViewById(R.id.swipelist_backview);
		swipeLeft(participants(), row);
		// The front view must slide left just far enough to uncover the back view from the mute
		// button to its right edge. For example, with a back view 300 px wide and mute at 180,
		// translationX is -120, within half a pixel.
		assertEquals(-(back.getWidth() - row.findViewById(R.id.mute).getLeft()),
				row.findViewById(R.id.swipelist_frontview).getTranslationX(), 0.5f);
		row.findViewById(R.id.mute).performClick();
		settle();
		assertEquals("MUTE", legs("S1001").getJSONObject(1).getString("Status"));
		// The row is fetched afresh after the update before its colour is read.
		row = participants().getChildAt(1);
		assertEquals(app.getColor(R.color.bg_highlight_color), ((ColorDrawable) row.findViewById(R.id.mute).getBackground()).getColor());
		row.findViewById(R.id.dismiss).performClick();
		settle();
		// Dismiss removes the leg at the service outright, leaving only the user's own. The panel
		// shows the same after a refresh.
		assertEquals(1, legs("S1001").length());
		refresh();
		assertEquals(1, participants().getCount());
	}

	/** The shown row of the dialog's list with this text. */
	static View row(ListView rows, int textId) {
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (rows.getContext().getString(textId).equals(text(rows.getChildAt(i), R.id.setting_text))) {
				return rows.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + rows.getContext().getString(textId));
	}

	/** Touches the row and lifts the finger, as a tap does. */
	static void tap(ListView rows, View row) {
		// Both events share down time t and are 50 ms apart, well short of a long press. The 500
		// ms idle lets the click posted by the list run.
		long t = SystemClock.uptimeMillis();
		float x = rows.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** Drags a finger from the right end of the row 200 px to the left. */
	static void swipeLeft(ListView rows, View row) {
		long t = SystemClock.uptimeMillis();
		float x = rows.getWidth() - 20, y = row.getTop() + row.getHeight() / 2f;
		rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Each move is dx px to the left at t plus dx ms, so ten steps cover 200 px in 200 ms
		// before the finger lifts at 250 ms.
		for (int dx = 20; dx <= 200; dx += 20) {
			rows.dispatchTouchEvent(MotionEvent.obtain(t, t + dx, MotionEvent.ACTION_MOVE, x - dx, y, 0));
		}
		rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, x - 200, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	@Test
	public void inCallSettings_lockLocksTheConferenceAndOffersUnlock() throws Exception {
		signInLeader();
		startDay(ANN_BRIDGE);
		dialIn();
		refresh();
		inCallButton(2);
		choose(R.string.lock);
		settle();
		assertEquals("LOCKED", WebService.conferences.get("S1001").getString("ConferenceLock"));
		inCallButton(2);
		choose(R.string.unlock);
		settle();
		assertEquals("UNLOCKED", WebService.conferences.get("S1001").getString("ConferenceLock"));
	}

	@Test
	public void endMeeting_endsTheConferenceForEveryone() throws Exception {
		signInLeader();
		startDay(ANN_BRIDGE);
		dialIn();
		// A second subscription on the same conference, which ending the meeting must leave in
		// place.
		WebService.subscriptions.put("VCMP-bob", new JSONObject().put("SubscriptionID", "S1001")
				.put("User", WebService.person("3055550122")).put("SubType", "PARTICIPANT"));
		refresh();
		inCallButton(3);
		choose(R.string.end_meeting);
		settle(2000);
		assertFalse(WebService.conferences.get("S1001").getBoolean("Active"));
		// Only the other subscription remains, so ending the meeting removed the user's own
		// subscription from the service.
		assertEquals("[VCMP-bob]", WebService.subscriptions.keySet().toString());
		assertFalse(panelShown());
	}

	@Test
	public void unknownCaller_nameGoesToTheLeadersContacts() throws Exception {
		signIn();
		Utils.updateSharedPreference(app, "UserType", 2);
		Activity screen = launch(UnknownUserActivity.class, new Intent(app, UnknownUserActivity.class)
				.putExtra("Request_Type_Argument", 564).putExtra("Profile_Value", "6175550144").putExtra("PROFILE_ISNUKNOWN", true));
		screen.findViewById(R.id.btn_identify_user).performClick();
		((EditText) screen.findViewById(R.id.editUsername)).setText("Dana Fox");
		screen.findViewById(R.id.btn_save).performClick();
		settle();
		// The typed name and the caller's number are saved as the first contact on the signed-in
		// leader's person record.
		JSONObject contact = WebService.person("ann.lee@example.com").getJSONArray("Contacts").getJSONObject(0);
		assertEquals("Dana Fox", contact.getString("Name"));
		assertEquals("6175550144", contact.getString("PhoneNumber"));
		assertEquals("Dana Fox", shadowOf(screen).getResultIntent().getStringExtra("Request_PROFILENAME_Argument"));
	}

	@Test
	public void pushUpdate_showsANewCallerInThePanel() throws Exception {
		signIn();
		startDay(ANN_BRIDGE);
		dialIn();
		refresh();
		// The push carries the participant's details as JSON in the PDtl extra. The receiver
		// starts the intent service, which is built and run by hand here because Robolectric only
		// records started services.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("PDtl",
				"{\"PID\":90,\"TN\":\"4155550133\",\"Stat\":\"TALK\",\"Loc\":\"MAIN_CONFERENCE\",\"Typ\":\"PARTICIPANT\"}"));
		settle(100);
		Robolectric.buildIntentService(MCCGcmIntentService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
		settle();
		assertEquals(2, participants().getChildCount());
		View caller = participants().getChildAt(1);
		assertTrue((text(caller, R.id.in_call_user_name) + text(caller, R.id.in_call_user_account)).contains("4155550133"));
		// A second push, this one with an empty PM extra. After it is handled, the most recent
		// wake lock must be released.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("PM", ""));
		settle(100);
		Robolectric.buildIntentService(MCCGcmIntentService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}
}
