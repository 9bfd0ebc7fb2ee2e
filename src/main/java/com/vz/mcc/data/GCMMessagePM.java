/*
 * Reads a PM push message from a JSON string into email, phone, type and late-minutes fields, each
 * of which gets a fallback when its key is absent.
 */
package com.vz.mcc.data;

import com.vz.mcc.utils.MCCLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMMessagePM {
	public static final String GCMMessagePMID = "PM";
	public static final String EMAIL = "eMail";
	public static final String TN = "TN";
	public static final String TYP = "Typ";
	public static final String LATEMIN = "LateMin";

	public String meMail;
	public String mTN;
	public String mTyp;
	public String mLateMin;

	/**
	 * equateValue is returned when the key is absent or unreadable.
	 */
	private String getJsonMessage(JSONObject jObject, String searchString,
			String equateValue) {
		String returnString = equateValue;
		try {
			if (jObject.has(searchString)) {
				returnString = jObject.getString(searchString);
			}
		} catch (JSONException e) {
			MCCLog.i("DBGW0", "GCM Message: " + e.getMessage());
		}
		return returnString;
	}

	public GCMMessagePM(String JsonStr) {
		try {
			JSONObject jObject = new JSONObject(JsonStr);
			meMail = getJsonMessage(jObject, EMAIL, "");
			mTN = getJsonMessage(jObject, TN, "");
			mTyp = getJsonMessage(jObject, TYP, "");
			// Late minutes are read only when the type is LATE, with "0" if the key is absent.
			// Otherwise mLateMin stays null, and a string that cannot be parsed leaves all four
			// fields null.
			if (mTyp.equals("LATE")) {
				mLateMin = getJsonMessage(jObject, LATEMIN, "0");
			}
		} catch (JSONException e) {
			MCCLog.i("DBGW0", "GCM Message: " + e.getMessage());
		}

	}
}
