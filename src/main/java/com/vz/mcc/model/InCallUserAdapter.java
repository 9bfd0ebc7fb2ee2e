/*
 * Supplies the rows of an in-call attendee list shown in a SwipeListView, each with name, number,
 * avatar, call status and mute, dismiss and info buttons. getView binds a row from the shared
 * attendee list and starts either an AvatarTask, when the attendee has a profile, or an
 * AttendeeProfileRequestHandler, which later calls the row's ViewHolder.updateView. That callback
 * does not redraw at once: it posts one delayed message, and the Handler then calls
 * notifyDataSetChanged, so profile replies that arrive close together share one refresh. Mute and
 * dismiss send participant requests with mListener, which is also cast to InCallFragment to open
 * profiles and update the host image. releaseResources recycles the shared placeholder bitmap and
 * drops the handler.
 */
package com.vz.mcc.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.vz.mcc.HostProfileActivity;
import com.vz.mcc.InCallFragment;
import com.vz.mcc.R;
import com.vz.mcc.base.BaseActivity;
import com.vz.mcc.base.SwipeListView;
import com.vz.mcc.calendar.data.Attendee;
import com.vz.mcc.calendar.data.EventInfo;
import com.vz.mcc.data.HostProfile;
import com.vz.mcc.data.IViewHolder;
import com.vz.mcc.data.Participant;
import com.vz.mcc.data.Profile;
import com.vz.mcc.service.AttendeeProfileRequestHandler;
import com.vz.mcc.service.AvatarTask;
import com.vz.mcc.service.WebServiceListener;
import com.vz.mcc.ui.view.MCCTextView;
import com.vz.mcc.utils.Utils;

import java.io.Serializable;
import java.util.List;

public class InCallUserAdapter extends BaseAdapter {
	private List<Attendee> mAttendeeList;
	/**
	 * Handed to mute and drop requests, and also cast to InCallFragment for the info button and
	 * the first profile callback, so it must be an InCallFragment when those paths run.
	 */
	WebServiceListener mListener;
	private BaseActivity mBaseActivity;
	private boolean isModerator = false;
	/**
	 * Starts true and is cleared by the first profile callback that finds a listener, so
	 * updateHostImageView runs at most once per adapter.
	 */
	private boolean isProfileRequestSent = true;
	/**
	 * Decoded once in the constructor and set as the placeholder on every row; recycled in
	 * releaseResources.
	 */
	Bitmap defaultUserBitmap = null;
	/**
	 * Any message it receives redraws the whole list; the only code used is 100, in updateView and
	 * releaseResources.
	 */
	private Handler handler = null;
	/**
	 * Milliseconds that a refresh waits after a profile reply.
	 */
	private final int REFRESH_DELAY = 2000;
	/**
	 * Compared with InCallFragment.INCALL_TYPE_CHECKIN; in that mode mute and dismiss only show a
	 * warning.
	 */
	protected int callType = 0;
	private EventInfo mEventInfo;
	/**
	 * Sent as sUserDefined with mute and drop requests; null until updateVZMPID is called.
	 */
	private String sVZMPID;

	/**
	 * Leaves the attendee list, context and handler null.
	 */
	public InCallUserAdapter() {

	}

	/**
	 * The context is cast to Activity in getView, and the list is kept by reference, so the
	 * caller's later changes appear on the next notifyDataSetChanged. The Handler is made without
	 * a Looper argument, so it binds to the looper of the thread that builds the adapter.
	 */
	public InCallUserAdapter(Context context, List<Attendee> attendeeList,
			EventInfo eventInfo, WebServiceListener listener,
			BaseActivity activity, boolean isModerator, int callMode) {
		mContext = context;
		mAttendeeList = attendeeList;
		mListener = listener;
		mBaseActivity = activity;
		this.isModerator = isModerator;
		defaultUserBitmap = BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.portrait_light);
		this.callType = callMode;
		mEventInfo = eventInfo;
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				notifyDataSetChanged();
			}

		};
	}

	/**
	 * Click listeners read the field when clicked, so they see the new value at once; button
	 * visibility changes on the next bind.
	 */
	public void updateIsModerator(boolean isModerator) {
		this.isModerator = isModerator;
	}

	public void updateVZMPID(String vzmpid) {
		sVZMPID = vzmpid;
	}

	@Override
	public int getCount() {
		return mAttendeeList.size();
	}

	public Attendee getItem(int position) {
		return mAttendeeList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Linear search using Attendee.equals on the argument, which must not be null; returns -1 when
	 * no item matches.
	 */
	public int getPosition(Attendee userData) {
		for (int i = 0; i < mAttendeeList.size(); i++) {
			Attendee data = mAttendeeList.get(i);
			if (userData.equals(data)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Set in the constructor; getView casts it to Activity to get an inflater.
	 */
	private Context mContext = null;

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		final Attendee attendee = mAttendeeList.get(position);
		ViewHolder holder;
		if (v == null) {
			LayoutInflater inflater = ((Activity) mContext)
					.getLayoutInflater();
			v = inflater.inflate(R.layout.user_list, parent, false);
			// A holder is made only for a newly inflated row, so its sPhoneNumber stays the number
			// of the first attendee bound to that view.
			holder = new ViewHolder(v, attendee.sPhoneNumber);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		// Visibility is reset on every bind because a reused row keeps the state of the attendee
		// it showed before.
		holder.mute.setVisibility(View.VISIBLE);
		holder.dismiss.setVisibility(View.VISIBLE);

		// Buttons stay visible only when the adapter's moderator flag and Utils.isUserALeader both
		// hold and the attendee's status is neither CHECKIN nor LATE.
		if (isModerator && Utils.isUserALeader(mContext)) {
			if ("CHECKIN".equals(attendee.sStatus)
					|| "LATE".equals(attendee.sStatus)) {
				holder.mute.setVisibility(View.INVISIBLE);
				holder.dismiss.setVisibility(View.INVISIBLE);
			}
		} else {
			holder.mute.setVisibility(View.INVISIBLE);
			holder.dismiss.setVisibility(View.INVISIBLE);
		}
		((SwipeListView) parent).recycle(v, position);
		// The icon's tag holds the number whose avatar it shows. An avatar load starts only when
		// the tag is null, names another number, or the attendee is marked new. Example: a row
		// reused from attendee A to B still has A's number as tag, so B's avatar is loaded.
		if (attendee.isProfileAvailable()) {
			if ((holder.userIcon.getTag() == null)					
					|| (holder.userIcon.getTag() != null && !holder.userIcon
							.getTag().equals(attendee.sPhoneNumber))
					|| attendee.isNew) {
				// Cleared so that the next bind of the same attendee does not load again.
				attendee.isNew = false;
				holder.userIcon.setImageBitmap(defaultUserBitmap);
				holder.userIcon.setTag(attendee.sPhoneNumber);
				new AvatarTask(mContext, holder.userIcon, attendee.getProfile()
						.getmServerImageUrl(), false, attendee.sPhoneNumber)
						.execute(new String[] { attendee.sPhoneNumber,
								"KEY_TYPE_PHONE" });

			}
		} else {
			// Without a profile, a new request starts on each bind of this attendee; the holder is
			// passed so its updateView runs when the reply comes.
			AttendeeProfileRequestHandler profileHandler = new AttendeeProfileRequestHandler(
					attendee, holder);
			profileHandler.initProfileRequest(mContext);
			holder.userIcon.setImageBitmap(defaultUserBitmap);
		}

		// Listeners are replaced on each bind so that they act on the attendee now shown in the
		// row.
		holder.dismiss.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The check-in mode is checked before the moderator flag, so in that mode even a
				// moderator only sees the warning.
				if (callType == InCallFragment.INCALL_TYPE_CHECKIN) {
					mBaseActivity.showErrorMessage(mContext
							.getString(R.string.checkin_warning));
				} else {
					if (!isModerator) {
						mBaseActivity.showErrorMessage(mContext
								.getString(R.string.error_only_for_leader));
					} else {
						// Sends the drop request for this attendee, handing it mListener, and
						// shows progress.
						Participant participantDrop = new Participant(null);
						participantDrop.mAttendee = attendee;
						participantDrop.sUserDefined = sVZMPID;
						participantDrop.sendRequest(
								"ParticipantDrop",
								mContext, mListener, null);
						mBaseActivity.showProgress();
					}
				}
			}
		});

		holder.mute.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (callType == InCallFragment.INCALL_TYPE_CHECKIN) {
					mBaseActivity.showErrorMessage(mContext
							.getString(R.string.checkin_warning));
				} else {
					if (!isModerator) {
						mBaseActivity.showErrorMessage(mContext
								.getString(R.string.error_only_for_leader));
					} else {
						Participant participantMute = new Participant(null);
						participantMute.mAttendee = attendee;
						participantMute.sUserDefined = sVZMPID;
						participantMute.sendRequest(
								"ParticipantMute", mContext,
								mListener, null);
						mBaseActivity.showProgress();
					}
				}
			}
		});

		holder.info.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens HostProfileActivity to look up the profile by phone number; the result
				// comes back to InCallFragment under CONTACT_SAVED_LOCALLY. mEventInfo must be
				// non-null for the title.
				Intent hostProfile = new Intent(
						mContext,
						HostProfileActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt(
						"Request_Type_Argument",
						Profile.REQ_BY_TN);
				bundle.putString("Profile_Value",
						attendee.sPhoneNumber);
				bundle.putBoolean("Leader_Flag", isModerator);
				bundle.putBoolean(
						"Identify_User_Flag", 
						true);
				bundle.putString("EventTitle", mEventInfo.title);
				hostProfile.putExtras(bundle);
				hostProfile.putExtra("Layout Change", 1);
				// The cached profile is attached only when the attendee has one.
				HostProfile profile = attendee.getProfile();
				if (profile != null) {
					hostProfile.putExtra("HOSTPROFILE_PROFILE", profile);
				}
				((InCallFragment) mListener).startActivityForResult(hostProfile,
						InCallFragment.CONTACT_SAVED_LOCALLY);
			}
		});
		// Sets a default mic icon and blank text; every status branch below calls resetView, which
		// clears that icon again, so only TALKING, MUTE and LATE end with an icon.
		holder.userState.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.mic_inactive, 0);
		holder.userState.setText("");
		// sStatus must be non-null here. JOINING, TALK and HOLD show the active marker; TALKING
		// adds the speaker icon; MUTE adds the inactive mic and highlights the mute button; LATE
		// shows a timer and minutes, e.g. lateMin 5 gives "5m"; NONE, CHECKIN and any other value
		// leave the row cleared.
		if (attendee.sStatus.equals("NONE")) {
			resetView(holder);
		} else if (attendee.sStatus.equals("JOINING")) {
			resetView(holder);
			holder.userActive.setBackgroundResource(R.drawable.active);
		} else if (attendee.sStatus.equals("TALK")) {
			resetView(holder);
			holder.userActive.setBackgroundResource(R.drawable.active);
		} else if (attendee.sStatus.equals("TALKING")) {
			resetView(holder);
			holder.userActive.setBackgroundResource(R.drawable.active);
			holder.userState.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.speaker_active, 0);
		} else if (attendee.sStatus.equals("MUTE")) {
			resetView(holder);
			holder.userActive.setBackgroundResource(R.drawable.active);
			holder.userState.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.mic_inactive, 0);
			holder.mute.setBackgroundColor(mContext.getResources().getColor(
					R.color.bg_highlight_color));
		} else if (attendee.sStatus.equals("HOLD")) {
			resetView(holder);
			holder.userActive.setBackgroundResource(R.drawable.active);
		} else if (attendee.sStatus.equals("CHECKIN")) {
			resetView(holder);
		} else if (attendee.sStatus.equals("LATE")) {
			resetView(holder);
			holder.userState.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.timer, 0);
			holder.userState
					.setText(attendee.lateMin + "m");
		} else {
			resetView(holder);
		}
		// The number is shown on the second line only when it differs from the display name.
		// Example: name "Ann" shows the number, but a name equal to the number leaves the line
		// blank so it is not shown twice.
		String displayName = attendee.getDisplayName();
		holder.userName.setText(displayName);
		if (!displayName.equals(attendee.sPhoneNumber)) {
			holder.userAccount.setText(attendee.sPhoneNumber);
		} else {
			holder.userAccount.setText("");
		}

		return v;
	}

	/**
	 * Inner (non-static) class, so updateView uses the adapter's context, listener and handler.
	 */
	public class ViewHolder implements IViewHolder, Serializable {

		private static final long serialVersionUID = -7055573569822728050L;
		public String sPhoneNumber;
		public MCCTextView userName, userAccount, userState;
		public ImageView userIcon, userActive;
		public ImageButton dismiss, mute, info;

		public ViewHolder() {

		}

		public ViewHolder(View baseView, String sPhoneNumber) {
			this.sPhoneNumber = sPhoneNumber;
			userName = (MCCTextView) baseView
					.findViewById(R.id.in_call_user_name);
			userAccount = (MCCTextView) baseView
					.findViewById(R.id.in_call_user_account);
			userState = (MCCTextView) baseView
					.findViewById(R.id.in_call_state_text);
			userIcon = (ImageView) baseView
					.findViewById(R.id.in_call_user_image);
			dismiss = (ImageButton) baseView.findViewById(R.id.dismiss);
			userActive = (ImageView) baseView
					.findViewById(R.id.in_call_user_state);

			mute = (ImageButton) baseView.findViewById(R.id.mute);
			info = (ImageButton) baseView.findViewById(R.id.info);
		}

		@Override
		public void updateView(Object data, boolean bSucceed) {
			Attendee attendee = (Attendee) data;
			if (!bSucceed) {
				if (attendee != null)
					attendee.updateDisplayName(mContext);
			}
			if (isProfileRequestSent) {
				if (mListener != null) {
					isProfileRequestSent = false;
					((InCallFragment) mListener).updateHostImageView();
				}
			}
			// handler is null after releaseResources, so later replies schedule nothing.
			if (handler != null && !handler.hasMessages(100)) {
				handler.sendMessageDelayed(handler.obtainMessage(100),
						REFRESH_DELAY);
			}
		}
	}

	/**
	 * Clears every status decoration so a reused row does not keep the marks of the attendee it
	 * showed before.
	 */
	private void resetView(ViewHolder holder) {
		holder.userAccount.setBackgroundResource(0);
		holder.userActive.setBackgroundResource(0);
		holder.userState.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		holder.userState.setText("");
		holder.mute.setBackgroundColor(Color.TRANSPARENT);
	}

	/**
	 * Recycles the placeholder and removes any pending refresh; both steps skip what is already
	 * null, so a second call does nothing.
	 */
	public void releaseResources() {
		if (defaultUserBitmap != null) {
			defaultUserBitmap.recycle();

			defaultUserBitmap = null;
		}
		if (handler != null) {
			handler.removeMessages(100);
			handler = null;
		}
	}
}
