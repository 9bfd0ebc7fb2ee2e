/*
 * Holds the libphonenumber singleton and a fixed map from ISO region codes to country names.
 * getPhoneNumberDetails tries one input against every region in the map, in insertion order. It
 * keeps a NumberDetails for each region where the number is both possible and valid, so one input
 * can yield several results, or null when none match. The array overload concatenates these per
 * input. main runs the lookup over command-line arguments, or a built-in sample list when none are
 * given, and prints each result.
 */
package com.pelvatix.math.framework;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PhoneNumberUtility {
	/**
	 * LinkedHashMap keeps insertion order, which sets the order of regions tried and of results
	 * returned. getISOCodeMap hands out this same map, so changes by callers affect every lookup.
	 */
	private static final Map<String, String> m_isoCodesMap = new LinkedHashMap<String, String>();
	private static final PhoneNumberUtil m_phoneUtil;

	static {
		m_isoCodesMap.put("US","UNITED STATES OF AMERICA");
		m_isoCodesMap.put("IN", "INDIA");
		m_isoCodesMap.put("GB", "UNITED KINGDOM");
		m_isoCodesMap.put("FR", "FRANCE");
		m_isoCodesMap.put("CN", "CHINA");
		m_isoCodesMap.put("JP", "JAPAN");
		m_isoCodesMap.put("CH", "SWITZERLAND");
		m_isoCodesMap.put("PT", "PORTUGAL");
		m_isoCodesMap.put("DE", "GERMANY");
		m_isoCodesMap.put("GR", "GREECE");
		m_isoCodesMap.put("HU", "HUNGARY");
		m_isoCodesMap.put("PE", "PERU");
		m_isoCodesMap.put("BR", "BRAZIL");
		m_isoCodesMap.put("MY", "MALAYSIA");
		m_isoCodesMap.put("KZ", "KAZAKHSTAN");
		m_isoCodesMap.put("KR","KOREA REPUBLIC(SOUTH)");
		m_isoCodesMap.put("TW", "TAIWAN");
		m_isoCodesMap.put("CZ", "CZECH REPUBLIC");
		m_isoCodesMap.put("MX", "MEXICO");
		m_isoCodesMap.put("ES", "SPAIN");
		m_isoCodesMap.put("IE", "IRELAND");
		m_isoCodesMap.put("PL", "POLAND");
		m_isoCodesMap.put("VE", "VENEZUELA");
		m_isoCodesMap.put("UY", "URUGUAY");
		m_isoCodesMap.put("UZ", "UZBEKISTAN");
		m_isoCodesMap.put("SK", "SLOVAK REPUBLIC");
		m_isoCodesMap.put("VA","VATICAN CITY");
		m_isoCodesMap.put("NL", "NETHERLANDS");
		m_isoCodesMap.put("FI", "FINLAND");
		m_isoCodesMap.put("EE", "ESTONIA");
		m_isoCodesMap.put("IT", "ITALY");
		m_isoCodesMap.put("AT", "AUSTRIA");
		m_isoCodesMap.put("DK", "DENMARK");
		m_isoCodesMap.put("SG", "SINGAPORE");
		m_isoCodesMap.put("SE","SWEDEN");
		m_isoCodesMap.put("PA", "PANAMA");
		m_isoCodesMap.put("HK", "HONG KONG");
		m_isoCodesMap.put("IL", "ISRAEL");
		m_isoCodesMap.put("ZA", "SOUTH AFRICA");
		m_isoCodesMap.put("CO","COLOMBIA");
		m_isoCodesMap.put("AU", "AUSTRALIA");
		m_isoCodesMap.put("RU","RUSSIA");
		m_isoCodesMap.put("EH", "ESTERN SAHARA");
		m_isoCodesMap.put("LV", "LATVIA");
		m_isoCodesMap.put("NO", "NORWAY");
		m_isoCodesMap.put("ID", "INDONESIA");
		m_isoCodesMap.put("NZ", "NEW ZEALAND");
		m_isoCodesMap.put("TH","THAILAND");
		m_isoCodesMap.put("BE","BELGIUM");
		m_phoneUtil = PhoneNumberUtil.getInstance();
	}

	public static PhoneNumberUtil getPhoneUtil() {
		return m_phoneUtil;
	}

	public static String[] getISOCodes() {
		Set<String> l_isocodes = getISOCodeSet();
		return l_isocodes.toArray(new String[l_isocodes.size()]);
	}

	public static String getISOCountry(String p_key) {
		// Null for a null or empty key and for any code not in the map.
		return (isEmpty(p_key) ? null: m_isoCodesMap.get(p_key));
	}

	public static Set<String> getISOCodeSet() {
		return getISOCodeMap().keySet();
	}

	public static Map<String, String> getISOCodeMap() {
		return m_isoCodesMap;
	}

	/**
	 * isPossibleNumber is a quick length check before parsing. The region is the default for
	 * numbers without a leading plus, which are read as national numbers there. A number with a
	 * plus keeps its own country code, so "+44-20-7946-0018" can only pass isValidNumberForRegion
	 * when the region tried is GB.
	 */
	public static NumberDetails[] getPhoneNumberDetails(String p_phonenum) {
		NumberDetails[] detailss = null;
		if (isEmpty(p_phonenum)) {
			return detailss;
		}
		ArrayList<NumberDetails> l_detailsArr = new ArrayList<NumberDetails>();
		Set<String> l_isoCodes = getISOCodeSet();
		for(String l_code : l_isoCodes){
			try {
				if(m_phoneUtil.isPossibleNumber(p_phonenum,l_code)){
					Phonenumber.PhoneNumber l_phoneNumber = m_phoneUtil.parseAndKeepRawInput(p_phonenum, l_code);
					if(m_phoneUtil.isValidNumberForRegion(l_phoneNumber,l_code)){
						NumberDetails l_number = NumberDetails.getNumberDetails(l_phoneNumber);
						if(l_number != null){
							l_detailsArr.add(l_number);
						}
					}
				}
			} catch (	Throwable e) {
				// numbers that cannot be parsed for this region are skipped
			}
		}
		// Returns null rather than an empty array when no region matched, so callers must check
		// for null.
		if(l_detailsArr.size() != 0){
			detailss = l_detailsArr.toArray(new NumberDetails[l_detailsArr.size()]);
		}
		return detailss;
	}
	
	/**
	 * Null or empty strings in the array contribute nothing. The result is null when the array is
	 * null or nothing matched.
	 */
	public static NumberDetails[] getPhoneNumberDetails(String[] p_phonenum){
		NumberDetails[] detailss = null;
		if(p_phonenum == null){
			return detailss;
		}
		List<NumberDetails> l_detailsArr = new ArrayList<NumberDetails>();
		for(String l_number : p_phonenum){
			NumberDetails[] l_numbers = getPhoneNumberDetails(l_number);
			if(l_numbers != null){
				l_detailsArr.addAll(Arrays.asList(l_numbers));
			}
		}
		if(l_detailsArr.size() != 0){
			detailss = l_detailsArr.toArray(new NumberDetails[l_detailsArr.size()]);
		}
		return detailss;
	}
	
	private static boolean isEmpty(String p_Value){
		return p_Value == null? true:(p_Value.length() == 0);
	}
	
	public static void main(String[] args) {
		// Sample inputs in mixed forms: with and without a plus or country prefix, hyphen or space
		// separated, one with a trailing space.
		String[] l_numbers = {"+44-20-7946-0018","866-555-0142","773-555-0167 ","1-210-555-0123","+800-1234-5678"
		,"800-555-0199","+91-80-12345678","1-877-555-0134","877 555-0188"};
		String[] l_values;
		if(args.length > 0){
			l_values = args;
		}else{
			l_values = l_numbers;
		}
		NumberDetails[] l_results = getPhoneNumberDetails(l_values);
		if(l_results == null){
			System.out.println("No Values were matched");
			// Ends the process with a non-zero status when no input matched any region.
			System.exit(-1);
		}
		for(NumberDetails l_number : l_results){
			System.out.println("Given Number: "+l_number.getPhonenumber()+" Details: "+l_number.toString());
		}
	}

}
