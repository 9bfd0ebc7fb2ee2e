/*
 * Holds one dial-out country as a code and a name, filled from a JSON object or left as empty
 * strings. Instances are Serializable and compare by value, so pairs with equal code and name
 * match in collections and equality checks.
 */
package com.vz.mcc.data;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DialOutCountries implements Serializable {
	private static final long serialVersionUID = 1L;
	public String sCountryName = "";
	public String sCountryCode = "";
	public DialOutCountries() {
	}

	/**
	 * Code is read before name. A missing CountryCode leaves both fields empty, and a missing
	 * CountryName keeps the parsed code. The error is only logged.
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
	 * Consistent with equals: the hashes of the code and the name, so an empty or non-numeric code
	 * is hashed too.
	 */
	@Override
	public int hashCode() {
		return sCountryCode.hashCode() + sCountryName.hashCode();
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
