/*
 * Getter and setter pairs for one contact's name, phone number and email. A setter given null
 * replaces the empty default, and Attendee.getContactName calls equalsIgnoreCase on the stored
 * phone number.
 */
package com.vz.mcc.data;

import java.io.Serializable;

/**
 * One contact entry of a profile reply. Values not sent stay empty, never null.
 */
public class ContactInfo implements Serializable {
	private static final long serialVersionUID = -1873452606472305517L;

	private String mName = "";
	private String mPhoneNumber = "";
	private String mEmail = "";

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public String getPhoneNumber() {
		return mPhoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.mPhoneNumber = phoneNumber;
	}

	public String getEmail() {
		return mEmail;
	}

	public void setEmail(String email) {
		this.mEmail = email;
	}
}
