/*
 * Carries one person's meeting or bridge data in public fields. It also holds a HostProfile once
 * setProfile is given one. The display getters read the profile first and fall back to the plain
 * fields. So the names shown improve as soon as setProfile runs, and fall back again after
 * refreshProfile clears it. Serializing keeps the plain fields but drops the profile, so a copy
 * read back reports isProfileAvailable false until a profile is set again.
 */
package com.vz.mcc.calendar.data;

import android.content.Context;
import android.text.TextUtils;

import com.vz.mcc.data.ContactInfo;
import com.vz.mcc.data.HostProfile;
import com.vz.mcc.utils.AddressBookUtil;

import java.io.Serializable;

/**
 * A meeting attendee or a conference participant. The web profile, once fetched, takes part in
 * the names shown; the string fields are never null by default.
 */
public class Attendee implements Serializable {
	private static final long serialVersionUID = -2610542953356416390L;

	public String sName = "";
	public String sEmail = "";
	/** NONE, JOINING, TALK, TALKING, MUTE, HOLD, CHECKIN or LATE. */
	public String sStatus = "";
	public String sPhoneNumber = "";
	public String sLocation = "";
	public String sType = "";
	public String sImageUri = "";
	public String sLookupKey = "";
	public String lateMin = "";
	/** The bridge's participant id; -9999999 until one is known. */
	public int nIdentity = -9999999;
	public long lContactId = 0L;
	/** Join time on the bridge; negative while unknown. */
	public long lCreatedTime = -1;
	public boolean checkMark = false;
	public boolean isNew = false;

	/** The profile holds the request's listener, so it does not travel. */
	private transient HostProfile profile = null;

	public Attendee() {
	}

	/**
	 * Arguments are stored as given, so a null here replaces the empty default. The display
	 * getters test with TextUtils.isEmpty, which treats null and empty alike.
	 */
	public Attendee(String name, String email, String status, int identity, long contactId,
			String imageUri, String lookupKey, String phoneNumber) {
		sName = name;
		sEmail = email;
		sStatus = status;
		nIdentity = identity;
		lContactId = contactId;
		sImageUri = imageUri;
		sLookupKey = lookupKey;
		sPhoneNumber = phoneNumber;
	}

	/**
	 * Fields not passed, such as sName and sEmail, keep their empty defaults. With no profile,
	 * getDisplayName therefore ends up returning the phone number.
	 */
	public Attendee(String phoneNumber, int identity, String status) {
		sPhoneNumber = phoneNumber;
		nIdentity = identity;
		sStatus = status;
	}

	public boolean isProfileAvailable() {
		return (profile != null);
	}

	/**
	 * Drops the profile, so the next bind requests it again.
	 */
	public void refreshProfile() {
		profile = null;
	}

	public HostProfile getProfile() {
		return profile;
	}

	public void setProfile(HostProfile hostProfile) {
		profile = hostProfile;
	}

	/**
	 * The name of the last profile contact whose phone number matches, or null.
	 */
	public String getContactName() {
		String sContactName = null;
		if (profile != null) {
			for (ContactInfo info : profile.getContactInfoList()) {
				// Compares without regard to case and never breaks out of the loop, so a later
				// matching entry overwrites an earlier one. A null sPhoneNumber matches nothing.
				if (info.getPhoneNumber().equalsIgnoreCase(sPhoneNumber)) {
					sContactName = info.getName();
				}
			}
		}
		return sContactName;
	}

	/**
	 * Contact name, then profile name, then name, email or phone number, the first not empty.
	 */
	public String getDisplayName() {
		String sDisplayName = getContactName();
		// Only null moves on to the profile name. An empty contact name skips the profile name and
		// goes straight to the field fallbacks below.
		if (sDisplayName == null) {
			sDisplayName = getProfileName();
		}
		if (TextUtils.isEmpty(sDisplayName)) {
			if (!TextUtils.isEmpty(sName)) {
				sDisplayName = sName;
			} else if (!TextUtils.isEmpty(sEmail)) {
				sDisplayName = sEmail;
			} else {
				sDisplayName = sPhoneNumber;
			}
		}
		return sDisplayName;
	}

	public String getDisplayEmail() {
		String sDisplayEmail = getProfileEmail();
		// Only null falls back; an empty profile email is returned as it is.
		if (sDisplayEmail == null) {
			sDisplayEmail = sEmail;
		}
		return sDisplayEmail;
	}

	public String getProfileName() {
		return (profile != null) ? profile.getmProfileName() : null;
	}

	public String getProfileEmail() {
		return (profile != null) ? profile.getmEmail() : null;
	}

	public String getProfileImageUrl() {
		String sUrl = null;
		if (profile != null && profile.isSocialProfileAvailable()) {
			sUrl = profile.getmServerImageUrl();
		}
		return sUrl;
	}

	/**
	 * Takes the name from the device's contacts, found by contact id or else by phone number.
	 * Without a match the name stays as it is.
	 */
	public void updateDisplayName(Context context) {
		// Ids at or below zero count as unknown. For example, lContactId 0 with a phone number set
		// triggers the lookup, and a lookup result of 0 or less leaves sName unchanged.
		int contactId = (int) lContactId;
		if (contactId <= 0 && !TextUtils.isEmpty(sPhoneNumber)) {
			contactId = AddressBookUtil.lookupByPhoneNumber(context, sPhoneNumber);
		}
		if (contactId > 0) {
			String name = AddressBookUtil.getDisplayName(context, contactId);
			if (!TextUtils.isEmpty(name)) {
				sName = name;
			}
		}
	}
}
