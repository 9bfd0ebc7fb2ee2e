/*
 * Builds the settings menu from a leader or guest string array, marks the social-link row as
 * connected or not, and opens the screen that matches a tapped row. onCreate decides leader
 * status, fills the list through updateSettingsView and requests a fresh user profile. The profile
 * callbacks update the stored SocialProfileAvailable flag and call updateSettingsView again, so
 * the list shows the latest link status. Row handling maps every position onto the leader
 * numbering constants.
 */
package com.vz.mcc;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.vz.mcc.base.BaseActivity;
import com.vz.mcc.data.MCCConstants;
import com.vz.mcc.data.ResponseObject;
import com.vz.mcc.data.UserProfile;
import com.vz.mcc.service.WebServiceListener;
import com.vz.mcc.utils.Utils;

/**
 * Settings menu will provide list of links like Profile, social connect and logout.
 *
 */


public class SettingsActivity extends BaseActivity implements WebServiceListener {
	/**
	 * Row indices in the leader list; the guest list has no CREATE_MEETING row, so each guest row
	 * sits one position lower.
	 */
	private final int CREATE_MEETING = 0;
	private final int PROFILE= 1;
	private final int LINKEDIN_CONNECT = 2;
	private final int DIALING_LOCATION = 3;
	private final int NOTIFICATION_AND_ALERTS = 4;
	private final int ABOUT = 5;
	private final int LOG_OUT = 6;
	private boolean isLeader;
	private boolean mSocialConnectStatus = false;
	
	private ListView preference;
	private String[] mUserPreference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.user_settings_list);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		setPageTitle(getString(R.string.title_menu));

		isLeader = Utils.isUserALeader(getApplicationContext());
		preference = (ListView)findViewById(R.id.preferences);
		
		updateSettingsView();


		// Refresh the user profile so changes such as the social profile status
		// are picked up immediately.
		UserProfile userProfile = UserProfile.getInstance(Utils.getSharedPreferenceValue(this, "PhoneNumber"), this);
		userProfile.sendRequest(this);	

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch(item.getItemId()){
		case android.R.id.home:{
			onBackPressed();
			result = true;
			break;
		}
		default:{
			result = super.onOptionsItemSelected(item);
			break;
		}
		}
		return result;
	}

	/**
	 * Appends four spaces and the connected or not-connected label to the social row, based on the
	 * flag already loaded into mSocialConnectStatus.
	 */
	private void setSocialConnectionStatus(int socialLinkPosition)
	{
		if(mSocialConnectStatus) {
			mUserPreference[socialLinkPosition] = mUserPreference[socialLinkPosition] + "    " + getString(R.string.connected);
		}else{
			mUserPreference[socialLinkPosition] = mUserPreference[socialLinkPosition] + "    " + getString(R.string.not_connected);
		}
	}

	@Override
	public void onSuccess(Object obj) {
		if (obj instanceof ResponseObject) {

			ResponseObject response = (ResponseObject) obj;
			// Only a successful ContactInfo response is acted on, and the list is rebuilt only
			// when the profile now reports a social link that the stored flag has not yet
			// recorded.
			if (response.sStatusMessage.equals("Success")) {
				if (response.sOperation.equals("ContactInfo")) {
					UserProfile userProfile = UserProfile.getInstance(Utils.getSharedPreferenceValue(this, "PhoneNumber"), this);
					if (userProfile.isSocialProfileAvailable()) {
						if(!mSocialConnectStatus){
							Utils.updateSharedPreference(this, "SocialProfileAvailable", true);
							updateSettingsView();
						}
					}
				}
			}
		}
	}

	@Override
	public void onFailure(int nError, String sError, String sOperation) {
		if (nError == 104 || nError == 401 || nError == 1001){
			handleAuthExpiration();
		} else if((nError == MCCConstants.ERROR_CODE_SOCIAL_LINK_NOT_AVAILABLE) && mSocialConnectStatus){
			Utils.removeSocialProfileStatus(this, "SocialProfileAvailable");
			updateSettingsView();
		}
	}
	
	public void updateSettingsView()
	{
		int socialLinkPosition;
		// mUserPreference is replaced from the resource array before the status suffix is added,
		// so each refresh starts from the resource text.
		if(isLeader){
			mUserPreference = getResources().getStringArray(R.array.leader_prefs);
			socialLinkPosition = LINKEDIN_CONNECT;	
		}
		else
		{
			// Guest list has no "create meeting" entry, so items are shifted by one.
			mUserPreference = getResources().getStringArray(R.array.guest_prefs);
			socialLinkPosition = LINKEDIN_CONNECT - 1;
		}

		// Read here, before the label is set, because the click listener below also uses this
		// value to choose the social screen.
		mSocialConnectStatus = Utils.getSharedPreferenceBooleanValue(this, "SocialProfileAvailable");
		setSocialConnectionStatus(socialLinkPosition);
		preference.setAdapter(new ArrayAdapter<String>(this,R.layout.single_line_list_item,mUserPreference));
		// Open next activities listed below.
		preference.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int clickedPosition, long id) {

				Intent intent;
				// Guest positions are shifted up by one so that both lists share the leader
				// constants; for example, a guest tapping row 0 gets position 1, which is PROFILE.
				int position = clickedPosition;
				if(!isLeader){
					position++;
				}
				switch (position){
				case CREATE_MEETING:
					intent = new Intent(SettingsActivity.this, CreateEventActivity.class);
					// Started for a result so that onActivityResult, which finishes this screen,
					// runs when the create-meeting screen returns.
					startActivityForResult(intent, MCCConstants.ACTIVITY_RESULT_EVENT_CREATED);
					break;
				case PROFILE:
					intent = new Intent(SettingsActivity.this, ViewProfileActivity.class);
					startActivity(intent);
					break;
				case LINKEDIN_CONNECT:
					// check if social profile available..
					if(mSocialConnectStatus == true){
						intent = new Intent(SettingsActivity.this,SocialActivity3.class);
						intent.putExtra("SocialConnectStatus",mSocialConnectStatus);
					}else{
						intent = new Intent(SettingsActivity.this,SocialActivity1.class);
						intent.putExtra("from", "settings");
					}
					startActivity(intent);
					break;
				case DIALING_LOCATION:
					intent = new Intent(SettingsActivity.this, DialingLocation.class);
					startActivity(intent);
					break;
				case NOTIFICATION_AND_ALERTS:
					intent = new Intent(SettingsActivity.this, Alerts.class);
					startActivity(intent);
					break;
				case ABOUT:
					intent = new Intent(SettingsActivity.this, AboutActivity.class);	
					startActivity(intent);
					break;
				case LOG_OUT:
					confirmLogout();
					break;
				}
			}
		});
		
	}

	/**
	 * Finishes on any returned result; the create-meeting screen is the only one started for a
	 * result here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		finish();
	}
	
}
