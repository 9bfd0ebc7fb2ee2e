/*
 * Holds what is cached for one phone-number/passcode pair: whether it is subscribed and, if so,
 * its dial-out countries, admittances, region name and features. The five-argument constructor
 * converts the raw DialOutCountry JSON array into DialOutCountries objects and falls back to empty
 * lists, so values it builds never return null lists. The no-arg constructor leaves the lists
 * null.
 */
package com.vz.mcc.data;

import com.vz.mcc.utils.MCCLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionTNCacheValue {
	private String TAG = this.getClass().getName();
	private boolean mIsSubscription = false;
	private ArrayList<DialOutCountries> mDialOutCountriesList;
	private ArrayList<Admittances> mAdmittancesList;
	private String mRegionName;
	/**
	 * Neither constructor sets this flag, so it stays false unless setAllowDialout is called.
	 */
	private boolean mAllowDialout;
	private Features mFeatures;

	public SubscriptionTNCacheValue() {
		
	}
	
	public SubscriptionTNCacheValue (boolean isSubscription, JSONArray dialOutCountriesArray, 
									ArrayList<Admittances> admittancesArray, String regionName,
									Features features) {
		mDialOutCountriesList = new ArrayList<DialOutCountries>();
		if(dialOutCountriesArray!=null) {
			for (int i = 0; i < dialOutCountriesArray.length(); ++i) {
				try {
					// An element whose parsing throws JSONException is logged and skipped, so the
					// list can be shorter than the array.
					mDialOutCountriesList.add(new DialOutCountries((JSONObject) dialOutCountriesArray.get(i)));
				} catch (JSONException e) {
					MCCLog.e(TAG, "SubscriptionForCache" + e.getMessage());
				}
			}				
		}
		mIsSubscription = isSubscription;
		mFeatures = features;
		mRegionName = regionName;
		mAdmittancesList = new ArrayList<Admittances>();
		// The given list is stored by reference; SubscriptionTN later assigns this same list to
		// events.
		if(admittancesArray!=null) {
			mAdmittancesList = admittancesArray;
		}
	}

	/**
	 * @return the DialOutCountries
	 */
	public ArrayList<DialOutCountries> getDialOutCountries() {
		return mDialOutCountriesList;
	}

	/**
	 * @param mDialOutCountries the DialOutCountries to set
	 */
	public void setDialOutCountries(ArrayList<DialOutCountries> mDialOutCountries) {
		this.mDialOutCountriesList = mDialOutCountries;
	}	
	
	/**
	 * @return the IsSubscription
	 */
	public boolean isSubscription() {
		return mIsSubscription;
	}

	/**
	 * @param mIsSubscription the IsSubscription to set
	 */
	public void setIsSubscription(boolean mIsSubscription) {
		this.mIsSubscription = mIsSubscription;
	}

	/**
	 * Second pair of accessors for the same flag as isSubscription and setIsSubscription.
	 */
	public boolean ismIsSubscription() {
		return mIsSubscription;
	}

	public void setmIsSubscription(boolean mIsSubscription) {
		this.mIsSubscription = mIsSubscription;
	}
	/**
	 * @return the mRegionName
	 */
	public String getRegionName() {
		return mRegionName;
	}

	/**
	 * @param regionName the mRegionName to set
	 */
	public void setRegionName(String regionName) {
		mRegionName = regionName;
	}

	/**
	 * @return the mAllowDialout
	 */
	public boolean isAllowDialout() {
		return mAllowDialout;
	}

	/**
	 * @param allowDialout the mAllowDialout to set
	 */
	public void setAllowDialout(boolean allowDialout) {
		mAllowDialout = allowDialout;
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		
		buf.append("mIsSubscription").append(" ").append(
		String.valueOf(mIsSubscription)).append(" ");
		// Non-subscribed values print only the flag, since they are cached with null region and
		// features.
		if(mIsSubscription) {
			buf.append("mRegionName").append(" ").append(
			mRegionName).append(" ");
			buf.append("mAllowDialout").append(" ").append(
			String.valueOf(mAllowDialout)).append(" ");
			buf.append("mAdmittancesList").append(" ");
			for(Admittances admittances : mAdmittancesList) {
				buf.append(admittances.toString()).append(" ");
			}
			buf.append("mDialOutCountriesList").append(" ");
			for(DialOutCountries dialOutCountries : mDialOutCountriesList) {
				buf.append(dialOutCountries.toString()).append(" ");
			}
		}
		buf.append("#");
		
		return buf.toString();
	}

	public ArrayList<Admittances> getmAdmittancesList() {
		return mAdmittancesList;
	}

	public Features getmFeatures() {
		return mFeatures;
	}
}
