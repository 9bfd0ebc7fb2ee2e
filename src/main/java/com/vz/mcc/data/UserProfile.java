/*
 * Keeps one shared profile requested by telephone number; each getInstance call swaps in the given
 * listener, while the number of later calls is ignored until clearUserProfile drops the instance.
 */
package com.vz.mcc.data;

import com.vz.mcc.service.WebServiceListener;

public class UserProfile extends Profile {
	private static final long serialVersionUID = -3714819404398488654L;

	private static UserProfile instance = null;

	public static UserProfile getInstance(String TN, WebServiceListener listener) {
		if (instance == null) {
			instance = new UserProfile(TN, listener);
		}
		instance.mListener = listener;
		
		return instance;
	}

	public static void clearUserProfile() {

		instance = null;
	}

	private UserProfile(String TN, WebServiceListener listener) {
		super(TN, REQ_BY_TN, listener);
	}

}
