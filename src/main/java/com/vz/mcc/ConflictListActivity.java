/*
 * Lists the events passed in the starting intent under the EventInfo class name key. A tapped
 * event opens EventListActivity on its detail view. The starting intent must carry that extra,
 * because getExtras() and the list are used directly.
 */
package com.vz.mcc;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.vz.mcc.base.BaseActivity;
import com.vz.mcc.calendar.data.EventInfo;
import com.vz.mcc.model.EventListAdapter;

import java.util.ArrayList;

/**
 * Activity which lists the conflict events for a given event.
 */
public class ConflictListActivity extends BaseActivity {

    /**
     * list view
     */
    ListView eventList;
    /**
     * Event info array for a given event.
     */
    ArrayList<EventInfo> mEventList;
    /**
     * event identifier
     */
    long mEventId;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_list);
        ActionBar actionBar = getActionBar();
        // The title is set only when an action bar exists.
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            setPageTitle(getString(R.string.title_conflict));
        }
        
        eventList = (ListView) findViewById(R.id.eventlistview);
        // The unchecked cast expects an ArrayList of EventInfo. The same list backs the adapter
        // and the click handler, so a row's position picks the matching event.
        mEventList = (ArrayList<EventInfo>) getIntent().getExtras().getSerializable(EventInfo.class.getName());
        
        EventListAdapter listAdapter = new EventListAdapter(mEventList,this,false);
        
        eventList.setAdapter(listAdapter);
        
        eventList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                EventInfo eventInfo = mEventList.get(position);
                Intent intent = new Intent(ConflictListActivity.this, EventListActivity.class);
                // Only the event id and an operation string are sent. With
                // FLAG_ACTIVITY_SINGLE_TOP, an EventListActivity already on top of the task
                // receives the intent in onNewIntent rather than being created again.
                intent.putExtra("EVENTINFO_ID", eventInfo.id);
                intent.putExtra("INTENT_OPERATION", "INTENT_OPERATION_DETAILINFO");
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
                return true;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }
    @Override
    public void finish() {
        super.finish();
    }
}
