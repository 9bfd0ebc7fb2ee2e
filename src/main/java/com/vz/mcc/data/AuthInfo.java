/*
 * Keeps the process-wide authentication token, its expiry in Unix seconds, and a derived login
 * state. getInstance lazily creates an empty instance. updateAuthInfo replaces that instance with
 * one parsed from a server response, so references taken earlier keep the old values.
 * initiateAuthInfo and validateAuthentication compare the expiry with the current time and store
 * the result in nLogin.
 */
package com.vz.mcc.data;

import com.vz.mcc.utils.MCCLog;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthInfo {

	private String TAG = getClass().getName();
	private static AuthInfo mAuth = null;
	
	public int nLogin = 0;
	public long lAuthExpDate = 0L;
	public String sAuthToken = "";
	

	private AuthInfo() {
		printAuthInfo();
	}

	private AuthInfo(Object objResponse) {
		this();
		parseAuthInfoJson(objResponse);
		printAuthInfo();
	}

	public static AuthInfo getInstance() {

		if (mAuth == null) {
			mAuth = new AuthInfo();
		}
		return mAuth;

	}
	
	public static AuthInfo updateAuthInfo(Object objResponse) {

		mAuth = new AuthInfo(objResponse);
		return mAuth;

	}

	private void parseAuthInfoJson(Object objResponse) {

		if (objResponse instanceof JSONObject) {

			JSONObject jMessage = (JSONObject) objResponse;

			// Authentication
			try {
				// The token is read first; if it is missing the exception skips the date as well,
				// and if only the date is missing the token is kept and the date stays 0.
				sAuthToken = jMessage.getString("AuthToken");
				lAuthExpDate = jMessage.getLong("AuthExpDate");

			} catch (JSONException e) {

				MCCLog.e(TAG, "AuthInfo: parseAuthInfoJson");

			}
		}
	}

	public void initiateAuthInfo (String strDate,String strToken) {
		// Milliseconds divided by 1000 give seconds, so the expiry must also be in seconds.
		long unixTime = System.currentTimeMillis() / 1000L;
		
		// Validate and process AuthToken
		sAuthToken = strToken;
		// Set before parsing so that a zero date or an unparsable string leaves the state NEW; an
		// unparsable string also leaves lAuthExpDate unchanged.
		nLogin = MCCConstants.USER_NEW;
		try {
			lAuthExpDate = Long.parseLong(strDate);
			
			MCCLog.i(TAG, "AuthInfo initiateAuthInfo" + lAuthExpDate+": "+unixTime);
			if (lAuthExpDate == 0) {
				return;
			}
			// An expiry equal to now matches neither branch and stays NEW, while
			// validateAuthentication counts it as valid; for example expiry 1000 at time 1000.
			if (unixTime > lAuthExpDate) 	// Expired
				nLogin = MCCConstants.USER_INVALID_SESSION;
			else if (unixTime < lAuthExpDate) 	// not expired  
				nLogin = MCCConstants.USER_VALID_SESSION;
		}
		catch (NumberFormatException e) 
		{
			MCCLog.e(TAG, "AuthInfo initiateAuthInfo exception");
		}
		MCCLog.i(TAG, "AuthInfo Initialize");
	}
	
	public int validateAuthentication () {
		long unixTime = System.currentTimeMillis() / 1000L;
		MCCLog.i(TAG, "AuthInfo  Unixtime"+String.valueOf(unixTime) + " "+lAuthExpDate);
		printAuthInfo();
		
		// Zero means no expiry has been recorded.
		if( lAuthExpDate==0){
			nLogin=MCCConstants.USER_NEW;
		}else if (unixTime > lAuthExpDate) 	// Expired
				nLogin = MCCConstants.USER_INVALID_SESSION;
		else if (unixTime <= lAuthExpDate) 	// not expired  
				nLogin = MCCConstants.USER_VALID_SESSION;
		return nLogin;
	}
	
	private void printAuthInfo() {

		MCCLog.i(TAG, "AuthInfo:  " + String.valueOf(lAuthExpDate));
		// Only whether a token exists is logged, never its value.
		MCCLog.i(TAG, "AuthInfo:  " + (sAuthToken == null || sAuthToken.length() == 0 ? "" : "<hidden>"));
	}
}
