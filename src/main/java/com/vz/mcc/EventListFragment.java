package com.vz.mcc;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.vz.mcc.calendar.data.EventInfo;
import com.vz.mcc.model.EventListAdapter;

import java.util.ArrayList;

/**
 * List of the day's meetings. A tap on a row opens the meeting through EventListActivity.
 */
public class EventListFragment extends Fragment {

	private ListView mEventList;
	private ArrayList<EventInfo> mEventInfoArray;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.event_list, container, false);
		mEventList = (ListView) rootView.findViewById(R.id.eventlistview);
		mEventList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				((EventListActivity) getActivity()).onEventSelected(position);
			}
		});
		// A list handed over before the view existed is shown now.
		if (mEventInfoArray != null) {
			setEventListAdapter(mEventInfoArray);
		}
		return rootView;
	}

	void setEventListAdapter(ArrayList<EventInfo> eventInfoArray) {
		mEventInfoArray = eventInfoArray;
		if (mEventList != null) {
			mEventList.setAdapter(new EventListAdapter(eventInfoArray, getActivity()));
		}
	}
}
