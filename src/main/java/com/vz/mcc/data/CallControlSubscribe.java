/*
 * Builds and sends call-control subscribe and unsubscribe requests and keeps the subscription id
 * the server returns. The operation name picks both the URL and the JSON body. A subscribe reply
 * fills sVZMPID and sSubType, and a later unsubscribe on the same object sends that id back as
 * VCMPID. Fields are public and get defaults in the three-argument constructor, so callers set
 * number, passcode and receiver before sendRequest.
 */
package com.vz.mcc.data;

import android.content.Context;
import android.util.Log;

import com.vz.mcc.service.BackgroundTask;
import com.vz.mcc.service.WebServiceListener;

import org.json.JSONException;
import org.json.JSONObject;

public class CallControlSubscribe extends ResponseObject {

	public static final String SUB_TYPE_MODERATOR = "MODERATOR";
	public static final String SUB_TYPE_PARTICIPANT = "PARTICIPANT";
	public String sPhoneNumber;
	public String sPasscode;
	public String sCountryCode;
	public String sReceiverId;
	public String sReceiverType;
	public String sEvents;
	public String sVZMPID;
	public boolean isDialTo;
	public String sSubType;
	private Context mContext;
	

	/**
	 * Leaves the string fields null, yet getJsonString trims sPhoneNumber and sCountryCode, so
	 * they must be set before a subscribe request.
	 */
	public CallControlSubscribe() {
	}

	public boolean isModerator() {
		// The literal equals SUB_TYPE_MODERATOR; a null sSubType gives false.
		return "MODERATOR".equals(sSubType); 
	}
	public void updateListener(WebServiceListener aListner){
		// Later callbacks that go through mListener reach the new listener.
		this.mListener = aListner;
		
	}

	public CallControlSubscribe(String aOperation, Context cxt,
			WebServiceListener listener) {
		this();
		sOperation = aOperation;
		mContext = cxt;
		mListener = listener;
		sPhoneNumber = "";
		sPasscode = "";
		// Defaults: country code "1", receiver type GCM, all events, participant role.
		sCountryCode = "1";
		sReceiverId = "";
		sReceiverType = "GCM";
		sEvents = "All";
		sVZMPID = "";
		isDialTo = false;
		sSubType=SUB_TYPE_PARTICIPANT;
	}

	public void sendRequest() {
		String strUrl = "";
		// Matched in any letter case; an unknown operation sends nothing.
		if (sOperation.equalsIgnoreCase("CallControlSubscribe")) {
			strUrl = MCCConstants.URL + "/v1/CallControl/Subscribe";
		} else if (sOperation.equalsIgnoreCase("CallControlUnSubscribe")) {
			strUrl = MCCConstants.URL + "/v1/CallControl/UnSubscribe";
		}

		if (strUrl != null && strUrl.length() > 0) {
			new BackgroundTask(getJsonString(), strUrl, this).execute();
		}
	}

	private String getJsonString() {
		JSONObject jResultMessage = new JSONObject();
		JSONObject jMessage = new JSONObject();

		// Request
		RequestObject request = new RequestObject(mContext, mListener,
				sOperation);

		try {

			JSONObject requestJson = new JSONObject(request.getJsonString());
			jMessage.put("Endorsement", requestJson.get("Endorsement"));

			if (this.sOperation.equalsIgnoreCase("CallControlSubscribe")) {
				jMessage.put("AuthToken", AuthInfo.getInstance().sAuthToken);
				jMessage.put("ReceiverID", sReceiverId);
				jMessage.put("ReceiverType", sReceiverType);
				jMessage.put("CountryCode", sCountryCode);
				// The country code is stripped from the front of the number; for example code "1"
				// and " 15551234567" send 5551234567.
				if (sPhoneNumber.trim().startsWith(sCountryCode.trim()))
					jMessage.put("PhoneNumber", sPhoneNumber.trim().substring(sCountryCode.trim().length()));
				else
					jMessage.put("PhoneNumber", sPhoneNumber);
				jMessage.put("Passcode", sPasscode);
				jMessage.put("Events", sEvents);
				jResultMessage.put("CallControlSubscribe", jMessage);

			} else if (this.sOperation
					.equalsIgnoreCase("CallControlUnSubscribe")) {
				// Sends the id from an earlier subscribe reply, or an empty string if there was
				// none.
				jMessage.put("VCMPID", sVZMPID);
				jResultMessage.put("CallControlUnSubscribe",
						jMessage);
			}
		} catch (JSONException e) {
			Log.e("DBGER", "CallControl: getJsonString");
		}
		String sInput = jResultMessage.toString();
		if (sInput == null)
			sInput = "";

		return sInput;

	}

	@Override
	void parseJsonResponse(JSONObject jResultMessage) {

		try {

			if (sStatusMessage.equals("Already Subscribed!"))
				sStatusMessage = "Success";

			// Operation names are matched case-sensitively here, unlike in sendRequest.
			if (sOperation.equals("CallControlSubscribe")) {
				// If VCMPID is missing, SubType is not read and keeps its earlier value.
				sVZMPID = jResultMessage.getString("VCMPID");
				sSubType = jResultMessage.getString("SubType");
						
			}
			if (sOperation.equals("CallControlUnSubscribe")) {
				sVZMPID = "";
			}
		} catch (JSONException e) {
			Log.e("DBER0", "Call Control: parseJsonResponse: " + e.getMessage());
		}
	}

}
