/*
 * Pairs a numeric error code with its customer-facing message; the code starts at zero and the
 * message at null.
 */
package com.vz.mcc.model;

/**
 * An error code with the message shown to the customer for it.
 */
public class MCCError {

	private int mErrorCode;
	private String mErrorMessage;

	public int getErrorCode() {
		return mErrorCode;
	}

	public void setErrorCode(int errorCode) {
		this.mErrorCode = errorCode;
	}

	public String getErrorMessage() {
		return mErrorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.mErrorMessage = errorMessage;
	}
}
