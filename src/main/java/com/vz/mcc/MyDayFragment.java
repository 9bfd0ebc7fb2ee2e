/*
 * Runs the in-call screen for a conference meeting: a sliding panel whose lower part holds an
 * InCallFragment and whose upper part holds a SlidingViewFragment. setInCallData hands an event to
 * the in-call fragment and binds the speaker, mic and more controls. conferenceInfoUpdate reveals
 * the panel once the call is subscribed, and expanding the panel starts an action mode that shows
 * those controls. Settings choices arrive in onSettingsChanged, which stores the chosen index and
 * text and asks the in-call fragment to act; onSuccess later reads that same stored pair to tell
 * the response listener the next label. A phone state listener watches native calls, and
 * unSubscribe clears the event and leader passcode and hides the panel.
 */
package com.vz.mcc;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vz.mcc.base.BaseActivity;
import com.vz.mcc.base.SlidingUpPanelLayout;
import com.vz.mcc.calendar.data.EventInfo;
import com.vz.mcc.data.ConferenceInfo;
import com.vz.mcc.data.ResponseObject;
import com.vz.mcc.data.UserPreference;
import com.vz.mcc.service.WebServiceListener;
import com.vz.mcc.utils.ActivityUtils;
import com.vz.mcc.utils.MCCLog;

/**
 * Acts as the panel's slide listener, the action mode callback for the in-call controls, the
 * receiver of web service replies, and the target of settings and conference updates from the
 * in-call fragment.
 */
public class MyDayFragment extends Fragment implements SlidingUpPanelLayout.PanelSlideListener,
		ActionMode.Callback, WebServiceListener, SettingsChangeListener,
		InCallFragment.ConferenceInfoUpdateListener {
	
	/**
	 * Created anew on each onCreateView and placed in the in_call_layout container.
	 */
	public InCallFragment mInCallFragment;
	public SlidingViewFragment mSlidingViewFragment;
	private SlidingUpPanelLayout slidePanel;
	
	ActionMode mActionMode;
	private View speakerView;
	private View micView;
	private View moreView;
	/**
	 * Holds the runtime class name and is used as the log tag, with TAG_CALLSTATE appended for
	 * call state messages.
	 */
	private String TAG = this.getClass().getName();
	/**
	 * Empty means the user is not the leader; the leader-only paths in onSettingsChanged and
	 * onSuccess check for a non-empty value.
	 */
	private String sLeaderPasscode = "";
	private static final String TAG_CALLSTATE = "callstate";
	private TextView noEventMessageView;
	/**
	 * Static, so all instances of this fragment share it; it tells an IDLE that follows RINGING or
	 * OFFHOOK apart from an IDLE that follows IDLE.
	 */
	private static int lastPhoneState = TelephonyManager.CALL_STATE_IDLE;
	private BaseActivity mActivity;
	/**
	 * One per fragment, so every view creation registers this same listener object instead of
	 * adding another one. It is unregistered in onDestroy.
	 */
	private MyPhoneStateListener mPhoneListener;
	/**
	 * Stored by onSettingsChanged before a request goes out and read by onSuccess to decide which
	 * label to report, so each reply is matched to the latest choice.
	 */
	private int nSelectedIndex;
	private String settingText;
	private SettingsChangeResponseListener responseListener;
	private LinearLayout linearIncallmenuLayout;
	/**
	 * Custom view of the action mode, inflated by setInCallData or lazily by onPanelExpanded if
	 * the panel expands first.
	 */
	private View mInCallLayout = null;
	/**
	 * Second child of slidePanel, the part that slides; it starts INVISIBLE and is later toggled
	 * between VISIBLE and GONE.
	 */
	private View slideView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater
				.inflate(R.layout.sliding_layout, container, false);
		// getPhoneStateListener returns the same object every time, so onDestroy can stop the
		// listener it registered here.
		initPhoneStateListener(getActivity().getApplicationContext());
		
		slidePanel = (SlidingUpPanelLayout) rootView
				.findViewById(R.id.sliding_layout);
		slidePanel.setPanelSlideListener(this);
		
		noEventMessageView = (TextView) rootView
				.findViewById(R.id.no_events_msgtxt);

		mSlidingViewFragment = new SlidingViewFragment();
		FragmentManager fragmentManager = getFragmentManager();
		fragmentManager.beginTransaction()
				.replace(R.id.event_detail, mSlidingViewFragment).commit();

		mInCallFragment = new InCallFragment();
		// Registering this fragment lets conferenceInfoUpdate and onConferenceEnded reach it.
		mInCallFragment.setConferenceInfoUpdateListener(this);

		fragmentManager.beginTransaction()
				.replace(R.id.in_call_layout, mInCallFragment).commit();

		// Child 1 is the sliding body; it stays hidden, unslidable and overlayed until
		// showSlideView runs.
		slideView = slidePanel.getChildAt(1);
		slideView.setVisibility(View.INVISIBLE);
		slidePanel.setSlidingEnabled(false);
		slidePanel.setOverlayed(true);
		// The fragment object is kept across configuration changes, so its fields survive while
		// onCreateView runs again.
		setRetainInstance(true);

		return rootView;
	}

	/**
	 * The visibility check keeps repeated conference updates from expanding the panel again;
	 * invalidate and requestLayout remeasure the panel after the body becomes visible, and
	 * expandPanel leads to onPanelExpanded, which starts the action mode.
	 */
	public void showSlideView() {
		if (slideView.getVisibility() != View.VISIBLE) {
			slideView.setVisibility(View.VISIBLE);
			slidePanel.setSlidingEnabled(true);
			slidePanel.setOverlayed(false);
			slidePanel.invalidate();
			slidePanel.requestLayout();
			slidePanel.expandPanel();
		}
	}

	/**
	 * Checks against GONE rather than VISIBLE, so the first call still runs while the body is only
	 * INVISIBLE; the action mode is finished before hiding so its custom controls do not outlive
	 * the panel.
	 */
	public void hideSlideView() {
		if (slideView.getVisibility() != View.GONE) {
			if (mActionMode != null) {
				mActionMode.finish();
			}
			slideView.setVisibility(View.GONE);
			slidePanel.setSlidingEnabled(false);
			slidePanel.setOverlayed(true);
			slidePanel.invalidate();
			slidePanel.requestLayout();
		}
	}

	public boolean isOpen() {
		return slidePanel.isPanelExpanded();
	}

	public void closePanel() {
		slidePanel.collapsePanel();
	}
	public void openPanel() {
		slidePanel.expandPanel();
	}
	@Override
	public void onStart() {
		super.onStart();
		// mActivity stays null until onStart; onFailure checks for that, but the other paths that
		// use it need onStart to have run.
		mActivity = (BaseActivity) getActivity();
		// The drag handle lives in the in-call fragment's view, so only that handle slides the
		// panel.
		slidePanel.setDragView(mInCallFragment.getView().findViewById(
				R.id.drag_view));
		
	}

	/**
	 * If a call is subscribed and the device audio is in MODE_IN_CALL, an error is shown and the
	 * current call is left untouched. A null event clears the passcode and hides the panel;
	 * otherwise the leader passcode, call type and event are set and a new control layout is
	 * bound.
	 */
	public void setInCallData(EventInfo event, boolean buttonClicked,
			int callType) {
		if (mInCallFragment.isCallSubscribed()) {
			AudioManager audio = (AudioManager) getActivity()
					.getSystemService(Context.AUDIO_SERVICE);
			if (audio != null && AudioManager.MODE_IN_CALL == audio.getMode()) {
				mActivity.showErrorMessage(mActivity
						.getString(R.string.in_call_active_error));
				return;
			}
		}

		if (event == null) {
			sLeaderPasscode = "";
			hideSlideView();
		} else {
			sLeaderPasscode = UserPreference.getInstance().amILeader(event);
			mInCallFragment.setCallType(callType);
			mInCallFragment.setEventInfo(event);

			// A new layout per event lets loadIncallmenuLayoutView apply this event's moderator
			// role to fresh views.
			mInCallLayout = LayoutInflater.from(getActivity()).inflate(
					R.layout.in_call_menu_layout, null);
			loadIncallmenuLayoutView(mInCallLayout);
		}
	}

	/**
	 * Any other call type returns without changing state or storing the intent.
	 */
	public void setInCallData(EventInfo event, boolean buttonClicked,
			Intent intent, int callType) {
		// only the phone dial call type carries a dial intent
		if (callType == InCallFragment.INCALL_TYPE_CALLME) {
			if (mInCallFragment != null) {
				mInCallFragment.setDialToIntent(intent);
			}
			setInCallData(event, buttonClicked, callType);
		}
	}

	@Override
	public void onPanelSlide(View panel, float slideOffset) {

	}

	@Override
	public void onPanelCollapsed(View panel) {
		// Tells the in-call fragment its content is no longer shown.
		mInCallFragment.setVisibilityChanged(false);
		if (mActionMode != null) {
			
				if (mActionMode != null) {
					mActionMode.finish();
				}
			if (slidePanel.isOverlayed()) {
				slidePanel.setOverlayed(false);
			}
		}

	}


	@Override
	public void onPanelExpanded(View panel) {
		mInCallFragment.setVisibilityChanged(true);
		// Starts at most one action mode per expansion; onDestroyActionMode clears mActionMode so
		// the next expansion can start a new one.
		if (mActionMode == null) {
			mActionMode = getActivity()
					.startActionMode(this);
			if (mInCallLayout == null) {
				mInCallLayout = LayoutInflater.from(getActivity()).inflate(
						R.layout.in_call_menu_layout, null);
			}
			loadIncallmenuLayoutView(mInCallLayout);
			mActionMode.setCustomView(mInCallLayout);

			if (!slidePanel.isOverlayed()) {
				slidePanel.setOverlayed(true);
			}

			// check-in calls have no audio controls
			if (mInCallFragment.getCallType() == InCallFragment.INCALL_TYPE_CHECKIN) {
				if (speakerView != null) {
					speakerView.setEnabled(false);
				}
				if (micView != null) {
					micView.setEnabled(false);
				}
			} else {
				if (speakerView != null) {
					speakerView.setEnabled(true);
					AudioManager audioManager = (AudioManager) getActivity()
							.getSystemService(Context.AUDIO_SERVICE);
					// The highlight shows the speaker state as it is when the panel expands;
					// nothing here updates it afterwards.
					if (audioManager.isSpeakerphoneOn()) {
						speakerView.setBackgroundColor(Color
								.parseColor("#fa0000"));
					} else {
						speakerView.setBackgroundColor(Color.TRANSPARENT);
					}
				}
				if (micView != null) {
					micView.setEnabled(true);
					AudioManager audioManager = (AudioManager) getActivity()
							.getSystemService(Context.AUDIO_SERVICE);
					if (audioManager.isMicrophoneMute()) {
						micView.setBackgroundColor(Color.parseColor("#fa0000"));
					} else {
						micView.setBackgroundColor(Color.TRANSPARENT);
					}
				}
			}
		}

	}

	/**
	 * Caches the speaker, mic and more views for onPanelExpanded. Non-moderators get a weight sum
	 * of 3 with more hidden, so three buttons fill the row; moderators get 4 with more shown, and
	 * only when more is not already visible.
	 */
	public void loadIncallmenuLayoutView(View customView) {
		speakerView = customView.findViewById(R.id.speaker);
		micView = customView.findViewById(R.id.mic);
		moreView = customView.findViewById(R.id.more);
		if (mInCallFragment.isModerator() == false) {
			linearIncallmenuLayout = (LinearLayout) customView
					.findViewById(R.id.incallmenulinearlayout);
			linearIncallmenuLayout.setWeightSum(3f);
			moreView.setVisibility(View.GONE);
		} else {
			if (moreView.getVisibility()!=View.VISIBLE) {
				linearIncallmenuLayout = (LinearLayout) customView
						.findViewById(R.id.incallmenulinearlayout);
				linearIncallmenuLayout.setWeightSum(4f);
				moreView.setVisibility(View.VISIBLE);
			}
		}

	}
	@Override
	public void onPanelAnchored(View panel) {

	}

	@Override
	public void onPanelHidden(View panel) {

	}

	/**
	 * Returning true lets the mode start with no menu items; the controls come from the custom
	 * view set in onPanelExpanded.
	 */
	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		return true;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		// No menu items are added, so no click is handled here.
		return false;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		// Cleared before collapsing so that onPanelCollapsed, which this collapse triggers, sees
		// null and does not finish the mode again.
		mActionMode = null;
		slidePanel.collapsePanel();
	}
	public void showNoEventsMessage(String message) {
		if (noEventMessageView != null) {
			noEventMessageView.setVisibility(View.VISIBLE);
		}
	}
	public void hideNoEventsMessage() {
		if (noEventMessageView != null) {
			noEventMessageView.setVisibility(View.GONE);
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		((TelephonyManager) getActivity().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE))
				.listen(getPhoneStateListener(), PhoneStateListener.LISTEN_NONE);
		if (mInCallFragment != null && mInCallFragment.isCallSubscribed()) {
			MCCLog.d(TAG + TAG_CALLSTATE, "Unsubscribe call");
			dropSelf();
		}
	}

	/**
	 * The progress dialog is dismissed on every reply, and an unsubscribe reply is only logged.
	 * Other replies matter only for the settings index (except email all) and only with a leader
	 * passcode; the stored settingText picks the label sent back. For example, lock marks the
	 * conference LOCKED and reports unlock for the lock index.
	 */
	@Override
	public void onSuccess(Object obj) {
		mActivity.dismissDlg();
		if (obj instanceof ResponseObject) {
			ResponseObject responseObject = (ResponseObject) obj;
			if (responseObject.sOperation.equals("CallControlUnSubscribe")) {
				MCCLog.d(TAG + TAG_CALLSTATE,
						"Unsubscribed call due to call state change");
				return;
			}
		}
		if (responseListener != null) {
			if (nSelectedIndex == MyDayDialog.IN_CALL_SETTINGS_INDEX
					&& !settingText.equals(getResources().getString(
							R.string.email_all))) {
				if (sLeaderPasscode != null && sLeaderPasscode.length() > 0) {
					if (settingText.equals(getResources().getString(
							R.string.record))
							|| settingText.equals(getResources().getString(
									R.string.stop_record))
							|| settingText.equals(getResources().getString(
									R.string.resume_record))) {
						int nStatus = mInCallFragment
								.getConferenceInfoStatus();
						// Status 0 reports the record label, 1 stop record and 2 resume record;
						// any other status reports nothing.
						if (nStatus == 0) {
							responseListener.onSettingsChangeResponse(MyDayDialog.MY_DAY_SETTINGS_RECORD_INDEX,
									getResources().getString(R.string.record));
						} else if (nStatus == 1) {
							responseListener.onSettingsChangeResponse(MyDayDialog.MY_DAY_SETTINGS_RECORD_INDEX,
									getResources().getString(
											R.string.stop_record));
						} else if (nStatus == 2) {
							responseListener.onSettingsChangeResponse(MyDayDialog.MY_DAY_SETTINGS_RECORD_INDEX,
									getResources().getString(
											R.string.resume_record));
						}
					} else if (settingText.equals(getResources().getString(
							R.string.lock))) {
						mInCallFragment
								.updateCallInfoLockStatus("LOCKED");

						responseListener.onSettingsChangeResponse(MyDayDialog.MY_DAY_SETTINGS_LOCK_INDEX,
								getResources().getString(R.string.unlock));
					} else if (settingText.equals(getResources().getString(R.string.unlock))) {
						mInCallFragment
								.updateCallInfoLockStatus("UNLOCKED");
						responseListener.onSettingsChangeResponse(MyDayDialog.MY_DAY_SETTINGS_LOCK_INDEX,
								getResources().getString(R.string.lock));
					} else if (settingText.equals(getResources().getString(
							R.string.mute_all))) {
						// settingText is switched to the opposite label, so the stored text and
						// the reported label stay the same.
						settingText = getResources().getString(
								R.string.unmute_all);
						mInCallFragment.updateCallInfoMuteAll(true);
						responseListener.onSettingsChangeResponse(MyDayDialog.MY_DAY_SETTINGS_MUTE_INDEX,
								settingText);
					} else if (settingText.equals(getResources().getString(
							R.string.unmute_all))) {
						settingText = getResources().getString(
								R.string.mute_all);
						mInCallFragment.updateCallInfoMuteAll(false);
						responseListener.onSettingsChangeResponse(MyDayDialog.MY_DAY_SETTINGS_MUTE_INDEX,
								settingText);
					}else if (settingText.equals(getResources().getString(R.string.enable_talking_indicator))) {
						responseListener.onSettingsChangeResponse(MyDayDialog.MY_DAY_SETTINGS_TALKING_INDICATOR_INDEX,
								getResources().getString(R.string.disable_talking_indicator));
					} else if(settingText.equals(getResources().getString(R.string.disable_talking_indicator))) {
						responseListener.onSettingsChangeResponse(MyDayDialog.MY_DAY_SETTINGS_TALKING_INDICATOR_INDEX,
								getResources().getString(R.string.enable_talking_indicator));
					}

				} else {
					// Without a leader passcode the reply produces only an error message.
					showError(getActivity().getString(R.string.error_only_for_leader));
					
				}
			}

		}
	}

	@Override
	public void onFailure(int errorCode, String errorMessage, String operation) {
		if (mActivity != null) {
			mActivity.dismissDlg();
			// authorization expired, signature expired or missing auth fields
			if (errorCode == 104
					|| errorCode == 401
					|| errorCode == 1001) {
				mActivity.handleAuthExpiration();
			} else if (errorMessage != null && isAdded() && isVisible()) {
				if (errorMessage.equals(getString(R.string.not_registered_error_msg))
						|| errorMessage.equals(getString(R.string.not_subscribed_error_msg))) {
					// No toast message
				} else if (errorMessage.length() > 0) {
					 mActivity.showErrorMessage(errorMessage);
				}
				
			}
		}
	}

	/**
	 * Stores the index and text first, because onSuccess reads them when the reply arrives.
	 * Transfer call is ignored; end meeting needs the leader passcode; exit call leaves the call.
	 * Email all and add participant are open to anyone, the other settings need a moderator, and
	 * check-in calls refuse them with a warning.
	 */
	@Override
	public void onSettingsChanged(int selectedIndex, String changedText) {
		MCCLog.d(TAG, "Settings Change: " + selectedIndex + ": " + changedText);
		nSelectedIndex = selectedIndex;
		settingText = changedText;
		if (selectedIndex == MyDayDialog.IN_CALL_TRANSFER_INDEX) {

			if (!changedText.equals(getResources().getString(
					R.string.transfer_call))) {
				if (changedText.equals(getResources().getString(
						R.string.end_meeting))) {
					if (sLeaderPasscode != null && sLeaderPasscode.length() > 0) {
						// The end request and the unsubscribe are sent together, and unSubscribe
						// clears local state at once.
						mInCallFragment.endConference(this);
						unSubscribe();
					} else {
						showError(getActivity().getString(
								R.string.error_only_for_leader));
					}
				} else if (changedText.equals(getResources().getString(
						R.string.exit_call))) {
					// The toast appears only for non-check-in calls while the device audio is in
					// MODE_IN_CALL; the call is left either way.
					if (mInCallFragment.getCallType() != InCallFragment.INCALL_TYPE_CHECKIN) {
						AudioManager audio = (AudioManager) getActivity()
								.getSystemService(Context.AUDIO_SERVICE);
						if (audio != null
								&& AudioManager.MODE_IN_CALL == audio.getMode()) {
							Toast toast = Toast.makeText(
									getActivity(),
									ActivityUtils
											.getSpannableString(
													getActivity(),
													getResources()
															.getString(
																	R.string.exit_call_info_msg)),Toast.LENGTH_SHORT);

							
							 // Restyles the toast's own view, setting its background and black
							 // message text, before it is shown.
							 View v = toast.getView();
							 v.setBackgroundResource(
							 R.color.action_bar_button_text_color);
							 TextView tv = (TextView)
							 v.findViewById(android.R.id.message);
							 tv.setTextColor(getResources().getColor(android.R.color.black));

							toast.show();
						}
					}
					dropSelf();
				}
			}
		} else if (selectedIndex == MyDayDialog.IN_CALL_SETTINGS_INDEX) {
			if (changedText.equals(getResources().getString(
					R.string.email_all))) {
				mActivity.sendEmail(mInCallFragment.getInCallParticipantEmail(), mInCallFragment.getEventInfo());
			} else if (changedText.equals(getResources().getString(
					R.string.add_participant))) {
				mInCallFragment.addParticipant();
			} else if (mInCallFragment.isModerator() == false) {
				mActivity.showErrorMessage(mActivity
						.getString(R.string.error_only_for_leader));
			} else if (changedText.equals(getResources().getString(
					R.string.enable_talking_indicator))) {
				if (mInCallFragment.getCallType() == InCallFragment.INCALL_TYPE_CHECKIN) {
					mActivity
							.showErrorMessage(mActivity
									.getString(R.string.checkin_warning));
				} else {
					mInCallFragment.setTalkingIndicator(this, true);
				}
			} else if (changedText.equals(getResources().getString(R.string.disable_talking_indicator))) {
				if (mInCallFragment.getCallType() == InCallFragment.INCALL_TYPE_CHECKIN) {
					mActivity
							.showErrorMessage(mActivity
									.getString(R.string.checkin_warning));
				} else {
					mInCallFragment.setTalkingIndicator(this, false);
				}
			} else if (changedText.equals(getResources().getString(
					R.string.record))
					|| changedText.equals(getResources().getString(
							R.string.resume_record))||changedText.equals(getResources().getString(
									R.string.stop_record))) {
				if (mInCallFragment.getCallType() == InCallFragment.INCALL_TYPE_CHECKIN) {
					
					mActivity
							.showErrorMessage(mActivity
									.getString(R.string.checkin_warning));
				} else {
					mInCallFragment.recordConference(this);
				}
			} else if (changedText.equals(getResources().getString(
					R.string.stopped_recording))) {
				// A stopped recording label sends no request.
				return;
			} else if (changedText
					.equals(getResources().getString(R.string.lock))) {
				if (mInCallFragment.getCallType() == InCallFragment.INCALL_TYPE_CHECKIN) {
					mActivity
							.showErrorMessage(mActivity
									.getString(R.string.checkin_warning));
				} else {
					// Lock and unlock both call lockConference; the stored settingText decides
					// which label onSuccess reports.
					mInCallFragment.lockConference(this);
				}
			} else if (changedText
					.equals(getResources().getString(R.string.unlock))) {
				if (mInCallFragment.getCallType() == InCallFragment.INCALL_TYPE_CHECKIN) {
					mActivity
							.showErrorMessage(mActivity
									.getString(R.string.checkin_warning));
				} else {
					mInCallFragment.lockConference(this);
				}

			} else if (changedText.equals(getResources().getString(
					R.string.mute_all))
					|| changedText.equals(getResources().getString(
							R.string.unmute_all))) {
				if (mInCallFragment.getCallType() == InCallFragment.INCALL_TYPE_CHECKIN) {
					mActivity
							.showErrorMessage(mActivity
									.getString(R.string.checkin_warning));
				} else {
					// Mute all and unmute all are refused when the call has no participants.
					if (mInCallFragment.isEmptyParticipants()) {
						showError(getActivity().getString(
								R.string.error_no_participant));
					} else {
						mInCallFragment.muteAll(this);
					}
				}
			}
		}

	}

	private void showError(String errMessage) {
		mActivity.showErrorMessage(errMessage);
	}

	@Override
	public void setSettingsChangeResponseListener(
			SettingsChangeResponseListener lis) {
		responseListener = lis;

	}

	/**
	 * Forwards every update to the response listener and reveals the panel once the call is
	 * subscribed; the guard in showSlideView makes later updates leave the panel as it is.
	 */
	@Override
	public void conferenceInfoUpdate(ConferenceInfo info) {
		if (responseListener != null) {
			responseListener.onConferenceInfoChanged(info);
		}
		if(mInCallFragment.isCallSubscribed()) {
			showSlideView();
		}
	}
	@Override
	public void onConferenceEnded(ConferenceInfo info) {
		dropSelf();
		hideSlideView();
	}


	/**
	 * A failure is only logged, and the listener then stays unregistered.
	 */
	public void initPhoneStateListener(Context context) {
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			telephonyManager.listen(getPhoneStateListener(),
					PhoneStateListener.LISTEN_CALL_STATE);
		} catch (Exception ex) {
			MCCLog.e(TAG, "Phone Receive Error");
		}
	}

	private MyPhoneStateListener getPhoneStateListener() {
		if (mPhoneListener == null) {
			mPhoneListener = new MyPhoneStateListener();
		}
		return mPhoneListener;

	}

	/**
	 * On IDLE after RINGING or OFFHOOK with a subscribed call, the call is marked as ended by the
	 * native app and unsubscribed. For example, OFFHOOK then IDLE unsubscribes, while IDLE then
	 * IDLE does not. With no subscription and the panel still shown, IDLE clears the event and
	 * hides the panel.
	 */
	private class MyPhoneStateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {

			MCCLog.d(TAG + TAG_CALLSTATE, "MyPhoneListener incoming no:"
					+ incomingNumber);

			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				MCCLog.d(TAG + TAG_CALLSTATE, "State change to RINGING");
				lastPhoneState = state;
				break;

			case TelephonyManager.CALL_STATE_OFFHOOK:
				MCCLog.d(TAG + TAG_CALLSTATE, "State change to OFFHOOK");
				lastPhoneState = state;
				break;

			case TelephonyManager.CALL_STATE_IDLE:
				MCCLog.d(TAG + TAG_CALLSTATE, "State change to IDLE");
				if (mInCallFragment != null) {
					if (lastPhoneState != TelephonyManager.CALL_STATE_IDLE
							&& mInCallFragment.isCallSubscribed()) {
						MCCLog.d(TAG + TAG_CALLSTATE, "Unsubscribe call");
						mInCallFragment.setIsCallEndByNativeApp(true);
						unSubscribe();
					}else if(!mInCallFragment.isCallSubscribed() && slideView.getVisibility() != View.GONE) {
						mInCallFragment.setEventInfo(null);
						sLeaderPasscode = "";
						hideSlideView();
					}
				}
				// Reset after every IDLE, so a later IDLE only acts if another ring or off-hook
				// comes first.
				lastPhoneState = TelephonyManager.CALL_STATE_IDLE;
				break;

			default:
				break;
			}
		}
	}

	private void dropSelf() {
		boolean isMarkReady =false;
		if (isMarkReady) {
			MCCLog.d(TAG, "dropSelf");
			mInCallFragment.dropSelf(this);
			mInCallFragment.setEventInfo(null);
			sLeaderPasscode = "";
			hideSlideView();
		} else {
			unSubscribe();
		}
	}

	/**
	 * Sends the unsubscribe with this fragment as listener, so onSuccess sees the
	 * CallControlUnSubscribe reply; local state is cleared at once, without waiting for that
	 * reply.
	 */
	private void unSubscribe() {
		MCCLog.d(TAG, "unSubscribe");
		mInCallFragment.unSubscribe(this);
		mInCallFragment.setEventInfo(null);
		sLeaderPasscode = "";
		hideSlideView();
	}

	/**
	 * Set through setSettingsChangeResponseListener; it receives the label to show for a settings
	 * index after a reply, plus every conference info update.
	 */
	public interface SettingsChangeResponseListener {

		public void onSettingsChangeResponse(int selectedIndex,
				String changedText);

		public void onConferenceInfoChanged(ConferenceInfo info);

	}

}
