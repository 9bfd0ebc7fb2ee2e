/*
 * Lists the user's subscriptions that have a dial-in number for the preferred dialing location.
 * When one is tapped, it opens the calendar's insert-event screen prefilled with that
 * subscription's admittance text and passcodes. Rows come from UserPreference:
 * loadFromUserPreference rebuilds mListData from the stored subscriptions. If none are stored,
 * onCreate asks the web service, and onSuccess reloads the list and hands it to the adapter.
 * Whatever result the calendar screen returns is passed straight back to this activity's caller
 * before it finishes.
 */
package com.vz.mcc;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.vz.mcc.base.BaseActivity;
import com.vz.mcc.data.Admittances;
import com.vz.mcc.data.MCCConstants;
import com.vz.mcc.data.ResponseObject;
import com.vz.mcc.data.Subscriptions;
import com.vz.mcc.data.UserPreference;
import com.vz.mcc.service.WebServiceListener;
import com.vz.mcc.ui.view.MCCTextView;
import com.vz.mcc.utils.MCCLog;
import com.vz.mcc.utils.Utils;

import java.util.ArrayList;

public class CreateEventActivity extends BaseActivity implements AdapterView.OnItemClickListener,WebServiceListener {
	private ListView preference;
	private SubscriptionAdapter mSubscriptionAdapter;
	/**
	 * Full class name, used as the log tag in onFailure.
	 */
	private String TAG=getClass().getName();
	/**
	 * Rows for the list, replaced by a new list on each loadFromUserPreference call. The adapter
	 * keeps its own reference, so the two match only after setmListData.
	 */
	private ArrayList<ListData> mListData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_list);

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		setPageTitle(getString(R.string.title_create_event));
		
		// Must run before the adapter is built, since the adapter takes mListData by reference and
		// getCount would fail on a null list.
		loadFromUserPreference();
				
		mSubscriptionAdapter=new SubscriptionAdapter(this, mListData);
		preference=(ListView) findViewById(R.id.eventlistview);
        preference.setAdapter(mSubscriptionAdapter);
	    preference.setOnItemClickListener(this);
	    
	    // An empty stored list triggers a fetch, and the list stays empty until the reply arrives.
	    if(UserPreference.getInstance().mUserSubscriptions.size()<1){
			getSubscriptionOfLeader(this);
		}

	}
	
	/**
	 * Requests the user's subscriptions from the web service; the result
	 * arrives in onSuccess / onFailure.
	 */
	private void getSubscriptionOfLeader(CreateEventActivity caller) {
		// The listener is set before the request is sent so that the reply reaches this activity's
		// onSuccess or onFailure.
		UserPreference.getInstance(caller).setListener(caller);
		UserPreference.getInstance(caller).sendRequest("Subscriptions");
		showProgress();				
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			result = true;
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	
		// Position indexes mListData, the same list the adapter shows. Row and id stay aligned
		// only while both are replaced together, as onSuccess does.
		Subscriptions subscription= UserPreference.getInstance().getSubscription(mListData.get(position).sId);
		if(subscription!=null){
			 Intent calIntent = new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI);
			 // The description is the admittance text followed directly by the passcodes, with no
			 // separator. String.valueOf turns a null admittance text into "null" instead of
			 // failing.
			 calIntent.putExtra(CalendarContract.Events.DESCRIPTION, new StringBuilder(String.valueOf(subscription.getAdmittanceformattedText())).append(subscription.getPasscodes(false)).toString());
			 // The start time is the current time as rounded by Utils.getNearestHourTime.
			 long  nearest=Utils.getNearestHourTime(System.currentTimeMillis());
			 
			 // one-hour event starting at the nearest hour
			 calIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, nearest);
			 // 3600000 ms is 60 × 60 × 1000, so the event ends one hour after its start.
			 calIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, nearest+3600000L);
			 startActivityForResult(calIntent, MCCConstants.ACTIVITY_RESULT_EVENT_CREATED);
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The calendar's result code and data are forwarded unchanged and this screen closes,
		// whether or not an event was saved.
		setResult(resultCode, data);
		finish();
	}
	
	/**
	 * Binds each ListData to a row with three lines: title, dial-in number and participant code.
	 */
	public static class SubscriptionAdapter extends BaseAdapter {
		private ArrayList<ListData> mListData;
		private Context mContext;
		private MCCTextView txtTitle,txtDesc1,txtDesc2;
		
		public ArrayList<ListData> getmListData() {
			return mListData;
		}

		public void setmListData(ArrayList<ListData> mListData) {
			this.mListData = mListData;
		}
		
		public SubscriptionAdapter(Context context,ArrayList<ListData> listData){
			mListData= listData;
			mContext=context;
		}
		
		@Override
		public int getCount() {
			return mListData.size();
		}

		@Override
		public Object getItem(int position) {
			return mListData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just the position, not the subscription id.
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// A row is inflated only when the list has no recycled view to reuse; recycled rows
			// are rebound below.
			if (view == null) {
				LayoutInflater layoutInflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = layoutInflater.inflate(R.layout.four_line_list, parent,false);
			}
			
			// These fields hold only the views of the row being bound and are overwritten on every
			// call.
			txtTitle=(MCCTextView) view.findViewById(R.id.line_one);
			txtDesc1=(MCCTextView) view.findViewById(R.id.line_two);
			txtDesc2=(MCCTextView) view.findViewById(R.id.line_three);
			
			txtTitle.setText(mListData.get(position).sTitle);
			txtDesc1.setText(mListData.get(position).sDesc1);
			txtDesc2.setText(mListData.get(position).sDesc2);
			return view;
		}

	}
	
	@Override
	public void onSuccess(Object obj) {
		dismissDlg();
		// Only a ResponseObject for the "Subscriptions" operation refreshes the list; any other
		// reply just closes the progress dialog.
		if(obj instanceof ResponseObject){
			ResponseObject response=(ResponseObject)obj;
			if(response.sOperation.equals("Subscriptions")){
				loadFromUserPreference();
				if(mSubscriptionAdapter!=null){
					// The adapter is pointed at the new list before notifyDataSetChanged, because
					// loadFromUserPreference replaced mListData instead of changing it.
					mSubscriptionAdapter.setmListData(mListData);
					mSubscriptionAdapter.notifyDataSetChanged();
				}
			}
		}	
	}
	
	/**
	 * Always replaces mListData with a fresh list. A city of "N/A" is matched as no city
	 * (null).
	 */
	private void loadFromUserPreference(){
		mListData=new ArrayList<ListData>();
		// The country, city and access type of the preferred dialing location decide which
		// admittance each subscription contributes.
		Admittances admittance=UserPreference.getInstance().mPreferedDialingLocationAdmittances;
		String sCountryName=admittance.mCountryName;
		String sCityName= admittance.mCityName;
		String sType= admittance.mAccessType;
		sCityName="N/A".equals(sCityName)?null:sCityName;
		loadAdmittances(sCountryName, sCityName, sType);		
	}
	
	/**
	 * Adds one row for each stored subscription whose description is non-empty, keeping the stored
	 * order.
	 */
	private void loadAdmittances(String sCountryName,String sCityName,String sType){
		ArrayList<Subscriptions> currentSubscriptions= UserPreference.getInstance().mUserSubscriptions;
		int nSize=currentSubscriptions.size();
		for(int i=0;i<nSize;i++){
			String content=getDescription(currentSubscriptions.get(i), sCountryName, sCityName, sType);
			if(!TextUtils.isEmpty(content)){
				ListData listData=new ListData();
				listData.sId=currentSubscriptions.get(i).mSubscriptionID;
				listData.sTitle=currentSubscriptions.get(i).mDescription;
				listData.sDesc1=content;
				// Example: a participant passcode of 1234 gives the participant code label
				// followed by ": 1234". The region line is built the same way.
				listData.sDesc2=new StringBuilder(getString(R.string.txt_participantcode)).append(": ").append(currentSubscriptions.get(i).mParticipantPasscode).toString();
				listData.sDesc3= new StringBuilder(getString(R.string.txt_regionname)).append(": ").append(currentSubscriptions.get(i).mRegionName).toString();
				mListData.add(listData);
			}
		}
	}
	
	private String getDescription(Subscriptions pSubscription,String sCountryName,String sCityName,String sType){
		Admittances admittance= pSubscription.getRegionAdmittance(sCountryName, sCityName, sType);
		// Example: country code 1 and phone number 5550100 give "1-5550100".
		return new StringBuilder(String.valueOf(admittance.mCountryCode)).append("-").append(admittance.mPhoneNumber).toString();
	}
	
	
	@Override
	public void onFailure(int errCode, String errMsg, String sOperation) {
		dismissDlg();
		// These three codes go to handleAuthExpiration. Any other error is logged and shown, and
		// the list is rebuilt from what is already stored.
		if ((errCode == 104) || (errCode == 401) ||
				(errCode == 1001)) {
			handleAuthExpiration();
		} else {
			MCCLog.e(TAG, errMsg);
			showErrorMessage(errMsg);
			//Still display from userPreference
			loadFromUserPreference();
		}
	}
    
	/**
	 * Holder for one row; sId ties the row back to its subscription in onItemClick.
	 */
	public class ListData {
		public String sId;
		public String sTitle;
		public String sDesc1;
		public String sDesc2;
		public String sDesc3;
	}
}
