/*
 * Shows one calendar event, picked by index from EventListActivity's shared event array: its
 * title, time, location, host, dial-in number, passcodes and attendee counts by response. onCreate
 * fills the views from the EventInfo and then starts two asynchronous loads. One is a host profile
 * request, which falls back to an address-book lookup through CallbackHandler and
 * ContactLookupTask. The other is an attendee query, whose result arrives in onQueryLoadComplete.
 * updateDialInAccess re-reads the event from the shared array on create, resume and restart.
 * Dialing, check-in and call-me are not carried out here; each returns a result Intent to the
 * caller and finishes.
 */
package com.vz.mcc;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vz.mcc.base.BaseActivity;
import com.vz.mcc.base.EventScrollView;
import com.vz.mcc.calendar.QueryCompleteListener;
import com.vz.mcc.calendar.QueryHandler;
import com.vz.mcc.calendar.data.AttendeeList;
import com.vz.mcc.calendar.data.EventInfo;
import com.vz.mcc.data.Admittances;
import com.vz.mcc.data.HostProfile;
import com.vz.mcc.data.IViewHolder;
import com.vz.mcc.data.Profile;
import com.vz.mcc.data.UserPreference;
import com.vz.mcc.service.AvatarTask;
import com.vz.mcc.service.ProfileRequestHandler;
import com.vz.mcc.ui.view.MCCTextView;
import com.vz.mcc.utils.ActivityUtils;
import com.vz.mcc.utils.AddressBookUtil;
import com.vz.mcc.utils.MCCLog;
import com.vz.mcc.utils.Utils;

/**
 * Acts as its own query listener, scroll listener and settings listener, so QueryHandler results,
 * EventScrollView scroll events and MyDayDialog selections all call back into this activity.
 */
public class EventDetailActivity extends BaseActivity implements QueryCompleteListener,
        EventScrollView.OnScrollViewListener, SettingsChangeListener {

    private ImageView hostIcon;
    private ImageButton callIcon;
    private ImageButton overflow;
    private MCCTextView textEventTitle;
    private MCCTextView textDuration;
    private MCCTextView textEventLocation;
    private MCCTextView textHost;
    private MCCTextView textAccountType;

    /**
     * Filled from the AttendeeList group sizes in onQueryLoadComplete; until that query succeeds
     * they keep their layout text.
     */
    private MCCTextView textAcceptedParticipantCount;
    private MCCTextView textDeclinedParticipantCount;
    private MCCTextView textTentativeParticipantCount;
    private MCCTextView textNoResponseParticipantCount;

    /**
     * Written by updateDialInAccess, which runs in onCreate and again on every resume and restart.
     */
    private MCCTextView textPhoneNumber;
    private MCCTextView textParticipantPasscode;
    private MCCTextView textLeaderPasscode;
    private MCCTextView textEventDetails;
    /**
     * Height of the time header as declared in the layout, read once in onCreate to derive the
     * scroll bounds.
     */
    private int layoutHeight;

    private EventInfo mEventInfo;
    /**
     * Position of this event in EventListActivity's shared array, kept so updateDialInAccess can
     * re-read the entry and DialInActivity can be opened on the same event.
     */
    private int mIndexOfEvent;
    /**
     * Null until the attendee query succeeds; the participant_layout click passes it on as-is to
     * ParticipantListActivity.
     */
    private AttendeeList mAttendeeList;
    private String TAG = this.getClass().getName();
    /**
     * Request code checked in onActivityResult; an OK result for it closes this screen.
     */
    public static final int SETTING_CHANGED = 200;
    QueryHandler mHandler;
    LinearLayout eventTimeLayout;
    EventScrollView detailScroll;
    public static final String INDEX_KEY = "INDEX_OF_EVENTINFO";
    /**
     * Extra keys on the result Intent that dialIn, doCheckIn and the call-me setting hand back to
     * the activity that started this one.
     */
    public static final String DIAL = "DIAL";
    public static final String SETTINGTEXT = "SETTINGTEXT";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eventdetailview);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        mIndexOfEvent = getIntent().getExtras().getInt(INDEX_KEY);

        // If the index is not below the list size, or the entry is null, nothing below runs and
        // every view keeps its layout content.
        if (EventListActivity.getmEventInfoArray().size() > mIndexOfEvent) {
            mEventInfo = EventListActivity.getmEventInfoArray().get(mIndexOfEvent);
            
            if (mEventInfo != null) {
                setPageTitle(Utils.formatDateRange(this, mEventInfo.start,
                        mEventInfo.end, DateUtils.FORMAT_ABBREV_MONTH));
                textDuration = (MCCTextView) findViewById(R.id.event_time);
                textEventTitle = (MCCTextView) findViewById(R.id.event_title);
                textEventLocation = (MCCTextView) findViewById(R.id.event_location);
                textHost = (MCCTextView) findViewById(R.id.event_host_Name);
                textAccountType = (MCCTextView) findViewById(R.id.host_account_Type);
                textAcceptedParticipantCount =(MCCTextView) findViewById(R.id.participantacceptedcount);  
                textDeclinedParticipantCount = (MCCTextView) findViewById(R.id.participantdeclinedcount);  
                textTentativeParticipantCount = (MCCTextView) findViewById(R.id.participanttentativecount);  
                textNoResponseParticipantCount = (MCCTextView) findViewById(R.id.participantnoresponsecount);  
                textEventDetails = (MCCTextView) findViewById(R.id.eventdetails);
                hostIcon = (ImageView) findViewById(R.id.hosticon);
                callIcon = (ImageButton) findViewById(R.id.callicon);
                eventTimeLayout = (LinearLayout) findViewById(R.id.event_time_layout);
                overflow = (ImageButton) findViewById(R.id.overflow);
                // Example: a 120 px header gives maxHeight 120 and minHeight 60, the range
                // onScrollChanged keeps the header within.
                layoutHeight = eventTimeLayout.getLayoutParams().height;
                 maxHeight = layoutHeight;
                minHeight = layoutHeight / 2;
                detailScroll = (EventScrollView) findViewById(R.id.detail_scroll);
                detailScroll.setOnScrollViewListener(this);
                textDuration.setText(mEventInfo.when);
                textHost.setText(mEventInfo.organizer);
                textEventTitle.setText(mEventInfo.title);
                textEventLocation.setText("Location: " + mEventInfo.where);
                textEventDetails.setText(mEventInfo.description);
                // INVISIBLE rather than GONE keeps the button's space in the layout when it is
                // hidden.
                callIcon.setVisibility(mEventInfo.isVerizonEvent ? View.VISIBLE
                        : View.INVISIBLE);
                textPhoneNumber = (MCCTextView) findViewById(R.id.phone_number);
                textParticipantPasscode = (MCCTextView) findViewById(R.id.participant_passcode);
                textLeaderPasscode = (MCCTextView) findViewById(R.id.leader_passcode);
                // Must come after the findViewById calls above, since it writes into those fields.
                updateDialInAccess();
                // With a cached profile the host name and company are filled at once; otherwise
                // ProfileRequestHandler fetches the profile and reports back through
                // CallbackHandler.
                if(mEventInfo.isProfileAvailable()){
                	setEventDetails(mEventInfo);
                }else{
                	new ProfileRequestHandler(mEventInfo,new CallbackHandler()).initProfileRequest(this);
                }
                // showProgress opens the dialog that onQueryLoadComplete dismisses when the
                // attendee query returns.
                initAttendeeData();
                showProgress();
            }
        }
    }

    /**
     * Replaces the calendar organizer text with the profile's display name and company, but only
     * when those are non-empty, and loads the host avatar. Does nothing when no profile is
     * available.
     */
    private void setEventDetails(EventInfo eventInfo){
    	if(eventInfo != null && eventInfo.isProfileAvailable()){
    		String profileName = eventInfo.getDisplayName();
    		if (!TextUtils.isEmpty(profileName)) {
                textHost.setText(profileName);
            }
            hostIcon.setTag(eventInfo.organizer);
            // Set profileImage if available, for lync contact
            new AvatarTask(this, hostIcon, eventInfo.getProfile().getmServerImageUrl(), false, eventInfo.organizer)
                    .execute(eventInfo.organizer);
            String companyName = eventInfo.getProfile().getmCompanyName();
            if (!TextUtils.isEmpty(companyName)) {
                textAccountType.setText(companyName);
            }
    	}
    }
    /**
     * Sets the call button, participant and leader passcodes and dial-in number. It re-reads the
     * entry from the shared array first, so changes made to that list while this screen was hidden
     * appear on resume.
     */
    private void updateDialInAccess() {
       mEventInfo = EventListActivity.getmEventInfoArray().get(mIndexOfEvent);
       
         callIcon.setVisibility(mEventInfo.isVerizonEvent ? View.VISIBLE
                        : View.INVISIBLE);
        if (mEventInfo.isVerizonEvent) {
            // A non-empty string from amILeader is treated as the leader passcode and as proof
            // that the user leads; showDetailedView and onSettingsChanged use the same test.
            String strPasscode = UserPreference.getInstance().amILeader(mEventInfo);
            if (strPasscode != null) {
                try {
                    if (strPasscode.length() > 0) {
                        textLeaderPasscode.setText(strPasscode);
                    }
                } catch (Exception e) {
                    MCCLog.e(TAG, "updateDialInAccess" + e.getMessage());
                }
            }
            
            // Only the first passcode in the list is shown.
            if (mEventInfo.passcodes != null && mEventInfo.passcodes.size() > 0) {
                textParticipantPasscode.setText(mEventInfo.passcodes.get(0));
            } else
                textParticipantPasscode.setText(getResources().getString(
                        R.string.dial_in_access_not_found));
            // A number saved for this bridge key takes priority; if there is none or it is blank,
            // the event's first dial-in admittance is used. Example: with no saved choice and two
            // admittances, the first one is shown.
            Admittances admittance = UserPreference.getInstance(getApplicationContext())
                    .getPreferedAdmittances(mEventInfo.mBridgeKey);
            if (admittance == null  || TextUtils.isEmpty( admittance.mPhoneNumber) ) { 
                if (mEventInfo.dialInAdmittances != null
                        && mEventInfo.dialInAdmittances.size() > 0) {
                    MCCLog.d(TAG, "saved number for event is null, get default Dialing number");
                    admittance = mEventInfo.dialInAdmittances.get(0);
                } else
                    MCCLog.d(TAG, "no number for this event");
                    
            }

            // When neither source has a number, the phone field keeps whatever text it already
            // had.
            if (admittance != null && admittance.mPhoneNumber != null
                    && admittance.mPhoneNumber.length() > 0 && textPhoneNumber != null) {
                textPhoneNumber.setText(admittance.getDialPhoneNumber());
                MCCLog.d(TAG + "updateDialInAccess", "" + textPhoneNumber.getText());

            }
        } else {
            // Events without the flag hide the overflow menu and show the not-found text in both
            // dial-in fields.
            overflow.setVisibility(View.INVISIBLE);
            textPhoneNumber.setText(getResources().getString(R.string.dial_in_access_not_found));
            textParticipantPasscode.setText(getResources()
                    .getString(R.string.dial_in_access_not_found));
        }

         // The leader row is shown only when a leader passcode has been written into
         // textLeaderPasscode.
         LinearLayout leaderpasscodelayout =(LinearLayout)findViewById(R.id.leader_passcode_layout);
         if( TextUtils.isEmpty(textLeaderPasscode.getText())){
               leaderpasscodelayout.setVisibility(View.GONE); 
         }else{leaderpasscodelayout.setVisibility(View.VISIBLE);
      
         }

    }

    /**
     * The action-bar Up button, enabled in onCreate, behaves like Back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * Creates a fresh QueryHandler on each call; this activity is passed to it as the
     * QueryCompleteListener, so results come back through onQueryLoadComplete.
     */
    private void initAttendeeData() {
        mHandler = new QueryHandler(this.getContentResolver(), this, this);
        // token 4: participant list query
        mHandler.loadQuery(QueryHandler.TOKEN_QUERY_ATTENDEES, -1, mEventInfo.id);
    }

    /**
     * Closes the progress dialog whatever the outcome. A failed query only shows a toast with its
     * token; a successful attendee query stores the list and shows the size of each response
     * group.
     */
    @Override
    public void onQueryLoadComplete(int token, Object result, boolean success) {
        dismissDlg();
        if (success == false) {
            Toast.makeText(this, "Query Failed Token: " + token, Toast.LENGTH_SHORT).show();
        } else {
            if (token == QueryHandler.TOKEN_QUERY_ATTENDEES) {
                mAttendeeList = (AttendeeList) result;
                textAcceptedParticipantCount.setText("" + mAttendeeList.mAcceptedAttendees.size());
                textDeclinedParticipantCount.setText("" + mAttendeeList.mDeclinedAttendees.size());
                textTentativeParticipantCount.setText("" + mAttendeeList.mTentativeAttendees.size());
                textNoResponseParticipantCount.setText("" + mAttendeeList.mNoResponseAttendees.size());
            }
        }
    }

    /**
     * Click handler shared by several views, dispatching on the view id.
     */
    public void showDetailedView(View v) {
        switch (v.getId()) {
            case R.id.overflow:

                MyDayDialog myDayDialog = new MyDayDialog(this,
                        MyDayDialog.MY_DAY_SETTINGS_INDEX, this);
                // A non-empty leader passcode makes the dialog open in moderator mode.
                if (UserPreference.getInstance().amILeader(mEventInfo).length() > 0) {
                    myDayDialog.setIsModerator(true);
                } else {
                    myDayDialog.setIsModerator(false);
                }
                myDayDialog.show();

                break;
            // The host profile is requested by the organizer's email, unless the cached profile
            // has a phone number; then the request type and value switch to that number. The
            // result is handled in onActivityResult.
            case R.id.host_layout:
                    Intent intentHost = new Intent(this, HostProfileActivity.class);
                    Bundle profilebundle = new Bundle();
                    profilebundle.putInt("Request_Type_Argument", Profile.REQ_BY_EMAIL);
                    profilebundle.putBoolean("Leader_Flag", false);
                    if(mEventInfo != null){
                    	profilebundle.putString("Profile_Value", mEventInfo.organizer);
                    	if(mEventInfo.getProfile() != null){
	                		intentHost.putExtra("HOSTPROFILE_PROFILE", mEventInfo.getProfile());
	                		if(mEventInfo.getProfile().getmPhoneNumber() != null){
	    						profilebundle.putInt("Request_Type_Argument", Profile.REQ_BY_TN);
	    						profilebundle.putString("Profile_Value", mEventInfo.getProfile().getmPhoneNumber());
	                		}
                    	}
                    	profilebundle.putString("Email", mEventInfo.organizer);
                    	profilebundle.putString("EventTitle", mEventInfo.title);
                    }
                    intentHost.putExtras(profilebundle);
                    startActivityForResult(intentHost, InCallFragment.CONTACT_SAVED_LOCALLY);
                break;
            case R.id.dial_in_layout:
                Intent intentDetailDialIn = new Intent(this, DialInActivity.class);
                Bundle detailDialInbundle = new Bundle();
                detailDialInbundle.putInt(INDEX_KEY, mIndexOfEvent);
                intentDetailDialIn.putExtras(detailDialInbundle);
                startActivity(intentDetailDialIn);
                break;
            case R.id.participant_layout:
                Intent intentDetailParticipant = new Intent(this, ParticipantListActivity.class);
                Bundle detailParticipantbundle = new Bundle();
                // mAttendeeList is still null here if the attendee query has not yet succeeded.
                detailParticipantbundle.putSerializable(AttendeeList.class.getName(),
                        mAttendeeList);
                intentDetailParticipant.putExtras(detailParticipantbundle);
                startActivity(intentDetailParticipant);
                break;
            case R.id.event_description_layout:
                // The description is read back from the TextView rather than from mEventInfo, so
                // the next screen gets exactly the text shown here.
                CharSequence eventDescription = ((TextView) findViewById(R.id.eventdetails ))
                        .getText();
                Intent intentDetailDescription = new Intent(this, EventDescriptionActivity.class);
                Bundle detailDescriptionbundle = new Bundle();
                detailDescriptionbundle.putCharSequence(EventDescriptionActivity.class.getName(),
                        eventDescription);
                intentDetailDescription.putExtras(detailDescriptionbundle);

                startActivity(intentDetailDescription);
                break;

            case R.id.callicon:
                TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                // Any SIM state other than absent lets dialIn hand the dial request back to the
                // caller.
                if (tm.getSimState() != TelephonyManager.SIM_STATE_ABSENT) {
                    dialIn();
                } else {
                    showErrorMessage(getString(R.string.no_sim_dard_available));
                }

                break;

        }
    }

    /**
     * Places no call itself: it returns RESULT_OK with DIAL set to the starting activity and
     * closes, so that caller sees it only if it used startActivityForResult.
     */
    private void dialIn() {
    	Intent intent = new Intent();
		intent.putExtra(DIAL, true);
		setResult(RESULT_OK, intent);                
        finish();
    }
    
    
    /**
     * Opens EventUpdateActivity with its event menu layout.
     */
    public void eventUpdate(View v) {
        Intent event_update_intent = new Intent(this, EventUpdateActivity.class);
        event_update_intent.putExtra("Layout Change", EventUpdateActivity.EVENT_MENU);
        startActivity(event_update_intent);
    }

    /**
     * Also runs right after onCreate, so dial-in data is written twice on first display; any
     * exception, such as an index no longer valid in the shared list, is swallowed.
     */
    @Override
    public void onResume() {
        super.onResume();
        try{
            updateDialInAccess();
        }catch(Exception e){
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
       try{
           updateDialInAccess();
       }catch(Exception e){
       }
    }

    /**
     * Receives the outcome of the profile request: on success it fills host details from the
     * profile, and on failure it falls back to ContactLookupTask on the address book.
     */
    public class CallbackHandler implements IViewHolder {

    	@Override
    	public void updateView(Object result, boolean success) {
    		if(success){
    			setEventDetails(mEventInfo);
    		}else{
    			new ContactLookupTask().execute();
    		}
    	}
    }
    /**
     * Scroll bounds for the time header, set in onCreate to the layout height and half of it.
     */
    int maxHeight = 0, minHeight = 0;
    boolean small = false;

    /**
     * Each scroll event moves the header height by 5 px: scrolling up shrinks it while it is above
     * minHeight, and scrolling down grows it while it is below maxHeight. The bound is checked
     * before each step, so the height can pass it. Example: a 121 px header gives a minimum of 60
     * and shrinks 121, 116, … 61, 56, then stops.
     */
    @Override
    public void onScrollChanged(EventScrollView v, int l, int t, int oldl, int oldt, boolean up) {
        if (up) {
            if (eventTimeLayout.getLayoutParams().height > (minHeight)) {
                eventTimeLayout.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, eventTimeLayout.getLayoutParams().height - 5));
            }
        } else {
            if (eventTimeLayout.getLayoutParams().height < (maxHeight)) {
                eventTimeLayout.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, eventTimeLayout.getLayoutParams().height + 5));
            }
        }
    }

    /**
     * Left empty; this screen registers no response listener.
     */
    @Override
    public void setSettingsChangeResponseListener(MyDayFragment.SettingsChangeResponseListener resListener) {
    }

    /**
     * Called by MyDayDialog with the chosen option's text, which is matched against string
     * resources.
     */
    @Override
    public void onSettingsChanged(int nSelectedIndex, String settingText) {
        if (nSelectedIndex == MyDayDialog.MY_DAY_SETTINGS_INDEX) {
            if (settingText.equals(getResources().getString(R.string.running_late))) {
                Intent runningLateIntent = new Intent(this, RunningLateActivity.class);
                Bundle bundle = new Bundle();
                // The whole EventInfo is passed, serialized, to RunningLateActivity.
                bundle.putSerializable(EventInfo.class.getName(), mEventInfo);
                runningLateIntent.putExtras(bundle);
                startActivity(runningLateIntent);

            } else if (settingText.equals(getResources().getString(R.string.check_in))) {
                MCCLog.d(TAG, "CheckIn");
                // Check-in only acts on flagged events; a leader must first confirm a warning.
                if (mEventInfo.isVerizonEvent) {
                    if (UserPreference.getInstance().amILeader(mEventInfo).length() > 0) {
                        showLeaderCheckInWarning();
                    } else {
                        doCheckIn();
                    }
                }
            } else if (settingText.equals(getResources().getString(R.string.not_attending))) {
                // Not attending opens this event in the calendar app, by its CalendarContract id
                // and its begin and end times.
                Uri eventUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, mEventInfo.id);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, mEventInfo.start);
                intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, mEventInfo.end);
                intent.setData(eventUri);
                startActivity(intent);
            } else if (settingText.equals(getResources().getString(R.string.call_me))) {
                MCCLog.d(TAG, "call_me"); 
                // Like check-in, call-me is returned to the caller under SETTINGTEXT rather than
                // handled here.
                if (mEventInfo.isVerizonEvent) {
					Intent intent = new Intent();
					intent.putExtra(SETTINGTEXT, getResources().getString(R.string.call_me));
					setResult(RESULT_OK, intent);                
                    finish();
                }
            }
        }
    }

    /**
     * The dialog offers only an OK button, which goes on to doCheckIn.
     */
    public void showLeaderCheckInWarning() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(ActivityUtils.getSpannableString(this,getString(R.string.checkin_warning)))
                .setPositiveButton(ActivityUtils.getSpannableString(this,getString(android.R.string.ok)), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        doCheckIn();
                    }
                });
        // The dialog is skipped if the activity is already finishing.
        if (!isFinishing()) {
            builder.show();
        }
    }

    /**
     * Returns RESULT_OK with the check-in text under SETTINGTEXT and closes; the starting activity
     * carries out the check-in.
     */
    public void doCheckIn() {
    	Intent intent = new Intent();
		intent.putExtra(SETTINGTEXT, getResources().getString(R.string.check_in) );
		setResult(RESULT_OK, intent);                
        finish();
    }

    /**
     * Example: for an event from 10:00 to 11:00, the result is true from 9:50 up to, but not
     * including, 11:00. With checkForCallMe set, the event must also allow dial-out.
     */
    public boolean isOverflowSettingAvailable(boolean checkForCallMe) {
        boolean ret = false;
        if (mEventInfo.isVerizonEvent) {
            if (checkForCallMe == false || (mEventInfo.mFeatures.sDialOutAvailabe == true)) {
                long current = System.currentTimeMillis();
                // available from 10 minutes before start until the event ends
                if ((current >= (mEventInfo.start - 600000)) && (current < mEventInfo.end)) {
                    ret = true;
                }
            }
        }
        return ret;
    }
    
    /**
     * Looks up an address-book contact by the organizer's email and returns its display name and
     * organization. Both entries stay empty strings when no match is found, so onPostExecute then
     * changes nothing.
     */
    class ContactLookupTask extends AsyncTask<Void, Void, String[]>{

		@Override
		protected String[] doInBackground(Void... params) {
			String[] result = new String[]{"",""};
			// Any id of zero or below counts as no match.
			int contactId = AddressBookUtil.lookupByEmailId(EventDetailActivity.this, mEventInfo.organizer);
			if(contactId > 0){
		  	  result[0] = AddressBookUtil.getDisplayName(EventDetailActivity.this, contactId);
		  	  result[1] = AddressBookUtil.getOrganizationName(EventDetailActivity.this, contactId);
		  	  // Fills only a blank profile name or company, so values already in the profile are
		  	  // never overwritten.
		  	  HostProfile tempProfile = mEventInfo.getProfile();
		  	  if(tempProfile != null){
		  		if(!TextUtils.isEmpty(result[0])){
	              	String profileName = tempProfile.getmProfileName();
	              	if(profileName == null || profileName.isEmpty())
	              		mEventInfo.getProfile().setProfileName(result[0]);
	            }
	            if(!TextUtils.isEmpty(result[1])){
	            	String companyName = tempProfile.getmCompanyName();
	            	if(companyName == null || companyName.isEmpty())
	            		mEventInfo.getProfile().setCompanyName(result[1]);
	            }
		  	  } 
	        }
			return result;
		}
		
		@Override
        protected void onPostExecute(String[] result) {
			// Runs on the UI thread; only non-empty values replace the host and company texts.
			if(!TextUtils.isEmpty(result[0])){
            	textHost.setText(result[0]);
            }
            if(!TextUtils.isEmpty(result[1])){
            	textAccountType.setText(result[1]);
            }
		}
    } 
    /**
     * SETTING_CHANGED with OK closes this screen. CONTACT_SAVED_LOCALLY with OK, returned from the
     * HostProfileActivity started in showDetailedView, marks the profile for refresh and requests
     * it again so the host details reload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	
    	if ( requestCode == SETTING_CHANGED) {
    		if(resultCode == RESULT_OK){
        	  MCCLog.d(TAG, "onActivityResult EditBridgeActivity.REQUEST_ADD_EVENT RESULT_OK");
        	  finish();
          }
        }else if ( requestCode == InCallFragment.CONTACT_SAVED_LOCALLY && resultCode == RESULT_OK) {
            	mEventInfo.refreshProfile(true);
            	new ProfileRequestHandler(mEventInfo,new CallbackHandler()).initProfileRequest(this);
        }
       
    }   
}
