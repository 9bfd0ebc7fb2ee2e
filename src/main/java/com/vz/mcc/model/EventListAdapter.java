package com.vz.mcc.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.vz.mcc.EventListActivity;
import com.vz.mcc.R;
import com.vz.mcc.calendar.data.EventInfo;
import com.vz.mcc.ui.view.MCCTextView;

import java.util.ArrayList;

/**
 * Class:			EventListAdapter
 * 
 * Description:		This class handles the event list and optionally marks
 * 					events that have conflicts
 * 	
 */
public class EventListAdapter extends BaseAdapter {

	private MCCTextView txtEventConflict;
	private MCCTextView txtEventTitle;
	private MCCTextView txtEventDuration;
	private Context mContext;
	private ArrayList<EventInfo> mEventInfoList;
	/**
	 * Conflict labels show unless the three-argument constructor turns them off.
	 */
	private boolean bShowConflict = true;

	/**
	 * This constructor creates the adapter with an empty event list
	 * @param context Global context
	 */
	public EventListAdapter(Context context) {
		// Starts empty so getCount returns 0 until a list is supplied.
		mEventInfoList = new ArrayList<EventInfo>();
		mContext = context;
	}

	/**
	 * This constructor is used for showing the event list items in the screen
	 * @param eventList Event list
	 * @param context Global context
	 */
	public EventListAdapter(ArrayList<EventInfo> eventList, Context context) {
		mEventInfoList = eventList;
		mContext = context;
	}

	/**
	 * Same as the above constructor but also allows to pass boolean to show conflict
	 * @param eventList Event list
	 * @param context Global context
	 * @param showConflict Flag to indicate whether to show the conflict or not
	 */
	public EventListAdapter(ArrayList<EventInfo> eventList, Context context,
							boolean showConflict) {
		mEventInfoList = eventList;
		mContext = context;
		bShowConflict = showConflict;
	}

	/**
	 * Gets the count of the total events in the list
	 */
	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return mEventInfoList == null ? 0 : mEventInfoList.size();

	}

	/**
	 * Gets the each item in the list
	 */
	@Override
	public Object getItem(int position) {
		// No range check; only positions below getCount are valid.
		return mEventInfoList.get(position);

	}

	/**
	 * Gets the item id of an item in a list
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * This inflates the item layout
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;
		if (row == null) {
			final LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent, so the root's layout params from the XML are not applied.
			row = inflater.inflate(R.layout.two_line_list_item, null);
		}

		txtEventDuration = (MCCTextView) row.findViewById(R.id.eventduration);
		txtEventTitle = (MCCTextView) row.findViewById(R.id.eventtitle);
		txtEventConflict = (MCCTextView) row.findViewById(R.id.conflict_layout);
		// The row position is stored as the tag so the click handler can read it back as an
		// Integer.
		txtEventConflict.setTag(position);

		txtEventDuration.setText(mEventInfoList.get(position).when);
		txtEventTitle.setText(mEventInfoList.get(position).title);
		if (bShowConflict) {
			// Only a conflict count above zero shows the label and a tap handler.
			if (mEventInfoList.get(position).conflict > 0) {
				txtEventConflict.setText(mContext.getResources().getString(R.string.txt_conflicts));
				txtEventConflict.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only an EventListActivity host gets the tap; any other context ignores
						// it.
						if (mContext instanceof EventListActivity)
							((EventListActivity)mContext).onEventDetail(v, (Integer) v.getTag());
					}
				});

			} else {
				// Cleared because a recycled row may still show an earlier label.
				txtEventConflict.setText("");
			}
		}
		return row;
	}
}
