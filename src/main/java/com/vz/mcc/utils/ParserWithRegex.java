package com.vz.mcc.utils;

import android.os.AsyncTask;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.Phonenumber;
import com.vz.mcc.data.Admittances;
import com.vz.mcc.data.CountryCodeCache;
import com.vz.mcc.data.MCCConstants;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parser based on regular expressions
 */
public class ParserWithRegex {
	/** Class Tag */
	private static final String TAG = "ParserWithRegex";
	
	/** Preprocess the data for invalid regular expression*/
	private static String preProcessInvalidRegex = "(\\(|\\)|)";

	/** Maximum number of access numbers containing country information*/
	private static int maxSizeOfCountryCodeNums = 5;
	
	/** Maximum number of access numbers without country information*/
	private static int maxSizeOfNonCountryCodeNums = 10;
	
	/** US phone number regular expression*/
	private static String usPhoneNumberRegex = "1?\\d{3}-? *\\d{3}-? *-?\\d{4}";
	
	/**
	 * Phone number regular expressin, contains numbers and some symbols in the middle.
	 * However, cannot start with a '-', ',', or other symbols
	 * Used to parse all the valid phone numbers first.
	 */
	private static String phoneNumberRegex = "(\\d){1}(\\d|-| ){7,32}";
	
	/**
	 *  Characters that are not allowed to follow a passcode.
	 */
	private static String invalidAfterPasscodeRegex = "(\\d|:|-)";
	
	/**
	 * Passcode regular expression, contains numbers, spaces in the middle, and starts and ends
	 * with a number. It may be preceded by one non-digit character.
	 */
	private static String passCodeRegex = "(\\D?)(\\d)(\\d| ){2,10}(\\d)(?!" + invalidAfterPasscodeRegex + ")";
	
	/**
	 * Pattern to use regular expression for phone number parsing
	 */
	private static Pattern phone_number_pattern = Pattern.compile(phoneNumberRegex);
	
	/**
	 * Pattern to use regular expression for passcode parsing
	 */
	private static Pattern passcode_pattern = Pattern.compile(passCodeRegex);
	
	/**
	 * Pattern to use regular expression for US phone number
	 */
	private static Pattern us_phone_number_pattern = Pattern.compile(usPhoneNumberRegex);
	
	/**
	 * Parse the data and find the passcode and phone numbers. 
	 * 
	 * @param data the string to be parsed
	 * @param passcodes the arraylist containing passcodes. This list will be updated after parsing the data. 
	 * @param accessList the accessList for access numbers. This list will be updated after parsing the data. 
	 */
	public static void parseDataWithRegex(String data, ArrayList<String> passcodes, ArrayList<Admittances> accessList){
		String result;
		if(data == null || data.length() <= 0)
			return;
		// Removes every '(' and ')'. The empty alternative removes nothing. For example, "(800)
		// 555-1234" becomes "800 555-1234".
		result = data.replaceAll(preProcessInvalidRegex, "");
		//list to contain all the passcodes	
		Set<String> passcodeResult = new HashSet<String>();
		Set<String> phoneNumberResult = new HashSet<String>();
		
		List<String> allMatches = new ArrayList<String>();
		// Phone numbers are parsed first because that step can add passcodes taken from long digit
		// runs. allMatches is then cleared so that passcode matching starts empty.
		parsePhoneNumber(result, phoneNumberResult, allMatches, accessList, passcodeResult);
		allMatches.clear();
		parsePasscode(result, passcodeResult, allMatches);
		filterResult(passcodes, accessList, passcodeResult, phoneNumberResult);
	}
	
	/**
	 * Filter the result list. If there are not too many or no access numbers containing country information,
	 * add some access numbers based on phone number regular expression
	 * 
	 * @param passcodes the list contains all the passcodes
	 * @param accessList the access numbers containing country information for the meeting
	 * @param passcodeResult the passcodes parsed from the data
	 * @param phoneNumberResult the phone numbers parsed directly from regular expression
	 */
	private static void filterResult(ArrayList<String> passcodes, ArrayList<Admittances> accessList, 
			Set<String> passcodeResult, Set<String> phoneNumberResult){
		//check if there are not "enough" access numbers.
		Admittances accessNumber;
		// Country-code entries already in accessList come first. Fallback numbers only fill the
		// list up to 10 entries in total. Because a HashSet has no defined iteration order, it is
		// unspecified which ones are kept when more would fit.
		for(String phone : phoneNumberResult){
			if(accessList.size() >= maxSizeOfNonCountryCodeNums)
				break;
			accessNumber = new Admittances();			
			// A leading 1 is dropped from 11-digit numbers, for example "18005551234" becomes
			// "8005551234".
			if(phone.length() == 11 && phone.charAt(0) == '1'){
				phone = phone.substring(1);
			}
			accessNumber.mPhoneNumber = phone;
			accessNumber.mCountryName = MCCConstants.UNKNOWN_LOCATION;
			accessList.add(accessNumber);
		}
		for(Admittances ad : accessList){
			// MCCLog.d does nothing, so these two loops have no output.
			MCCLog.d(TAG, "phone: " + ad.mPhoneNumber + ' ' + ad.mCountryCode);
		}
		
		for(String pass : passcodeResult){
			MCCLog.d(TAG, "pass: " + pass);
		}

		// Appends to the caller's list without clearing it. Duplicates within this parse were
		// already removed by the set.
		passcodes.addAll(passcodeResult);		
	}
	
	
	/**
	 * Parse the passcode from data
	 * 
	 * @param data the text from which the passcodes are to be parsed
	 * @param passcodeResult the list of passcodes parsed from data
	 * @param allMatches the list collecting the raw passcode matches
	 */
	private static void parsePasscode(String data, Set<String> passcodeResult, List<String> allMatches){
		//find the matches in the data. 
		Matcher matcherPass = passcode_pattern.matcher(data);
		while(matcherPass.find()){
			allMatches.add(matcherPass.group());
		}
		for(String s : allMatches){
			String result = s.replaceAll(" ", "");
			if(result.length() > 0){
				// With spaces removed, a digit-first match is 4 to 12 digits long. A match with a
				// leading non-digit is 5 to 13 characters long. It is skipped when the prefix is
				// '-' or '=' and otherwise kept without the prefix, for example "#123456" gives
				// "123456".
				if(result.charAt(0) <= '9' && result.charAt(0) >= '0'){
					if((result.length() >= 4 && result.length() <= 12))
						passcodeResult.add(result);
				}
				else if(result.charAt(0) == '-' || result.charAt(0) == '=' || (result.length() < 5 || result.length() > 13))
					continue;
				else{
					passcodeResult.add(result.substring(1));
				}
			}
		}
	}
	
	/**
	 * Parse the phone number from data.
	 * 
	 * @param data the text from which the phone numbers are to be parsed
	 * @param phoneNumberResult the list of phone numbers parsed
	 * @param allMatches the list of strings which might be phone numbers
	 * @param accessList the list of access numbers. This list will be added successfully parsed by country code
	 * @param passcodeResult the list of passcode parsed
	 */
	private static void parsePhoneNumber(String data, Set<String> phoneNumberResult, List<String> allMatches,
			ArrayList<Admittances> accessList, Set<String> passcodeResult){
		String countryCode;
		String phoneNumber;
		String regionCode;
		boolean isValid;
		String[] splitResult;
		String possibleNum;
		Matcher matcherPhone;
		Matcher matcherUSPhone;
		Admittances accessNumber;
		Phonenumber.PhoneNumber parsedNumber;
		String possiblePass;
		//find the matches in the data. 
		matcherPhone = phone_number_pattern.matcher(data);
		// A match is one digit followed by 7 to 32 digits, hyphens or spaces, so it is 8 to 33
		// characters long. Successive matches do not overlap.
		while(matcherPhone.find()){
			allMatches.add(matcherPhone.group());
		}
		for(String result : allMatches){
			result = result.trim();
			isValid = false;
			//split it by non-digit symbol. Need to add two "\" to escape "\" in Java.
			splitResult = result.split("\\D");
			//get the string only containing digits.
			String resultAll = result.replaceAll("\\D","");
			//get the possible country code.
			if(splitResult.length > 1){
				// The digits before the first non-digit are looked up as a country code.
				countryCode = splitResult[0];
				//if the next digits contains valid country code, then it should be access number
				if(VZPhoneNumberUtils.getIsoNumToCodeMap().containsKey(countryCode)){
					// The remaining digits with the code removed, for example "1 800-555-1234"
					// gives "8005551234" with code "1".
					phoneNumber = resultAll.substring(splitResult[0].length());
					regionCode = VZPhoneNumberUtils.getIsoNumToCodeMap().get(countryCode);
					//if this phone number is added to accessList, then it should be access number
					
					if(!CountryCodeCache.getCountryCodeCache().containsKey(phoneNumber)){
						if(VZPhoneNumberUtils.getPhoneUtil().isPossibleNumber(phoneNumber, regionCode)){
							try {
								parsedNumber = VZPhoneNumberUtils.getPhoneUtil().parseAndKeepRawInput(phoneNumber, regionCode);
								if(VZPhoneNumberUtils.getPhoneUtil().isValidNumberForRegion(parsedNumber, regionCode)){
									isValid = true;									
									// Once 5 entries exist, further valid numbers are still cached
									// and marked valid, but they are not added, and they do not
									// fall through to the plain-number list.
									if(accessList.size() < maxSizeOfCountryCodeNums){
										accessNumber = new Admittances();
										accessNumber.mPhoneNumber = phoneNumber;
										accessNumber.mCountryCode = regionCode;								
										accessList.add(accessNumber);
									}
									CountryCodeCache.getCountryCodeCache().put(phoneNumber, regionCode);
								}
							} catch (NumberParseException e) {
								// A parse failure leaves isValid false, so the digits are handled
								// as a plain number below.
								MCCLog.e(TAG, e.getMessage());
							}
						}
					}
					else{
						isValid = true;
						if(accessList.size() < maxSizeOfCountryCodeNums){
							accessNumber = new Admittances();
							accessNumber.mPhoneNumber = phoneNumber;
							accessNumber.mCountryCode = CountryCodeCache.getCountryCodeCache().get(phoneNumber);							
							accessList.add(accessNumber);
						}
					}
				}
			}
			//if this is not country code number, and it is a valid phone number
			if(!isValid){
				// The count is of digits only, with separators removed, and more than 6 are
				// required.
				if(resultAll.length() > 6){
					phoneNumberResult.add(resultAll);				
	
					//check if it is US number
					if(resultAll.length() >= 14){						
						matcherUSPhone = us_phone_number_pattern.matcher(resultAll);
						while(matcherUSPhone.find()){
							possibleNum = matcherUSPhone.group();
							phoneNumberResult.add(possibleNum);
							possiblePass = resultAll.substring(matcherUSPhone.end());
	
							if(possiblePass.length() >= 4 && possiblePass.length() <= 12)
								passcodeResult.add(possiblePass);
						}
					}
				}
			}
		}
	}
	
	public static class ParseDataWithRegexAsyncTask extends AsyncTask<ParseWithRegexParameter, Void, ParseWithRegexParameter> {
		@Override
		protected ParseWithRegexParameter doInBackground(
				ParseWithRegexParameter... params) {
			ParseWithRegexParameter para = null;
			// Only the first parameter is used. Null or empty input returns null, and
			// onPostExecute then skips the listener.
			if(params != null && params.length > 0){
				para = params[0];
				parseDataWithRegex(para.data, para.passcodes, para.accessList);
			}
			return para;
		}
		
		@Override
		protected void onPostExecute(ParseWithRegexParameter para){
			if(para != null){
				// This runs on the UI thread. The results are in the lists the caller passed in,
				// which were filled in place.
				para.listener.onParseEventComplete(para.queryId);
				para.listener.onParseNextEventComplete(para.queryNextId);
			}
		}
	}
	
	/**
	 * Carries the input text, the output lists filled in place, and the ids handed back to the
	 * listener.
	 */
	public static class ParseWithRegexParameter {
		public String data;
		public ArrayList<String> passcodes;
		public ArrayList<Admittances> accessList;
		public ParserWithRegexParseCompleteListener listener;
		public long queryId;
		public long queryNextId;
		
		public ParseWithRegexParameter(String data, ArrayList<String> passcodes, ArrayList<Admittances> accessList,
				ParserWithRegexParseCompleteListener listener, long queryId, long queryNextId){			
			this.data = data;
			this.passcodes = passcodes;
			this.accessList = accessList;
			this.listener = listener;
			this.queryId = queryId;
			this.queryNextId = queryNextId;
		}
	}
}
