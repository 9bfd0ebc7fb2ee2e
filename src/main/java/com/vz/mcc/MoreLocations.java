/*
 * Lets the user pick one dial-in admittance for an event and save it as the preference for that
 * event's bridge. The event is found by an index from the intent within EventListActivity's array.
 * Its admittances are sorted by country then city and shown in a checked list under an action mode
 * with a custom Done view. Tapping a row records the selection in the adapter. Done saves it,
 * returns RESULT_OK with the same index and finishes, while ending the action mode any other way
 * acts like back without saving.
 */
package com.vz.mcc;

import android.content.Intent;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.vz.mcc.base.BaseActivity;
import com.vz.mcc.calendar.data.EventInfo;
import com.vz.mcc.data.Admittances;
import com.vz.mcc.data.UserPreference;
import com.vz.mcc.model.CheckedListAdapter;

import java.util.Collections;
import java.util.Comparator;

public class MoreLocations extends BaseActivity implements ActionMode.Callback, View.OnClickListener
{
	/**
	 * Used both for the incoming extra and for the result extra, so the caller gets back the index
	 * it sent.
	 */
	public static final String INDEX_KEY = "INDEX_OF_EVENTINFO";

	private EventInfo mEventInfo;

	private int mIndexOfEvent;
	
	private ActionMode mActionMode;
	
	private CheckedListAdapter mListAdapter;
	
	private TextView mActionDone;
	
	/**
	 * Compares country and city joined together, ignoring case: ("France", "Lyon") sorts before
	 * ("France", "Paris").
	 */
	private static Comparator<Admittances> ALPHABETICAL_ORDER = new Comparator<Admittances>(){
		@Override
		public int compare(Admittances ad1, Admittances ad2) {
	        return String.CASE_INSENSITIVE_ORDER.compare(ad1.mCountryName + ad1.mCityName, ad2.mCountryName + ad2.mCityName);
	    }
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dial_in_access);
		// onCreateActionMode returns true, so the mode starts and the custom view can be attached
		// below.
		mActionMode = startActionMode(this);
		// getExtras() must hold INDEX_KEY, and the index must be valid in EventListActivity's
		// array.
		mIndexOfEvent = getIntent().getExtras().getInt(INDEX_KEY);
		mEventInfo = EventListActivity.getmEventInfoArray().get(mIndexOfEvent);
		
		View customView = LayoutInflater.from(this).inflate(R.layout.dialin_morelocations, null);
		mActionMode.setCustomView(customView);
		
		mActionDone = (TextView) customView.findViewById(R.id.done);
		
		ListView phoneList = (ListView) findViewById(R.id.dial_in_access_list_view);


		// Collections.sort reorders the event's own list in place, not a copy.
		Collections.sort(mEventInfo.dialInAdmittances, ALPHABETICAL_ORDER);

		mListAdapter = new CheckedListAdapter(this,mEventInfo.dialInAdmittances, mEventInfo.mBridgeKey );
		phoneList.setAdapter(mListAdapter);
		
		mActionDone.setOnClickListener(this);
		
		phoneList.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				// Only records the choice; nothing is saved until Done is tapped.
				mListAdapter.setSelection(position);
			}

		});
	}//End of onCreate
		
	
	// Saves the selected admittance as the user's preference
	// for this bridge.
	private final Runnable mUserPreferenceUpdater = new Runnable() {
		@Override
		public void run() {
			// Saves only when the list has rows and a non-negative selection; the chosen
			// admittance is copied before being stored against the bridge key.
			if(mListAdapter.getCount() > 0 && mListAdapter.getSelection() >=0){
				Admittances preferedAdmittance = (Admittances) mListAdapter.getItem(mListAdapter.getSelection());
				Admittances newAdmittances = new Admittances(preferedAdmittance);
				UserPreference.getInstance().updateAdmittances(newAdmittances, mEventInfo.mBridgeKey);
			}
		} 
	};

	@Override
	public boolean onActionItemClicked(ActionMode arg0, MenuItem arg1) {
		return false;
	}


	@Override
	public boolean onCreateActionMode(ActionMode arg0, Menu arg1) {
		return true;
	}


	@Override
	public void onDestroyActionMode(ActionMode arg0) {
		// Closing the action mode leaves the screen the way back does, without saving a selection.
		onBackPressed();
	}


	@Override
	public boolean onPrepareActionMode(ActionMode arg0, Menu arg1) {
		return false;
	}


	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.done:
			// Save the selected value
			mUserPreferenceUpdater.run();
			Intent intent = new Intent();
			intent.putExtra(INDEX_KEY, mIndexOfEvent);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
		
	}
}//End of class MoreLocations
