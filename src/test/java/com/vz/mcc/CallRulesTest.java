/*
 * Tests the in-call rules of the conference screens: the string a leader dials, which rows the
 * in-call settings dialog lists for a given conference state, and how the panel and subscriptions
 * react when the call ends at the service, on the native phone or by leaving. Each test signs in,
 * opens a day for one bridge through inherited helpers, and then checks the UI together with
 * shared statics such as WebService.subscriptions, UserPreference and
 * ConferenceInfo.nConferenceState.
 */
package com.vz.mcc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.vz.mcc.calendar.data.EventInfo;
import com.vz.mcc.data.CallControlSubscribe;
import com.vz.mcc.data.ConferenceInfo;
import com.vz.mcc.data.UserPreference;
import com.vz.mcc.host.WebService;
import com.vz.mcc.utils.AddressBookUtil;

public class CallRulesTest extends InCall {

	/**
	 * Reads every adapter row, not only the visible ones, in row order, and keeps each row's
	 * mText. A row that is not a MyDayDialog.SettingsData fails with a ClassCastException.
	 */
	static List<String> items(Dialog dialog) {
		ListView rows = (ListView) dialog.findViewById(R.id.list_view);
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			items.add(((MyDayDialog.SettingsData) rows.getItemAtPosition(i)).mText);
		}
		return items;
	}

	@Test
	public void moderatorDialsTheParticipantCodeThenStarAndTheLeaderCode() throws Exception {
		signInLeader();
		startDay(ANN_BRIDGE);
		// The meeting shows the bridge's leader code, which is the last code in the dial string
		// checked next.
		assertEquals("2468135", text(openMeeting().findViewById(android.R.id.content), R.id.leader_passcode));
		// The dial string is the bridge number, a five-comma pause, the participant code 1357913
		// followed by an encoded '#' (%23), a pause, '*', another pause, and then the leader code
		// 2468135 with its '#'.
		assertEquals("tel:2125550100,,,,,1357913%23,,,,,*,,2468135%23", dialIn().getDataString());
		// Dialing in must have stored at least one subscription, or next() throws; the first one
		// must carry the moderator SubType.
		assertEquals(CallControlSubscribe.SUB_TYPE_MODERATOR, WebService.subscriptions.values().iterator().next().getString("SubType"));
		EventInfo meeting = EventListActivity.getmEventInfoArray().get(0);
		// Even with the single-passcode flag set on the first subscription, amILeader4Dialin must
		// still return the leader code.
		UserPreference.getInstance().mUserSubscriptions.get(0).mFeatures.sSinglePasscodeFlow = true;
		assertEquals("2468135", UserPreference.getInstance().amILeader4Dialin(meeting));
	}

	@Test
	public void settingsItemsFollowTheConferenceState() throws Exception {
		signIn();
		startDay(BOB_BRIDGE);
		ConferenceInfo info = new ConferenceInfo();
		info.sConferenceLock = "LOCKED";
		info.isMuteAll = true;
		info.bTalkingIndicator = true;
		ConferenceInfo.nConferenceState = ConferenceInfo.CONFERENCESTATE_RECORD;
		MyDayDialog.setCurrentConferenceInfo(list, info);
		MyDayDialog dialog = new MyDayDialog(list, MyDayDialog.IN_CALL_SETTINGS_INDEX, day);
		dialog.show();
		// Each flag maps to the row that offers the opposite action: locked gives Unlock, mute-all
		// gives Unmute All, the indicator gives Hide Talker, and recording gives Stop Recording.
		// Email All and Add Participant are always listed.
		assertEquals("[Hide Talker, Stop Recording, Unlock, Unmute All, Email All, Add Participant]", items(dialog).toString());
		info.sConferenceLock = "UNLOCKED";
		info.isMuteAll = false;
		info.bTalkingIndicator = false;
		ConferenceInfo.nConferenceState = ConferenceInfo.CONFERENCESTATE_STOP;
		// The same dialog stays shown and rebuilds its rows from the new info. A stopped recording
		// offers Resume rather than Stop.
		dialog.onConferenceInfoChanged(info);
		assertEquals("[Show Talker, Resume Recording, Lock, Mute All, Email All, Add Participant]", items(dialog).toString());
	}

	@Test
	public void conferenceEndedElsewhereClosesThePanel() throws Exception {
		signIn();
		startDay(ANN_BRIDGE);
		dialIn();
		refresh();
		assertTrue(panelShown());
		// With the service's subscriptions emptied, the next refresh sees the conference as gone.
		WebService.subscriptions.clear();
		refresh();
		assertFalse(panelShown());
		assertFalse(day.mInCallFragment.isCallSubscribed());
		// The last dialog shown must have been dismissed along with the panel.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void participantHasNoSettingsAndCanOnlyLeaveTheCallWhileItIsUp() throws Exception {
		signIn();
		startDay(BOB_BRIDGE);
		dialIn();
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setMode(AudioManager.MODE_IN_CALL);
		refresh();
		// A participant gets no More button, so the settings dialog is out of reach.
		assertEquals(View.GONE, day.mActionMode.getCustomView().findViewById(R.id.more).getVisibility());
		inCallButton(3);
		assertEquals("[Leave Call]", items(ShadowDialog.getLatestDialog()).toString());
		choose(R.string.exit_call);
		settle();
		assertEquals(app.getString(R.string.exit_call_info_msg), ShadowToast.getTextOfLatestToast());
		assertTrue(WebService.subscriptions.isEmpty());
		assertFalse(panelShown());
	}

	@Test
	public void theNativeCallEndingLeavesTheConferenceOfTheListShowingIt() throws Exception {
		signIn();
		// This list activity is destroyed before dialing in, so the call-end handling must reach
		// the list that is showing the conference now.
		ActivityController<EventListActivity> earlier = Robolectric.buildActivity(EventListActivity.class).setup();
		startDay(BOB_BRIDGE);
		earlier.pause().stop().destroy();
		dialIn();
		refresh();
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// Going off-hook and then idle emulates a native call that is answered and then hung up;
		// the idle transition is what ends the conference here.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		settle();
		assertTrue(WebService.subscriptions.isEmpty());
		assertFalse(panelShown());
	}

	@Test
	public void unknownCallerSavedToThePhoneAfterTheScreenIsGone() throws Exception {
		signIn();
		// AsyncTasks queue on a paused executor, so the save cannot run until runAll, which comes
		// after the screen is destroyed.
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		ActivityController<UnknownUserActivity> screen = Robolectric.buildActivity(UnknownUserActivity.class, new Intent(app, UnknownUserActivity.class)
				.putExtra("Request_Type_Argument", 564).putExtra("Profile_Value", "6175550144").putExtra("PROFILE_ISNUKNOWN", true)).setup();
		screen.get().findViewById(R.id.btn_identify_user).performClick();
		((EditText) screen.get().findViewById(R.id.editUsername)).setText("Dana Fox");
		screen.get().findViewById(R.id.btn_save).performClick();
		// The screen is torn down before its background work runs, so the save must complete
		// without a live activity.
		screen.pause().stop().destroy();
		background.runAll();
		// The short settle lets main-looper callbacks posted by the task run.
		settle(100);
		// A result greater than zero means the phone's address book now holds a contact for that
		// number.
		assertTrue(AddressBookUtil.lookupByPhoneNumber(app, "6175550144") > 0);
	}

	@Test
	public void inCallPanelExpandsAndCollapsesAndTellsMyDay() throws Exception {
		signIn();
		startDay(BOB_BRIDGE);
		// The organizer view is captured before the panel opens, so its visibility can be compared
		// across opening and closing.
		View organizer = day.mInCallFragment.getView().findViewById(R.id.organizer_view);
		day.openPanel();
		// idleFor advances the main looper's clock by 500 ms, which runs delayed work posted for
		// the panel's opening.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(day.isOpen());
		assertNotNull(day.mActionMode);
		// Opening the panel hides the organizer view and starts an action mode; closing it
		// reverses both.
		assertEquals(View.GONE, organizer.getVisibility());
		day.closePanel();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertFalse(day.isOpen());
		assertNull(day.mActionMode);
		assertEquals(View.VISIBLE, organizer.getVisibility());
	}
}
