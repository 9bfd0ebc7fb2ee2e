/*
 * Plain mutable holder for one contact's id, lookup key, name, image, email and phone, filled in
 * by ContactsQueryHandler.
 */
package com.vz.mcc.contacts;

public class ContactsData {

	public Long lContactId;
	public String sContactLookupKey;
	public String sName;
	public String sImageUri;
	public String sEmailId;
	public String sPhoneNumber;
}
