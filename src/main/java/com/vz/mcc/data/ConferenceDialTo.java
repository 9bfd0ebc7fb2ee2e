/*
 * Builds and posts a dial-to request for a conference. The constructor stores the dial type,
 * conference id, location and contact fields, and sendRequest maps the operation name to an
 * endpoint and hands the JSON body to a BackgroundTask. onSuccessResponse then routes the reply
 * either to the shared error handler or to the listener's onSuccess. The request body reuses the
 * Endorsement from a RequestObject built with the same context, listener and operation, and adds
 * the current auth token and the stored user name.
 */
package com.vz.mcc.data;

import android.content.Context;
import android.util.Log;

import com.vz.mcc.service.BackgroundTask;
import com.vz.mcc.service.WebServiceListener;
import com.vz.mcc.utils.ActivityUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ConferenceDialTo extends ResponseObject {
	public static final int DIALTOERROR_NOTSUBSCRIBED = -9991;
	public String sDialToType = "";
	public String sVCMPID = "";
	public String sLocation = "";
	public String sPhoneNumber = "";
	public String sCountryCode = "";
	public String sPDP = "";
	private Context mContext;
	
	public ConferenceDialTo() {
		
	}
	
	/**
	 * The context is needed later, when getJsonString builds the RequestObject that supplies the
	 * Endorsement, and the listener receives the outcome.
	 */
	public ConferenceDialTo(Context cxt, String dialTo, String vzmpid, String location, 
			String phoneNumber, String countryCode, String pdp, WebServiceListener listen) {
		mContext = cxt;
		mListener = listen;
		sDialToType = dialTo;
		sVCMPID = vzmpid;
		sLocation = location;
		sPhoneNumber = phoneNumber;
		sCountryCode = countryCode;
		sPDP = pdp;
	}
	
	/**
	 * Only the operation "ConferenceDialTo", in any letter case, yields a URL. Any other value
	 * leaves url empty, so nothing is sent and the listener is never called. sOperation is set
	 * here first so getJsonString and the error handler see the same name.
	 */
	public void sendRequest(String type) {
		String url = "";
		sOperation = type;
		if (sOperation.equalsIgnoreCase("ConferenceDialTo")) {
			url = MCCConstants.URL + "/v1/Conference/DialTo/";
		}
		if (url != null && url.length() > 0) {
			BackgroundTask myTask = new BackgroundTask(getJsonString(), url, this);
			myTask.execute();			
		}
	}

	/**
	 * Produces {"ConferenceDialTo": {Endorsement, AuthToken, DialToType, VCMPID, Location,
	 * Contact: {PhoneNumber, CountryCode, PDP, Name}}}. A JSONException is only logged, and
	 * resultJson is filled last, so a failure at any step still serialises to an empty {} body.
	 */
	private String getJsonString() {
		JSONObject resultJson = new JSONObject();		
		JSONObject tempJson = new JSONObject();
		JSONObject contactJson = new JSONObject();
		RequestObject reqObject= new RequestObject(mContext, mListener, sOperation);		
		try {
			JSONObject jsonTemp = new JSONObject(reqObject.getJsonString());
			tempJson.put("Endorsement", jsonTemp.get("Endorsement"));
			tempJson.put("AuthToken", AuthInfo.getInstance().sAuthToken);
			tempJson.put("DialToType", sDialToType);
			tempJson.put("VCMPID", sVCMPID);
			tempJson.put("Location", sLocation);
			
			contactJson.put("PhoneNumber", sPhoneNumber);
			contactJson.put("CountryCode", sCountryCode);
			contactJson.put("PDP", sPDP);
			contactJson.put("Name", UserPreference.getInstance().getUserName());
			tempJson.put("Contact", contactJson);
			resultJson.put("ConferenceDialTo", tempJson);
		} catch (JSONException e) {
			Log.e("DBGER", "ConferenceDialTo getJsonString: " + e.getMessage());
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

	@Override
	public void onSuccessResponse(String response){
		JSONObject	jsonResponse = parseResponseJson(response);
		if (mListener != null) {
			// A nonzero status counts as an error unless the message is "Success" or "Already
			// Subscribed!". For example, status 5 with "Already Subscribed!" still reaches
			// onSuccess. Without a listener nothing beyond parseResponseJson runs.
			if (nStatusCode != 0 && !sStatusMessage.equals("Success") && !sStatusMessage.equals("Already Subscribed!")) {												
				ActivityUtils.handleErrorMessage(mListener, nStatusCode, sStatusMessage, sOperation);
			} else {							
				parseJsonResponse(jsonResponse);						
				mListener.onSuccess(this);					
			}								
		}
	}
}
