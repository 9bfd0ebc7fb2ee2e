/*
 * Builds the signed Endorsement block that request bodies start from: access key, UTC timestamp,
 * operation, originator address and signature. Callers parse getJsonString and add their own
 * fields to the result.
 */
package com.vz.mcc.data;

import android.content.Context;
import android.util.Log;

import com.vz.mcc.R;
import com.vz.mcc.service.WebServiceListener;
import com.vz.mcc.utils.ConfAPISignature;
import com.vz.mcc.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestObject{

	private Context mContext;
	public String sTimeStamp;
	public String sOperation ;
	public String sKey;
	public String sOriginator;
	public String sSignature;

	/**
	 * The signature is computed once here from the key, timestamp, operation, originator and the
	 * private key bytes; getJsonString reads the public fields at call time, so a field changed
	 * later is sent with the old signature. With a null context, the key, originator and signature
	 * stay null.
	 */
	public RequestObject(Context context, WebServiceListener listener, String operation){
		this.mContext = context;
		sTimeStamp = Utils.getUTCTime();
		sOperation = operation;
		if(mContext != null){
			sKey = mContext.getString(R.string.public_key);
			sOriginator = Utils.getIPAddress(mContext);
			sSignature = ConfAPISignature.calculateSignature(sKey, sTimeStamp, sOperation, sOriginator, mContext.getString(R.string.private_key).getBytes());
		}
		else
			Log.e("RequestObject", operation+":failed due to nul mContext");
	}
	/**
	 * Returns {"Endorsement": {...}}; putting a null value leaves that key out, so a null-context
	 * object sends only TimeStamp and Operation.
	 */
	public String getJsonString() {
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonResult = new JSONObject();
		try {
			jsonObject.put("AccessKey", sKey);
			jsonObject.put("TimeStamp", sTimeStamp);
			jsonObject.put("Operation", sOperation);
			jsonObject.put("Originator", sOriginator);
			jsonObject.put("Signature", sSignature);
			jsonResult.put("Endorsement", jsonObject);
		} catch (JSONException e) {
			Log.e("DBGER", "RequestObject: getJsonString");
		}
		String response = jsonResult.toString();
		if(response == null)
			response = "";
		return response;
	}
}
