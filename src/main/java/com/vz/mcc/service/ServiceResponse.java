/*
 * Receives a BackgroundTask's response body, or an error code otherwise.
 */
package com.vz.mcc.service;

public interface ServiceResponse {
	
	public void onSuccessResponse(String responseMsg);
	public void onFailureResponse(int errorCode);
}
