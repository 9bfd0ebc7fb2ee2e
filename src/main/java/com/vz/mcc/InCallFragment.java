/*
 * Runs the in-call screen for one calendar event. It subscribes the device to a conference
 * bridge's call control, then dials in, checks in, or asks the bridge to call a number, and keeps
 * a swipeable participant list in step with the bridge. setEventInfo starts the chain: it gets a
 * GCM sender id through CallControl when none is stored, registers with GCM, and sends
 * CallControlSubscribe. Replies to requests made with this fragment as listener come back through
 * onSuccess or onFailure and are routed by their operation name. mUserData is rebuilt from
 * ConferenceInfo snapshots by mapParticipantAttendee and patched between snapshots by push
 * messages, which are queued until the list adapter exists. One timer refreshes the clocks every
 * second and another polls conference info every minute; dropSelf and unSubscribe tear the call
 * down, ending in setEventInfo(null) and clearInCallState.
 */
package com.vz.mcc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.vz.mcc.base.BaseActivity;
import com.vz.mcc.base.BaseSwipeListViewListener;
import com.vz.mcc.base.SwipeListView;
import com.vz.mcc.calendar.QueryHandler;
import com.vz.mcc.calendar.data.Attendee;
import com.vz.mcc.calendar.data.EventInfo;
import com.vz.mcc.data.Admittances;
import com.vz.mcc.data.CallControl;
import com.vz.mcc.data.CallControlSubscribe;
import com.vz.mcc.data.ConferenceDialTo;
import com.vz.mcc.data.ConferenceInfo;
import com.vz.mcc.data.ConferenceMessage;
import com.vz.mcc.data.ConferenceSettings;
import com.vz.mcc.data.GCMIDContainer;
import com.vz.mcc.data.GCMMessage;
import com.vz.mcc.data.GCMMessagePM;
import com.vz.mcc.data.HostProfile;
import com.vz.mcc.data.Participant;
import com.vz.mcc.data.Profile;
import com.vz.mcc.data.ResponseObject;
import com.vz.mcc.data.UserPreference;
import com.vz.mcc.model.DeviceInfo;
import com.vz.mcc.model.InCallUserAdapter;
import com.vz.mcc.service.AvatarTask;
import com.vz.mcc.service.WebServiceListener;
import com.vz.mcc.ui.view.MCCTextView;
import com.vz.mcc.utils.MCCLog;
import com.vz.mcc.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressLint("DefaultLocale")
public class InCallFragment extends Fragment implements WebServiceListener {
	
	// request code used when a contact is saved locally
	public static final int CONTACT_SAVED_LOCALLY = 10;

	// no action required
	public static final int INCALL_TYPE_UNKNOWN = 0;

	// call subscribe, send check in message to server
	public static final int INCALL_TYPE_CHECKIN =  1;

	// call subscribe, user send dial in message to the server
	public static final int INCALL_TYPE_DIAL 	= 16;

	// call subscribe, user send "CallMe" dial to message conference
	public static final int INCALL_TYPE_CALLME = 256;

	/**
	 * Request code handed to the Google Play Services error dialog that checkPlayServices shows.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	private static final String TAG = "InCallFragment";
	
	// text area for conference event title
	private MCCTextView textEventTitle;
	// host name area
	private MCCTextView textHost;
	
	// image view for organizer
	private ImageView imageOrganizerUserImage;

	// selected participant image view
	private ImageView imageSelectedUser;
	
	// selected participant name area
	private MCCTextView textSelectedUserName;
	
	// selected participant e-mail area
	private MCCTextView textSelectedUserAccount;
	
	// host company name
	private MCCTextView textAccountType;
	/**
	 * Organizer panel and its expand/collapse icon; setVisibilityChanged switches the two
	 * together.
	 */
	private View organizerView;
	private ImageView expandImage;

	/**
	 * Clock views filled by setTimerViews: time since the selected attendee joined, time left in
	 * the meeting, and a header copy of the time left.
	 */
	private MCCTextView mHeaderTimeTextView;
	private MCCTextView mIncallTimeTextView;
	private MCCTextView mMeetingTimeTextView;
	/**
	 * The meeting timer ticks every second, and onPause cancels it; the conference info timer
	 * polls every minute and is stopped only by clearTimers. Both are created in
	 * startMeetingTimers.
	 */
	private Timer meetingTimer;
	private TimerTask meetingTimerTask;
	private Timer conferenceInfoTimer;
	private TimerTask conferenceInfoTimerTask;
	
	// list view of the participants of the conference
	private SwipeListView swipeListView;

	/**
	 * Created lazily by mGCMReceiver. It holds push messages that arrive before mUserAdapter
	 * exists, and the ConferenceInfo branch of onSuccess replays them.
	 */
	private MessageQueue messageQueue;
	
	
	
	/**
	 * Runs on the Timer thread, so it posts setTimerViews to the UI thread. Any exception is
	 * swallowed, for example when getActivity() returns null after the fragment has detached and a
	 * tick is still pending.
	 */
	private class MeetingTimerTask extends TimerTask {
		@Override
		public void run() {
			try {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setTimerViews();
					}
				});
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Polls the bridge from the Timer thread. It passes false, so no progress dialog is shown, and
	 * any exception is dropped so the timer keeps running.
	 */
	private class ConferenceInfoTimerTask extends TimerTask{
		@Override
		public void run() {
			try {
			getConferenceInfo(false);
		} catch (Exception e) {	
		}			
	}

	}
	
	/**
	 * Notified after each successful ConferenceInfo reply and when the conference is found to have
	 * ended, either through isConferenceActive or through the not-subscribed error in onFailure.
	 */
	public interface ConferenceInfoUpdateListener{
		/**
		 * call will be invoked when conference info is updated
		 * */
		void conferenceInfoUpdate(ConferenceInfo conferenceInfo);
		/**
		 * call will be invoked when conference ends
		 * */
		void onConferenceEnded(ConferenceInfo conferenceInfo);
	}
	
	// 	this is the call control subscribe object which will be using 
	// for all communication with the meeting Bridge...
	private CallControlSubscribe mCallControlSubscribe;
	
	// this is the intermediate object...will be use to get the ID  
	private CallControl mCallControlSender;
	
	// this is the current conference info 
	private ConferenceInfo mConferenceInfo;
	
	// pending conference info request, becomes the current conference info once it succeeds
	private ConferenceInfo mConferenceInfoNewOne;
	
	// event information of the current event
	private EventInfo mEventInfo;

	/**
	 * Listener passed to the last dropSelf or unSubscribe call. After a ParticipantDrop reply, the
	 * unsubscribe is routed to it instead of to this fragment.
	 */
	private WebServiceListener myDayFragmentListener;
	
	/**
	 * Set by updateGCMUserData when a push reports a disconnect. The next ConferenceInfo reply
	 * clears it and checks whether the conference is still active; unSubscribe also clears it.
	 */
	private boolean isParticipantDisconnected = false;
	
	/**
	 * Default portrait, decoded and masked once and then reused; onDestroy recycles it. It uses
	 * mContext, which stays null until startPushNotification runs.
	 */
	private Bitmap userBitmap = null;
	 private Bitmap getDefaultBitmap() {
		 if (userBitmap == null) 
		 {
			 userBitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.portrait_light);
			 userBitmap = Utils.getMaskedIconBitmap(mContext, userBitmap);
		 }
		 return userBitmap;
	 }
		/**
		 * FIFO of push messages held as two parallel lists. Each id and its body are added at the
		 * same index and removed together from index 0, which keeps the lists aligned.
		 */
		private class MessageQueue {
			private List<String> messageIDList;
			private List<String> messageList;
			public MessageQueue() {
				messageIDList = Collections.synchronizedList(new ArrayList<String>());
				messageList = Collections.synchronizedList(new ArrayList<String>());				
			}
			
			/**
			 * Reports empty when both lists are empty, and also when either list reference is
			 * null.
			 */
			public boolean isEmpty() {
				boolean isEmpty = true;
				if (messageIDList != null && messageList != null)
				{
					if (messageIDList.isEmpty() && messageList.isEmpty())
						isEmpty = true;	
					else
						isEmpty = false;
				}
				return isEmpty;
			}
			
			public void addMessage(String messageID,String message) {				
				// Only the two push kinds the fragment handles are queued; any other messageID is
				// dropped.
				if ((messageID.equals("PDtl")) || (messageID.equals("PM")))
				{
					int indexAdd = messageIDList.size();
					messageIDList.add(indexAdd,messageID);
					messageList.add(indexAdd,message);
				}
			}
			
			/**
			 * Drains the queue in arrival order, applying each message the same way mGCMReceiver
			 * does when the adapter exists.
			 */
			public void consumeMessage() {
				String messageID;
				String message ;				
				while (messageIDList.size() > 0) 
				{
					messageID = messageIDList.remove(0);
					message = messageList.remove(0);					
					if (messageID.equals("PDtl"))
					{
						GCMMessage gcmMessage = new GCMMessage(message);
						updateGCMUserData(gcmMessage);
					}
					else if (messageID.equals("PM"))
					{
						GCMMessagePM gcmMessage = new GCMMessagePM(message);
						updateGCMPMData(gcmMessage);
					}
				}
			}
			
			public void clearQueue() {
				if (messageIDList != null)
					messageIDList.clear();
				if (messageList != null)
					messageList.clear();				
			}
		}
		
		
	

	/**
	 * Registered in startToSubscribe for the local broadcast action "GCM". It reads the "message"
	 * and "messageID" extras, applies them at once when the list adapter exists, and otherwise
	 * queues them for replay after the first conference snapshot.
	 */
	private BroadcastReceiver mGCMReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String message = intent.getStringExtra("message");
			String messageID = intent.getStringExtra("messageID");

			if(mUserAdapter != null)
			{
				if (messageID.equals("PDtl")) {
					GCMMessage gcmMessage = new GCMMessage(message);
					updateGCMUserData(gcmMessage);
				} else if (messageID.equals("PM")) {
					GCMMessagePM gcmMessage = new GCMMessagePM(message);
					updateGCMPMData(gcmMessage);
				}
			}
			else
			{
				if (messageQueue == null)
					messageQueue = new MessageQueue();
				
				messageQueue.addMessage(messageID, message);
			}
			
			MCCLog.d("receiver", "Got message: " + message);
		}
	};


	/**
	 * mContext is set only by startPushNotification. mHandler is only detached here, in
	 * clearInCallState.
	 */
	GoogleCloudMessaging gcm;
	Context mContext;
	QueryHandler mHandler;
	AtomicInteger msgId = new AtomicInteger();
	
	/**
	 * Created on the first successful ConferenceInfo reply with mUserData as its data. Changes to
	 * mUserData here are followed by notifyDataSetChanged. It is nulled in clearInCallState.
	 */
	private InCallUserAdapter mUserAdapter;
	
	// current selected position of the user list....this is intended for the ui selection indication...
	private int currentParticipantsListPosition = 0;
	
	// list of the participants, typically this will be the list of "Attendee" object...
	private List<Attendee> mUserData = new ArrayList<Attendee>();
	
	/**
	 * Allows a single automatic resubscribe when the bridge answers
	 * ConferenceDialTo.DIALTOERROR_NOTSUBSCRIBED; setEventInfo resets it.
	 */
	private boolean mRetryCallme = false;
	/**
	 * Chosen by setCallType before the subscription completes. It decides what onSuccess does
	 * after CallControlSubscribe, and clearInCallState resets it to INCALL_TYPE_UNKNOWN.
	 */
	private int inCallType = INCALL_TYPE_UNKNOWN;
	private boolean isCallEndByNativeApp = false;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A missing "Request_Type_Argument" extra defaults to -1 and is ignored, as is any
		// non-positive type.
		if (requestCode == CONTACT_SAVED_LOCALLY && resultCode == Activity.RESULT_OK && data != null) {
			int reqType = data.getIntExtra("Request_Type_Argument", -1);
			if (reqType > 0) {
				String profileName = data.getStringExtra("Request_PROFILENAME_Argument");
				refreshData(profileName);
			}
		}
	}
	
	/**
	 * The profile name is checked only for being non-blank; the refresh always applies to the
	 * currently selected attendee, not to the attendee with that name.
	 */
	private void refreshData(String profileName) {		
		if (profileName != null && profileName.trim().length() > 0) {
			if (mUserData != null && mUserData.size() > currentParticipantsListPosition) {
				Attendee attendee = mUserData.get(currentParticipantsListPosition);
				if (attendee != null) {
					attendee.refreshProfile();
				}
				if (mUserAdapter != null) {
					mUserAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	public void setCallType(int callType) {
		inCallType = callType;
	}
	@Override
	public void onDestroy() {		
		// Adapter resources are released before clearInCallState, because that method nulls
		// mUserAdapter.
		if (mUserAdapter != null) {
			mUserAdapter.releaseResources();
		}
		if (userBitmap != null) {
			userBitmap.recycle();
			userBitmap = null;
		}
		clearInCallState();		
		super.onDestroy();
	}
	
	/**
	 * Each cancel sits in its own try block, so a failure on one timer still lets the rest be
	 * cancelled and nulled. Timer.cancel also ends the timer's background thread.
	 */
	private void clearTimers() {
		try {
			if (meetingTimerTask != null) {
				meetingTimerTask.cancel();
				meetingTimerTask = null;
			}
		} catch (Exception e) {
			MCCLog.e(TAG, "Exception while cancelling the Meeting Timer Task...");
		}
		
		try {
			if (meetingTimer != null) {
				meetingTimer.cancel();
				meetingTimer = null;
			}			
		} catch (Exception e) {
			MCCLog.e(TAG, "Exception while cancelling the Meeting Timer ...");
		}
		
		try {
			if (conferenceInfoTimerTask != null) {
				conferenceInfoTimerTask.cancel();
				conferenceInfoTimerTask = null;
			}
		} catch (Exception e) {
			MCCLog.e(TAG, "Exception while cancelling the conference info Timer Task...");
		}
		
		try {
			if (conferenceInfoTimer != null) {
				conferenceInfoTimer.cancel();
				conferenceInfoTimer = null;
			}
		} catch (Exception e) {
			MCCLog.e(TAG, "Exception while cancelling the conference info Timer ...");
		}
	}
	
	/**
	 * Resets the fragment to its pre-call state. The receiver is removed first so that no push
	 * lands on the list while it is being cleared.
	 */
	private void clearInCallState() {
		try {
			Utils.clearLocalReceiver(getActivity(), mGCMReceiver);
		} catch (Exception e) {
		}		
		
		clearTimers();
		
		mCallControlSender = null;
		mCallControlSubscribe = null;
		mConferenceInfo = null;
		mConferenceInfoNewOne = null;
		inCallType = INCALL_TYPE_UNKNOWN;
		
		// An empty EventInfo replaces the old one instead of null, so readers such as
		// setTimerViews that use mEventInfo fields without a null check still find an object.
		mEventInfo = new EventInfo();
		
		if (mHandler != null) {
			mHandler.setListener(null);
		}
		// The list is emptied and the adapter notified before the reference is dropped, so the
		// list view shows no stale rows.
		mUserData.clear();
		if (mUserAdapter != null) {
			mUserAdapter.notifyDataSetChanged();
			mUserAdapter = null;
		}
		if (mIncallTimeTextView != null) {
			mIncallTimeTextView.setText("");
		}
		if (mMeetingTimeTextView != null) {
			mMeetingTimeTextView.setText("");
		}
		if (mHeaderTimeTextView != null) {
			mHeaderTimeTextView.setText("");
		}

		isCallEndByNativeApp = false;
	}
	
	public void setVisibilityChanged(boolean visible) {
		// true hides the organizer panel and shows the collapse icon; false shows the panel with
		// the expand icon.
		if (visible) {
			expandImage.setBackgroundResource(R.drawable.collapse);
			organizerView.setVisibility(View.GONE);
		} else {
			expandImage.setBackgroundResource(R.drawable.expand);
			organizerView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		
		// onPause cancels only the meeting timer, so this restarts both timers when subscribed.
		// startMeetingTimers clears any live conference info timer before starting a new one.
		if (isCallSubscribed()) {
			if (meetingTimer == null || meetingTimerTask == null) {
				startMeetingTimers();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// Only the per-second clock timer stops here, while conference info polling continues in
		// the background.
		try {
			if (meetingTimerTask != null) {
				meetingTimerTask.cancel();
				meetingTimerTask = null;
			}
		} catch (Exception e) {
			MCCLog.e(TAG, "Exception while cancelling the Meeting Time Task...");
		}
		
		try {
			if (meetingTimer != null) {
				meetingTimer.cancel();
				meetingTimer = null;
			}
		} catch (Exception e) {
			MCCLog.e(TAG, "Exception while cancelling the Meeting Time ");
		}	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		/*---------------
		NOTE: mContext is null until startPushNotification() is called
		-----------------*/
		View rootView = inflater.inflate(R.layout.in_call_layout, container,false);
		
		textEventTitle = (MCCTextView) rootView.findViewById(R.id.event_title);
		textHost = (MCCTextView) rootView.findViewById(R.id.event_host_Name);
		textSelectedUserName = (MCCTextView) rootView.findViewById(R.id.selected_user_name);
		textSelectedUserAccount = (MCCTextView) rootView.findViewById(R.id.selected_user_account);

		imageSelectedUser = (ImageView) rootView.findViewById(R.id.selected_user_image);
		imageOrganizerUserImage = (ImageView) rootView.findViewById(R.id.organizer_user_image);
		organizerView = rootView.findViewById(R.id.organizer_view);

		// Both avatar views start with the masked default portrait until AvatarTask loads the real
		// images in setEventInfo.
		Bitmap defaultBitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.portrait_light);
		imageSelectedUser.setImageBitmap(Utils.getMaskedIconBitmap(getActivity().getApplicationContext(), defaultBitmap));
		imageOrganizerUserImage.setImageBitmap(Utils.getMaskedIconBitmap(getActivity().getApplicationContext(), defaultBitmap));
		
		textAccountType = (MCCTextView) rootView.findViewById(R.id.host_account_Type);
		
		swipeListView = (SwipeListView) rootView.findViewById(R.id.in_call_user_list);
		swipeListView.setSwipeMode(SwipeListView.SWIPE_MODE_LEFT);
		swipeListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);

		// expand view image 
		expandImage = (ImageView) rootView.findViewById(R.id.expand_view);
		expandImage.setBackgroundResource(R.drawable.expand);
		
		//timer views
		mHeaderTimeTextView = (MCCTextView)rootView.findViewById(R.id.header_timer);
		mIncallTimeTextView = (MCCTextView) rootView.findViewById(R.id.incall_time);
		mMeetingTimeTextView = (MCCTextView)rootView.findViewById(R.id.meeting_left_time);
		if (mIncallTimeTextView != null) {
			mIncallTimeTextView.setText("");
		}
		if (mMeetingTimeTextView != null) {
			mMeetingTimeTextView.setText("");
		}
		if (mIncallTimeTextView != null) {
			mIncallTimeTextView.setText("");
		}		

		// MultiChoiceModeListener exists only from Honeycomb (API 11) on, hence the version check.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			swipeListView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
				@Override
				public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
					// The action mode title shows the count of selected rows, for example
					// "Selected (3)".
					mode.setTitle("Selected (" + swipeListView.getCountSelected() + ")");
				}
				@Override
				public void onDestroyActionMode(ActionMode mode) {
					swipeListView.unselectedChoiceStates();
				}
				@Override
				public boolean onPrepareActionMode(ActionMode mode, Menu menu) { return false; }
				@Override
				public boolean onCreateActionMode(ActionMode mode, Menu menu) { return false; }
				@Override
				public boolean onActionItemClicked(ActionMode mode, MenuItem item) { return false; }
			});
		}
		
		swipeListView.setSwipeListViewListener(new BaseSwipeListViewListener() {
			@Override
			public void onOpened(int position, boolean toRight) {
			}

			@Override
			public void onClosed(int position, boolean fromRight) {
			}

			@Override
			public void onListChanged() {
			}

			@Override
			public void onMove(int position, float x) {
			}

			// Starting a swipe open or tapping a row's front view moves the selection panel to
			// that row. Tapping the back view only records the index and does not refresh the
			// panel.
			@Override
			public void onStartOpen(int position, int action, boolean right) {
				setCurrentPosition(position);				
			}

			@Override
			public void onStartClose(int position, boolean right) {
			}

			@Override
			public void onClickFrontView(int position) {
				setCurrentPosition(position);
			}

			@Override
			public void onClickBackView(int position) {
				currentParticipantsListPosition = position;
			}

			@Override
			public void onDismiss(int[] reverseSortedPositions) {
				// The positions arrive sorted from highest to lowest, so removing one does not
				// shift the indexes still to be removed. For example, [5, 2] removes index 5
				// before index 2.
				for (int position : reverseSortedPositions) {
					mUserData.remove(position);
				}
				if (mUserAdapter != null) {
					mUserAdapter.notifyDataSetChanged();
				}				
			}

		});

		return rootView;
	}

	/**
	 * Scales by densityDpi / 160; at 320 dpi, 10 dp gives 20 px, with the fraction truncated.
	 */
	public int convertDpToPixel(float dp) {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		float px = dp * (metrics.densityDpi / 160f);
		return (int) px;
	}

	/**
	 * Inverse of convertDpToPixel; at 320 dpi, 20 px gives 10.0 dp.
	 */
	public float convertPxToDp(float px) {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		float dp = px / (metrics.densityDpi / 160f);
		return dp;
	}

	/**
	 * Out-of-range positions are ignored. Otherwise the name, e-mail and avatar panel shows that
	 * attendee, and currentParticipantsListPosition is updated first.
	 */
	private void setCurrentPosition(int position) {		
		if (mUserData != null && mUserData.size() > position) {
			currentParticipantsListPosition = position;

			Attendee attendee = mUserData.get(currentParticipantsListPosition);
			if (attendee != null) {
				textSelectedUserName.setText(attendee.getDisplayName());

				String eMail = attendee.getDisplayEmail();
				textSelectedUserAccount.setText("");
				if (eMail != null && eMail.length() > 0) {
					textSelectedUserAccount.setText(eMail);
				}

				HostProfile hostProfile = attendee.getProfile();
				if (hostProfile != null) {
					String phoneNumber = hostProfile.getmPhoneNumber();
					if (phoneNumber != null) {
						// The image view's tag holds the phone number whose avatar it shows. When
						// the tag names another number, the default portrait is shown and a load
						// for the new number starts; with no tag yet, or the same number, the load
						// starts directly.
						if (imageSelectedUser.getTag() != null && !imageSelectedUser.getTag().equals(phoneNumber)) { 
							if (!imageSelectedUser.getTag().equals(phoneNumber)) {
								imageSelectedUser.setImageBitmap(getDefaultBitmap());
								imageSelectedUser.setTag(phoneNumber);
								new AvatarTask(getActivity(), imageSelectedUser, null, false, phoneNumber).execute(new String[] { phoneNumber, "KEY_TYPE_PHONE" });
							} else {
								imageSelectedUser.setTag(null);
								imageSelectedUser.setImageBitmap(getDefaultBitmap());
							}
						} else {
							imageSelectedUser.setTag(phoneNumber);
							new AvatarTask(getActivity(), imageSelectedUser, null, false, phoneNumber).execute(new String[] { phoneNumber, "KEY_TYPE_PHONE" });
						}
					}
				}
			}
		}
	}

	/**
	 * Tells the bridge this user has checked in, or checked out when bCheckOut is true. The number
	 * comes from the saved preference for the event's bridge key, else the event's first dial-in
	 * admittance.
	 */
	private void checkIn(boolean bCheckOut) {
		Admittances admittances = UserPreference.getInstance(getActivity()).getPreferedAdmittances(mEventInfo.mBridgeKey);

		if (admittances == null || admittances.mPhoneNumber == null || admittances.mPhoneNumber.length() <= 0) { 
			admittances = mEventInfo.dialInAdmittances.get(0);
		}

		if (admittances == null) {
			MCCLog.e("InCallFragment", "check in cannot find any number for the event");
			return;
		}
		String confNo = admittances.mPhoneNumber;

		String passcode = null;

		// A moderator checks in with the leader passcode when one is saved, and everyone else uses
		// the first event passcode, if the event has one.
		if (isModerator()) {
			// A saved leader passcode wins; a moderator without one falls back to the first event
			// passcode, and the catch covers an empty passcode list.
			passcode = UserPreference.getInstance().amILeader(mEventInfo);
			try {
				if (passcode == null || passcode.length() <= 0) {
					passcode = mEventInfo.passcodes.get(0);
				}
			} catch (Exception e) {
				MCCLog.e("InCallFragment", e.getMessage());
			}
		} else if (mEventInfo.passcodes.size() > 0) {
			passcode = mEventInfo.passcodes.get(0);
		}
		// The check-in keeps this fragment as listener, so its reply reaches the ConferenceMessage
		// branch of onSuccess, which fetches conference info. The check-out passes no listener.
		if (!bCheckOut) {			
					String message = "CHECKIN";
					ConferenceMessage conferenceMessage = new ConferenceMessage(getActivity(),
							"",
							confNo,
							passcode,
							mEventInfo.start,
							mEventInfo.end,
							message,
							-1,
							this, // we will keep callback listeners
							"ConferenceMessage");
					conferenceMessage.sendRequest();
		}
			else {
				String message = "CHECKOUT";
				ConferenceMessage conferenceMessage = new ConferenceMessage(getActivity(),
						"",
						confNo,
						passcode,
						mEventInfo.start,
						mEventInfo.end,
						message,
						-1, 
						null,  //We do not need to keep the callbacks
						"ConferenceMessage");
				conferenceMessage.sendRequest();
			}
			((BaseActivity)getActivity()).showProgress();
		}

	/* 
	 * Set the event info of the input object tot he class variables..
	 * This will update the UI and initiate the call to the bridge for the CallControl 
	 * subscription and Device Registration ...
	 */
	public void setEventInfo(EventInfo eventInfo) {
			// A null event clears all in-call state; a non-null one fills the header and avatars
			// and starts the subscription chain.
			mEventInfo = eventInfo;
				if (mEventInfo != null) { // Do not proceed if it's null, close the dialog if needed
					mRetryCallme = false;
					String senderID = GCMIDContainer.getInstance(getActivity()).getSenderID();
					// Sender ids of one character or less count as missing. CallControl is then
					// asked for one, and its CallControlSenderID reply calls
					// startPushNotification.
					if(senderID != null && senderID.length() > 1) {
						startPushNotification();
					} else {
						mCallControlSender = new CallControl("CallControlSenderID", getActivity(), this);
						mCallControlSender.sendRequest();
						((BaseActivity)getActivity()).showProgress();
					}
					textEventTitle.setText(mEventInfo.title);															
					// first name , last name...
					String profileName = eventInfo.getDisplayName();
					if (!TextUtils.isEmpty(profileName)) {
						textHost.setText(profileName);
					} else {
						textHost.setText(mEventInfo.organizer);
					}
					textAccountType.setText("");
					Profile profile = eventInfo.getProfile();
					if (profile != null) {
						if (profile.getmCompanyName() != null) {
							textAccountType.setText(profile.getmCompanyName());
						}
					}
					// Both the organizer image and the selection panel start on the organizer;
					// setCurrentPosition later switches the panel to list attendees.
					imageOrganizerUserImage.setTag(mEventInfo.organizer);
					new AvatarTask(getActivity(), imageOrganizerUserImage, null,
							false, mEventInfo.organizer).execute(mEventInfo.organizer);
					organizerView.setVisibility(View.GONE);						
					textSelectedUserName.setText(mEventInfo.organizer);
					textSelectedUserAccount.setText("");
					Bitmap defaultBitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.portrait_light);
					imageSelectedUser.setImageBitmap(Utils.getMaskedIconBitmap(getActivity().getApplicationContext(), defaultBitmap));
					imageSelectedUser.setTag(mEventInfo.organizer);
					new AvatarTask(getActivity(), imageSelectedUser, null, false, mEventInfo.organizer).execute(mEventInfo.organizer);
				} else{
					clearInCallState();
				}
			}

	/** Check the device to make sure it has the Google Play Services APK. If
	 *  it doesn't, display a dialog that allows users to download the APK from
	 *  the Google Play Store or enable it in the device's system settings.
	 */
	private boolean checkPlayServices() {
	    // Returns false in both failure cases. A user-recoverable problem shows the resolution
	    // dialog; any other problem finishes the host activity.
	    int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
	    if (resultCode != ConnectionResult.SUCCESS) {
	        if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
	            GooglePlayServicesUtil.getErrorDialog(resultCode, getActivity(),
	                    PLAY_SERVICES_RESOLUTION_REQUEST).show();
	        } else {
	            MCCLog.i("DBGW0 checkPlayServices", "This device is not supported.");
	            getActivity().finish();
	        }
	        return false;
	    }
	    return true;
	}
	
	/**
	 * this will follow up the web service to get the conference state details...
	 * @param isRetryRequired passed on to the request; when true a progress dialog is shown
	 */
	public void getConferenceInfo( boolean isRetryRequired) {
		// Does nothing until the subscribe reply has supplied sVZMPID. The reply to this request
		// is handled in the ConferenceInfo branch of onSuccess.
		if (mCallControlSubscribe != null && mCallControlSubscribe.sVZMPID != null && mCallControlSubscribe.sVZMPID.length() > 0) {
			mConferenceInfoNewOne = new ConferenceInfo(mCallControlSubscribe.sVZMPID, getActivity(), this, "ConferenceInfo",isRetryRequired);
			mConferenceInfoNewOne.sendRequest();
			if(isRetryRequired){// show the dialog for the user initiated action
				((BaseActivity)getActivity()).showProgress();
			}
			
		}
	}
	
	/**
	 * Asks the bridge to call the number held in dialToIntent. The type is LEADER only for a
	 * moderator with a saved leader passcode and CLICK_2_JOIN otherwise. The ConferenceDialTo
	 * reply leads to getConferenceInfo(true) for a call-me.
	 */
	private void conferenceDialTo(){
		if(dialToIntent != null){
			String dial_to_phoneNumber =dialToIntent.getStringExtra("dial_to_phonenumber");
			String dial_to_country_code =dialToIntent.getStringExtra("dial_to_country_code");
			String dial_to_type = "CLICK_2_JOIN";
			if(isModerator()){
				String strPasscode = UserPreference.getInstance().amILeader(mEventInfo);			
				try{			
					if(strPasscode != null && strPasscode.length() >0){
						dial_to_type = "LEADER";
					}else{
						dial_to_type = "CLICK_2_JOIN";
					}
				}catch(Exception e){
					MCCLog.e("InCallFragment", e.getMessage());
				}
			} 
			else {
				dial_to_type = "CLICK_2_JOIN";
			}
			new ConferenceDialTo(mContext,
					dial_to_type, 
					mCallControlSubscribe.sVZMPID,
					"MAIN_CONFERENCE", 
					dial_to_phoneNumber,
					dial_to_country_code, 
					"FALSE", this).sendRequest("ConferenceDialTo");
			((BaseActivity)getActivity()).showProgress();
		}else{
			MCCLog.e("InCallFragment", "conferenceDialTo DialTo Intent data is null");
		}
	}

	/* Code to initilise GMC for the device and subscribe to send the broadcast options for the 
	 * current event..
	 */
	private void startPushNotification() {
		// Sets mContext, which conferenceDialTo, dropSelf, the ConferenceSettings calls and
		// registerInBackground rely on.
		mContext = getActivity().getApplicationContext();

		// Check device for Play Services APK. 
        if (checkPlayServices()) {
            gcm = GoogleCloudMessaging.getInstance(getActivity());
            String senderID = GCMIDContainer.getInstance(getActivity()).getSenderID();
            if(senderID != null && senderID.length() > 1) {
            	String regid = GCMIDContainer.getInstance(getActivity()).getRegisterID();
        		if(regid != null && regid.length() > 1) {        			
        			// already registered for the broadcast messages...
        			// at this point we should fire "subscribe" API to server
        			startToSubscribe();
        		} else {
        			// no registration id yet, register with GCM first and subscribe afterwards
        			registerInBackground();
        		}
            }
        } else {
        	((BaseActivity)getActivity()).showErrorMessage("Invalid google play services.");        	
        }					
	}
	
	/**
	 * Needs at least one dial-in admittance on the event. The preferred admittance for the bridge
	 * key supplies the phone number when saved, and the first dial-in admittance otherwise.
	 */
	private void subscribe() {
		// now fire the subscribe API for the device with server with proper parameters....
		if(mEventInfo != null && mEventInfo.dialInAdmittances.size() > 0) {
			mCallControlSubscribe = new CallControlSubscribe("CallControlSubscribe",
					getActivity(), 							
					this);
		
			Admittances admittances = UserPreference.getInstance().getPreferedAdmittances(mEventInfo.mBridgeKey);
			if (admittances != null) {
				mCallControlSubscribe.sPhoneNumber = admittances.mPhoneNumber;
			} else {
				mCallControlSubscribe.sPhoneNumber = mEventInfo.dialInAdmittances.get(0).mPhoneNumber;
			}
			
			// A leader passcode takes precedence over the first event passcode. An empty passcode
			// list is caught and logged, leaving the passcode null or empty.
			String strPasscode = UserPreference.getInstance().amILeader(mEventInfo);
			
			try{			
				if(strPasscode == null || strPasscode.length() <= 0){				
					strPasscode = mEventInfo.passcodes.get(0);
				}
			}catch(Exception e){
				MCCLog.e("InCallFragment", e.getMessage());
			}
			mCallControlSubscribe.sPasscode = strPasscode;
			
			// The stored GCM registration id is sent with the subscription; the reply is handled
			// in the CallControlSubscribe branch of onSuccess.
			mCallControlSubscribe.sReceiverId = 
					GCMIDContainer.getInstance(getActivity()).getRegisterID();
			mCallControlSubscribe.sendRequest();
			((BaseActivity)getActivity()).showProgress();
		}
	}
	
    private void startToSubscribe() {
    	// Messages queued for an earlier subscription are discarded so they are not replayed into
    	// this one.
    	if (messageQueue != null)
    		messageQueue.clearQueue();
    	
    	String regid = GCMIDContainer.getInstance(getActivity()).getRegisterID();        	
    	if (regid != null) {
	    	// we have a register id, so listen for the broadcast messages .......
			try {
				// The receiver is unregistered before being registered again, so repeated
				// subscriptions do not deliver each push twice.
				Utils.clearLocalReceiver(getActivity(), mGCMReceiver);
			} catch (Exception e) {
			}			
			try {
				
				LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mGCMReceiver, new IntentFilter("GCM"));
			} catch (Exception e) {
				MCCLog.e(TAG, "Get exception when registerLocalBroadcastReceiver");
			}		
	    	
	    	// now fire the subscribe api...
	    	subscribe();
    	}
    }
	
    /**
     * gcm.register blocks on the network, so it runs off the UI thread. onPostExecute subscribes
     * even after an IOException, and startToSubscribe skips the subscribe while no registration id
     * is stored; the error is then shown.
     */
    private void registerInBackground() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // Stays empty on success when register returns null. On IOException it carries the
                // error text that onPostExecute shows.
                String msg = "";
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(mContext);
                    }                    
                    String regid = gcm.register(GCMIDContainer.getInstance(mContext).getSenderID());
                    msg = "Device registered, registration ID=" + regid;
                    if (regid != null) {
                    	// Only a non-null id is stored, so a failed registration leaves
                    	// getRegisterID() null and startToSubscribe does not subscribe.
                    	GCMIDContainer.getInstance(getActivity()).setRegisterID(getActivity(), regid);
                    }
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
            	if (GCMIDContainer.getInstance(mContext).getRegisterID() == null) {
            		((BaseActivity)getActivity()).showErrorMessage(msg);
            	}
            	startToSubscribe();
            }
        }.execute(null, null, null);
    }
    
	/**
	 * Clears the mark used by mapParticipantAttendee's mark-and-sweep, both before matching and
	 * after the sweep.
	 */
	private void cleanAttendeeCheckMark(List<Attendee> data) {
		Iterator<Attendee> iterator = data.iterator();
		while (iterator.hasNext()) {
			iterator.next().checkMark = false;
		}
	}
	
	/**
	 * Unmarked attendees are collected first and removed in one removeAll, so the list is not
	 * modified while the for-each loop walks it.
	 */
	private void cleanUnCheckedAttendee() {
		ArrayList<Attendee> removeList = new ArrayList<Attendee>();
		for (Attendee attendee : mUserData) {
			if (!attendee.checkMark) { 
				removeList.add(attendee);
			}
		}
		mUserData.removeAll(removeList);
	}
	
	/**
	 * Sync or update the mUserData with the participant list of the current conference info..
	 */
	private synchronized void mapParticipantAttendee() {
		if (mConferenceInfo != null){
			if(mUserData == null){
				mUserData = new ArrayList<Attendee>();
			}
			ArrayList<Participant> participantList = mConferenceInfo.mParticipantList;
			// here onward, we have the complete snap of the Participants, lets map onto our local objects..
			if(participantList != null && participantList.size() > 0) {
				cleanAttendeeCheckMark(mUserData);
				for(int i = 0; i < participantList.size(); i++) {
					Participant participant = participantList.get(i);
					Attendee participantAttendee = participant.mAttendee;		
					boolean bFound = false;
					for(int j = 0; j < mUserData.size(); j++) {
					
						Attendee userAttendee = mUserData.get(j);

						// Entries are matched by bridge identity when both sides have one
						// (nIdentity >= 0), and by phone number otherwise.
						if((userAttendee.nIdentity >= 0) && (participantAttendee.nIdentity >= 0)) {
							if(userAttendee.nIdentity == participantAttendee.nIdentity) {
								userAttendee.checkMark = true;
								
								if (!participantAttendee.sLocation.equals("DISCONNECTED")) {
									// Status and type are copied only when the local join time is
									// not later than the snapshot's. For example, local created
									// 100 and snapshot 150 with MUTE gives MUTE; a snapshot
									// created at 50 leaves the status alone.
									if (userAttendee.lCreatedTime <= 0) {
										userAttendee.lCreatedTime  = participantAttendee.lCreatedTime; 
									}
									if (userAttendee.lCreatedTime <= participantAttendee.lCreatedTime) {
										userAttendee.sStatus = participantAttendee.sStatus;
										userAttendee.sType = participantAttendee.sType;
										mUserData.set(j, userAttendee);
									}
									bFound = true;
									break;
								}
								// A participant the bridge reports as DISCONNECTED is dropped from
								// the local list.
								mUserData.remove(j);
								bFound = true;
							}
						} else {
							if (userAttendee.sPhoneNumber != null && participantAttendee.sPhoneNumber != null) {
								if(participantAttendee.sPhoneNumber.equals(userAttendee.sPhoneNumber)) {
									userAttendee.checkMark = true;
									if (!participantAttendee.sLocation.equals("DISCONNECTED")) {
										if (userAttendee.lCreatedTime <= 0) {
											userAttendee.lCreatedTime  = participantAttendee.lCreatedTime; 
										}
										// A phone-number match also lets the local entry take over
										// the bridge identity, so later snapshots and pushes can
										// match it by nIdentity.
										if (userAttendee.nIdentity <0){
											userAttendee.nIdentity = participantAttendee.nIdentity;
										}
										if (userAttendee.lCreatedTime <= participantAttendee.lCreatedTime) {
											userAttendee.lCreatedTime = participantAttendee.lCreatedTime;
											userAttendee.sStatus = participantAttendee.sStatus;
											userAttendee.sType = participantAttendee.sType;									
											mUserData.set(j, userAttendee);
										}
										bFound = true;
										break;
									}
									mUserData.remove(j);
									bFound = true;
								}
							}
						}
					}
					// A connected participant with no local entry is added, named when the bridge
					// gives a non-blank name and built from its phone number otherwise. It is
					// marked so that the sweep keeps it.
					if (!bFound && !participantAttendee.sLocation.equals("DISCONNECTED")) {
						Attendee newAttendee;
						if (participantAttendee.sName != null && participantAttendee.sName.trim().length() > 0) {
							newAttendee = new Attendee(participantAttendee.sName, participantAttendee.sEmail, participantAttendee.sStatus, participantAttendee.nIdentity, participantAttendee.lContactId, participantAttendee.sImageUri, participantAttendee.sLookupKey, participantAttendee.sPhoneNumber);
						} else {
							newAttendee = new Attendee(participantAttendee.sPhoneNumber, participantAttendee.nIdentity, participantAttendee.sStatus);
						}
						newAttendee.checkMark = true;
						newAttendee.lCreatedTime = participantAttendee.lCreatedTime;
						newAttendee.lateMin = participantAttendee.lateMin;
						mUserData.add(newAttendee);
					}
				}
				// Attendees that no snapshot entry matched have left the call and are removed.
				cleanUnCheckedAttendee();

				cleanAttendeeCheckMark(mUserData);
				if (mUserAdapter != null) {					
					mUserAdapter.updateVZMPID(mCallControlSubscribe.sVZMPID);
					mUserAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	/**
	 * Applies a pre-call push (LATE, CHECKIN or CHECKOUT) keyed by phone number or e-mail, and
	 * needs at least one of the two to be non-blank.
	 */
	private synchronized void updateGCMPMData(GCMMessagePM gcmMessagePM){
		boolean updated = false;		
		boolean found = false;		
		if(gcmMessagePM != null && 
				((gcmMessagePM.mTN != null && gcmMessagePM.mTN.trim().length() > 0) || 
				 (gcmMessagePM.meMail != null && gcmMessagePM.meMail.trim().length() > 0))){
			if(mUserData == null)
			{
				MCCLog.e("InCallFragment", "we are missing a GMC messgae, local user list is not ready yet");
				return;
			}
			for(int i=0; i < mUserData.size(); i++ )
			{
				Attendee attendee = mUserData.get(i);
				if(attendee.sPhoneNumber == null)
				{
					MCCLog.e("InCallFragment", "attendee list have participant with null phonenumber");
				}
				if((attendee.sPhoneNumber != null && gcmMessagePM.mTN != null && attendee.sPhoneNumber.equals(gcmMessagePM.mTN)) 
						|| (attendee.sEmail != null && gcmMessagePM.meMail != null && attendee.sEmail.equals(gcmMessagePM.meMail)))
				{
						// Whichever key the message matched on, the attendee fills in the other
						// one if it is missing.
						if (attendee.sPhoneNumber == null || attendee.sPhoneNumber.length() <= 0) {
							attendee.sPhoneNumber  = gcmMessagePM.mTN; 
						}
						if (attendee.sEmail == null || attendee.sEmail.length() <=0) {
							attendee.sEmail = gcmMessagePM.meMail;
						}
						if(gcmMessagePM.mTyp.equals("LATE"))
						{
							// A LATE or CHECKIN note never overwrites a live call status (TALK,
							// TALKING, MUTE, JOINING); for example, a MUTE attendee stays MUTE.
							if(!attendee.sStatus.equals("TALK") && !attendee.sStatus.equals("TALKING") 
									&& !attendee.sStatus.equals("MUTE") && !attendee.sStatus.equals("JOINING"))
							{
								attendee.sStatus = gcmMessagePM.mTyp;
								attendee.lateMin = gcmMessagePM.mLateMin;
								mUserData.set(i, attendee);
								updated = true;
							}
						}
						else if(gcmMessagePM.mTyp.equals("CHECKIN"))
						{
							if(!attendee.sStatus.equals("TALK") && !attendee.sStatus.equals("TALKING") 
									&& !attendee.sStatus.equals("MUTE") && !attendee.sStatus.equals("JOINING"))
							{
								attendee.sStatus = gcmMessagePM.mTyp;
								mUserData.set(i, attendee);
								updated = true;
							}
						}									
						else if(gcmMessagePM.mTyp.equals("CHECKOUT"))
						{
							// Removal is safe here because the loop breaks right after.
							mUserData.remove(i);
							updated = true;
						}
					found = true;
					break;			
				}
			}
			
			// We have the message, but we dont have this participant in our lists..
			if(!found && !gcmMessagePM.mTyp.equals("CHECKOUT") && gcmMessagePM.mTN != null && gcmMessagePM.mTN.length() > 0)
			{
				// An unknown person with a phone number is added, using the e-mail as name and
				// e-mail when present and the phone number for both otherwise.
				Attendee checkAttendee = new Attendee();
				if (gcmMessagePM.meMail != null && gcmMessagePM.meMail.length() > 0) {
					checkAttendee.sName = gcmMessagePM.meMail;
					checkAttendee.sEmail = gcmMessagePM.meMail;
				} else {
					checkAttendee.sName = gcmMessagePM.mTN;
					checkAttendee.sEmail = gcmMessagePM.mTN;
				}
				checkAttendee.sPhoneNumber = gcmMessagePM.mTN;
				if(gcmMessagePM.mTyp.equals("LATE"))
				{
					checkAttendee.sStatus = gcmMessagePM.mTyp;
					checkAttendee.lateMin = gcmMessagePM.mLateMin;					
				}
				else if(gcmMessagePM.mTyp.equals("CHECKIN")) {
					checkAttendee.sStatus = gcmMessagePM.mTyp;
				}
				mUserData.add(checkAttendee);				
				updated = true;
			}		
			
			if(updated)
			{
				if (mUserAdapter != null) {
					mUserAdapter.notifyDataSetChanged();	
				}
			}
		}
	}
	
	/**
	 * Moves the selection panel to the first list entry.
	 */
	public void updateHostImageView(){
		setCurrentPosition(0);		
	}
	
	/**
	 * Applies a live call push for one bridge identity. Messages with a negative pID, a blank
	 * number or type RECORDER are ignored.
	 */
	public synchronized void updateGCMUserData(GCMMessage gcmMessage) {		
		boolean updated = false;		
		if(gcmMessage != null && (gcmMessage.pID >= 0)
				&& (gcmMessage.tn.trim().length() > 0)){
			if(mUserData != null && (!gcmMessage.typ.equals("RECORDER"))){
				Attendee attendee = null;
				for(int i=0; i < mUserData.size(); i++ )
				{
					attendee = mUserData.get(i);
					// An entry without an identity that matches the push's phone number takes the
					// push's pID, linking it to this and later pushes.
					if (attendee.nIdentity < 0) {
						if (attendee.sPhoneNumber.equals(gcmMessage.tn)) {
							attendee.nIdentity = gcmMessage.pID;
						}
					}
					if(attendee.nIdentity == gcmMessage.pID)
					{
						if(gcmMessage.loc.equals("DISCONNECTED")){
							mUserData.remove(i);
							// Keeps the selection near where it was. For example, with index 2
							// selected and index 2 removed, the selection moves to 1; with index 0
							// selected and removed, it stays at 0 and the panel shows the next
							// attendee.
							int position = currentParticipantsListPosition;
							if (currentParticipantsListPosition <= i) {
								if (currentParticipantsListPosition > 0) {
									position--;
								}
								setCurrentPosition(position);
							}
							isParticipantDisconnected =  true;
						} else {
							// Only the pair MUTE plus a TALKING report is skipped, so a muted
							// attendee keeps the mute indicator; any other status replaces the
							// current one.
							if(!attendee.sStatus.equals("MUTE") || !gcmMessage.stat.equals("TALKING")) {	
								if (attendee.lCreatedTime <= 0) {
									// The first live status marks the join time that
									// getMeetingJoinTime counts from.
									attendee.lCreatedTime = System.currentTimeMillis();
								}
								attendee.sStatus = gcmMessage.stat;
								mUserData.set(i, attendee);
							}							
						}
						updated = true;
						break;			
					}
				}
				
				// When, after a disconnect, only checked-in or late entries remain, a fresh
				// snapshot is fetched. Its reply runs isConferenceActive, which may report the
				// conference as ended.
				if (isParticipantDisconnected && isAllParticipantDisconnected()) {
					getConferenceInfo(false);
				}

				// We have the message, but we dont have this participant in our lists..
				if(!updated && !gcmMessage.loc.equals("DISCONNECTED") && gcmMessage.tn != null
						&& gcmMessage.tn.length() > 0)
				{
					attendee = new Attendee(gcmMessage.tn,gcmMessage.pID,gcmMessage.stat); 
					attendee.lCreatedTime = System.currentTimeMillis();
					mUserData.add(attendee);
					// The first attendee added to an empty list becomes the selection.
					if (mUserData.size() == 1) {
						setCurrentPosition(0);
					}
					updated = true;
				}

				if(updated)
				{
					if (mUserAdapter != null && attendee != null) {
						// When someone starts talking, the first other attendee still marked
						// TALKING is demoted to TALK.
						if (gcmMessage.stat.equals("TALKING")) {
							for(int i = 0; i < mUserData.size(); i++) {
								Attendee checkAttendee = mUserData.get(i);
								if (checkAttendee != null) {
									if (checkAttendee.sStatus.equals("TALKING") && checkAttendee.nIdentity != attendee.nIdentity) {
										checkAttendee.sStatus = "TALK";
										mUserData.set(i, checkAttendee);
										break;
									}
								}
							}
						}				
						mUserAdapter.notifyDataSetChanged();	
					}
				}
			}
    	}
	}
	
	/**
	 * Returns false for an empty list. For example, [CHECKIN, LATE] gives true, while [CHECKIN,
	 * TALK] gives false.
	 */
	private boolean isAllParticipantDisconnected() {
		// true when every attendee left in the list is only checked in or late
		int count = 0;
		if (mUserData != null && mUserData.size() > 0) {
			for (int j = 0; j < mUserData.size(); j++) {
				Attendee attendee = mUserData.get(j);
				if (attendee != null) {
					if ("CHECKIN".equals(attendee.sStatus)
							|| "LATE".equals(attendee.sStatus)) {
						count++;
					}
				}
			}
			if (count == mUserData.size()) {
				return true;
			}
		}
		return false;
	}

	private void startMeetingTimers() {
		// Clearing first means a repeated call never leaves two timers of the same kind running.
		clearTimers();
		
	  	meetingTimer = new Timer();
		meetingTimerTask = new MeetingTimerTask();
		// First clock tick after one second, then once every second.
		meetingTimer.schedule(meetingTimerTask, 1000L, 1000L);
		
		// the conference info is refreshed every minute...
		conferenceInfoTimer = new Timer();
		conferenceInfoTimerTask = new ConferenceInfoTimerTask();
		// First poll after 60 seconds, then every 60 seconds.
		conferenceInfoTimer.schedule(conferenceInfoTimerTask,60000L,60000L);
	}
	
	@Override
	public void onSuccess(Object obj) {
		((BaseActivity) getActivity()).dismissDlg();

		// Any reply dismisses the progress dialog. Only a ResponseObject is handled, and only
		// while an event is set.
		if (mEventInfo != null && obj instanceof ResponseObject) {
			ResponseObject response = (ResponseObject) obj;
			// The subscription is in place, and inCallType decides the next step: a call-me
			// dial-to, a check-in, or dialing in from the phone.
			if (response.sOperation.equals("CallControlSubscribe")) {
				if (mUserAdapter != null) {
					mUserAdapter.updateIsModerator(isModerator());
				}
				if(inCallType == INCALL_TYPE_CALLME){
					conferenceDialTo();
				}else if (inCallType == INCALL_TYPE_CHECKIN) {
					checkIn(false);
				} else {
					// DUL passcode support for : Dial-in for conference...
					String passcode = null;

					// A moderator uses the leader dial-in passcode when saved, otherwise the first
					// event passcode. Without any usable passcode nothing is dialed.
					if (isModerator()) {
						passcode = UserPreference.getInstance().amILeader4Dialin(mEventInfo);
						if (passcode != null && passcode.length() > 0) {
							// A leader passcode beginning with the dual-passcode pause is appended
							// to the event passcode. For example, "1234" followed by the pause and
							// the leader digits gives one string that enters both.
							if (passcode.startsWith(UserPreference.DUAL_PASSCODE_PAUSE)) {
								if (mEventInfo.passcodes != null && mEventInfo.passcodes.size() > 0) {
									passcode = mEventInfo.passcodes.get(0) + passcode;
								} else {
									return;
								}
							}
						} else {
							if (mEventInfo.passcodes != null && mEventInfo.passcodes.size() > 0) {
								passcode = mEventInfo.passcodes.get(0);
							}
							else {
								return;
							}
						}
					} else {
						if (mEventInfo.passcodes != null && mEventInfo.passcodes.size() > 0) {
							passcode = mEventInfo.passcodes.get(0);
						}
						else {
							return;
						}
					}
		
					String phoneNumber;
					// The saved admittance for the bridge wins, else the event's first dial-in
					// admittance; either way the dial-in pause is appended before the passcode.
					Admittances admittance = UserPreference.getInstance().getPreferedAdmittances(mEventInfo.mBridgeKey);
					if (admittance != null && admittance.mPhoneNumber != null && admittance.mPhoneNumber.length() > 0) {
						phoneNumber = admittance.getDialPhoneNumber() + UserPreference.getInstance().getDialInPause();
					} else {
						MCCLog.d(TAG, "Saved number for event is null, get default Dialing number");
						admittance = mEventInfo.dialInAdmittances.get(0);
						if (admittance != null && admittance.mPhoneNumber != null && admittance.mPhoneNumber.length() > 0) {
							phoneNumber = admittance.getDialPhoneNumber() + UserPreference.getInstance().getDialInPause();
						} else {
							((BaseActivity) getActivity()).showErrorMessage(getString(R.string.dial_in_error));
							return;
						}
					}				 					
				
					if (passcode != null && passcode.length() > 0) {
						// "#" is URI-encoded as "%23" so it survives as part of the tel string,
						// giving number, then pause, then passcode, then "%23".
						String strPasscode = passcode + Uri.encode("#");
						phoneNumber = phoneNumber.trim() + strPasscode;
					} 
					
					((BaseActivity) getActivity()).onDial(phoneNumber);
				}
			} else if (response.sOperation.equals("CallControlSenderID")) {
				// The sender id has just been obtained, so the GCM registration and subscription
				// continue from here.
				startPushNotification();
			} else if (response.sOperation.equals("ConferenceInfo")) {
				// The request that answered becomes the current conference info, even when a newer
				// one is pending. Every later step in this branch reads mConferenceInfo and never
				// mConferenceInfoNewOne.
				mConferenceInfo = (ConferenceInfo) response;
				// Snapshots that arrive after unsubscribing are stored but not applied to the
				// list.
				if(isCallSubscribed()){
					 if (mUserData == null) {
						 mUserData = new ArrayList<Attendee>();
					 }	
					 // The adapter is built on the first snapshot with the moderator flag and call
					 // type known at that moment.
					 if(mUserAdapter == null) {
						 mUserAdapter = new InCallUserAdapter(getActivity(), mUserData,mEventInfo, this, (BaseActivity) getActivity(), isModerator(),inCallType);
						 swipeListView.setAdapter(mUserAdapter);
					 }	
					 if (mUserAdapter != null) 
					 {
						if (mCallControlSubscribe != null
								&& mCallControlSubscribe.sVZMPID != null
								&& mCallControlSubscribe.sVZMPID.length() > 0) {
							mUserAdapter.updateVZMPID(mCallControlSubscribe.sVZMPID);
						}
						mapParticipantAttendee();
						// Timers start on the first snapshot; they are already running on later
						// ones.
						if (conferenceInfoTimer == null || conferenceInfoTimerTask == null) {
							startMeetingTimers();
						}
						
						// Push messages that arrived before the adapter existed are replayed here,
						// after mapParticipantAttendee has built the list from the bridge
						// snapshot, so they apply on top of it.
						if (messageQueue != null && !messageQueue.isEmpty())
							messageQueue.consumeMessage();
					 }
					 
					//update the conference info to listener, Show or hide MuteAll 
					if(conferenceInfoUpdateListener != null){
						conferenceInfoUpdateListener.conferenceInfoUpdate(mConferenceInfo);
					}
					// Save current conference info
					MyDayDialog
						.setCurrentConferenceInfo(getActivity(), mConferenceInfo);
					
					// tell the user the call-me request is still waiting
					if(inCallType == INCALL_TYPE_CALLME && mConferenceInfo.isRetryRequired){
						Toast.makeText(getActivity(), getString(R.string.call_me_waiting_msg), Toast.LENGTH_LONG).show();
					}
				
					// Only a snapshot requested after a disconnect push checks whether the
					// conference has ended.
					if(isParticipantDisconnected){
						isParticipantDisconnected = false;
						isConferenceActive();
					}
				}
			} else if (response.sOperation.equals("ConferenceMessage")) {
				// The check-in succeeded, so the participant list is fetched with a progress
				// dialog.
				getConferenceInfo(true);
			} else if (response.mData instanceof Participant) {
				Participant participant = (Participant) response.mData;
				// A mute or unmute reply updates the status of the attendee with the same bridge
				// identity.
				if (participant.sOperation.equals("ParticipantMute")) {
					for(int j = 0; j < mUserData.size(); j++) {
						Attendee tmpAttendee = mUserData.get(j);
						if(tmpAttendee.nIdentity == participant.mAttendee.nIdentity) {
							tmpAttendee.sStatus = participant.mAttendee.sStatus;
							mUserData.set(j, tmpAttendee);
							break;
						}
					}						
					if (mUserAdapter != null) {
						mUserAdapter.notifyDataSetChanged();
					}
				}
			}else if (response.sOperation.equals("ConferenceDialTo")){
				MCCLog.d(TAG, response.sOperation + " " + response.sStatusMessage);
				// For a call-me, the bridge's dial-out has been accepted, so the list is fetched
				// to show the caller joining.
				if(inCallType == INCALL_TYPE_CALLME){
					getConferenceInfo(true);
				}
			}else if (response.sOperation.equals("ParticipantDrop")) {
				MCCLog.d(TAG, response.sOperation + " " + response.sStatusMessage);
				// After dropping our own leg, the subscription is released, with the reply going
				// to the listener given to dropSelf when there is one.
				if (myDayFragmentListener != null) {
					unSubscribe(myDayFragmentListener);
				} else {
					unSubscribe(InCallFragment.this);
				}
			} else if (response.sOperation.equals("CallControlUnSubscribe")) {
				MCCLog.d("InCallFragment", "Unsubscribed call due to exit call by user");
				// The unsubscribe reply ends the call locally: a null event clears all in-call
				// state.
				setEventInfo(null);
			} else if (response.sOperation.equals("ConferenceSettings")) {
				// A settings reply delivered to this fragment also ends the subscription.
				unSubscribe(InCallFragment.this);

			}
		}	
	}

    @Override
	public void onFailure(int errorCode, String errorMessage, String operation) {
		// Failures are ignored once the fragment has no activity.
		BaseActivity activity = (BaseActivity) getActivity();
		if(activity != null){
			if (errorCode == 104 || errorCode == 401 || errorCode == 1001 ) {
				activity.handleAuthExpiration();
			}else if(errorCode == ConferenceDialTo.DIALTOERROR_NOTSUBSCRIBED && !mRetryCallme){
				mRetryCallme = true;
				startPushNotification();
			} else if(1300 == errorCode && errorMessage != null && errorMessage.equals(getString(R.string.not_subscribed_error_msg))){
				if(conferenceInfoUpdateListener != null){  // If the moderator is not subscribed, that means that the conference has ended
					conferenceInfoUpdateListener.onConferenceEnded(mConferenceInfo);
				}
			} else { 
				// Code -1 is how dropSelf and unSubscribe report a missing subscription, and it is
				// ignored here without a message.
				if(errorCode != -1){
					activity.dismissDlg();
					activity.showErrorMessage(errorMessage);
				}
			}
		}
	}
	
	/**
	 * Reports the end through the listener when the last snapshot says the conference is not
	 * active.
	 */
	private void isConferenceActive(){
		boolean endMeeting = false;
		if(mConferenceInfo != null && !mConferenceInfo.isActive){
			endMeeting = true;
		}
		if(endMeeting && conferenceInfoUpdateListener != null){
			conferenceInfoUpdateListener.onConferenceEnded(mConferenceInfo);
		}
	}

	public void dropSelf(WebServiceListener listener) {
		myDayFragmentListener = listener;
		// Check-in and unknown call types have no phone leg to drop, so nothing is sent.
		if(inCallType == INCALL_TYPE_UNKNOWN || inCallType == INCALL_TYPE_CHECKIN){
			return;
		}
		try {
			if (mCallControlSubscribe != null && mCallControlSubscribe.sVZMPID.length() > 0) {
				if (getActivity() != null) {
					((BaseActivity)getActivity()).showProgress();
				}
				
				Participant participant = new Participant(null);
				Attendee foundAttendee = null;
				for(Attendee attendee: mUserData) {
					// The user's own leg is found by comparing the device's mobile number with
					// each attendee's phone number. The ParticipantDrop reply then triggers
					// unSubscribe.
					if (DeviceInfo.getInstance().sMobileNumber.equals(attendee.sPhoneNumber)) {
						foundAttendee = attendee;
						break;
					}
				}
				if (foundAttendee != null) {
					participant.mAttendee = foundAttendee;
					participant.sUserDefined = mCallControlSubscribe.sVZMPID;
					participant.sendRequest("ParticipantDrop", mContext, InCallFragment.this, null);
				} else {
					MCCLog.e("InCallFragment", "Can't find attandee, skip drop call" );
					unSubscribe(listener);
				}
			} else {
				MCCLog.d("InCallFragment", "mCallControlSubscribe is null or sVZMPID is null");
				// With no subscription, this reports -1, which onFailure ignores.
				if (InCallFragment.this != null) {
					onFailure(-1, "", "CallControlUnSubscribe");
				}
			}
		} catch (IllegalStateException ex) {
			MCCLog.e(TAG, ex.getMessage());
		} catch (NullPointerException ex) {
			MCCLog.e(TAG, ex.getMessage());
		}			
	}
	
	public void unSubscribe(WebServiceListener listener) {
		isParticipantDisconnected = false;
		myDayFragmentListener = listener;
		try {
				// A checked-in user is checked out first, with no listener for that reply.
				if (inCallType == INCALL_TYPE_CHECKIN) {
					checkIn(true);
				}
				// Resets the state shared by all ConferenceInfo objects, which
				// getConferenceInfoStatus reports.
				ConferenceInfo.nConferenceState = 0;
				if (mCallControlSubscribe != null && mCallControlSubscribe.sVZMPID.length() > 0) {
					if (getActivity() != null) {
						((BaseActivity)getActivity()).showProgress();
					}
					// The subscribe request object is reused for the unsubscribe, with its
					// operation renamed and its listener replaced by the caller's.
					mCallControlSubscribe.sOperation = "CallControlUnSubscribe";
					mCallControlSubscribe.updateListener(listener);
					mCallControlSubscribe.sendRequest();				
					mCallControlSender = null;
				} else {
					MCCLog.d("InCallFragment", "mCallControlSubscribe is null or sVZMPID is null");
					// Without a subscription, the caller hears of it through onFailure(-1) and
					// local state is cleared directly.
					if (listener != null) {
						listener.onFailure(-1, "", "CallControlUnSubscribe");
					}
					setEventInfo(null);
				}
			} catch (IllegalStateException ex) {
				MCCLog.e(TAG, ex.getMessage());
			} catch (NullPointerException ex) {
				MCCLog.e(TAG, ex.getMessage());
			}			
	}
	
	public void recordConference(WebServiceListener listener) {
		if(mConferenceInfo != null && mConferenceInfo.sVZMPID.length() > 0) {			
			((BaseActivity)getActivity()).showProgress();			
			// Reuses the current conference info request, renaming its operation and redirecting
			// its reply to the given listener.
			mConferenceInfo.sOperation = "ConferenceRecord";
			mConferenceInfo.updateListener(listener);			
			mConferenceInfo.sendRequest();
		}		
	}
	
	public void lockConference(WebServiceListener listener) {
		if(mConferenceInfo != null && mConferenceInfo.sVZMPID.length() > 0) {
			((BaseActivity)getActivity()).showProgress();
			
			ConferenceSettings conferenceSettings = new ConferenceSettings(mContext, mConferenceInfo.sVZMPID, listener);
			// Toggles the lock: a locked conference gets an UNLOCKED request and an unlocked one
			// gets LOCKED. The local state is changed only through updateCallInfoLockStatus.
			if(mConferenceInfo.isConferenceLocked()) {
				conferenceSettings.sType = "UNLOCKED";
			} else {
				conferenceSettings.sType = "LOCKED";				
			}
			conferenceSettings.sendRequest();
		}				
	}
	
	public void endConference(WebServiceListener listener) {
		if(mConferenceInfo != null && mConferenceInfo.sVZMPID.length() > 0) {
			((BaseActivity)getActivity()).showProgress();
			
			ConferenceSettings conferenceSettings = new ConferenceSettings(mContext, mConferenceInfo.sVZMPID, listener);
			conferenceSettings.endConference = "ON";
			conferenceSettings.sendEndConferenceRequest();
		}				
	}

	public void setTalkingIndicator(WebServiceListener listener,boolean bEnable) {
		if(mConferenceInfo != null && mConferenceInfo.sVZMPID.length() > 0) {
			((BaseActivity)getActivity()).showProgress();
			
			ConferenceSettings conferenceSettings = new ConferenceSettings(mContext, mConferenceInfo.sVZMPID, listener);
			if(bEnable) {
				conferenceSettings.isTalkingIndicator = "ON";
			} else {
				conferenceSettings.isTalkingIndicator = "OFF";
			}
			conferenceSettings.sendTalkingIndicatorRequest();
		}			
	}
	
	public void muteAll(WebServiceListener listener) {		
		if(mConferenceInfo != null && mConferenceInfo.sVZMPID.length() > 0) {
			((BaseActivity)getActivity()).showProgress();
			
			ConferenceSettings conferenceSettings = new ConferenceSettings(mContext, mConferenceInfo.sVZMPID, listener);
			// Sends the opposite of the current mute-all flag as the listen-only setting;
			// updateCallInfoMuteAll updates the local flag.
			if(mConferenceInfo.isMuteAll) {
				conferenceSettings.isListenOnly = "OFF";
			} else {
				conferenceSettings.isListenOnly = "ON";
			}
			conferenceSettings.sendMuteAllRequest();
		}		
	}
	
	/**
	 * Returns an empty string before the subscribe reply has supplied an id.
	 */
	public String getConferenceVZMPID() {
		if (mCallControlSubscribe != null && mCallControlSubscribe.sVZMPID != null) {
			return mCallControlSubscribe.sVZMPID;
		}
		
		return "";
	}
	
	/**
	 * True when the list is empty or when no entry has a bridge identity, as with entries known
	 * only from check-in or late pushes.
	 */
	public boolean isEmptyParticipants() {
		if (mUserData != null && mUserData.size() > 0) {
			final int size = mUserData.size(); 
			for(int i = 0; i < size; i++) {
				Attendee attendee = mUserData.get(i);
				if (attendee.nIdentity >= 0) {
					return false;
				}
			}			
			return true;
		}
		return true;
	}
	
	/**
	 * @return mEventInfo
	 */
	public EventInfo getEventInfo() {
		return mEventInfo;
	}
	
	/**
	 * @return InCallParticipantEmail
	 */
	public String[] getInCallParticipantEmail() {
		// Returns null for an empty list or when no entry looks like an e-mail address.
		String[] email = null;
		
		if (mUserData != null && mUserData.size() > 0) {
			email = new String[mUserData.size()];
			for (int i = 0; i < mUserData.size(); i++) {
				email[i] = mUserData.get(i).getDisplayEmail();
			}
			email = purifyEmailAddress(email);
		}
		
		return email;
	}
	
	private String[] purifyEmailAddress(String[] email) {
		String[] reEmail = null;		
		if (email != null && email.length > 0) {
			Vector<String> purifiedEmail = new Vector<String>();
			int length = email.length;
			for (int i = 0; i < length; i++) {
				if (email[i].indexOf("@") > 0) {
					purifiedEmail.add(email[i]);
				}
			}
			if (purifiedEmail.size() > 0) {
				reEmail = new String[purifiedEmail.size()];
				purifiedEmail.toArray(reEmail);
			}
		}
		
		return reEmail;
	}
	
	/**
	 * @return is call subscribed
	 */
	public boolean isCallSubscribed() {
		// The VZMPID from the subscribe reply is what marks the call as subscribed.
		if (mCallControlSubscribe != null && mCallControlSubscribe.sVZMPID != null && mCallControlSubscribe.sVZMPID.length() > 0) {
			return true;
		}
		return false;
	}
	
	public boolean isCallEndByNativeApp() {
		return isCallEndByNativeApp;
	}
	
	public void setIsCallEndByNativeApp(boolean callEnd) {
		isCallEndByNativeApp = callEnd;
	}

	/**
	 * called for updating the UI
	 */
	public void updateCallInfoMuteAll(boolean bmute){
		// Needs a conference snapshot; it only changes the local flag that muteAll reads.
		mConferenceInfo.isMuteAll = bmute;
	}
	
	/**
	 * called for updating the UI
	 */
	public void updateCallInfoLockStatus(String status){
		mConferenceInfo.sConferenceLock = status;
	}
	
	public void addParticipant() {
		// Opens the calendar editor on this event with its begin and end times, so invitees can be
		// added there.
		Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, mEventInfo.id);
		Intent intent = new Intent(Intent.ACTION_EDIT);
		intent.setData(uri);
		intent.putExtra("beginTime", mEventInfo.start);
		intent.putExtra("endTime", mEventInfo.end);
		startActivity(intent);
	}
	
	/////////// Call Meeting Functionality - Start ////////////
	
	
	private Intent dialToIntent;
	
	private ConferenceInfoUpdateListener conferenceInfoUpdateListener;
	
	
	/**
	 * this will be used to set the listener / activity which implements the 
	 * 	ConferenceInfoUpdateListener interface..
	 */
	public void setConferenceInfoUpdateListener(ConferenceInfoUpdateListener listener){
		this.conferenceInfoUpdateListener = listener;
	}
	
	/**
	 * @return the current state of the conference
	 */
	public int getConferenceInfoStatus(){
		// The value is static, so it is shared by all ConferenceInfo objects, not just this
		// fragment's.
		return ConferenceInfo.nConferenceState;
	}
	
	/**
	 * 	this can be used to understand that a particular user is seeking to dial to an original conference
	 * 	as part of call meeting functionality	 
	 *  
	 * @return true, if the current inCallType is INCALL_TYPE_CALLME, false otherwise.
	 */
	public Boolean getIsDialTo(){
		return inCallType == INCALL_TYPE_CALLME ? true : false;
	}
	
	/**
	 * This will return the current call type for the inCall Functionality.
	 * @return INCALL_TYPE_CHECKIN / other types in case of new type is available..
	 */
	public int getCallType(){
		return inCallType;
	}

	/**
	 * @return	intent with user settings for dialTo functionality
	 */
	public Intent getDialToIntent() {
		return dialToIntent;
	}
	
	/**
	 * Sets the intent holding the dial-to number and country code
	 * @param dialToIntent
	 */
	public void setDialToIntent(Intent dialToIntent) {
		this.dialToIntent = dialToIntent;
	}
	
	public boolean isModerator(){
		// False until the subscription exists.
		return mCallControlSubscribe != null ? mCallControlSubscribe.isModerator() : false;
	}
	
	/////////// CallMeeting Functionality - End ////////////
	
	
	////////////// Timer section - start////////////////////
	private void setTimerViews() {
		// Runs on the UI thread each second. The remaining-time views turn opaque red once the
		// event end has passed and are opaque white before that.
		if (mIncallTimeTextView != null) {
			mIncallTimeTextView.setText(getMeetingJoinTime());
		}
		String time = "";
		if (mMeetingTimeTextView != null) {			
			if ((mEventInfo.end - System.currentTimeMillis()) > 0) {
				mMeetingTimeTextView.setTextColor(0xFFFFFFFF);
			} else {
				mMeetingTimeTextView.setTextColor(0xFFFF0000);
			}
			time = getMeetingLeftTime();
			mMeetingTimeTextView.setText(time);
		}
		
		if (mHeaderTimeTextView != null) {
			mHeaderTimeTextView.setText(time);
		}
	}

	private String getMeetingLeftTime() {
		String meetingLeftTime = "00:00:00";
		if (mEventInfo != null) {
			// The absolute value means an overrun counts upward. For example, 3,725,000 ms before
			// or after the end both give "01:02:05".
			long lLeftTime = mEventInfo.end - System.currentTimeMillis();
			
			if (lLeftTime < 0) {
				lLeftTime = -lLeftTime;
			}
			
			meetingLeftTime = String.format("%02d:%02d:%02d", 
			    TimeUnit.MILLISECONDS.toHours(lLeftTime),
			    TimeUnit.MILLISECONDS.toMinutes(lLeftTime) - 
			    TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(lLeftTime)),
			    TimeUnit.MILLISECONDS.toSeconds(lLeftTime) - 
			    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(lLeftTime))
				);
		}
		return meetingLeftTime;
	}

	private String getMeetingJoinTime() {
		String meetingJoinTime = "";
		// Join time stays blank for NONE or HOLD entries and for entries with no recorded join
		// time.
		if (mEventInfo != null && currentParticipantsListPosition >= 0 && currentParticipantsListPosition < mUserData.size()) {			
			Attendee attendee = mUserData.get(currentParticipantsListPosition);
			if (attendee != null) {
				if (!attendee.sStatus.equals("NONE") && !attendee.sStatus.equals("HOLD")) {
					if (attendee.lCreatedTime > 0) {
						long lJoinTime = System.currentTimeMillis()
								- attendee.lCreatedTime;
						if (lJoinTime > 0) {
							meetingJoinTime = String.format(
									"%02d:%02d:%02d", TimeUnit.MILLISECONDS
											.toHours(lJoinTime),
									TimeUnit.MILLISECONDS
											.toMinutes(lJoinTime)
											- TimeUnit.HOURS
													.toMinutes(TimeUnit.MILLISECONDS
															.toHours(lJoinTime)),
									TimeUnit.MILLISECONDS
											.toSeconds(lJoinTime)
											- TimeUnit.MINUTES
													.toSeconds(TimeUnit.MILLISECONDS
															.toMinutes(lJoinTime)));
						}
					}
				}
				
				// Each tick also resyncs the selection panel when the list has changed under the
				// selected index, redrawing the name, e-mail and default portrait. The avatar is
				// reloaded only when the attendee has a profile.
				if(!textSelectedUserName.getText().equals(attendee.getDisplayName())) {
					textSelectedUserName
							.setText(mUserData.get(currentParticipantsListPosition)
									.getDisplayName());

					String eMail = mUserData.get(currentParticipantsListPosition)
							.getDisplayEmail();
					textSelectedUserAccount.setText("");
					if (eMail != null && eMail.length() > 0) {
						textSelectedUserAccount.setText(eMail);
					}

					Bitmap defaultBitmap = BitmapFactory.decodeResource(getActivity()
							.getResources(), R.drawable.portrait_light);
					imageSelectedUser.setImageBitmap(Utils.getMaskedIconBitmap(
							getActivity().getApplicationContext(), defaultBitmap));
					if (attendee != null && attendee.isProfileAvailable()) {
						HostProfile hostProfile = attendee.getProfile();
						if (hostProfile != null) {
							String phoneNumber = hostProfile.getmPhoneNumber();
							if (phoneNumber != null) {
								imageSelectedUser.setTag(phoneNumber);
								new AvatarTask(getActivity(), imageSelectedUser, null,
										false, phoneNumber).execute(new String[] {
										phoneNumber, "KEY_TYPE_PHONE" });
							}
						}
					}
				}
			}
		}
		return meetingJoinTime;
	}
	
	public boolean conferenceInfoAvailable(){
		// True once a snapshot with a non-empty VZMPID has been received.
		return mConferenceInfo != null && mConferenceInfo.sVZMPID.length() > 0;
		 
	}
	
	
}
