/*
 * Base for service responses that read a JSON envelope and report to a listener. onSuccessResponse
 * fills the request id, status message and status code from result.Response. On success it lets
 * the subclass parse the result object and signals the listener; other outcomes go to failure
 * handlers. Subclasses call updateResponseData to store a payload in mData, converted according to
 * the operation name.
 */
package com.vz.mcc.data;

import android.util.Log;

import com.vz.mcc.service.ServiceResponse;
import com.vz.mcc.service.WebServiceListener;
import com.vz.mcc.utils.ActivityUtils;
import com.vz.mcc.utils.MCCLog;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class ResponseObject implements ServiceResponse {
	private String TAG = getClass().getName();
	public String sRequestId ="";
	public int nStatusCode = -1;
	public String sStatusMessage ="";
	public String sOperation ="";
	public Object mData;
	/**
	 * Set by subclass constructors; while null, both callbacks do nothing, not even parsing.
	 */
	WebServiceListener mListener = null;

	/**
	 * Stores into mData only when the header reports success, by code 0 or the exact message
	 * "Success"; otherwise mData keeps its earlier value. UserInfo, AppRegister, UserLogin and
	 * UserAuthorization payloads become typed objects, and any other operation keeps obj as given.
	 */
	public void updateResponseData(Object obj, String op) {
		// Update the data only in case of success.
		if (nStatusCode == 0 || sStatusMessage.equals("Success")) {

			if ("UserInfo".equalsIgnoreCase(op)) {
				try {
					// obj must be a JSONObject here; any other type throws ClassCastException,
					// which this catch does not handle.
					JSONObject resultObject = (JSONObject) obj;
					JSONObject userInfoJson = resultObject
							.getJSONObject("UserInfo");
					Log.d(TAG, " Response   SRV_USER_INFO "
							+ resultObject.toString());

					UserInfo userInfo = new UserInfo(userInfoJson);
					mData = userInfo;
				} catch (JSONException e) {
					MCCLog.e(TAG,
							"ResponseObject: updateResponseData UserInfo: "
									+ e.getMessage());
				}
			} else if ("AppRegister"
					.equalsIgnoreCase(op)
					|| "UserLogin".equalsIgnoreCase(op)) {

				AuthInfo authInfo = AuthInfo.updateAuthInfo(obj);
				mData =authInfo;
				MCCLog.d(TAG, " Response   SRV_USER_APP_REGISTER  SRV_USER_LOGIN ");

				// A login reply also carries user details, which are saved into the user
				// preference in addition to setting mData.
				if ("UserLogin".equalsIgnoreCase(op)) {
					JSONObject resultObject = (JSONObject) obj;
					// Update the status in the shared preference.
					try {
						JSONObject userInfoJson = resultObject
								.getJSONObject("UserInfo");
						MCCLog.d(TAG, " Response   SRV_USER_LOGIN ");

						UserInfo userInfo = new UserInfo(userInfoJson);
						UserPreference.getInstance().updateUserInfo(userInfo);
					} catch (JSONException e) {
						MCCLog.e(TAG,
								"ResponseObject: updateUserPreference");
					}
				}

			} else if("UserSocialLinkAuthorize".equalsIgnoreCase(op)) { 
				mData=obj;

			}
			else if ("UserAuthorization".equalsIgnoreCase(op)) {

				mData = AuthInfo.updateAuthInfo(obj);
			}
			else {
				mData = obj;
			}
		}
	}

	protected JSONObject parseResponseJson(String response) {
		// Starts empty so a parse failure still returns a non-null object; header fields read
		// before the failure keep their new values, and later ones keep their defaults, such as
		// code -1.
		JSONObject jsonResponseObject = new JSONObject();
		try {
			JSONObject pResult = new JSONObject(new JSONTokener(response));
			jsonResponseObject = pResult.getJSONObject("result");
			JSONObject pResponse = jsonResponseObject.getJSONObject("Response");
			sRequestId = pResponse.getString("RequestID");
			sStatusMessage = pResponse.getString("StatusMessage");
			nStatusCode = pResponse.getInt("StatusCode");
		} catch (JSONException e) {
			MCCLog.e(TAG, "ResponseObject: parseJsonResponse " + this.sOperation);
		}
		return jsonResponseObject;
	}

	abstract void parseJsonResponse(JSONObject jsonObject);

	
	public void printResponseObject() {
		MCCLog.i(TAG, "RequestId " + sRequestId);
		MCCLog.i(TAG, "StatusCode " + nStatusCode);
		MCCLog.i(TAG, "StatusMessage " + sStatusMessage);
	}

	
	@Override
	public void onSuccessResponse(String jsonResp) {
		// The header fields must be filled before the status checks below read them.
		JSONObject jsonResponseObject  = parseResponseJson(jsonResp);
		
		String statusMessage =null;
		if (mListener != null) {
			
			if (nStatusCode == 0) {
				
				parseJsonResponse(jsonResponseObject);
				mListener.onSuccess(this);
				
			} else if (sOperation
					.equalsIgnoreCase("UserSocialLinkProfile")
					&& nStatusCode == 102) {
				// Code 102 on the profile operation is reported as a distinct social-link error
				// instead of going through the shared error helper.
				statusMessage = this.sStatusMessage;
				mListener.onFailure(MCCConstants.ERROR_CODE_SOCIAL_LINK_NOT_AVAILABLE,
						statusMessage, sOperation);
			} else if ((sStatusMessage.equals("Success"))
					|| (sStatusMessage.equals("Already Subscribed!")) 
					) {

				// A non-zero code still counts as success when the message is exactly one of these
				// two strings.
				parseJsonResponse(jsonResponseObject);
				mListener.onSuccess(this);
				
			} else {

				// Every other outcome goes to the shared helper with the raw code and message.
				ActivityUtils.handleErrorMessage(mListener,this.nStatusCode,
						this.sStatusMessage, this.sOperation);
			} 

		}
	}

	@Override
	public void onFailureResponse(int errorCode) {
		if (mListener != null) {
			String statusMessage = null;
			// Maps the transport error code to a fixed user-facing message; the code itself is
			// passed on unchanged.
			if (errorCode == MCCConstants.ERROR_CODE_CONNECTION) {
				statusMessage = "Connection Error. Please try again later.";
			} else if (errorCode == MCCConstants.ERROR_CODE_SERVER) {
				statusMessage = "Server Error. Please try again later.";
			} else {
				statusMessage = "Application Error. Please try again later.";
			}
			mListener.onFailure(errorCode, statusMessage, sOperation);

		}
	}
}
