/*
 * Holds the social network fields of a profile reply, set one by one as the reply is read. Every
 * field starts null, and only company, headline and picture link can be read back.
 */
package com.vz.mcc.data;

import java.io.Serializable;

/**
 * The social network part of a profile reply.
 */
public class SocialInfo implements Serializable {
	private static final long serialVersionUID = 3526921864010127348L;

	private String mFirstName;
	private String mLastName;
	private String mCompany;
	private String mHeadline;
	private String mEmail;
	private String mPictureUrl;

	public void setFirstName(String firstName) {
		this.mFirstName = firstName;
	}

	public void setLastName(String lastName) {
		this.mLastName = lastName;
	}

	public String getCompany() {
		return mCompany;
	}

	public void setCompany(String company) {
		this.mCompany = company;
	}

	public String getHeadline() {
		return mHeadline;
	}

	public void setHeadline(String headline) {
		this.mHeadline = headline;
	}

	public void setEmail(String email) {
		this.mEmail = email;
	}

	/**
	 * Null until setPictureUrl runs, so callers building an image request must check it.
	 */
	public String getPictureUrl() {
		return mPictureUrl;
	}

	public void setPictureUrl(String pictureUrl) {
		this.mPictureUrl = pictureUrl;
	}
}
