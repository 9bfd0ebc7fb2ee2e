package com.vz.mcc.data;

import com.vz.mcc.service.WebServiceListener;

import java.io.Serializable;

public class HostProfile extends Profile implements Serializable {

	private static final long serialVersionUID = 6973950126220850652L;
	private String mLocation;

	/**
	 * Argument order differs between the two constructors: operation comes first here and last in
	 * the other one.
	 */
	public HostProfile(String operation, int requestType, String sUserName, WebServiceListener listener) {
		super(operation, requestType, sUserName, listener);
	}

	public HostProfile(String sUserName, int requestType, String callBackUrl, String operation,
			WebServiceListener listener) {
		super(sUserName, requestType, callBackUrl, operation, listener);
	}

	public String getmLocation() {
		return mLocation;
	}

}
