package com.vz.mcc.service;

import android.content.Context;
import android.text.TextUtils;

import com.vz.mcc.calendar.data.Attendee;
import com.vz.mcc.data.HostProfile;
import com.vz.mcc.data.IViewHolder;
import com.vz.mcc.data.Profile;

/**
 * Requests a HostProfile for one attendee and passes it to the view holder. The attendee receives
 * hostProfile on both success and failure.
 */
public class AttendeeProfileRequestHandler implements WebServiceListener {

	private Attendee attendee = null;
	private HostProfile hostProfile = null;
	private IViewHolder viewHolder = null;

	public AttendeeProfileRequestHandler(Attendee attendee, IViewHolder holder)
	{
		this.attendee = attendee;
		this.viewHolder = holder;
	}
	@Override
	public void onSuccess(Object object) {
		
		// The response object is not read. The profile set is the HostProfile created in
		// initProfileRequest.
		if(viewHolder != null)
		{
			attendee.setProfile(hostProfile);
			viewHolder.updateView(attendee, true /*Profile Response*/);
		}
	}

	@Override
	public void onFailure(int errorCode, String errorMessage, String operation) {
	  
	    //no error handling
		attendee.setProfile(hostProfile);
		viewHolder.updateView(attendee, false /*Profile Response*/);
	}

	/**
	 * Does nothing when there is no attendee, the attendee already has a profile, or it has neither
	 * a phone number nor an email. A phone number is preferred, and an email is used only if it
	 * contains "@".
	 */
	public void initProfileRequest(Context context) {
		
		if(attendee == null || attendee.getProfile() != null)
			return;
			
		if(!TextUtils.isEmpty(attendee.sPhoneNumber))
		{
			hostProfile = new HostProfile(attendee.sPhoneNumber, Profile.REQ_BY_TN, "ContactInfo", this);
		}
		else if(attendee.sEmail != null && attendee.sEmail.contains("@"))// cant have odd entries here
		{
			hostProfile = new HostProfile(attendee.sEmail, Profile.REQ_BY_EMAIL, "ContactInfo", this);
		}
		if(hostProfile != null)
			hostProfile.sendRequest(context);
	}
}
