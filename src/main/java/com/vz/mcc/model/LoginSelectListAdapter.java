/*
 * Shows a two-row choice between leader and participant login. The row text comes from string
 * resources chosen by position, not from the list items, which only set how many rows there are.
 */
package com.vz.mcc.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.vz.mcc.R;
import com.vz.mcc.utils.MCCLog;

import java.util.ArrayList;

public class LoginSelectListAdapter extends ArrayAdapter<String> {
	private Context mContext;

	/**
	 * Class name, used as the log tag.
	 */
	private String TAG = getClass().getName();

	public LoginSelectListAdapter(Context context, ArrayList<String> list) {
		super(context, R.layout.login_select_list_item, list);
		mContext = context;
	}

	/**
	 * Inflates a new row on every call without reusing convertView. Position 0 is the leader row
	 * and 1 the participant row; any other position is logged as an error and returns the row with
	 * its layout's default text.
	 */
	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.login_select_list_item,
				parent, false);
		TextView title = (TextView) rowView.findViewById(R.id.login_select_title);
		TextView description = (TextView) rowView.findViewById(R.id.login_select_description);

		if (position == 0) {
			// Leader
			title.setText(mContext.getString(R.string.login_select_list_leader_title));
			description.setText(mContext.getString(R.string.login_select_list_leader_description));
		} else if (position == 1) {
			title.setText(mContext.getString(R.string.login_select_list_participant_title));
			description.setText(mContext.getString(R.string.login_select_list_participant_description));
		} else {
			MCCLog.e(TAG, "getView unknown position " + position);
		}
		return rowView;
	}
}
