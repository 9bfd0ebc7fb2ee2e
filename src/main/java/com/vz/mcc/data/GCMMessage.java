/*
 * Parses a push message JSON string into public string fields and an integer pID. The no-argument
 * constructor supplies the defaults: NONE status, empty strings and -1.
 */
package com.vz.mcc.data;

import com.vz.mcc.utils.MCCLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMMessage {

	public static final String GCMMessageID = "PDtl";

	public static final String STR_NONE = "NONE";
	public static final String STR_MUTE = "MUTE";
	public static final String STR_HOLD = "HOLD";
	public static final String STR_TALK = "TALK";
	public static final String STR_TALKING = "TALKING";
	public static final String STR_JOINING = "JOINING";

	public String stat;
	public String uDef;
	public int pID;
	public String loc;
	public String tn;
	public String typ;
	public String ctryCode;

	final String STAT = "Stat";
	final String UDEF = "UDef";
	final String PID = "PID";
	final String LOC = "Loc";
	final String TN = "TN";
	final String TYP = "Typ";
	final String CTRYCD = "CtryCd";

	public GCMMessage() {
		stat = STR_NONE;
		uDef = "";
		pID = -1;
		loc = "";
		tn = "";
		typ = "";
		ctryCode = "";
	}// end GCMMessage

	/**
	 * A string that cannot be parsed keeps every default. String keys go through getJsonMessage,
	 * so an absent Stat yields an empty string rather than NONE. PID is read last with getInt, so
	 * a missing PID is logged and leaves pID at -1 while the string fields stay parsed.
	 */
	public GCMMessage(String gcmJsonStr) {
		this();

		try {
			JSONObject jObject = new JSONObject(gcmJsonStr);
			stat = getJsonMessage(jObject, STAT);
			uDef = getJsonMessage(jObject, UDEF);
			loc = getJsonMessage(jObject, LOC);
			tn = getJsonMessage(jObject, TN);
			typ = getJsonMessage(jObject, TYP);
			ctryCode = getJsonMessage(jObject, CTRYCD);
			pID = jObject.getInt(PID);

		} catch (JSONException e) {
			MCCLog.i("DBGW0", "GCM Message: " + e.getMessage());
		}
	}// end GCMMessage

	/**
	 * Returns an empty string for an absent key and logs rather than throwing.
	 */
	private String getJsonMessage(JSONObject jObject, String searchString) {
		String returnString = "";
		try {
			if (jObject.has(searchString)) {
				returnString = jObject.getString(searchString);
			}
		} catch (JSONException e) {
			MCCLog.i("DBGW0", "GCM Message: " + e.getMessage());
		}
		return returnString;
	}

}
