/*
 * Requests a push-message sender id from the server and stores it. sendRequest posts a JSON body
 * through BackgroundTask with this object as the callback. onSuccessResponse checks the status,
 * retries failed sender-id requests a few times, and on success parses SenderID into
 * GCMIDContainer before notifying the listener. The retry counter is static, so every instance
 * shares it.
 */
package com.vz.mcc.data;

import android.content.Context;
import android.util.Log;

import com.vz.mcc.service.BackgroundTask;
import com.vz.mcc.service.WebServiceListener;
import com.vz.mcc.utils.ActivityUtils;
import com.vz.mcc.utils.MCCLog;

import org.json.JSONException;
import org.json.JSONObject;

public class CallControl extends ResponseObject {

	private final String TAG = getClass().getName();
	private final String TYPE = "Google";
	
	private Context mContext;
	
	public String sSenderID;

	/**
	 * Number of retries after the first attempt, with sleepTime milliseconds before each one.
	 */
	private static final int MaxRetryTimes = 3;
	private static int  retryTimes =0;
	private static long sleepTime = 1000;
	
	public CallControl() {}

	public CallControl(String aOperation, Context cxt,
			WebServiceListener listener) {
		this();
		sOperation = aOperation;
		mContext = cxt;
		mListener = listener;
	}

	public void sendRequest() {
		String strUrl = "";
		// Only this operation, in any letter case, gets a URL; any other sends nothing and gives
		// no callback.
		if (sOperation.equalsIgnoreCase("CallControlSenderID")) {
			strUrl = MCCConstants.URL + "/v1/CallControl/SenderID";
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

			// Only the Endorsement is taken from the generic request JSON; the token and type are
			// added here.
			JSONObject requestJson = new JSONObject(request.getJsonString());

			jMessage.put("Endorsement", requestJson.get("Endorsement"));

			jMessage.put("AuthToken", AuthInfo.getInstance().sAuthToken);
			jMessage.put("Type", TYPE);

			jResultMessage.put("CallControlSenderID", jMessage);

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

			// This reply is treated like a success.
			if (sStatusMessage.equals("Already Subscribed!"))
				sStatusMessage = "Success";
			
			sSenderID = jResultMessage.getString("SenderID");
			// The id is also saved in GCMIDContainer so other code can read it.
			GCMIDContainer.getInstance(mContext).setSenderID(mContext,
					sSenderID);
		} catch (JSONException e) {
			Log.e("DBER0", "CallControl parseJsonResponse: " + e.getMessage());
		}
	}

	@Override
	public void onSuccessResponse(String sResponse) {

		JSONObject jResponse = parseResponseJson(sResponse);
		// The status has already been parsed, but without a listener SenderID is not read.
		if (mListener == null)
			return;

		if (nStatusCode != 0) {
			if (sStatusMessage.equals("Success") == false) {
				// Three failures raise retryTimes from 0 to 3; a fourth failure sees 3, resets the
				// counter and reports the error, so at most four requests are sent.
				if (retryTimes < MaxRetryTimes) {
					if (sOperation.equals("CallControlSenderID")) {
						try {
							// Blocks the thread running this callback for one second before each
							// retry.
							Thread.sleep(sleepTime);
						} catch (Exception ex) {
							MCCLog.e(TAG, "get Error to show Alert");
						}
						retryTimes++;
						sendRequest();
						return;
					}
				}
				// Reset before reporting so the next request starts with the full number of
				// retries.
				retryTimes = 0;
				ActivityUtils.handleErrorMessage(mListener, nStatusCode,
						sStatusMessage, sOperation);
				return;
			}
		}else {
			// A zero status resets the counter; a nonzero status whose message is "Success" goes
			// on to parsing without resetting it.
			if (sOperation.equals("CallControlSenderID")){
				retryTimes = 0;
			}
		}
		parseJsonResponse(jResponse);
		mListener.onSuccess(this);
	}

}
