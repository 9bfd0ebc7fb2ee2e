package com.vz.mcc.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dial-in access entry. It is Serializable, so serialVersionUID must stay fixed for stored or
 * passed copies to deserialize.
 */
public class Admittances implements Serializable {
	private static final long serialVersionUID = -7932856621178610745L;
	public String mAccessType;
	public String mPhoneNumber;
	public String mCountryCode;
	public String mCountryName;
	public String mPhoneNumberType;
	public String mCityName;
	public String mPrefix;  // support compute the dial phone number prefix
	
	private String mCustomPhoneNumber; // user custom phone number
	
	public String mAccessDescrption;

	
	/**
	 * Copies every field, including the private custom number.
	 */
	public Admittances(Admittances admittance) {
		this.mPhoneNumber = admittance.mPhoneNumber;
		this.mCountryName = admittance.mCountryName;
		this.mCityName = admittance.mCityName;
		this.mAccessType = admittance.mAccessType;
		this.mCountryCode = admittance.mCountryCode;
		this.mPhoneNumberType = admittance.mPhoneNumberType;
		this.mPrefix = admittance.mPrefix;
		this.setmCustomPhoneNumber(admittance.getmCustomPhoneNumber());
		this.mAccessDescrption = admittance.mAccessDescrption;
	}
	@Override
	public String toString() {
		return mAccessDescrption + " Number: "+mPhoneNumber;
	}
	
	public String getmCustomPhoneNumber() {
		return mCustomPhoneNumber;
	}
	public void setmCustomPhoneNumber(String mCustomPhoneNumber) {
		this.mCustomPhoneNumber = mCustomPhoneNumber;
	}
	public Admittances(String country, String city, String access, String countrycode, String prefix) {
		this.mCountryName = country;
		this.mCountryCode = countrycode;
		this.mCityName = city;
		this.mAccessType = access;
		this.mPrefix = prefix;
	}
	public Admittances(){
		mAccessType = "";
		mPhoneNumber = "";
		mCountryCode = "";
		mCountryName = "";
		mPhoneNumberType = "";
		mCityName = "";
		mPrefix = "";
		setmCustomPhoneNumber("");
		mAccessDescrption="";
		
	}
	/**
	 * Fields start as "" from this(). A missing key throws JSONException, which is ignored, so
	 * keys read before it keep their values and later ones stay "". The prefix and custom number
	 * are always "" here.
	 */
	public Admittances(JSONObject joAdmittance) {
		this();
		try {
			this.mAccessType = joAdmittance.getString("AccessType");
			this.mPhoneNumber = joAdmittance.getString("AccessURI");
			this.mCountryCode = joAdmittance.getString("CountryCode");
			this.mCountryName = joAdmittance.getString("CountryName");
			this.mPhoneNumberType = joAdmittance.getString("PhoneNumberType");
			this.mAccessDescrption=joAdmittance.getString("AccessDesc");
			this.mCityName= joAdmittance.getString("CityName");
			// prefix is not read from the JSON
		} catch (JSONException e) {
		}
	}
	/*
	 * This getDialPhoneNumber function will get the correct phone number for dial.
	 * There are 3 conditions in the current implementation
	 * 	1. A user has a custom phone number.
	 * 		Then dial phone number will be returned as the custom phone number
	 * 	2. Admittance phone number CountryCode is same as dial location Country Code
	 * 		Then dial phone number will return with the dial location prefix attached
	 * 	3. Otherwise, the Admittance phone number is returned as is.
	 */
	public String getDialPhoneNumber() {
		String dialPhoneNumber = "";
		// The preferred dial-location admittance and its mCountryCode must be non-null, or equals
		// throws. Example: if the country codes match, with prefix "9" and number "5551234", the
		// result is "95551234".
		Admittances preferedAdmittanceForDialLocation =  UserPreference.getInstance().mPreferedDialingLocationAdmittances;
		if (mCustomPhoneNumber!=null && !mCustomPhoneNumber.isEmpty()) {
			dialPhoneNumber = mCustomPhoneNumber;
		} else if (preferedAdmittanceForDialLocation.mCountryCode.equals(mCountryCode)) {
			dialPhoneNumber =  preferedAdmittanceForDialLocation.mPrefix + mPhoneNumber;
		} else {
			dialPhoneNumber =  mPhoneNumber;
		}
		return dialPhoneNumber;
	}

}
