/*
 * Flattens a libphonenumber PhoneNumber into plain fields: raw input, country code, national
 * number, country code source, region code, number type, and a country name looked up in
 * PhoneNumberUtility's ISO map.
 */
package com.pelvatix.math.framework;

import com.google.i18n.phonenumbers.Phonenumber;

public class NumberDetails {
	String m_rawinput;
	int m_countrycode;
	long m_nationalnumber; // this is the actual number
	String m_countrycodesource;
	String m_region;
	String m_country;
	String m_numbertype;
	
	public String getCountry() {
		return m_country;
	}

	public void setCountry(String p_country) {
		this.m_country = p_country;
	}

	/**
	 * Returns null for null input. The region comes from the country code alone, so for a code
	 * shared by several regions libphonenumber reports its main region. The country name is null
	 * when that region is missing from the map, as for "CA".
	 */
	public static NumberDetails getNumberDetails(Phonenumber.PhoneNumber p_phoneNumber) {
		NumberDetails l_numberDetails = null;
		if(p_phoneNumber == null){
			return l_numberDetails;
		}
		l_numberDetails = new NumberDetails();
		// getRawInput holds the original text only when the number was parsed with
		// parseAndKeepRawInput, as PhoneNumberUtility does.
		l_numberDetails.setPhonenumber(p_phoneNumber.getRawInput());
		l_numberDetails.setCountrycode(p_phoneNumber.getCountryCode());
		l_numberDetails.setCountryCodeSource(p_phoneNumber.getCountryCodeSource().name());
		l_numberDetails.setNationalnumber(p_phoneNumber.getNationalNumber());
		l_numberDetails.setRegion(PhoneNumberUtility.getPhoneUtil().getRegionCodeForCountryCode(p_phoneNumber.getCountryCode()));
		l_numberDetails.setNumbertype(PhoneNumberUtility.getPhoneUtil().getNumberType(p_phoneNumber).name());
		l_numberDetails.setCountry(PhoneNumberUtility.getISOCountry(l_numberDetails.getRegion()));
		return l_numberDetails;
	}
	
	public String getPhonenumber() {
		return m_rawinput;
	}

	public void setPhonenumber(String phonenumber) {
		this.m_rawinput = phonenumber;
	}

	public int getCountrycode() {
		return m_countrycode;
	}

	public void setCountrycode(int countrycode) {
		this.m_countrycode = countrycode;
	}

	public Long getNationalnumber() {
		return m_nationalnumber;
	}

	/**
	 * Takes a Long but stores a primitive, so passing null throws NullPointerException on
	 * unboxing.
	 */
	public void setNationalnumber(Long nationalnumber) {
		this.m_nationalnumber = nationalnumber;
	}

	public String getCountrycodesource() {
		return m_countrycodesource;
	}

	public void setCountryCodeSource(String countrycodesource) {
		this.m_countrycodesource = countrycodesource;
	}

	public String getRegion() {
		return m_region;
	}

	public void setRegion(String region) {
		this.m_region = region;
	}

	public String getNumbertype() {
		return m_numbertype;
	}

	public void setNumbertype(String numbertype) {
		this.m_numbertype = numbertype;
	}

	@Override
	public String toString() {
		return "[raw number="
				+ m_rawinput + " countrycode=" + m_countrycode
				+ " nationalnumber=" + m_nationalnumber
				+ " countrycodesource=" + m_countrycodesource 
				+ " region="+m_region
				+ " country="+m_country
				+ " numbertype="+m_numbertype
				+ "]";
	}


}
