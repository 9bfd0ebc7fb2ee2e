/*
 * Lists three late-arrival choices and, when one is tapped, sends a LATE conference message for
 * the event passed in by the launching intent. onItemClick picks the dial-in number and passcode,
 * sends the request and shows progress. onSuccess then closes the dialog and the screen, and
 * onFailure closes only the dialog. The label and minute arrays are parallel, so a row position
 * indexes both.
 */
package com.vz.mcc;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.vz.mcc.base.BaseActivity;
import com.vz.mcc.calendar.data.EventInfo;
import com.vz.mcc.data.Admittances;
import com.vz.mcc.data.ConferenceMessage;
import com.vz.mcc.data.UserPreference;
import com.vz.mcc.service.WebServiceListener;
import com.vz.mcc.utils.MCCLog;

public class RunningLateActivity extends BaseActivity implements AdapterView.OnItemClickListener, WebServiceListener{
	
	private ListView mListView;
	private EventInfo mEventInfo;
	private String TAG = getClass().getName();
	
	/**
	 * Must keep the same length and order as nLateMin, because a tapped position indexes both
	 * arrays.
	 */
	private String[] sLateTime = {"5 Minutes", "10 Minutes", "15 Minutes"};
	private int[] nLateMin = {5, 10, 15};

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_list);
		
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(getString(R.string.running_late));

		// Event info object passed in by the caller.
		mEventInfo = (EventInfo) getIntent().getExtras().getSerializable(EventInfo.class.getName());
		

		mListView = (ListView) findViewById(R.id.setting_list);
		mListView.setOnItemClickListener(this);
		mListView.setDrawSelectorOnTop(true);
		mListView.setAdapter(new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,sLateTime));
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		
		MCCLog.d("DBGW0", "OnItemClicked: " + sLateTime[position]);
		// Example: tapping row 1 shows "10 Minutes" and sends nLateMin[1], which is 10.
		if(mEventInfo != null && position < nLateMin.length){
			
			Admittances prefAdmittance = UserPreference.getInstance().getPreferedAdmittances(mEventInfo.mBridgeKey);
			String confNo = null;
			// The preferred admittance number is used only when it is non-empty; otherwise the
			// event's first dial-in admittance is used.
			if(prefAdmittance != null && prefAdmittance.mPhoneNumber != null && prefAdmittance.mPhoneNumber.length() > 0){
				confNo = prefAdmittance.mPhoneNumber;
			}else{
				confNo = mEventInfo.dialInAdmittances.get(0).mPhoneNumber;
			}
			String passcode = null;
			String strPasscode = UserPreference.getInstance().amILeader(mEventInfo);
			
			// A non-empty amILeader result wins; otherwise the first event passcode is used, and
			// if that lookup throws, the original null or empty value is sent.
			try{
				if(strPasscode != null && strPasscode.length() > 0){
					passcode = strPasscode;
				}else{
					passcode = mEventInfo.passcodes.get(0);
				}
			}
			catch(Exception ex){
				passcode = strPasscode;
			}
			ConferenceMessage conf = new ConferenceMessage(this, "", confNo, passcode, mEventInfo.start, mEventInfo.end, "LATE", nLateMin[position], this, "ConferenceMessage");
			conf.sendRequest();
			showProgress();
		}
	}

	@Override
	public void onSuccess(Object obj) {
		dismissDlg();
		finish();
		
	}

	@Override
	public void onFailure(int nErrorCode, String sErrorMessage, String sOperation) {
		
		dismissDlg();
		
		// These three codes go to handleAuthExpiration; any other failure shows its message and
		// leaves the screen open for another choice.
		if(nErrorCode == 104 || nErrorCode == 401 || nErrorCode == 1001){
			handleAuthExpiration();
		}else{
			showErrorMessage(sErrorMessage);
		}
	}

}
