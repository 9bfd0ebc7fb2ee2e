/*
 * Carries boolean feature flags and two string settings, parsed from one JSON object or left at
 * the field defaults.
 */
package com.vz.mcc.data;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Features implements Serializable {

	private static final long serialVersionUID = -4663100662621336084L;
	private String TAG = getClass().getName();
	public boolean sAutoContinuation = false;
	public boolean sNameRecord = false;
	public boolean sRecording = false;
	public boolean sDialOutAvailabe = false;
	public boolean sQuickStart = false;
	public boolean sWaitingRoom = false;
	public boolean sSubConferencing = false;
	public boolean sSharedPlatform = false;
	/**
	 * The only flag that defaults to true, so it stays enabled whenever parsing stops before its
	 * key.
	 */
	public boolean sSinglePasscodeFlow = true;
	public boolean sInternationalDialFromUSA = false;
	public String sCRCType = "";
	public boolean sSilentEntryExit = false;
	public String sEntryExitAnnounce = "";
	public boolean sParticipantListEmail = false;
	public boolean sEncryption = false;

	public Features() {

	}

	/**
	 * Keys are read in field order, and the first missing or mistyped key throws; the error is
	 * only logged. Fields read before that key keep their parsed values and the rest keep their
	 * defaults. For example, JSON lacking QuickStart sets the first four flags and leaves
	 * sQuickStart through sEncryption at their defaults.
	 */
	public Features(JSONObject features) {
		this();
		try {
			sAutoContinuation = features.getBoolean("AutoContinuation");
			sNameRecord = features.getBoolean("NameRecord");
			sRecording = features.getBoolean("Recording");
			sDialOutAvailabe = features.getBoolean("DialOutAvailable");
			sQuickStart = features.getBoolean("QuickStart");
			sWaitingRoom = features.getBoolean("WaitingRoom");
			sSubConferencing = features.getBoolean("SubConferencing");
			sSharedPlatform = features.getBoolean("SharedPlatform");
			sSinglePasscodeFlow = features.getBoolean("SinglePassCodeFlow");
			sInternationalDialFromUSA = features.getBoolean("InternationalDialFromUSA");
			sCRCType = features.getString("CRCType");
			sSilentEntryExit = features.getBoolean("SilentEntryExit");
			sEntryExitAnnounce = features.getString("EntryExitAnnounce");
			sParticipantListEmail = features.getBoolean("ParticipantListEmail");
			sEncryption = features.getBoolean("Encryption");
		} catch (JSONException e) {
			Log.e("DBGER", "Features: " + e.getMessage());
		}

	}
}
