/*
 * Holds fixed lookup tables of region codes, country names and calling codes, and uses the phone
 * number library to find every listed region where a given number is valid. The tables are filled
 * once in the static block and then only read, through the getters or directly.
 * getPhoneNumberDetails walks the region-code keys in insertion order and runs each number through
 * possible, parse and valid checks for that region. Each region that passes adds one
 * VZNumberDetails to the result, and the array overload concatenates these results across inputs.
 */
package com.vz.mcc.utils;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.vz.mcc.model.VZNumberDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VZPhoneNumberUtils {
	/**
	 * Two-letter region code to upper-case country name, and the only region list the number
	 * search uses; LinkedHashMap keeps insertion order, so searches and getISOCodes start with
	 * "US", then "GB", then "IN".
	 */
	private static final Map<String, String> m_isoCodesMap;

	
	/**
	 * Upper-case country name to calling-code digits without a plus sign, e.g. "INDIA" gives "91".
	 */
	private static final Map<String,String> m_isoNumberMap;
	/**
	 * Calling-code digits to two-letter region code, e.g. "44" gives "GB" and "1" gives "US"; it
	 * also has keys that have no entry in the other two maps, such as "379" and "998".
	 */
	private static final Map<String,String> m_isoNumToCodeMap;
	private static final PhoneNumberUtil m_phoneUtil;
	
	static {
		m_isoCodesMap = new LinkedHashMap<String,String>();
		m_isoCodesMap.put("US","UNITED STATES OF AMERICA");
		m_isoCodesMap.put("GB","UNITED KINGDOM");
		m_isoCodesMap.put("IN","INDIA");
		m_isoCodesMap.put("FR","FRANCE");
		m_isoCodesMap.put("CN","CHINA");
		m_isoCodesMap.put("JP","JAPAN");
		m_isoCodesMap.put("CH","SWITZERLAND");
		m_isoCodesMap.put("PT","PORTUGAL");
		m_isoCodesMap.put("DE","GERMANY");
		m_isoCodesMap.put("GR","GREECE");
		m_isoCodesMap.put("HU","HUNGARY");
		m_isoCodesMap.put("PE","PERU");
		m_isoCodesMap.put("BR","BRAZIL");
		m_isoCodesMap.put("MY","MALAYSIA");
		m_isoCodesMap.put("KZ","KAZAKHSTAN");
		m_isoCodesMap.put("KR","KOREA REPUBLIC(SOUTH)");
		m_isoCodesMap.put("TW","TAIWAN");
		m_isoCodesMap.put("CZ","CZECH REPUBLIC");
		m_isoCodesMap.put("MX","MEXICO");
		m_isoCodesMap.put("ES","SPAIN");
		m_isoCodesMap.put("IE","IRELAND");
		m_isoCodesMap.put("PL","POLAND");
		m_isoCodesMap.put("VE","VENEZUELA");
		m_isoCodesMap.put("UY","URUGUAY");
		m_isoCodesMap.put("UZ","UZBEKISTAN");
		m_isoCodesMap.put("SK","SLOVAK REPUBLIC");
		m_isoCodesMap.put("VA","VATICAN CITY");
		m_isoCodesMap.put("NL","NETHERLANDS");
		m_isoCodesMap.put("FI","FINLAND");
		m_isoCodesMap.put("EE","ESTONIA");
		m_isoCodesMap.put("IT","ITALY");
		m_isoCodesMap.put("AT","AUSTRIA");
		m_isoCodesMap.put("DK","DENMARK");
		m_isoCodesMap.put("SG","SINGAPORE");
		m_isoCodesMap.put("SE","SWEDEN");
		m_isoCodesMap.put("PA","PANAMA");
		m_isoCodesMap.put("HK","HONG KONG");
		m_isoCodesMap.put("IL","ISRAEL");
		m_isoCodesMap.put("ZA","SOUTH AFRICA");
		m_isoCodesMap.put("CO","COLOMBIA");
		m_isoCodesMap.put("AU","AUSTRALIA");
		m_isoCodesMap.put("RU","RUSSIA");
		m_isoCodesMap.put("EH","ESTERN SAHARA");
		m_isoCodesMap.put("LV","LATVIA");
		m_isoCodesMap.put("NO","NORWAY");
		m_isoCodesMap.put("ID","INDONESIA");
		m_isoCodesMap.put("NZ","NEW ZEALAND");
		m_isoCodesMap.put("TH","THAILAND");
		m_isoCodesMap.put("BE","BELGIUM");
		
		m_isoNumberMap = new LinkedHashMap<String, String>();
		m_isoNumberMap.put("ARGENTINA","54");
		m_isoNumberMap.put("AUSTRALIA","61");
		m_isoNumberMap.put("AUSTRIA","43");
		m_isoNumberMap.put("BELGIUM","32");
		m_isoNumberMap.put("BRAZIL","55");
		m_isoNumberMap.put("CHILE","56");
		m_isoNumberMap.put("CHINA","86");
		m_isoNumberMap.put("COLOMBIA","57");
		m_isoNumberMap.put("CROATIA","385");
		m_isoNumberMap.put("CZECH REPUBLIC","420");
		m_isoNumberMap.put("DENMARK","45");
		m_isoNumberMap.put("ESTONIA","372");
		m_isoNumberMap.put("FINLAND","358");
		m_isoNumberMap.put("FRANCE","33");
		m_isoNumberMap.put("GERMANY","49");
		m_isoNumberMap.put("GREECE","30");
		m_isoNumberMap.put("HONG KONG","852");
		m_isoNumberMap.put("HUNGARY","36");
		m_isoNumberMap.put("INDIA","91");
		m_isoNumberMap.put("INDONESIA","62");
		m_isoNumberMap.put("IRELAND","353");
		m_isoNumberMap.put("ISRAEL","972");
		m_isoNumberMap.put("ITALY","39");
		m_isoNumberMap.put("JAPAN","81");
		m_isoNumberMap.put("LATVIA","371");
		m_isoNumberMap.put("LUXEMBOURG","352");
		m_isoNumberMap.put("MALAYSIA","60");
		m_isoNumberMap.put("MEXICO","52");
		m_isoNumberMap.put("NETHERLANDS","31");
		m_isoNumberMap.put("NEW ZEALAND","64");
		m_isoNumberMap.put("NORWAY","47");
		m_isoNumberMap.put("PANAMA","507");
		m_isoNumberMap.put("PERU","51");
		m_isoNumberMap.put("PHILIPPINES","63");
		m_isoNumberMap.put("POLAND","48");
		m_isoNumberMap.put("PORTUGAL","351");
		m_isoNumberMap.put("ROMANIA","40");
		m_isoNumberMap.put("RUSSIA","7");
		m_isoNumberMap.put("SAUDI ARABIA","966");
		m_isoNumberMap.put("SINGAPORE","65");
		m_isoNumberMap.put("SLOVAK REPUBLIC","421");
		m_isoNumberMap.put("SOUTH AFRICA","27");
		m_isoNumberMap.put("SOUTH KOREA","82");
		m_isoNumberMap.put("SPAIN","34");
		m_isoNumberMap.put("SWEDEN","46");
		m_isoNumberMap.put("SWITZERLAND","41");
		m_isoNumberMap.put("TAIWAN","886");
		m_isoNumberMap.put("THAILAND","66");
		m_isoNumberMap.put("TURKEY","90");
		m_isoNumberMap.put("UNITED ARAB EMIRATES","971");
		m_isoNumberMap.put("UNITED KINGDOM","44");
		m_isoNumberMap.put("URUGUAY","598");
		m_isoNumberMap.put("USA","1");
		m_isoNumberMap.put("VENEZUELA","58");
		
		
		m_isoNumToCodeMap = new LinkedHashMap<String, String>();
		m_isoNumToCodeMap.put("54","AR");
		m_isoNumToCodeMap.put("61","AU");
		m_isoNumToCodeMap.put("43","AT");
		m_isoNumToCodeMap.put("32","BE");
		m_isoNumToCodeMap.put("55","BR");
		m_isoNumToCodeMap.put("56","CL");
		m_isoNumToCodeMap.put("86","CN");
		m_isoNumToCodeMap.put("57","CO");
		m_isoNumToCodeMap.put("385","HR");
		m_isoNumToCodeMap.put("420","CZ");
		m_isoNumToCodeMap.put("45","DK");
		m_isoNumToCodeMap.put("372","EE");
		m_isoNumToCodeMap.put("358","FI");
		m_isoNumToCodeMap.put("33","FR");
		m_isoNumToCodeMap.put("49","DE");
		m_isoNumToCodeMap.put("30","GR");
		m_isoNumToCodeMap.put("852","HK");
		m_isoNumToCodeMap.put("36","HU");
		m_isoNumToCodeMap.put("91","IN");
		m_isoNumToCodeMap.put("62","ID");
		m_isoNumToCodeMap.put("353","IE");
		m_isoNumToCodeMap.put("972","IL");
		m_isoNumToCodeMap.put("39","IT");
		m_isoNumToCodeMap.put("81","JP");
		m_isoNumToCodeMap.put("371","LV");
		m_isoNumToCodeMap.put("352","LU");
		m_isoNumToCodeMap.put("60","MY");
		m_isoNumToCodeMap.put("52","MX");
		m_isoNumToCodeMap.put("31","NL");
		m_isoNumToCodeMap.put("64","NZ");
		m_isoNumToCodeMap.put("47","NO");
		m_isoNumToCodeMap.put("507","PA");
		m_isoNumToCodeMap.put("51","PE");
		m_isoNumToCodeMap.put("63","PH");
		m_isoNumToCodeMap.put("48","PL");
		m_isoNumToCodeMap.put("351","PT");
		m_isoNumToCodeMap.put("40","RO");
		m_isoNumToCodeMap.put("7","RU");
		m_isoNumToCodeMap.put("966","SA");
		m_isoNumToCodeMap.put("65","SG");
		m_isoNumToCodeMap.put("421","SK");
		m_isoNumToCodeMap.put("27","ZA");
		m_isoNumToCodeMap.put("82","KR");
		m_isoNumToCodeMap.put("34","ES");
		m_isoNumToCodeMap.put("46","SE");
		m_isoNumToCodeMap.put("41","CH");
		m_isoNumToCodeMap.put("886","TW");
		m_isoNumToCodeMap.put("66","TH");
		m_isoNumToCodeMap.put("90","TR");
		m_isoNumToCodeMap.put("971","AE");
		m_isoNumToCodeMap.put("44","GB");
		m_isoNumToCodeMap.put("598","UY");
		m_isoNumToCodeMap.put("1","US");
		m_isoNumToCodeMap.put("58","VE");
		m_isoNumToCodeMap.put("379","VA");
		m_isoNumToCodeMap.put("998","UZ");

		
		
		
		// PhoneNumberUtil.getInstance returns the library's shared instance, which is loaded once
		// here and reused by every lookup below.
		m_phoneUtil = PhoneNumberUtil.getInstance();
		
		
	}
	
	/**
	 * Returns the static map object itself, not a copy, so callers see the entries and order set
	 * in the static block.
	 */
	public static Map<String,String> getIsoNumToCodeMap() {
		return m_isoNumToCodeMap;
	}
	public static Map<String,String> getIsoNumberMap() {
		return m_isoNumberMap;
	}
	
	public static PhoneNumberUtil getPhoneUtil() {
		return m_phoneUtil;
	}
	
	/**
	 * Copies the region-code keys into an array in insertion order, so element 0 is "US".
	 */
	public static String[] getISOCodes() {
		Set<String> l_isocodes = getISOCodeSet(); 
		return l_isocodes.toArray(new String[l_isocodes.size()]);
	}
	
	/**
	 * Empty or null keys return null without a lookup; the lookup is case-sensitive, so "us" also
	 * returns null while "US" returns the stored country name.
	 */
	public static String getISOCountry(String p_key) {
		return (isEmpty(p_key)) ? null : m_isoCodesMap.get(p_key);
		
	}
	
	/**
	 * A key-set view of the region map, so its iteration order is insertion order.
	 */
	public static Set<String> getISOCodeSet() {
		return getISOCodeMap().keySet();
	}
	
	public static Map<String,String> getISOCodeMap() {
		return m_isoCodesMap;
	}
	
    /**
     * Returns null, never an empty array, when the input is null, empty, or valid in no listed
     * region; a number valid in two listed regions gives two entries, in region-map order.
     */
    public static VZNumberDetails[] getPhoneNumberDetails(String p_phonenum) {
    	VZNumberDetails[] details = null;
    	if(!isEmpty(p_phonenum)) {
    		ArrayList<VZNumberDetails> l_detailsArr = new ArrayList<VZNumberDetails>();
	    	Set<String> l_isoCodes = getISOCodeSet();
	    	for(String l_code : l_isoCodes) {
	    		try {
	    			// The cheap length-based possibility check runs first, so the full parse only
	    			// runs for regions where the digit count can fit.
	    			if(m_phoneUtil.isPossibleNumber(p_phonenum, l_code)) {
		    			// With a leading plus sign the number's own country code is used and
		    			// l_code only acts as a default, so the same number is parsed for each
		    			// region and the next check keeps only the matching one.
		    			Phonenumber.PhoneNumber l_phoneNumber =  m_phoneUtil.parseAndKeepRawInput(p_phonenum, l_code);
		    			// isValidNumberForRegion rejects a parsed number whose country code or
		    			// number pattern does not belong to l_code, which is what narrows the
		    			// search to real regions.
		    			if(m_phoneUtil.isValidNumberForRegion(l_phoneNumber,l_code)) {
		    				VZNumberDetails l_number = VZNumberDetails.getNumberDetails(l_phoneNumber);
		    				if(l_number != null) {
		    					l_detailsArr.add(l_number);
		    				}
		    			}
		    			
		    		}
	    		}
	    		catch(Throwable p_th) {
	    			//Ignore Throwable
	    		}
	    	}
	    	if(l_detailsArr.size() != 0) {
	    		details = l_detailsArr.toArray(new VZNumberDetails[l_detailsArr.size()]);
	    	}
	    	
    	}
    	return details;
    }
    
	/**
	 * A null array returns null; null or empty elements add nothing, and results follow input
	 * order with no duplicates removed.
	 */
	public static VZNumberDetails[] getPhoneNumberDetails(String[] p_phonenum) {
    	VZNumberDetails[] details = null;
    	if(p_phonenum != null) {
    		List<VZNumberDetails> l_detailsArr = new ArrayList<VZNumberDetails>();
    		for(String l_number : p_phonenum) {
    			VZNumberDetails[] l_numbers = getPhoneNumberDetails(l_number);
    			if(l_numbers != null) {
    				l_detailsArr.addAll(Arrays.asList(l_numbers));
    			}
    		}
	    	// As in the single-number method, an empty collection gives null instead of a
	    	// zero-length array.
	    	if(l_detailsArr.size() != 0) {
	    		details = l_detailsArr.toArray(new VZNumberDetails[l_detailsArr.size()]);
	    	}
    	}
    	return details;
    }
    
	/**
	 * Only null and zero length count as empty; a string of spaces passes and is handed to the
	 * library.
	 */
	private static boolean isEmpty(String p_Value) {
		return (p_Value == null || p_Value.length() == 0);
	}

}
