/*
 * Builds login, authorization and user info requests, serializes them to JSON and sends them
 * through a BackgroundTask, then passes the response to updateResponseData. The constructor chosen
 * sets either the user name and password or the bridge number and passcodes. The operation string
 * then picks both the JSON wrapper and the service URL.
 */
package com.vz.mcc.data;

import android.content.Context;
import android.util.Log;

import com.vz.mcc.model.AppInfo;
import com.vz.mcc.service.BackgroundTask;
import com.vz.mcc.service.WebServiceListener;
import com.vz.mcc.utils.MCCLog;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginObject extends ResponseObject {
	private Context mContext = null;
	public String sUserName;
	public String sPassword;
	public String sConfBridgeNo;
	public String sLeaderPasscode;
	public String sParticipantPasscode;
	private String TAG = getClass().getName();

	public LoginObject(Context cxt, WebServiceListener listener, String operation, String userName, String password) {
		mListener = listener;
		mContext = cxt;
		sOperation = operation;
		sUserName = userName;
		sPassword = password;

	}

	public LoginObject(Context cxt, WebServiceListener listener, String operation, String confNo, String ldrPasscode,
			String partPasscode, Boolean isSubscriber) {
		mContext = cxt;
		mListener = listener;
		sOperation = operation;
		sConfBridgeNo = confNo;
		sLeaderPasscode = ldrPasscode;
		sParticipantPasscode = partPasscode;
	}

	/**
	 * Starts from the JSON of a RequestObject built with the same context, listener and operation.
	 * It adds the bridge and passcode fields and wraps the result under a key named after the
	 * operation; UserAuthorization also adds AppID.
	 */
	public String getJsonString() {
		JSONObject obj = new JSONObject();
		RequestObject reqObj = new RequestObject(mContext, mListener, sOperation);

		try {
			JSONObject requestJson = new JSONObject(reqObj.getJsonString());
			requestJson.put("ConfBridgeNo", sConfBridgeNo);
			requestJson.put("LeaderPassCode", sLeaderPasscode);
			requestJson.put("ParticipantPassCode", sParticipantPasscode);
			if (sOperation.equalsIgnoreCase("UserInfo")) {
				obj.put("UserInfo", requestJson);
			} else if (sOperation.equalsIgnoreCase("UserAuthorization")) {
				requestJson.put("AppID", AppInfo.sAppID);
				obj.put("UserAuthorization", requestJson);
			}

		} catch (JSONException e) {

			Log.e("DBGER", "LoginObject: getJsonString");
		}
		String jsonString = obj.toString();
		// Guarantees a non-null request body for BackgroundTask.
		if (jsonString == null) {
			jsonString = "";
		}
		return jsonString;
	}

	public void printLoginObjectJson() {
		MCCLog.i("DBGW", "LoginObject: " + getJsonString());
	}

	public void sendRequest() {
		String serviceUrl = null;
		// Maps the operation to a path under MCCConstants.URL. An unrecognized operation reports
		// failure with code 0 and returns without sending anything.
		if (sOperation.equalsIgnoreCase("UserLogin")) {
			serviceUrl = MCCConstants.URL + "/v1/User/Login";
		} else if ("UserAuthorization".equals(sOperation)) {
			serviceUrl = MCCConstants.URL + "/v1/User/Authorization";
		} else if ("UserInfo".equals(sOperation)) {
			serviceUrl = MCCConstants.URL + "/v1/User/Info";
		} else {
			MCCLog.e(TAG, "Invalid request operation");
			onFailureResponse(0);
			return;
		}
		MCCLog.i("DBGW0", "LoginObject sendRequest");
		new BackgroundTask(getJsonString(), serviceUrl, this).execute();
	}

	@Override
	void parseJsonResponse(JSONObject jsonObj) {
		// Response parsing is keyed by the same operation that was used to build the request.
		updateResponseData(jsonObj, sOperation);
	}

}
