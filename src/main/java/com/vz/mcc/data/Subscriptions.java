/*
 * Holds one conference subscription parsed from JSON: its IDs, passcodes, leader, features,
 * dial-in admittances and dial-out countries. It also keeps string lookup tables that relate a
 * phone number and passcode pair to the other passcode of the subscription. The JSON constructor
 * fills the admittance list, builds every lookup table from each admittance and finally sorts the
 * list. The text builders and getRegionAdmittance read that sorted list, and
 * getAdmittanceformattedText relies on the sort keeping each type and country together.
 */
package com.vz.mcc.data;

import android.text.TextUtils;
import android.util.Log;

import com.vz.mcc.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable so that a whole subscription, with its lists and lookup tables, can be passed as
 * one object.
 */
public class Subscriptions implements Serializable {

    private static final long serialVersionUID = 7823826160331927052L;
    public String mSubscriptionID;
    public String mSubscriptionType;
    public String mDescription;
    public String mParticipantPasscode;
    public String mLeaderPasscode;
    public String mMaxPorts;
    public String mRegionName;
    public Leader mLeader;
    public Features mFeatures;
    public ArrayList<Admittances> mAdmittances;
    public ArrayList<DialOutCountries> mDialOutCountries;
    /**
     * Keys are "digits-only phone,passcode" strings. The leader table maps both the participant
     * and the leader pair to the leader passcode; the participant table maps only the leader pair
     * to the participant passcode.
     */
    public Map<String, String> mLeaderPasscodeLookupTable;
    public Map<String, String> mParticipantPasscodeLookupTable;
    /**
     * These two private tables map "countrycode+phone,passcode" to the same key without the
     * country code. The first covers leader pairs and the second participant pairs; the public
     * lookups use them to strip the prefix before consulting the tables above.
     */
    private Map<String, String> mCountrycodeTNLeaderPsd_TNLeaderPasscodeTable;
    private Map<String, String> mCountrycodeTNPariticipantPsd_TNParticipantPsdTable;

    public Subscriptions() {
        mSubscriptionID = "";
        mSubscriptionType = "";
        mDescription = "";
        mLeaderPasscode = "";
        mRegionName = "";
        mLeader = new Leader();
        mFeatures = new Features();
        mAdmittances = new ArrayList<Admittances>();
        mDialOutCountries = new ArrayList<DialOutCountries>();
        mLeaderPasscodeLookupTable = new Hashtable<String, String>();
        mParticipantPasscodeLookupTable = new Hashtable<String, String>();
        mCountrycodeTNLeaderPsd_TNLeaderPasscodeTable = new Hashtable<String, String>();
        mCountrycodeTNPariticipantPsd_TNParticipantPsdTable = new Hashtable<String, String>();
    }

    /**
     * Fields are filled in order, so a JSONException, such as a missing Leader or MaxPorts key,
     * stops parsing at that point. Fields not yet reached keep their defaults, and the admittances
     * are then left unsorted. Only RegionName is optional.
     */
    public Subscriptions(JSONObject subscription) {
        this();
        try {
            mSubscriptionID = subscription.getString("SubscriptionID");
            mSubscriptionType = subscription.getString("SubscriptionType");
            mDescription = subscription.getString("Description");
            mLeaderPasscode = subscription.getString("LeaderPasscode");
            mParticipantPasscode = subscription.getString("ParticipantPasscode");
            if(subscription.has("RegionName"))
            	mRegionName = subscription.getString("RegionName");

            mMaxPorts = subscription.getString("MaxPorts");

            JSONObject leaderJson = subscription.getJSONObject("Leader");
            mLeader = new Leader(leaderJson);
            JSONObject featuresJson = subscription.getJSONObject("Features");
            mFeatures = new Features(featuresJson);

            JSONArray admittancesArray;
            // The Access value may be an array or a single object; a single object is wrapped in a
            // one-element array so that one loop handles both shapes.
            if (isJsonArray(subscription.getJSONObject("Admittances"), "Access")) {
                admittancesArray = subscription.getJSONObject("Admittances").getJSONArray("Access");
            } else {
                admittancesArray = new JSONArray();
                admittancesArray.put(subscription.getJSONObject("Admittances").getJSONObject("Access"));
            }

            if (admittancesArray != null && admittancesArray.length() > 0) {
                for (int i = 0; i < admittancesArray.length(); i++) {
                    Admittances admittance = new Admittances((JSONObject) admittancesArray.get(i));
                    mAdmittances.add(admittance);
                    // Example: phone "(555) 010-2000" becomes 5550102000. With participant 111 and
                    // leader 222 this stores "5550102000,111" and "5550102000,222" mapping to 222,
                    // and "5550102000,222" mapping to 111 in the participant table.
                    mLeaderPasscodeLookupTable.put(Utils.removeNonNumericChars(admittance.mPhoneNumber) + "," + mParticipantPasscode, mLeaderPasscode);
                    mLeaderPasscodeLookupTable.put(Utils.removeNonNumericChars(admittance.mPhoneNumber) + "," + mLeaderPasscode, mLeaderPasscode);
                    mParticipantPasscodeLookupTable.put(Utils.removeNonNumericChars(admittance.mPhoneNumber) + "," + mLeaderPasscode, mParticipantPasscode);
                    // Must run inside the loop so that the country-prefixed keys exist for every
                    // admittance's number.
                    setCountryCodePhoneNumberMap(admittance);
                }
            }

            // DialOutCountry must be an array here; a single object or a missing key throws, which
            // also skips the sort.
            JSONArray dialOutCountriesArray = subscription.getJSONObject("DialOutCountries").getJSONArray("DialOutCountry");

            if (dialOutCountriesArray != null && dialOutCountriesArray.length() > 0) {
                for (int i = 0; i < dialOutCountriesArray.length(); i++) {
                    DialOutCountries dialOutCountry = new DialOutCountries((JSONObject) dialOutCountriesArray.get(i));
                    mDialOutCountries.add(dialOutCountry);
                }
            }

            // Sorting comes last, after all lookup tables are built, so the tables do not depend
            // on the order of the list.
            sortAdmittances();

        } catch (JSONException e) {
            Log.e("DBGER", "Subscriptions: " + e.getMessage());
        }
    }

    /**
     * Adds, for example with country code 1, "15550102000,222" → "5550102000,222" to the leader
     * table and "15550102000,111" → "5550102000,111" to the participant table.
     */
    private void setCountryCodePhoneNumberMap(Admittances admittance) {
        if (mAdmittances != null && mCountrycodeTNLeaderPsd_TNLeaderPasscodeTable != null && mCountrycodeTNPariticipantPsd_TNParticipantPsdTable != null) {
            String phoneNumber = Utils.removeNonNumericChars(admittance.mPhoneNumber);
            String countryCode = admittance.mCountryCode;
            String key1 = countryCode + phoneNumber + "," + mLeaderPasscode;
            String value1 = phoneNumber + "," + mLeaderPasscode;
            String key2 = countryCode + phoneNumber + "," + mParticipantPasscode;
            String value2 = phoneNumber + "," + mParticipantPasscode;
            // The check stops keys built by string concatenation from containing the text "null"
            // when the number or country code is missing.
            if (phoneNumber != null && countryCode != null) {
                mCountrycodeTNLeaderPsd_TNLeaderPasscodeTable.put(key1, value1);
                mCountrycodeTNPariticipantPsd_TNParticipantPsdTable.put(key2, value2);
            }
        }
    }

    // key is "phone,passcode", optionally prefixed with the country code
    public String isLeaderForBridge(String key) {
        // Returns the leader passcode for a pair, or "" if unknown. A country-prefixed key is
        // stripped only when it holds the participant passcode, so "15550102000,111" →
        // "5550102000,111" → "222". A prefixed leader pair finds nothing and gives "".
        String returnString = "";
        if (key != null) {
            String withoutCountryCode = mCountrycodeTNPariticipantPsd_TNParticipantPsdTable.get(key);
            if (withoutCountryCode != null) {
                key = withoutCountryCode;
            }
            if (mLeaderPasscodeLookupTable.get(key) != null) {
                returnString = mLeaderPasscodeLookupTable.get(key);
            }
        }
        return returnString;
    }

    // key is "phone,passcode", optionally prefixed with the country code
    public boolean isLeaderPasscode(String key) {
        // True only when the pair holds the subscription's leader passcode. A prefixed key is
        // stripped through the leader table, and the participant table then has an entry only for
        // leader pairs; for example "15550102000,222" gives true and "5550102000,111" gives false.
        boolean returnValue = false;

        if (key != null) {
            String withoutCountryCode = mCountrycodeTNLeaderPsd_TNLeaderPasscodeTable.get(key);
            if (withoutCountryCode != null) {
                key = withoutCountryCode;
            }
            String participantPasscode = mParticipantPasscodeLookupTable.get(key);
            if (!TextUtils.isEmpty(participantPasscode)) {
                returnValue = true;
            }
        }
        return returnValue;
    }

    // key is "phone,passcode", optionally prefixed with the country code
    public String getParticipantPasscodeIfKnowLeaderPasscode(String key) {
        // Returns the participant passcode when the key holds the leader passcode, with or without
        // the country prefix; for example "5550102000,222" gives "111". Any other key gives "".
        String returnString = "";
        if (key != null) {
            String withoutCountryCode = mCountrycodeTNLeaderPsd_TNLeaderPasscodeTable.get(key);
            if (withoutCountryCode != null) {
                key = withoutCountryCode;
            }
            if (mParticipantPasscodeLookupTable.get(key) != null) {
                returnString = mParticipantPasscodeLookupTable.get(key);
            }
        }
        return returnString;
    }

    private boolean isJsonArray(JSONObject jsonObj, String key) {
        boolean isArray = false;
        try {
            jsonObj.getJSONArray(key);
            isArray = true;
        } catch (JSONException e) {
        }
        return isArray;
    }


    /**
     * Lists only PHONE_NUMBER admittances, one toString per line, in sorted order.
     */
    public String getAdmittanceText() {
        StringBuilder result = new StringBuilder();
        int size = mAdmittances.size();
        for (int i = 0; i < size; i++) {
            Admittances admittance = mAdmittances.get(i);
            if (admittance.mAccessType.equals("PHONE_NUMBER")) {
                result.append(admittance.toString());
                result.append("\n");

            }

        }
        return result.toString();
    }

    /**
     * First pass maps each country name to the phone number types of all its admittances. Second
     * pass writes the PHONE_NUMBER entries and adds a country heading before a TOLLFREE group or a
     * city-named TOLL group only when that country has more than one entry of that type. Example:
     * two TOLL entries for country X in cities A and B give "X", "A Toll Number: +C - n1", "B Toll
     * Number: +C - n2". A PHONE_NUMBER entry of another type adds only an empty line.
     */
    public String getAdmittanceformattedText() {
        StringBuilder resultString = new StringBuilder();
        HashMap<String, List<String>> mapping = new HashMap<String, List<String>>();

        List<String> valSet = new ArrayList<String>();

        // Holds the type and country of the last heading check. This relies on sortAdmittances
        // keeping each country's entries together within a type.
        String templast = "";
        int size = mAdmittances.size();
        for (int i = 0; i < size; i++) {
            Admittances admittance = mAdmittances.get(i);

            // The type lists count admittances of every access type, not just PHONE_NUMBER, so
            // those are included in the "more than one" test.
            if (mapping.containsKey(admittance.mCountryName)) {
                List<String> valSetOne = mapping.get(admittance.mCountryName);
                valSetOne.add(admittance.mPhoneNumberType);
                mapping.put(admittance.mCountryName, valSetOne);

            } else {
                List<String> valSetOne = new ArrayList<String>();
                valSetOne.add(admittance.mPhoneNumberType);
                mapping.put(admittance.mCountryName, valSetOne);
            }

        }


        // templast changes only when the type plus country pair changes, so each group's heading
        // is checked once.
        size = mAdmittances.size();
        for (int i = 0; i < size; i++) {
            Admittances admittance = mAdmittances.get(i);
            if (admittance.mAccessType.equals("PHONE_NUMBER")) {
                if (admittance.mPhoneNumberType.equals("TOLLFREE")) {
                	if(!templast.equals(admittance.mPhoneNumberType + admittance.mCountryName)){
                		getformatCountryCitiesName("TOLLFREE",i,mapping,resultString);
                		templast=admittance.mPhoneNumberType + admittance.mCountryName;
                	}
                    resultString.append(admittance.toString());


                } else if (admittance.mPhoneNumberType.equals("TOLL")) {
                    if (!TextUtils.isEmpty(admittance.mCityName)) {
                    	if(!templast.equals(admittance.mPhoneNumberType + admittance.mCountryName)){
                    		getformatCountryCitiesName("TOLL",i,mapping,resultString);
                    		templast=admittance.mPhoneNumberType + admittance.mCountryName;
                    	}
                        resultString.append(admittance.mCityName);
                        resultString.append(" Toll Number: +");
                        resultString.append(admittance.mCountryCode + " - ");
                        resultString.append(admittance.mPhoneNumber);

                    } else {
                        // TOLL entries without a city put the country name on the line itself and
                        // never get a separate heading.
                        resultString.append(admittance.mCountryName);
                        resultString.append(" Toll Number: +");
                        resultString.append(admittance.mCountryCode + " - ");
                        resultString.append(admittance.mPhoneNumber);
                    }

                }
                resultString.append("\n");

            }

        }
        return resultString.toString();
    }

    /**
     * Counts how often phoneNumberType appears in the list for the admittance's country at index,
     * and appends the country name and a newline only if it appears at least twice.
     */
    private void getformatCountryCitiesName(String phoneNumberType, int index, HashMap<String, List<String>> mapping,StringBuilder resultString) {

        Admittances admittance = mAdmittances.get(index);
        List<String> countryPhoneNumberTypes = mapping.get(admittance.mCountryName);
        int typeCount = countryPhoneNumberTypes.size();
        int i, matchingTypeCount = 0;
        if (typeCount > 0) {
            for (i = 0; i < typeCount; i++) {
                if (countryPhoneNumberTypes.get(i).equals(phoneNumberType)) {
                    matchingTypeCount++;
                }
            }

            if (matchingTypeCount > 1) {
                resultString.append(admittance.mCountryName);
                resultString.append("\n");
            }
        }
    }

    /**
     * Output depends only on mParticipantPasscode; for example 111 gives two newlines followed by
     * "Meeting Passcode: 111".
     */
    public String getPasscodes(boolean isLeaderPasscodeRequested) {
        StringBuilder metPassCode = new StringBuilder();
        metPassCode.append("\n\nMeeting Passcode: " + mParticipantPasscode);
        return metPassCode.toString();
    }

    /**
     * Orders by phone number type, then country name, then city name, then access description, all
     * ignoring case. "TOLL" sorts before "TOLLFREE" because it is a prefix of it. Null elements
     * compare as equal.
     */
    private void sortAdmittances() {
        if (mAdmittances != null && mAdmittances.size() > 1) {
            Collections.sort(mAdmittances,
                    new Comparator<Admittances>() {
                        @Override
                        public int compare(Admittances first, Admittances second) {
                            int returnValue = 0;
                            if (first != null && second != null) {

                                if (first.mPhoneNumberType.compareToIgnoreCase(second.mPhoneNumberType) != 0) {
                                    returnValue = first.mPhoneNumberType.compareToIgnoreCase(second.mPhoneNumberType);
                                } else if (first.mCountryName.compareToIgnoreCase(second.mCountryName) != 0) {
                                    returnValue = first.mCountryName.compareToIgnoreCase(second.mCountryName);
                                } else if (first.mCityName.compareToIgnoreCase(second.mCityName) != 0) {
                                    returnValue = first.mCityName.compareToIgnoreCase(second.mCityName);
                                } else {
                                    returnValue = first.mAccessDescrption.compareToIgnoreCase(second.mAccessDescrption);
                                }

                            }

                            return returnValue;
                        }
                    }
            );
        }
    }

    /**
     * Returns the first PHONE_NUMBER admittance matching countryName, where a null cityName or
     * access matches any city or type. If none matches, it falls back to the last PHONE_NUMBER
     * entry with country "USA" seen, else the first element. An empty list returns a new
     * Admittances.
     */
    public Admittances getRegionAdmittance(String countryName, String cityName, String access) {
        Admittances admittance = new Admittances();

        int size = mAdmittances.size();
        if (size > 0) {
            // The first element is the default answer when neither a match nor a "USA" entry turns
            // up.
            Admittances admittance2 = mAdmittances.get(0);

            for (int i = 0; i < size; i++) {
                Admittances temp = mAdmittances.get(i);
                if (temp.mAccessType.equals("PHONE_NUMBER")) {
                    // A "USA" entry only replaces the default; the loop keeps going, so a later
                    // country match still overrides it.
                    if (temp.mCountryName.equals("USA")) {
                        admittance2 = mAdmittances.get(i);
                    }
                    // The break stops the scan at the first full match, so entries after it,
                    // including "USA" ones, are never examined.
                    if (temp.mCountryName.equals(countryName)) {
                        if (cityName == null || temp.mCityName.equals(cityName)) {
                            if (access == null || temp.mPhoneNumberType.equals(access)) {
                                admittance2 = mAdmittances.get(i);
                                break;
                            }
                        }
                    }
                }
            }
            admittance = admittance2;
        }
        return admittance;
    }


}
