/*
 * Posts a JSON request string to a URL on a background thread and reports to a ServiceResponse on
 * the UI thread. The client is created in the constructor and closed after the single request.
 * JSONResponseHandler returns the body only for status 200. Any other status, or a protocol or I/O
 * error, yields null, which onPostExecute reports as onFailureResponse with ERROR_CODE_CONNECTION.
 * A body goes to onSuccessResponse.
 */
package com.vz.mcc.service;

import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import com.vz.mcc.data.MCCConstants;
import com.vz.mcc.utils.MCCLog;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;

public class BackgroundTask extends AsyncTask<Void, Void, String> {

	private String mRequestMessage;
	private String mURL;
    AndroidHttpClient mClient;
	private ServiceResponse mHandler;	

	public BackgroundTask(String request, String url, ServiceResponse handler) {
		mClient = AndroidHttpClient.newInstance("");
		mRequestMessage = request;
		mURL = url;
		mHandler = handler;		
		MCCLog.longInfo("DBGREQ", "BackgroundTask Request:" + mURL + ": "	+ mRequestMessage);
	}

	@Override
	protected String doInBackground(Void... params) {
		String response = null;
		HttpPost request = new HttpPost(mURL);
		ResponseHandler<String> handler = new JSONResponseHandler();
		try {
						
			request.setHeader("Content-Type","application/json");
			request.setHeader("Accept","application/json");
			// The request body is sent encoded as UTF-8.
			StringEntity strEntity = new StringEntity(mRequestMessage, "UTF-8");
			request.setEntity(strEntity);			
			response = mClient.execute(request, handler);
		} catch (ClientProtocolException e) {
				MCCLog.e("DBGER", "BackgroundTask ClientProtocolException");
		} catch (IOException e) {
				MCCLog.e("DBGER", "BackgroundTask IOException");
		}
		// Closed after success and failure alike, since the client serves only this one request.
		if(mClient!=null)
		{
			mClient.close();
		}
		return response;			
	}

	@Override
	protected void onPostExecute(String result) {
		if (mClient != null) {
			mClient = null;
		}
		
		if(result == null)
		{			
			mHandler.onFailureResponse(MCCConstants.ERROR_CODE_CONNECTION);
		}
		else
		{
			MCCLog.longInfo("DBGRES", "BackgroundTask Result: " + mURL + " :" + result);		
			mHandler.onSuccessResponse(result);
		}
		
	}

	private class JSONResponseHandler implements ResponseHandler<String> {

		@Override
		public String handleResponse(HttpResponse response)
				throws ClientProtocolException, IOException {
			String jsonResponse = null;
			int code = response.getStatusLine().getStatusCode();
			MCCLog.d("DBGW", "BackgroundTask StatusCode:" + code);						
			// Only 200 counts as success. Another 2xx code such as 201 returns null and is
			// reported as a connection failure.
			if (code == 200) {
				BasicResponseHandler handler = new BasicResponseHandler();
				jsonResponse = handler.handleResponse(response);
			} else {
				return jsonResponse;
			}
			return jsonResponse;
		}
	}    
}
