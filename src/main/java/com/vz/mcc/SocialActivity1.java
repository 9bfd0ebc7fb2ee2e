/*
 * First screen of the social-connect flow: it asks the server for a LinkedIn sign-in address and
 * hands that address to SocialActivity2. loadLinkedIn sends the SocialAccess request and shows
 * progress. onSuccess passes the returned URI on and finishes, keeping the "from" marker so the
 * next screen also knows it came from settings. Skipping, or backing out without that marker,
 * leads to the event list.
 */
package com.vz.mcc;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.vz.mcc.base.BaseActivity;
import com.vz.mcc.data.ResponseObject;
import com.vz.mcc.data.SocialAccess;
import com.vz.mcc.service.WebServiceListener;
import com.vz.mcc.ui.view.MCCButton;

public class SocialActivity1 extends BaseActivity implements WebServiceListener{

	private String mFrom = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.social1);
		ActionBar actionBar = getActionBar();
		
		if(actionBar != null){
			actionBar.setDisplayHomeAsUpEnabled(true);
			setPageTitle(getString(R.string.title_social_connect));
		}
		
		// The marker is optional; without extras mFrom stays null, and the back handling treats
		// that as entry from outside settings.
		if(getIntent() != null && getIntent().getExtras() != null){
			mFrom = getIntent().getExtras().getString("from");
		}
		final TextView socialText = (TextView) findViewById(R.id.socialtext);
		socialText.setText(Html.fromHtml(getString(R.string.socialtext)));
		MCCButton skipButton = (MCCButton) findViewById(R.id.button2);
		skipButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SocialActivity1.this, EventListActivity.class);
				// CLEAR_TOP reuses an event list already in the task and closes the screens above
				// it, instead of stacking a new copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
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
	
	public void loadLinkedIn(View view){

		SocialAccess webServiceRequest = new SocialAccess(this, this, "LINKEDIN", "");
		webServiceRequest.sendRequest();
		showProgress();
	}

	@Override
	public void onSuccess(Object obj) {
		
		dismissDlg();
		
		Intent intent = new Intent(this,SocialActivity2.class);
		// The cast is unchecked, so a success must carry a ResponseObject whose mData is a
		// SocialAccess.
		ResponseObject response = (ResponseObject) obj;
		SocialAccess socialAccess=(SocialAccess) response.mData;
		intent.putExtra("URI", socialAccess.sURI);
		if(mFrom != null && mFrom.equalsIgnoreCase("settings")){
			intent.putExtra("from", "settings");
		}
		startActivity(intent);
		finish();
	}

	@Override
	public void onFailure(int nErrorCode, String sErrorMessage, String sOperation) {
		
		dismissDlg();
		
		// Only these three codes get handling; any other failure just closes the progress dialog
		// and leaves the screen as it is.
		if(nErrorCode == 104 || nErrorCode == 401 || nErrorCode == 1001){
			handleAuthExpiration();
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The default back handling runs first, and the event list is then started only when the
		// screen was not opened from settings.
		if(mFrom == null){
			Intent i = new Intent(SocialActivity1.this, EventListActivity.class);
			startActivity(i);
		}
	}
	
}
