/*
 * Shows a meeting's attendees in an expandable list grouped as accepted, declined, tentative and
 * no response. It reads an AttendeeList from the launching intent and hands the group labels and
 * their attendee lists to ParticipantListAdapterNew.
 */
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

public class ParticipantListActivity extends BaseActivity {

	AttendeeList mAttendeeList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.participant_layout_1);
		
		ActionBar actionBar = getActionBar();
		// The up button and page title are set only when the activity has an action bar.
		if(actionBar != null)
		{ 
			actionBar.setDisplayHomeAsUpEnabled(true);
			setPageTitle(getString(R.string.title_host_participants));
		}
		ExpandableListView attendeeListView = (ExpandableListView) findViewById(R.id.attendee_list);
		
		// The caller must put the AttendeeList extra under the AttendeeList class name.
		mAttendeeList = (AttendeeList)(getIntent().getExtras().getSerializable(AttendeeList.class.getName()));
		
		// Each map key must equal its entry in statusList. The list order (accepted, declined,
		// tentative, no response) fixes the group order.
		Map<String, ArrayList<Attendee>> participantList = new HashMap<String, ArrayList<Attendee>>();
		ArrayList<String> statusList = new ArrayList<String>();
		statusList.add(getString(R.string.status_accepted));
		participantList.put(getString(R.string.status_accepted),(mAttendeeList.mAcceptedAttendees));
		statusList.add(getString(R.string.status_declined));
		participantList.put(getString(R.string.status_declined),(mAttendeeList.mDeclinedAttendees));
		// The last two groups use literal strings rather than resources, as both the group label
		// and the map key.
		statusList.add("Tentative");
		participantList.put("Tentative",(mAttendeeList.mTentativeAttendees));
		statusList.add("No Response");
		participantList.put("No Response",(mAttendeeList.mNoResponseAttendees));
		
		ParticipantListAdapterNew adapter = new ParticipantListAdapterNew(
				statusList,
				participantList, this, getContentResolver());
		
		attendeeListView.setAdapter(adapter);
		// Expands all four groups, matching the four statusList entries, so every attendee shows
		// without a tap.
		attendeeListView.expandGroup(0);
		attendeeListView.expandGroup(1);
		attendeeListView.expandGroup(2);
		attendeeListView.expandGroup(3);
		attendeeListView.setGroupIndicator(null);
		attendeeListView.setDivider(null);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case android.R.id.home:
	        	// Up behaves like back and returns to the previous screen.
	        	onBackPressed();
	            return true;
	        default: 
	            return super.onOptionsItemSelected(item);
	    }
	}
}
