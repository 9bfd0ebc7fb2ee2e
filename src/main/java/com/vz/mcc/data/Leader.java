/*
 * Holds a leader's name, country code, phone and email parsed from JSON, and checks whether a
 * given string identifies this leader.
 */
package com.vz.mcc.data;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Leader implements Serializable {

	private static final long serialVersionUID = 1584485446139000238L;
	public String sName = "";
	public String sCountryCode = "";
	public String sPhoneNumber = "";
	public String sEmail = "";

	public Leader() {

	}

	public Leader(JSONObject leader) {
		this();
		try {
			sName = leader.getString("Name");
			sCountryCode = leader.getString("CountryCode");
			sPhoneNumber = leader.getString("PhoneNumber");
			sEmail = leader.getString("Email");
		} catch (JSONException e) {
			Log.e("DBGER", "Leader: " + e.getMessage());
		}
	}

	/**
	 * Null or empty input returns false, so empty default fields never match. Otherwise an exact,
	 * case-sensitive match on name, phone number or email counts.
	 */
	public boolean amILeader(String equivalent) {
		if (equivalent != null && equivalent.length() > 0) {
			if (equivalent.equals(sName) || equivalent.equals(sPhoneNumber) || equivalent.equals(sEmail)) {
				return true;
			}
		}
		return false;
	}

}
