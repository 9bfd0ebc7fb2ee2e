/*
 * Identifies a cache entry by phone number and passcode. equals and hashCode compare both strings,
 * so keys built separately from the same values match in SubscriptionTNCache and requestHashSet.
 */
package com.vz.mcc.data;

import java.io.Serializable;

public class SubscriptionTNCacheKey implements Serializable { 

	private static final long serialVersionUID = 4271251327919070660L;
	private String mPhoneNumber;
	private String mPasscode;
	
	private SubscriptionTNCacheKey() {
		
	}
	
	public SubscriptionTNCacheKey(String phoneNumber, String passcode) {
		mPhoneNumber = phoneNumber;
		mPasscode = passcode;
	}
	
	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder(String.valueOf(mPhoneNumber)).append(" ").
									  append(mPasscode);
		
		return stringBuilder.toString();
	}

	/**
	 * @return the mPhoneNumber
	 */
	public String getmPhoneNumber() {
		return mPhoneNumber;
	}

	/**
	 * @param mPhoneNumber the mPhoneNumber to set
	 */
	public void setmPhoneNumber(String mPhoneNumber) {
		// Changing either field after the key is stored in a map changes its hash, so later
		// lookups would miss the entry.
		this.mPhoneNumber = mPhoneNumber;
	}

	/**
	 * @return the mPasscode
	 */
	public String getmPasscode() {
		return mPasscode;
	}

	/**
	 * @param mPasscode the mPasscode to set
	 */
	public void setmPasscode(String mPasscode) {
		this.mPasscode = mPasscode;
	}
	
	@Override
	public int hashCode() {
		// Sum of the two string hashes; a key with phone number and passcode swapped hashes alike
		// but equals tells the two apart.
		return mPhoneNumber.hashCode() + mPasscode.hashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		boolean isEqual = false;
		
		if(obj instanceof SubscriptionTNCacheKey) {
			SubscriptionTNCacheKey toCompare = (SubscriptionTNCacheKey)obj;			
			if(mPhoneNumber.equals(toCompare.mPhoneNumber) &&
			   mPasscode.equals(toCompare.mPasscode)) {
				isEqual = true;
			}
		}
		return isEqual;
	}
}
