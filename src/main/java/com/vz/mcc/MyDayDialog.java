/*
 * Popup list that shows one of three option sets, chosen by the index given at construction:
 * transfer actions, in-call settings or my-day status. Tapping a row registers this dialog as the
 * response receiver, passes the list index and the row text to the SettingsChangeListener, and
 * cancels the dialog. In-call labels live in a static array shared by all instances.
 * setCurrentConferenceInfo, onConferenceInfoChanged and onSettingsChangeResponse rewrite those
 * labels so they name the next action for the conference state. setIsModerator must be called
 * before the dialog is first shown, because the list is built once in onCreate.
 */
package com.vz.mcc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vz.mcc.data.ConferenceInfo;
import com.vz.mcc.utils.Utils;

import java.util.ArrayList;

public class MyDayDialog extends AlertDialog implements MyDayFragment.SettingsChangeResponseListener{

	/**
	 * One row of the list: its label and the drawable id used as its background.
	 */
	public class SettingsData {
		public String mText;
		public int mImageId; 
	}
	
	/**
	 * Field initializers run after the super constructor, so getContext() is already usable here.
	 * Each text array is read in parallel with the image array at the same position: index 0 ends
	 * the meeting and index 1 exits the call.
	 */
	private final String TRANSFER[] = {  getContext().getResources().getString(R.string.end_meeting),
			getContext().getResources().getString(R.string.exit_call)};
	
	private final int TRANSFER_IMAGE[] = {  R.drawable.end,
			R.drawable.phone  };
	
	private final String MY_DAY_SETTINGS[] = {getContext().getResources().getString(R.string.check_in), 
			getContext().getResources().getString(R.string.running_late), 
			getContext().getResources().getString(R.string.not_attending), 
			getContext().getResources().getString(R.string.call_me)}; 
	
	private final int MY_DAY_SETTINGS_IMAGE[] = {R.drawable.check_in, 
			R.drawable.running_late, 
			R.drawable.not_attending, 
			R.drawable.call_me}; 
			
	/**
	 * Parallel to IN_CALL_SETTINGS: six entries in the same order.
	 */
	private final int IN_CALL_SETTINGS_IMAGE[] = {R.drawable.talking_indicator, 
			R.drawable.record, 
			R.drawable.lock,
			R.drawable.mic,
			R.drawable.email,
			R.drawable.add}; 
			
	
	/**
	 * The first three values choose which list getSettingsData builds. Of the
	 * MY_DAY_SETTINGS_*_INDEX values, 0 to 3 are used as positions in IN_CALL_SETTINGS: talking
	 * indicator, record, lock and mute.
	 */
	public static final int IN_CALL_TRANSFER_INDEX = 1;
	public static final int IN_CALL_SETTINGS_INDEX = 2;
	public static final int MY_DAY_SETTINGS_INDEX = 3;
	public static final int MY_DAY_SETTINGS_RECORD_INDEX = 1;
	public static final int MY_DAY_SETTINGS_LOCK_INDEX = 2;
	public static final int MY_DAY_SETTINGS_MUTE_INDEX = 3;
	public static final int MY_DAY_SETTINGS_EMAILALL_INDEX = 4;
	public static final int MY_DAY_SETTINGS_SMSALL_INDEX = 5;
	public static final int MY_DAY_SETTINGS_ADDPARTICIPANTS_INDEX = 6;
	public static final int MY_DAY_SETTINGS_MANAGEGROUPS_INDEX = 7;
	public static final int MY_DAY_SETTINGS_TALKING_INDICATOR_INDEX = 0;
	
	
	/**
	 * Static, so label changes outlive a dialog and a later dialog opens with the latest toggle
	 * text. It is created by init or setCurrentConferenceInfo, whichever runs first.
	 */
	private static String IN_CALL_SETTINGS[] = null;
	private int nSelectedIndex;
	private  SettingsChangeListener mListener;
	private  View mView;
	private  DialogListAdapter mAdapter;
	private  boolean isModerator = false;
	/**
	 * Set to this only by the listener constructor; the row click handler cancels the dialog
	 * through it.
	 */
	AlertDialog mAlertDialog;
	
	/**
	 * Clears the moderator flag and fills the shared labels with their default texts, but only if
	 * nothing has built them yet, so existing state-based labels are kept.
	 */
	public void init(){
		isModerator = false;
		if(null == IN_CALL_SETTINGS) {
			IN_CALL_SETTINGS = new String[]{getContext().getResources().getString(R.string.enable_talking_indicator), 
					getContext().getResources().getString(R.string.record), 
					getContext().getResources().getString(R.string.lock),
					getContext().getResources().getString(R.string.mute_all),
					getContext().getResources().getString(R.string.email_all),
					getContext().getResources().getString(R.string.add_participant)}; 
		}
	}
	public MyDayDialog(Context context) { 
		super(context);
		init();
	}
	public MyDayDialog(Context context, int theme) {
		super(context, theme);
		init();
	}
	public MyDayDialog(Context context, int nSelectedIndex, SettingsChangeListener l) {
		// Cancelable, with no cancel listener.
		super(context, true,null);
		init();
		this.nSelectedIndex = nSelectedIndex;
		this.mListener = l;
		this.mAlertDialog = this;
	
	}
	public MyDayDialog(Context context, boolean cancelable,DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setView must come before super.onCreate so the custom list is in place when AlertDialog
		// builds its content.
		mView = getLayoutInflater().inflate(R.layout.list_view_popup, null);
		ListView list = (ListView)mView.findViewById(R.id.list_view);
		mAdapter = new DialogListAdapter(getContext(),getSettingsData());
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int index,long id) {	
				SettingsData settingsData = mAdapter.getItem(index);
				if((null != settingsData) && (mListener != null))  {
					// Registered before onSettingsChanged so that any reply to this change reaches
					// this dialog's onSettingsChangeResponse.
					mListener.setSettingsChangeResponseListener(MyDayDialog.this);
					mListener.onSettingsChanged(nSelectedIndex, settingsData.mText);
			
				} 
				// Cancels even when there is no listener or no row.
				mAlertDialog.cancel();
			}
		});
		setView(mView);
		setInverseBackgroundForced(true);
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Builds rows from the text and image at the same position. An unknown index leaves both
	 * arrays empty and yields no rows. Example: the transfer list for a non-moderator starts at 1,
	 * giving only the exit-call row.
	 */
	private ArrayList<SettingsData> getSettingsData() {
		ArrayList<SettingsData> settingsData = new ArrayList<SettingsData>();
		String[] strArray = new String[] {};
		int[] imageArray = new int[] {};
		
		int startIndex = 0;
		
		switch(nSelectedIndex) {
			case IN_CALL_TRANSFER_INDEX:
				strArray = TRANSFER;
				imageArray = TRANSFER_IMAGE;
				// Skip the end-meeting entry unless the user is a moderator and a leader.
				if (!(isModerator && Utils.isUserALeader(getContext()))) {
					startIndex++;
				}
				break;
			case IN_CALL_SETTINGS_INDEX:
				strArray = IN_CALL_SETTINGS;
				imageArray = IN_CALL_SETTINGS_IMAGE;
				break;
			case MY_DAY_SETTINGS_INDEX:
				strArray = MY_DAY_SETTINGS;
				imageArray = MY_DAY_SETTINGS_IMAGE;
				break;
		}
		for (int counter = startIndex; counter < strArray.length; counter++) {
			SettingsData value = new SettingsData();
			value.mImageId = imageArray[counter];
			value.mText = strArray[counter];
			settingsData.add(value);
		}
		return settingsData;
	}

	
	
	public class DialogListAdapter extends BaseAdapter {
		private ArrayList<SettingsData> mSettingsData;
		private Context mContext;
		
		public DialogListAdapter(Context context,ArrayList<SettingsData> settingsData) {
			super();
			mContext = context;
			mSettingsData = settingsData;
		}
		
		@Override
		public int getCount() {
			return mSettingsData != null?mSettingsData.size():0;
		}

		@Override
		public SettingsData getItem(int position) {
			return mSettingsData != null?mSettingsData.get(position):null;
		}
		/**
		 * Copies only the text, never the image. The same position is written to both the row and
		 * the shared IN_CALL_SETTINGS, and the two line up for the in-call list, whose rows start
		 * at 0. A null item or a position outside 0 to count-1 is ignored.
		 */
		public void updateItem(int position,SettingsData data) {
			int count = getCount();
			if(data != null && position >=0 && position < count) {
				SettingsData settingData = getItem(position);
				if(settingData != null) {
					settingData.mText = data.mText;
					IN_CALL_SETTINGS[position] = data.mText;
				}
			}
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			SettingsData settings = mSettingsData.get(position);
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.myday_settings_list, parent, false);
			} else {
				// A reused row may have been greyed for another position; its taps go to the list.
				convertView.setEnabled(true);
				convertView.setClickable(false);
				convertView.setAlpha(1f);
			}
			TextView settingsText = (TextView) convertView.findViewById(R.id.setting_text);
			// Each call acts only when the row text equals its title, so at most one of these
			// three calls changes a given row.
			validateOverflowView(convertView,settings,MyDayDialog.this.getContext().getResources().getString(R.string.check_in));
			validateOverflowView(convertView,settings,MyDayDialog.this.getContext().getResources().getString(R.string.call_me));
			validateOverflowView(convertView,settings,MyDayDialog.this.getContext().getResources().getString(R.string.running_late));
			settingsText.setText(settings.mText);

            ImageView settingsImage = (ImageView) convertView.findViewById(R.id.setting_image);
            
			// The phone drawable is never applied as a background.
			if(R.drawable.phone != settings.mImageId){
                settingsImage.setBackgroundResource(settings.mImageId);
            }
			return convertView;
		}
		
		/**
		 * For the check-in, call-me and running-late rows, asks the host activity whether the
		 * setting is available (with a flag for call-me) and greys the row if it is not. Listeners
		 * of any other type leave the row as it is.
		 */
		private void validateOverflowView(View convertView ,SettingsData settings,String title) {
			if(settings.mText.equals(title) && mListener != null) {
				boolean isCallMe = false;
				if(title.equals(MyDayDialog.this.getContext().getResources().getString(R.string.call_me))) {
					isCallMe = true;
				} 
				if (mListener instanceof EventListActivity) {
					if (!((EventListActivity)mListener).isOverflowSettingAvailable(isCallMe)) {
						disableView(convertView);
					}
				}
				if (mListener instanceof EventDetailActivity) {
					if (!((EventDetailActivity)mListener).isOverflowSettingAvailable(isCallMe)){
						disableView(convertView);
					}
				}
			} 
		}
		private void disableView(View convertView) {
			convertView.setEnabled(false);
			convertView.setOnClickListener(null);
            convertView.setAlpha(0.1f);
		}
	}

	@Override
	public void onSettingsChangeResponse(int nSelectedIndex, String settingText) {
		SettingsData data = new SettingsData();
		data.mText = settingText;
		data.mImageId = -1;
		mAdapter.updateItem(nSelectedIndex,data);
		mAdapter.notifyDataSetChanged();
		
	}

	/**
	 * Static, so the labels can be primed before any dialog exists. Each label names the opposite
	 * of the current state: with the talking indicator on it reads disable, and with everyone
	 * muted it reads unmute all.
	 */
	public static void setCurrentConferenceInfo(Context context, ConferenceInfo currentConferenceInfo) {
		if(currentConferenceInfo != null){
			if(IN_CALL_SETTINGS == null) {
				IN_CALL_SETTINGS = new String[]{context.getResources().getString(R.string.enable_talking_indicator), 
						context.getResources().getString(R.string.record), 
						context.getResources().getString(R.string.lock),
						context.getResources().getString(R.string.mute_all),
						context.getResources().getString(R.string.email_all),
						context.getResources().getString(R.string.add_participant)}; 
			}
			int index = MY_DAY_SETTINGS_TALKING_INDICATOR_INDEX;
			if(currentConferenceInfo.bTalkingIndicator){
				IN_CALL_SETTINGS[index] = context.getResources().getString(R.string.disable_talking_indicator);
			}else {
				IN_CALL_SETTINGS[index] = context.getResources().getString(R.string.enable_talking_indicator);
			}
			
			
			index = MY_DAY_SETTINGS_MUTE_INDEX;// mute all case
			if(currentConferenceInfo.isMuteAll) {
				IN_CALL_SETTINGS[index] = context.getResources().getString(R.string.unmute_all);
			}else {
				IN_CALL_SETTINGS[index] = context.getResources().getString(R.string.mute_all);
			}
			
			
			index = MY_DAY_SETTINGS_LOCK_INDEX; //lock case
			// A lock state other than "LOCKED" or "UNLOCKED" leaves the label unchanged.
			if(currentConferenceInfo.sConferenceLock.equals("LOCKED")) {
				IN_CALL_SETTINGS[index] = context.getResources().getString(R.string.unlock);
			}else if(currentConferenceInfo.sConferenceLock.equals("UNLOCKED")) {
				IN_CALL_SETTINGS[index] = context.getResources().getString(R.string.lock);
			}
			
			
			index = MY_DAY_SETTINGS_RECORD_INDEX;// recording case
			// Recording state 0 offers record, 1 offers stop and 2 offers resume; any other value
			// leaves the label unchanged.
			if(ConferenceInfo.nConferenceState == 0) {
				IN_CALL_SETTINGS[index] = context.getResources().getString(R.string.record);
			} else if(ConferenceInfo.nConferenceState == 1) {
				 IN_CALL_SETTINGS[index] = context.getResources().getString(R.string.stop_record);
			} else if(ConferenceInfo.nConferenceState == 2) {
				 IN_CALL_SETTINGS[index] = context.getResources().getString(R.string.resume_record);
			}
			
		}
	}
	
	/**
	 * Does nothing until onCreate has filled the adapter. It uses the same state-to-label mapping
	 * as setCurrentConferenceInfo but goes through updateItem, so the visible rows and the shared
	 * labels change together.
	 */
	@Override
	public void onConferenceInfoChanged(ConferenceInfo currentConferenceInfo) {
		
		if((mAdapter != null && mAdapter.getCount() > 0)  && currentConferenceInfo != null) {
			
			// One object is reused for every update because updateItem copies only its text.
			SettingsData data = new SettingsData();
			data.mImageId = -1;
			int index = MY_DAY_SETTINGS_TALKING_INDICATOR_INDEX;
			if(currentConferenceInfo.bTalkingIndicator){
				data.mText = getContext().getResources().getString(R.string.disable_talking_indicator);
			}else {
				data.mText = getContext().getResources().getString(R.string.enable_talking_indicator);
			}
			mAdapter.updateItem(index,data);
			
			
			
			index = MY_DAY_SETTINGS_MUTE_INDEX;// mute all case
			if(currentConferenceInfo.isMuteAll) {
				data.mText = getContext().getResources().getString(R.string.unmute_all);
			}else {
				data.mText =getContext().getResources().getString(R.string.mute_all);
			}
			mAdapter.updateItem(index,data);
			
			// -1 marks "no matching state", so the lock and record rows are updated only when a
			// known value matched.
			index = -1; //lock case
			if(currentConferenceInfo.sConferenceLock.equals("LOCKED")) {
				index = MY_DAY_SETTINGS_LOCK_INDEX;
				data.mText = getContext().getResources().getString(R.string.unlock);
			}else if(currentConferenceInfo.sConferenceLock.equals("UNLOCKED")) {
				index = MY_DAY_SETTINGS_LOCK_INDEX;
				data.mText = getContext().getResources().getString(R.string.lock);
			}
			if(index >=0 ){
				mAdapter.updateItem(index,data);
			}
			
			index = -1;// recording case
			if(ConferenceInfo.nConferenceState == 0) {
				index = MY_DAY_SETTINGS_RECORD_INDEX;
				data.mText = getContext().getResources().getString(R.string.record);
			} else if(ConferenceInfo.nConferenceState == 1) {
				index = MY_DAY_SETTINGS_RECORD_INDEX;
				data.mText = getContext().getResources().getString(R.string.stop_record);
			} else if(ConferenceInfo.nConferenceState == 2) {
				index = MY_DAY_SETTINGS_RECORD_INDEX;
				data.mText = getContext().getResources().getString(R.string.resume_record);
			}
			if(index >=0 ){
				mAdapter.updateItem(index,data);
			}
		
			// A single refresh after all four updates.
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Read only when the transfer list is built in onCreate; changing it later does not alter a
	 * list already shown.
	 */
	public void setIsModerator(boolean bIsModerator) {
		isModerator = bIsModerator;
	}
}
