/*
 * A serializable Profile whose constructors pass every argument straight to the superclass.
 * Neither constructor sets mLocation, so getmLocation returns null on a newly built object.
 */
package com.vz.mcc.data;

import com.vz.mcc.service.WebServiceListener;

import java.io.Serializable;

public class HostProfile extends Profile implements Serializable {

	private static final long serialVersionUID = 6973950126220850652L;
	private String mLocation;

	public HostProfile(String userName, int requestType, String operation, WebServiceListener listener) {
		super(userName, requestType, operation, listener);
	}

	public HostProfile(String userName, int requestType, String email, String operation,
			WebServiceListener listener) {
		super(userName, requestType, email, operation, listener);
	}

	public String getmLocation() {
		return mLocation;
	}

}
