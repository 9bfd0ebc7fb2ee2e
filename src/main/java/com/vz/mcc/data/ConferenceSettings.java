/*
 * Changes the settings of a running conference: lock type, listen-only (mute all), talker updates,
 * and ending the conference. Callers set the public fields and then call the matching send method.
 * All four send methods post to the same Settings endpoint, with a body carrying Endorsement,
 * AuthToken and VCMPID plus only the field for that action. The constructor sets the operation
 * name to "ConferenceSettings", which each send method checks before posting. parseJsonResponse
 * also handles the subscribe and unsubscribe operation names, storing or clearing the VCMPID.
 */
package com.vz.mcc.data;

import android.content.Context;
import android.util.Log;

import com.vz.mcc.service.BackgroundTask;
import com.vz.mcc.service.WebServiceListener;

import org.json.JSONException;
import org.json.JSONObject;

public class ConferenceSettings extends ResponseObject {
	private Context mContext = null;
	public String sType = "";
	/**
	 * Sent as-is under ListenOnly by sendMuteAllRequest. A null value leaves the key out, because
	 * JSONObject.put with null removes the mapping.
	 */
	public String isListenOnly;
	/**
	 * Sent under TalkerUpdates by sendTalkingIndicatorRequest, with the same null behaviour as
	 * isListenOnly.
	 */
	public String isTalkingIndicator;
	/**
	 * The value "ON" adds EndConference to the lock request. sendEndConferenceRequest sends
	 * whatever value is held.
	 */
	public String endConference;
	
	public String sVZMPID = "";
	
	public ConferenceSettings() {
		sOperation = "ConferenceSettings";
		mContext = null;
		sType = "";	
		sVZMPID = "";
	}
	
	public ConferenceSettings(Context cxt, String vzmpid, WebServiceListener listener) {
		this();
		mContext = cxt;		
		sVZMPID = vzmpid;
		mListener = listener;
	}

	@Override
	void parseJsonResponse(JSONObject response) {
		try {
			// "Already Subscribed!" is rewritten to "Success" so that later checks of the message
			// treat a repeat subscribe as success.
			if (sStatusMessage.equals("Already Subscribed!")) {
				sStatusMessage = "Success";
			}
			// A subscribe reply supplies the new VCMPID. A missing key throws, is logged, and
			// leaves the old value.
			if (sOperation.equals("CallControlSubscribe")) {
				sVZMPID = response.getString("VCMPID");
			}
			// After an unsubscribe the stored id is cleared, so later requests send an empty
			// VCMPID until a new subscribe succeeds.
			if (sOperation.equals("CallControlUnSubscribe")) {
				sVZMPID = "";
			}
		} catch(JSONException e) {
			Log.e("DBER0", "Call Control: parseJsonResponse: " + e.getMessage());
		}

	}
	
	/**
	 * Sends the lock request built by getJsonString. The other send methods share this URL and
	 * differ only in the body.
	 */
	public void sendRequest() {
		String url = "";
		if (sOperation.equalsIgnoreCase("ConferenceSettings")) {			
			url = MCCConstants.URL + "/v1/Conference/Settings/"; 
		}		
		if (url != null && url.length() > 0) {		
			BackgroundTask myTask = new BackgroundTask(getJsonString(), url, this);
			myTask.execute();			
		}		
	}
	
	/**
	 * Posts a body carrying only the id and EndConference, so callers must set endConference
	 * first.
	 */
	public void sendEndConferenceRequest() {
		String url = "";
		if (sOperation.equalsIgnoreCase("ConferenceSettings")) {			
			url = MCCConstants.URL + "/v1/Conference/Settings/"; 
		}		
		if (url != null && url.length() > 0) {
			BackgroundTask myTask = new BackgroundTask(getJsonStringForEndConference(), url, this);
			myTask.execute();			
		}
	}
	
	public void sendMuteAllRequest() {
		String url = "";
		if (sOperation.equalsIgnoreCase("ConferenceSettings")) {			
			url = MCCConstants.URL + "/v1/Conference/Settings/"; 
		}		
		if (url != null && url.length() > 0) {		
			BackgroundTask myTask = new BackgroundTask(getMuteAllJsonString(), url, this);
			myTask.execute();			
		}
	}
	
	public void sendTalkingIndicatorRequest() {
		String url = "";
		if (sOperation.equalsIgnoreCase("ConferenceSettings")) {			
			url = MCCConstants.URL + "/v1/Conference/Settings/"; 
		}		
		if (url != null && url.length() > 0) {		
			BackgroundTask myTask = new BackgroundTask(getTalkingIndicatorJsonString(), url, this);
			myTask.execute();			
		}
	}
	
	private String getTalkingIndicatorJsonString() {
		JSONObject resultJson = new JSONObject();		
		JSONObject tempJson = new JSONObject();
		RequestObject reqObject= new RequestObject(mContext, mListener, sOperation);		
		try {
			JSONObject jsonTemp = new JSONObject(reqObject.getJsonString());
			tempJson.put("Endorsement", jsonTemp.get("Endorsement"));				
			tempJson.put("AuthToken", AuthInfo.getInstance().sAuthToken);			
			tempJson.put("TalkerUpdates", isTalkingIndicator);
			tempJson.put("VCMPID", sVZMPID);			
			resultJson.put("ConferenceSettings", tempJson);
		} catch (JSONException e) {
			Log.e("DBGER", "ConferenceSettings: getJsonString");
		}
		String sNewJson = resultJson.toString();
		if (sNewJson == null) {
			sNewJson = "";
		}
		return sNewJson;
	}
	/**
	 * Builds {"ConferenceSettings": {Endorsement, AuthToken, ListenOnly, VCMPID}}. A JSONException
	 * is logged, and the body then serialises as {} because resultJson is filled last.
	 */
	private String getMuteAllJsonString() {
		JSONObject resultJson = new JSONObject();		
		JSONObject tempJson = new JSONObject();
		RequestObject reqObject= new RequestObject(mContext, mListener, sOperation);		
		try {
			JSONObject jsonTemp = new JSONObject(reqObject.getJsonString());
			tempJson.put("Endorsement", jsonTemp.get("Endorsement"));				
			tempJson.put("AuthToken", AuthInfo.getInstance().sAuthToken);			
			tempJson.put("ListenOnly", isListenOnly);
			tempJson.put("VCMPID", sVZMPID);			
			resultJson.put("ConferenceSettings", tempJson);
		} catch (JSONException e) {
			Log.e("DBGER", "ConferenceSettings: getJsonString");
		}
		String sNewJson = resultJson.toString();
		if (sNewJson == null) {
			sNewJson = "";
		}
		return sNewJson;
	}
	
	private String getJsonString() {
		JSONObject resultJson = new JSONObject();		
		JSONObject tempJson = new JSONObject();
		RequestObject reqObject= new RequestObject(mContext, mListener, sOperation);		
		try {
			JSONObject jsonTemp = new JSONObject(reqObject.getJsonString());
			tempJson.put("Endorsement", jsonTemp.get("Endorsement"));				
			tempJson.put("AuthToken", AuthInfo.getInstance().sAuthToken);			
			tempJson.put("LockType", sType);
			// Comparing from the literal side keeps a null endConference safe. EndConference is
			// added only when it is exactly "ON", while LockType is always sent, even when empty.
			if ("ON".equals(endConference)) {
				tempJson.put("EndConference", endConference);
			}
			tempJson.put("VCMPID", sVZMPID);			
			resultJson.put("ConferenceSettings", tempJson);
		} catch (JSONException e) {
			Log.e("DBGER", "ConferenceSettings: getJsonString");
		}
		String sNewJson = resultJson.toString();
		if (sNewJson == null) {
			sNewJson = "";
		}
		return sNewJson;
	}
	
	private String getJsonStringForEndConference() {
		JSONObject resultJson = new JSONObject();		
		JSONObject tempJson = new JSONObject();
		RequestObject reqObject= new RequestObject(mContext, mListener, sOperation);		
		try {
			JSONObject jsonTemp = new JSONObject(reqObject.getJsonString());
			tempJson.put("Endorsement", jsonTemp.get("Endorsement"));				
			tempJson.put("AuthToken", AuthInfo.getInstance().sAuthToken);	
			tempJson.put("VCMPID", sVZMPID);
			tempJson.put("EndConference", endConference);
			resultJson.put("ConferenceSettings", tempJson);
		} catch (JSONException e) {
			Log.e("DBGER", "ConferenceSettings: getJsonString");
		}
		String sNewJson = resultJson.toString();
		if (sNewJson == null) {
			sNewJson = "";
		}
		return sNewJson;
	}

}
