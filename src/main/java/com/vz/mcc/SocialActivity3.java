/*
 * Confirms a connected social account and, once the profile is known, moves on to the event list.
 * When the stored SocialProfileAvailable flag is false, onCreate requests the user profile;
 * onSuccess then shows the avatar, records the flag and starts IntentLauncher. When the flag is
 * already set, the avatar from the cached profile is shown, and no request or launcher runs.
 * IntentLauncher waits on its own thread before it opens the event list and finishes this screen.
 */
package com.vz.mcc;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.vz.mcc.base.BaseActivity;
import com.vz.mcc.data.ResponseObject;
import com.vz.mcc.data.UserPreference;
import com.vz.mcc.data.UserProfile;
import com.vz.mcc.service.AvatarTask;
import com.vz.mcc.service.WebServiceListener;
import com.vz.mcc.utils.MCCLog;
import com.vz.mcc.utils.Utils;

public class SocialActivity3 extends BaseActivity implements WebServiceListener {

	private ImageView mProfileImageView;

	private static String TAG = SocialActivity3.class.getName();
	/**
	 * 1 × 1500 gives a 1.5 second pause before the event list opens.
	 */
	private static long SLEEP_TIME = 1;     // multiplied by 1500 ms before launching

	private class IntentLauncher extends Thread {

		@Override
		public void run(){
			// An interrupted or failed sleep is only logged, and the event list still opens.
			try {
				Thread.sleep(SLEEP_TIME*1500);
			} catch (Exception e) {
				Log.e(TAG,e.getMessage());
			}
			Intent intent = new Intent(SocialActivity3.this, EventListActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.social3);

		ActionBar actionBar = getActionBar();

		if(actionBar != null){
			actionBar.setDisplayHomeAsUpEnabled(true);
			setPageTitle(getString(R.string.title_social_connect));
		}

		final TextView socialText = (TextView) findViewById(R.id.socialtext);
		socialText.setText(Html.fromHtml(getString(R.string.socialtextsuccess)));
		boolean socialConnectStatus = Utils.getSharedPreferenceBooleanValue(this, "SocialProfileAvailable");
		mProfileImageView = (ImageView) findViewById(R.id.imageView2);
		if(!socialConnectStatus){
			loadProfile();
		}else{
			UserProfile userProfile = UserProfile.getInstance(Utils.getSharedPreferenceValue(this, "PhoneNumber"), this);
			
			// Load the profile image when the profile is available.
			if (userProfile.isProfileAvailable()) {

				// Tags the view with the same email that is handed to AvatarTask.
				mProfileImageView.setTag(UserPreference.getInstance().sEmail);		
				new AvatarTask(this, mProfileImageView, userProfile.getmServerImageUrl(), true, UserPreference.getInstance().sEmail).execute(new String[] { UserPreference.getInstance().sEmail });
			}	
		}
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

	public void loadProfile(){

		UserProfile userProfile = UserProfile.getInstance(Utils.getSharedPreferenceValue(this, "PhoneNumber"), this);	
		userProfile.sendRequest(this);
	}

	@Override
	public void onSuccess(Object obj) {

		if (obj instanceof ResponseObject) {
			
			ResponseObject response = (ResponseObject) obj;
			
			// Every ResponseObject reaches startLauncher, whatever its operation or profile state;
			// only a ContactInfo response with a social profile also loads the avatar, when an
			// image URL exists, and sets the stored flag.
			if (response.sOperation.equals("ContactInfo")) {

				UserProfile userProfile = UserProfile.getInstance(Utils.getSharedPreferenceValue(this, "PhoneNumber"), this);
				// Load the social profile image when the profile is available.
				if (userProfile.isProfileAvailable()) {

					if (userProfile.isSocialProfileAvailable()) {
						if(userProfile.getmServerImageUrl() !=  null) {
							mProfileImageView.setTag(userProfile.getmEmail());		
							new AvatarTask(this, mProfileImageView, userProfile.getmServerImageUrl(), true, userProfile.getmEmail()).execute(new String[] { userProfile.getmEmail() });
						}
						// With the flag recorded, a later visit takes the cached branch in
						// onCreate and does not request the profile again.
						Utils.updateSharedPreference(this, "SocialProfileAvailable", true);
						startLauncher();
					}else{
						startLauncher();
					}
				}else{
					startLauncher();
				}
			}else{
				startLauncher();
			}
		}
	}
	
	private void startLauncher(){
		IntentLauncher launcher = new IntentLauncher();
		launcher.start();
	}

	@Override
	public void onFailure(int nErrorCode, String sErrorMessage, String sOperation) {

		// These codes go to handleAuthExpiration; other errors are logged and shown, and because
		// no launcher starts, the screen stays open.
		if(nErrorCode == 104 || nErrorCode == 401 || nErrorCode == 1001){
			handleAuthExpiration();
		} else {
			MCCLog.e(TAG, sErrorMessage);
			showErrorMessage(sErrorMessage);

		}
	}

}
