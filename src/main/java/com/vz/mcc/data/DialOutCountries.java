package com.vz.mcc.data;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Built from a dial-out country JSON entry; equality and hashing use both the code and the name.
 */
public class DialOutCountries implements Serializable {
	private static final long serialVersionUID = 1L;
	public String sCountryName = "";
	public String sCountryCode = "";
	public DialOutCountries() {
	}

	/**
	 * CountryCode is read before CountryName, so a missing name leaves the code set and the name
	 * empty.
	 */
	public DialOutCountries(JSONObject dialOutCountry) {

		this();
		try {
			sCountryCode = dialOutCountry.getString("CountryCode");
			sCountryName = dialOutCountry.getString("CountryName");
		} catch (JSONException e) {
			Log.e("DBGER", "DialOutCountries: " + e.getMessage());
		}

	}

	/**
	 * Consistent with equals. The code must parse as a decimal int, e.g. "44" adds 44 to the
	 * name's hash.
	 */
	@Override
	public int hashCode() {
		// The country code is expected to be numeric
		return Integer.valueOf(sCountryCode).intValue() + sCountryName.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof DialOutCountries) {
			DialOutCountries obCountries = (DialOutCountries) obj;
			return sCountryCode.equals(obCountries.sCountryCode) && sCountryName.equals(obCountries.sCountryName);
		}
		return false;
	}

	@Override
	public String toString() {

		StringBuffer sb = new StringBuffer();
		sb.append(sCountryCode).append(" ").append(sCountryName);

		return sb.toString();
	}

}
