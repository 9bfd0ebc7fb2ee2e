/*
 * Sends a one-way conference message, such as a "LATE" notice, for a bridge number and passcode.
 * The constructor captures the bridge details and converts the start and end times to UTC strings,
 * and sendRequest posts the JSON body through a BackgroundTask. parseJsonResponse reads no fields
 * from the reply.
 */
package com.vz.mcc.data;

import android.content.Context;
import android.util.Log;

import com.vz.mcc.service.BackgroundTask;
import com.vz.mcc.service.WebServiceListener;
import com.vz.mcc.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ConferenceMessage extends ResponseObject {
	public String sBridgeCountryCD;
	public String sBridgeTN;
	public String sPassCode;
	public String sConfStartTime;
	public String sConfEndTime;
	public String sMessageType;
	/**
	 * Minutes late. It is only put in the body when the message type is "LATE".
	 */
	public int nLateMin;
	
	private Context mContext = null;
	
	public ConferenceMessage() {
		mListener = null;
		sBridgeCountryCD = "";
		sBridgeTN = "";
		sPassCode = "";
		sConfStartTime = "";
		sConfEndTime = "";
		sMessageType = "";
		nLateMin = 0;
		sOperation = "";		
	}
	
	public ConferenceMessage(Context cxt, String countryCD, String bridgeTN, String passcode,
			long startTime, long endTime, String type, int lateTime, 
			WebServiceListener listen, String operation) {
		this();
		mContext = cxt;
		mListener = listen;
		sBridgeCountryCD = countryCD;
		sBridgeTN = bridgeTN;
		sPassCode = passcode;
		long curTime = System.currentTimeMillis();
		// The start time is clamped to now, so a meeting that began earlier reports the current
		// time. For example, a 09:00 start at 09:10 sends 09:10. The end time is converted
		// unchanged.
		sConfStartTime = Utils.getUTCTime((curTime > startTime) ? curTime : startTime);
		sConfEndTime = Utils.getUTCTime(endTime);
		sMessageType = type;
		nLateMin = lateTime;
		sOperation = operation;
		
	}
	
	private String getJsonString() {
		JSONObject resultJson = new JSONObject();		
		JSONObject tempJson = new JSONObject();

		RequestObject reqObject= new RequestObject(mContext, mListener, sOperation);		
		try {
			JSONObject jsonTemp = new JSONObject(reqObject.getJsonString());
			tempJson.put("Endorsement", jsonTemp.get("Endorsement"));				
			tempJson.put("AuthToken", AuthInfo.getInstance().sAuthToken);
			tempJson.put("BridgeTN", sBridgeTN);			
			tempJson.put("PassCode", sPassCode);
			tempJson.put("ConfStartTime", sConfStartTime);			
			tempJson.put("ConfEndTime", sConfEndTime);
			// The participant's phone number and email are read from the UserPreference singleton
			// when the body is built, not taken from the constructor arguments.
			tempJson.put("ParticipantTN", UserPreference.getInstance().sMobileNumber);
			tempJson.put("ParticipantEmail", UserPreference.getInstance().sEmail);
			tempJson.put("MessageType", sMessageType);			
			if (sMessageType.equals("LATE")) {
				tempJson.put("LateMin", nLateMin);
			}
			resultJson.put("ConferenceMessage", tempJson);
		} catch (JSONException e) {
			Log.e("DBGER", "Conference Message: getJsonString");
		}
		
		String sNewJson = resultJson.toString();
		if (sNewJson == null) {
			sNewJson = "";
		}
		return sNewJson;		
	}
	
	@Override
	void parseJsonResponse(JSONObject response) {
		
	}

	/**
	 * Only the operation "ConferenceMessage", in any case, produces a URL. The no-arg constructor
	 * leaves sOperation empty, so such an instance sends nothing.
	 */
	public void sendRequest() {
		String url = "";
		if (sOperation.equalsIgnoreCase("ConferenceMessage")) {			
			url = MCCConstants.URL + "/v1/Conference/Message/"; 
		}	
		if (url != null && url.length() > 0) {		
			BackgroundTask myTask = new BackgroundTask(getJsonString(), url, this);
			myTask.execute();			
		}
	}
}
