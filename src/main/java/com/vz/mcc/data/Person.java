/*
 * Collects a person's name, industry, headline, picture link and email through setters as a reply
 * is read. Every field stays null until its setter runs, and unlike SocialInfo the class is not
 * Serializable.
 */
package com.vz.mcc.data;

/**
 * The person element of a social network reply.
 */
public class Person {

	private String mFirstName;
	private String mLastName;
	private String mIndustry;
	private String mHeadline;
	private String mPictureUrl;
	private String mEmail;

	public void setFirstName(String firstName) {
		this.mFirstName = firstName;
	}

	public void setLastName(String lastName) {
		this.mLastName = lastName;
	}

	public void setIndustry(String industry) {
		this.mIndustry = industry;
	}

	public void setHeadline(String headline) {
		this.mHeadline = headline;
	}

	public void setPictureUrl(String pictureUrl) {
		this.mPictureUrl = pictureUrl;
	}

	public void setEmail(String email) {
		this.mEmail = email;
	}
}
