/*
 * Collects a name, phone number and country code for a call-me request on one event, and returns
 * the number and country code to the caller. The event arrives serialized in the intent extras,
 * and its dial-out countries fill the country spinner. The name and phone fields are prefilled
 * from UserPreference and DeviceInfo. joinMe validates the fields and, only when all of them pass,
 * sets RESULT_OK with the two values and finishes.
 */
package com.vz.mcc;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.vz.mcc.base.BaseActivity;
import com.vz.mcc.calendar.data.EventInfo;
import com.vz.mcc.data.DialOutCountries;
import com.vz.mcc.data.UserPreference;
import com.vz.mcc.model.DeviceInfo;

import java.util.ArrayList;

public class DialToActivity extends BaseActivity  {
	public static final String DIAL_TO_USERNAME="dial_to_username";
	public static final String DIAL_TO_COUNTRY_CODE="dial_to_country_code";
	public static final String DIAL_TO_PHONENUMBER="dial_to_phonenumber";

	public static final int REQUEST_CALL_ME = 100;
	
	private Spinner mCountryCodeSpinner;
	private EditText mUserName;
	private EditText mPhoneNumber;
	private ArrayList<CountryCode> countryCodes;
	private EventInfo mEventInfo;
	private String TAG = getClass().getName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialto);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(getString(R.string.call_me));
		// The event is read from the extra keyed by EventInfo's class name.
		mEventInfo = (EventInfo) getIntent().getExtras().getSerializable(EventInfo.class.getName());
		mUserName=(EditText) findViewById(R.id.editUserName);
		mUserName.setText( UserPreference.getInstance().getUserName());
		mPhoneNumber=(EditText) findViewById(R.id.editphone);
		mPhoneNumber.setText(DeviceInfo.getInstance().sMobileNumber);
		countryCodes=new ArrayList<CountryCode>();
		ArrayList<DialOutCountries> countries=mEventInfo.mDialOutCountries;
		// With no dial-out countries the spinner is empty, which validateInputFields reports as an
		// invalid country code.
		if(countries!=null && countries.size()>0){
			int nSize=countries.size();
			for(int i=0;i<nSize;i++){
				countryCodes.add(new CountryCode(countries.get(i).sCountryName, countries.get(i).sCountryCode));
			}
		}
		mCountryCodeSpinner=(Spinner) findViewById(R.id.spinnerCountryCode);
		ArrayAdapter<CountryCode> countryCodeAdapter=new ArrayAdapter<CountryCode>(this, android.R.layout.simple_spinner_item,countryCodes );
		countryCodeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mCountryCodeSpinner.setAdapter(countryCodeAdapter);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			result = true;
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}
	
	/**
	 * Only the phone number and country code go into the result; the name is only checked for
	 * being non-empty.
	 */
	public void joinMe(View view) {
		String errorMessage = validateInputFields();
		if (!TextUtils.isEmpty(errorMessage)) {
			showErrorMessage(errorMessage);
		} else {
			Intent intent=new Intent();
			intent.putExtra(DIAL_TO_PHONENUMBER, mPhoneNumber.getText().toString());
			// The spinner position indexes countryCodes directly, because the adapter shows that
			// same list in the same order.
			intent.putExtra(DIAL_TO_COUNTRY_CODE, countryCodes.get(mCountryCodeSpinner.getSelectedItemPosition()).sCountryCode);
			setResult(RESULT_OK,intent);
			finish();
		}
	}

	/**
	 * Checks the name, then the phone, then the country, and returns the message for the first
	 * that fails, or an empty string when all pass. The null-selection check keeps joinMe from
	 * indexing the list when nothing is selected.
	 */
	private String validateInputFields() {
		String errMsg = "";
		String userName = mUserName.getText().toString();
		String phoneNum = mPhoneNumber.getText().toString();

		if (TextUtils.isEmpty(userName)) {
			errMsg = getResources().getString(R.string.error_invalid_name);
		} else if (TextUtils.isEmpty(phoneNum)) {
			errMsg = getResources().getString(
					R.string.error_invalid_phone_number);
		} else if (mCountryCodeSpinner.getSelectedItem() == null) {
			errMsg = getResources().getString(
					R.string.error_invalid_country_code);
		}
		return errMsg;
	}

	public static class CountryCode {
		public String sCountryCode = "";
		public String sCountryName = "";

		public CountryCode(String pCountryName, String pCountryCode) {
			sCountryCode = pCountryCode;
			sCountryName = pCountryName;
		}

		@Override
		public String toString() {
			// Example: name France and code 33 show as "France (33)"; an empty name shows just
			// "33".
			return TextUtils.isEmpty(sCountryName) ? sCountryCode
					: new StringBuilder(sCountryName).append(" (")
							.append(sCountryCode).append(")").toString();
		}
	}
}
