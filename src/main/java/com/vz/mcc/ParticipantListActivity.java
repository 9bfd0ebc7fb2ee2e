package com.vz.mcc;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ExpandableListView;

import com.vz.mcc.base.BaseActivity;
import com.vz.mcc.calendar.data.Attendee;
import com.vz.mcc.calendar.data.AttendeeList;
import com.vz.mcc.model.ParticipantListAdapterNew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows the event's attendees grouped by response status in an expandable list.
 */
public class ParticipantListActivity extends BaseActivity {

	AttendeeList mAttendeeList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.participant_layout_1);
		
		ActionBar actionBar = getActionBar();
		if(actionBar != null)
		{ 
			actionBar.setDisplayHomeAsUpEnabled(true);
			setPageTitle(getString(R.string.title_host_participants));
		}
		ExpandableListView mExcpListView = (ExpandableListView) findViewById(R.id.attendee_list);
		
		// The launching intent must carry an AttendeeList under its class name. Without extras
		// this line throws.
		mAttendeeList = (AttendeeList)(getIntent().getExtras().getSerializable(AttendeeList.class.getName()));
		
		// Each map key must equal its entry in mStatusList. The list order (accepted, declined,
		// tentative, no response) fixes the group order.
		Map<String, ArrayList<Attendee>> mParticipantList = new HashMap<String, ArrayList<Attendee>>();
		ArrayList<String> mStatusList = new ArrayList<String>();
		mStatusList.add(getString(R.string.status_accepted));
		mParticipantList.put(getString(R.string.status_accepted),(mAttendeeList.mAcceptedAttendees));
		mStatusList.add(getString(R.string.status_declined));
		mParticipantList.put(getString(R.string.status_declined),(mAttendeeList.mDeclinedAttendees));
		mStatusList.add("Tentative");
		mParticipantList.put("Tentative",(mAttendeeList.mTentativeAttendees));
		mStatusList.add("No Response");
		mParticipantList.put("No Response",(mAttendeeList.mNoResponseAttendees));
		
		ParticipantListAdapterNew mAdapter = new ParticipantListAdapterNew(
				mStatusList,
				mParticipantList, this, getContentResolver());
		
		mExcpListView.setAdapter(mAdapter);
		// Expands all four groups by index, which relies on exactly the four statuses added above.
		mExcpListView.expandGroup(0);
		mExcpListView.expandGroup(1);
		mExcpListView.expandGroup(2);
		mExcpListView.expandGroup(3);
		// No group arrows, since every group starts expanded.
		mExcpListView.setGroupIndicator(null);
		mExcpListView.setDivider(null);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case android.R.id.home:
	        	onBackPressed();
	            return true;
	        default: 
	            return super.onOptionsItemSelected(item);
	    }
	}
}
