package com.vz.mcc.model;

/**
 * Class:           DateSpinnerModel
 *
 * Description:     This is used to hold the data to be filled in the calender date spinner.
 * 					It stores the actual data and compares the data by overriding the equals function.
 * 					
 */
public class DateSpinnerModel {
	public String mDay;
	public String mDate;
	public String mDateMonthYear;

	public DateSpinnerModel()
	{
		// Empty strings keep the fields non-null unless the other constructor or a direct write
		// sets null.
		mDay = "";
		mDate = "";
		mDateMonthYear = "";
	}
	public DateSpinnerModel(String day, String date, String dateMonthYear)
	{
		mDay = day;
		mDate = date;
		mDateMonthYear = dateMonthYear;
	}
	@Override
	public int hashCode() {
		// Combines the same three fields equals compares, with null counting as 0, so equal models
		// hash alike.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mDate == null) ? 0 : mDate.hashCode());
		result = prime * result
				+ ((mDateMonthYear == null) ? 0 : mDateMonthYear.hashCode());
		result = prime * result + ((mDay == null) ? 0 : mDay.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// A subclass instance never equals a DateSpinnerModel, even with equal fields.
		if (getClass() != obj.getClass())
			return false;
		DateSpinnerModel other = (DateSpinnerModel) obj;
		// Two models are equal when all three fields match; two nulls count as a match.
		if (mDate == null) {
			if (other.mDate != null)
				return false;
		} else if (!mDate.equals(other.mDate))
			return false;
		if (mDateMonthYear == null) {
			if (other.mDateMonthYear != null)
				return false;
		} else if (!mDateMonthYear.equals(other.mDateMonthYear))
			return false;
		if (mDay == null) {
			if (other.mDay != null)
				return false;
		} else if (!mDay.equals(other.mDay))
			return false;
		return true;
	}

}
