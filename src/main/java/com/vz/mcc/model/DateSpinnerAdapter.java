package com.vz.mcc.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.vz.mcc.R;
import com.vz.mcc.ui.view.MCCTextView;

import java.util.ArrayList;

/**
 * Class:			DateSpinnerAdapter
 * 
 * Description:		This class is used to maintain the Date spinner item list of
 * 					the Calender Date Spinner and handle the inflation of the item
 * 					layout which has an specific format.
 * 	
 */
public class DateSpinnerAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<DateSpinnerModel> dateSpinnerItem;
	private MCCTextView txtTitle;
	private MCCTextView txtDesc1;
	private MCCTextView txtDesc2;
	private String[] dayString;

	/**
	 * Constructor where the list of items for the spinners are passed from the caller
	 * @param context  Global context
	 * @param spinnerItem List of items to be displayed by the spinner
	 */
	public DateSpinnerAdapter(Context context,
			ArrayList<DateSpinnerModel> spinnerItem) {
		this.dateSpinnerItem = spinnerItem;
		this.context = context;
		// Loaded once. The array needs at least three entries because positions 6, 7 and 8 read
		// indices 0, 1 and 2.
		dayString = context.getResources().getStringArray(R.array.day_string);

	}

	/**
	 * Gets the count in the list
	 */
	@Override
	public int getCount() {
		// The list passed to the constructor must be non-null. It is not copied, so outside
		// changes show here.
		return dateSpinnerItem.size();
	}

	/**
	 * Gets each item under consideration
	 */
	@Override
	public Object getItem(int position) {
		return dateSpinnerItem.get(position);
	}

	/**
	 * Gets the date of the selected item in spinner(this is used in calender)
	 * @param pos
	 * @return
	 */
	public String getSelectedDate(int pos) {
		return dateSpinnerItem.get(pos).mDateMonthYear;
	}

	/**
	 * Gets the item id of the item in spinner
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * This inflates the normal view for spinner just above the drop down item list
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;
		if (row == null) {
			final LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent, so the root's layout params from the XML are not applied.
			row = inflater.inflate(R.layout.datespinner, null);
		}

		// These fields are reassigned on every bind, so they hold only the views of the most
		// recently bound row.
		txtTitle = (MCCTextView) row.findViewById(R.id.txtTitle);
		txtDesc1 = (MCCTextView) row.findViewById(R.id.txtDesc1);
		txtDesc2 = (MCCTextView) row.findViewById(R.id.txtDesc2);

		final String date = dateSpinnerItem.get(position).mDateMonthYear;
		String day = dateSpinnerItem.get(position).mDate;

		// Only positions 6, 7 and 8 replace mDate with a fixed label from day_string. Every other
		// position shows mDate.
		if (position == 6)
			day = dayString[0];
		else if (position == 7)
			day = dayString[1];
		else if (position == 8)
			day = dayString[2];

		// mDay goes in the title, the day label in the first line and mDateMonthYear in the
		// second.
		txtTitle.setText(dateSpinnerItem.get(position).mDay);
		txtDesc1.setText(day);
		txtDesc2.setText(date);

		return row;
	}

	/**
	 * This inflates the dropdown list for the spinner
	 */
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {

		// Binds exactly like getView; keep both in step so the closed spinner and its drop-down
		// show the same text.
		View row = convertView;
		if (row == null) {
			final LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			row = inflater.inflate(R.layout.datespinner, null);
		}

		txtTitle = (MCCTextView) row.findViewById(R.id.txtTitle);
		row.setAlpha(100);
		txtDesc1 = (MCCTextView) row.findViewById(R.id.txtDesc1);
		txtDesc2 = (MCCTextView) row.findViewById(R.id.txtDesc2);

		final String date = dateSpinnerItem.get(position).mDateMonthYear;
		String day = dateSpinnerItem.get(position).mDate;

		if (position == 6)
			day = dayString[0];
		else if (position == 7)
			day = dayString[1];
		else if (position == 8)
			day = dayString[2];

		txtTitle.setText(dateSpinnerItem.get(position).mDay);
		txtDesc1.setText(day);
		txtDesc2.setText(date);

		return row;
	}

}
