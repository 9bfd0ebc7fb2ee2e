package com.vz.mcc.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.vz.mcc.R;
import com.vz.mcc.data.Admittances;
import com.vz.mcc.data.SubscriptionTNCacheKey;
import com.vz.mcc.data.UserPreference;
import com.vz.mcc.ui.view.MCCTextView;

import java.util.List;

/**
 * Class:			CheckedListAdapter
 * 
 * Description:		This class is used to maintain list of items having a check mark against each
 * 					of them and handling the inflation of the item layout.
 * 	
 */
public class CheckedListAdapter extends BaseAdapter {

	private static final String TAG = "CheckedListAdapter";
	
	Context mContext;
	List<Admittances> mAdmittancesList;

	private int selectedPos = 0; // initialize to first item as default

	/**
	 * Constructor where list of admitanaces and the default value are passed from caller
	 * @param cxt Global context
	 * @param admittancesList	Dial-in numbers
	 */
	public CheckedListAdapter(Context cxt, List<Admittances> admittancesList, SubscriptionTNCacheKey key) {
		// The stored preference is looked up per key before anything else. A missing preference
		// keeps the first row checked.
		Admittances preferredAdmittance = UserPreference.getInstance().getPreferedAdmittances(key);
		mContext = cxt;
		mAdmittancesList = admittancesList;
		
		// With no list or no stored preference, the selection stays at row 0.
		if ((mAdmittancesList == null) || (preferredAdmittance == null)) {
			return;
		}
		
		selectedPos = 0;
		// Rows are matched on phone number only. The first match wins, and with no match row 0
		// stays selected.
		for (int i = 0; i < mAdmittancesList.size(); i++) {
			if (preferredAdmittance.mPhoneNumber.equals(mAdmittancesList.get(i).mPhoneNumber)) {
				selectedPos = i;
				break;
			}
		}
	}

	/***
	 * Gets the count of the total items in the list
	 */
	@Override
	public int getCount() {
		// A null list reports zero rows, so the list view never asks for a row.
		if ((mAdmittancesList != null) && (!mAdmittancesList.isEmpty())) {
			return mAdmittancesList.size();
		}
		return 0;
	}

	/***
	 * Gets the item under consideration
	 */
	@Override
	public Object getItem(int position) {

		if ((mAdmittancesList == null) || (mAdmittancesList.isEmpty())) {
			return null;
		}
		// A position past the end returns null instead of throwing.
		if (position >= mAdmittancesList.size()) {
			return null;
		}
		return mAdmittancesList.get(position);
	}

	/***
	 * Gets the item number
	 */
	@Override
	public long getItemId(int position) {
		// The ID is the row position, so IDs shift when the list changes.
		return position;
	}

	/**
	 * This returns the selected position
	 * @return Position of selected items
	 */
	public int getSelection() {
		return selectedPos;
	}

	/**
	 * This marks the position passed in as the selected one 
	 * @param i
	 */
	public void setSelection(int i) {
		// Redraws the rows so the check mark moves. Any int is accepted, and one outside the list
		// leaves no row checked.
		selectedPos = i;
		notifyDataSetChanged();
	}

	/***
	 * This inflates the item layout
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View rowView = convertView;
		
		// A recycled row is reused as is. Inflating against the parent without attaching keeps its
		// layout params.
		if (convertView == null) {
			
			final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.checked_list, parent, false);
		}

		ImageView checkedImage = (ImageView) rowView.findViewById(R.id.checked_icon);
		MCCTextView title = (MCCTextView) rowView.findViewById(R.id.title);
		MCCTextView description = (MCCTextView) rowView.findViewById(R.id.description);

		// Non-empty parts are joined, each followed by a space, e.g. "Canada Toronto (Local) "
		// with a trailing space.
		StringBuffer buffer = new StringBuffer();
		
		/* This displays the item in following format :<country> <city> (<number type>) */
		
		if (!TextUtils.isEmpty(mAdmittancesList.get(position).mCountryName)) {
			buffer.append(mAdmittancesList.get(position).mCountryName + " ");
		}

		if (!TextUtils.isEmpty(mAdmittancesList.get(position).mCityName)) {
			buffer.append(mAdmittancesList.get(position).mCityName + " ");
		}

		if (!TextUtils.isEmpty(mAdmittancesList.get(position).mPhoneNumberType)) {
			buffer.append("(" + mAdmittancesList.get(position).mPhoneNumberType + ") ");
		}

		title.setText(buffer.toString());
		description.setText(mAdmittancesList.get(position).mPhoneNumber);

		// The check is set or cleared on every bind because a recycled row may still show an old
		// check.
		if (position == selectedPos) {
			checkedImage.setBackgroundResource(R.drawable.check);
		} else {
			// Resource 0 removes the background.
			checkedImage.setBackgroundResource(0);
		}

		return rowView;
	}
}
