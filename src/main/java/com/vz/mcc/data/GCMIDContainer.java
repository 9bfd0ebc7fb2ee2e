/*
 * Keeps one shared pair of sender and registration IDs and mirrors each new value into shared
 * preferences. Only the sender ID is loaded back from preferences, when the single instance is
 * first built.
 */
package com.vz.mcc.data;

import android.content.Context;

import com.vz.mcc.utils.MCCLog;
import com.vz.mcc.utils.Utils;

public class GCMIDContainer {

	private static GCMIDContainer instance = null;
	private String senderID = null;
	private String registerID = null;
	private final String TAG = this.getClass().getName();

	private GCMIDContainer(Context context) {
		senderID = Utils.getSharedPreferenceValue(context, "GCM_SENDERID");
	}

	/**
	 * Only the context passed on the first call is used, to load the sender ID; later contexts are
	 * ignored.
	 */
	public static GCMIDContainer getInstance(Context context) {
		if (instance == null) {
			instance = new GCMIDContainer(context);
		}
		return instance;
	}

	public String getSenderID() {
		return senderID;
	}

	public String getRegisterID() {
		return registerID;
	}

	/**
	 * Null arguments leave the stored value unchanged. A failed preference write is logged, and
	 * the in-memory value is still updated.
	 */
	public void setSenderID(Context context, String senderID) {
		if (senderID != null && context != null) {
			this.senderID = senderID;
			try {
				Utils.updateSharedPreference(context, "GCM_SENDERID", this.senderID);
			} catch (Exception e) {

				MCCLog.e(TAG, "exception from updateSharedPreference2");
			}
		}
	}

	public void setRegisterID(Context context, String registerID) {
		if (registerID != null && context != null) {
			this.registerID = registerID;
			try {
				Utils.updateSharedPreference(context, "GCM_REGISTERID", this.registerID);
			} catch (Exception e) {
				MCCLog.e(TAG, "Exception while setting Regisger ID...");
			}
		}
	}
}
