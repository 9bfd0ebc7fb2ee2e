/*
 * Extends a calendar attendee with a server profile that is fetched lazily, and uses it to choose
 * names, emails and image URLs for display. initProfile sends one profile request, by phone number
 * if present and otherwise by email. This object receives the result as the WebServiceListener and
 * passes it to the last view holder given, so that row can redraw. Getters prefer profile data and
 * fall back to the attendee's own fields; refreshProfile drops the profile so the next initProfile
 * asks again.
 */
package com.vz.mcc.data;

import android.content.Context;
import android.text.TextUtils;

import com.vz.mcc.calendar.data.Attendee;
import com.vz.mcc.model.InCallUserAdapter;
import com.vz.mcc.service.WebServiceListener;

import java.util.List;

public class AttendeeWithProfile extends Attendee implements WebServiceListener {
	private static final long serialVersionUID = 748371627768806902L;

	/**
	 * Set as soon as a request is sent, not when it is answered.
	 */
	private HostProfile profile = null;
	private InCallUserAdapter.ViewHolder viewHolder;

	public AttendeeWithProfile() {

	}

	public AttendeeWithProfile(String name, String email, String status, int identity, long contactId,
			String imageUri, String lookupKey, String phoneNumber) {
		super(name, email, status, identity, contactId, imageUri, lookupKey, phoneNumber);
	}

	public AttendeeWithProfile(String phoneNumber, int identity, String status) {
		super(phoneNumber, identity, status);

	}

	@Override
	public boolean isProfileAvailable() {
		// True once a request has started, even if no reply has come yet.
		return (profile != null);
	}

	@Override
	public void refreshProfile() {
		this.profile = null;
	}

	public void initProfile(Context context, InCallUserAdapter.ViewHolder aViewHolder) {
		// Replaced on every call, even when a profile already exists, so callbacks redraw the most
		// recent holder.
		viewHolder = aViewHolder;

		if (this.profile == null) {
			if (sPhoneNumber != null) {
				this.profile = new HostProfile(sPhoneNumber, Profile.REQ_BY_TN, "ContactInfo", this);
				this.profile.sendRequest(context);
			} else if (sEmail != null && sEmail.contains("@")) {
				this.profile = new HostProfile(sEmail, Profile.REQ_BY_EMAIL, "ContactInfo", this);
				this.profile.sendRequest(context);
			}

		}
	}

	@Override
	public String getContactName() {
		String sContactName = null;
		if (this.profile != null) {
			List<ContactInfo> contactInfoList = this.profile.getContactInfoList();
			if (contactInfoList.size() > 0) {
				// There is no break, so the last entry whose phone matches wins; a null
				// sPhoneNumber never matches, which gives null.
				for (int i = 0; i < contactInfoList.size(); i++) {
					ContactInfo info = contactInfoList.get(i);
					if (info.getPhoneNumber().equalsIgnoreCase(sPhoneNumber)) {

						sContactName = info.getName();
					}

				}
			}
		}
		return sContactName;
	}

	@Override
	public String getDisplayName() {
		String sDisplayName = null;
		sDisplayName = getContactName();
		if (sDisplayName == null) {
			if (this.profile != null)
				sDisplayName = getProfileName();
			if (sDisplayName == null) {

				if (TextUtils.isEmpty(this.sName)) {
					sDisplayName = this.sEmail;
				} else {
					sDisplayName = this.sName;
				}
			}
		}
		return sDisplayName;
	}

	@Override
	public String getDisplayEmail() {
		String sDisplayEmail = null;
		if (this.profile != null) {
			sDisplayEmail = this.getProfileEmail();
		}
		if (sDisplayEmail == null) {
			sDisplayEmail = this.sEmail;
		}
		return sDisplayEmail;
	}

	@Override
	public String getProfileName() {
		String profileName = null;
		if (this.profile != null) {
			profileName = this.profile.getmProfileName();
		}
		return profileName;
	}

	@Override
	public String getProfileEmail() {
		String profileEmail = null;
		if (this.profile != null) {
			profileEmail = this.profile.getmEmail();
		}
		return profileEmail;
	}

	@Override
	public String getProfileImageUrl() {
		String sUrl = null;
		// Requires a social profile; getServerUrl returns the same field without this check.
		if (this.profile != null && this.profile.isSocialProfileAvailable()) {
			sUrl = this.profile.getmServerImageUrl();
		}
		return sUrl;
	}

	@Override
	public void onSuccess(Object object) {
		// The result object is ignored; true or false only tells the holder whether the fetch
		// succeeded.
		this.viewHolder.updateView(this, true);
	}

	@Override
	public void onFailure(int aStatusCode, String aStatusMessage, String aOperation) {
		this.viewHolder.updateView(this, false);

	}

	public boolean isNameAvailable() {
		// For example, an sName equal to the email counts as no name, since it adds nothing to
		// show.
		return (!TextUtils.isEmpty(this.sName)
				&& !this.sName.equals(this.sEmail)
				&& !this.sName.equals(this.sPhoneNumber));
	}

	public String getServerUrl() {
		String sUrl = null;

		if (this.profile != null) {
			sUrl = this.profile.getmServerImageUrl();
		}

		return sUrl;
	}

	@Override
	public HostProfile getProfile() {
		return this.profile;
	}
}
