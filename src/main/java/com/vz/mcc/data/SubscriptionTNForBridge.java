/*
 * Sends one subscription lookup for a single phone number and passcode pair to the SubscriptionTN
 * web service, then copies the reply onto the matching event in the activity's event list.
 * sendRequest builds the JSON body through getJSONStringOfEvent and getMergedTNNotInCache and
 * posts it with a BackgroundTask. onSuccessResponse then runs parseAndMergeResult, which turns the
 * TN entries into a list, and the private parseJsonResponse, which stores each subscribed entry in
 * SubscriptionTNCache. It finishes by reading the last stored key back to fill in the event whose
 * id was given to the constructor. The listener hears the outcome through onSuccess, onFailure or
 * ActivityUtils.handleErrorMessage.
 */
package com.vz.mcc.data;

import android.content.Context;

import com.vz.mcc.EventListActivity;
import com.vz.mcc.calendar.data.EventInfo;
import com.vz.mcc.service.BackgroundTask;
import com.vz.mcc.service.WebServiceListener;
import com.vz.mcc.utils.ActivityUtils;
import com.vz.mcc.utils.MCCLog;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one request: the constructor fixes the phone number, passcodes, country code
 * and target event id, and the same object is the callback target for the response.
 */
public class SubscriptionTNForBridge extends ResponseObject {
    private String TAG = getClass().getName();
    /**
     * The endpoint is MCCConstants.URL with "/v1/SubscriptionTN" appended; the request body is
     * posted here.
     */
    private String url = MCCConstants.URL + "/v1/SubscriptionTN";

    private Context mContext;

    private String mRequestCountryCode;
    private String mRequestPhoneNumber;
    private String mRequestParticipantPasscode;
    private String mRequestLeaderPasscode;

    /**
     * Id of the EventInfo in EventListActivity's list that receives the reply; it is compared with
     * each eventInfo.id once the response arrives.
     */
    private long mEventIdToUpdate;

    private String requestJSONString;

    public SubscriptionTNForBridge(Context cxt,
                                   WebServiceListener listener, String phoneNumber, String participantPasscode, String leaderPasscode, String countryCode, long eventId) {
        this.mListener = listener;
        this.mContext = cxt;
        this.mRequestCountryCode = countryCode;
        this.mRequestPhoneNumber = phoneNumber;
        this.mRequestParticipantPasscode = participantPasscode;
        this.mRequestLeaderPasscode = leaderPasscode;
        this.sOperation = "SubscriptionTN";
        this.mEventIdToUpdate = eventId;
    }

    /**
     * Builds the request body, then gives the body, url and this object to a BackgroundTask. If
     * the body comes back null or empty, it skips the call and reports success to the listener
     * straight away.
     */
    public void sendRequest() {
        requestJSONString = getJSONStringOfEvent();
        MCCLog.d(TAG, "do SUBSCRIPTION_TN single event");

        if (requestJSONString != null && requestJSONString.length() > 0) {
            new BackgroundTask(requestJSONString, url, this).execute();
        } else {
            MCCLog.d(TAG, "skipped SUBSCRIPTION_TN single event");
            if (mListener != null) {
                mListener.onSuccess(this);
            }
        }
    }

    /**
     * Produces a body shaped like
     * {"SubscriptionTN":{"Endorsement":...,"AuthToken":...,"TNList":{"TN":[...]}}}. Endorsement is
     * copied from a RequestObject's JSON and AuthToken from AuthInfo. If the TN list is null, or a
     * JSONException occurs, the text of whatever was built so far is returned; with nothing added
     * that is "{}".
     */
    private String getJSONStringOfEvent() {

        RequestObject requestObj = new RequestObject(mContext, mListener,
                sOperation);
        JSONObject subscriptionJson = new JSONObject();
        try {

            // Called first, so that a null TN list leaves the outer object empty instead of
            // sending a request without numbers.
            JSONObject tnList = getMergedTNNotInCache(); //for Bridge
            if (tnList != null) {
                JSONObject requestJson = new JSONObject(requestObj.getJsonString());

                JSONObject tempJson = new JSONObject();
                // The RequestObject JSON is parsed back into a JSONObject only to copy its
                // Endorsement value.
                tempJson.put("Endorsement", requestJson.get("Endorsement"));
                tempJson.put("AuthToken", AuthInfo.getInstance().sAuthToken);
                tempJson.put("TNList", tnList);

                subscriptionJson.put("SubscriptionTN", tempJson);
            }

        } catch (JSONException e) {
            MCCLog.e(TAG, "getJSONStringOfAllEvents: " + e.getMessage());
        }
        // Always returns a string, never null, even after a JSONException.
        return subscriptionJson.toString();
    }

    /**
     * Builds {"TN":[...]} with one entry for the participant passcode and a second for the leader
     * passcode when that is non-empty. All entries share the phone number and country code.
     * Example: phone 5550100, participant 111, leader 222, code 1 gives two entries whose PassCode
     * values are 111 and 222. Returns null only if a JSONException is thrown.
     */
    private JSONObject getMergedTNNotInCache() {

        try {
            JSONArray tnList = new JSONArray();
            JSONObject tn = new JSONObject();
            MCCLog.d(TAG, mRequestPhoneNumber + " " + mRequestParticipantPasscode + " " + mRequestCountryCode + " " + mRequestLeaderPasscode);
            tn.put("PhoneNumber", mRequestPhoneNumber);
            tn.put("PassCode", mRequestParticipantPasscode);
            tn.put("CountryCode", mRequestCountryCode);
            // The participant entry is always added first, whatever the leader passcode holds.
            tnList.put(tn); // Add Local Admittance by default

            MCCLog.d(TAG, tnList.toString());

            // A null or empty leader passcode adds no second entry, so the list then has exactly
            // one element.
            if (mRequestLeaderPasscode != null && mRequestLeaderPasscode.length() > 0) {
                tn = new JSONObject();
                tn.put("PhoneNumber", mRequestPhoneNumber);
                tn.put("PassCode", mRequestLeaderPasscode);
                tn.put("CountryCode", mRequestCountryCode);
                tnList.put(tn);
            }

            MCCLog.d(TAG, tnList.toString());

            // The list holds at least the participant entry here, so this branch is the normal
            // return.
            if (tnList != null && tnList.length() > 0) {
                JSONObject tnListJson = new JSONObject();
                tnListJson.put("TN", tnList);
                return tnListJson;
            }
        } catch (JSONException e) {
            MCCLog.e(TAG, "getMergedTNList: " + e.getMessage());
        }

        return null;
    }

    /**
     * Feeds each TN object to updateAdmittances; an entry that throws JSONException is logged and
     * skipped without stopping the loop.
     */
    private void parseJsonResponse(ArrayList<JSONObject> mergedResultObject) {

        SubscriptionTNCacheKey cacheKeyToUpdate = null;
        // cacheKeyToUpdate is overwritten on every pass, so only the key returned for the last
        // entry reaches the event update. An unsubscribed last entry returns null and no event is
        // changed.
        for (JSONObject jsonObject : mergedResultObject) { //do merge
            try {
                cacheKeyToUpdate = updateAdmittances(jsonObject);
            } catch (JSONException e) {
                MCCLog.e(TAG, "parseJsonResponse: " + e.getMessage());
            }
        }

        // Runs once after all entries are in the cache, so the event is filled from the cached
        // value and not from the raw JSON.
        updateEventInfoListUsingCache(cacheKeyToUpdate);

    }


    /**
     * Normalizes the reply's TNList.TN, which may hold either an array of objects or a single
     * object, into a list. A null result gives an empty list. A JSONException, such as a missing
     * TNList, is logged and returns whatever entries were added before it.
     */
    private ArrayList<JSONObject> parseAndMergeResult(JSONObject result) {
        ArrayList<JSONObject> mergedResultObject = new ArrayList<JSONObject>();

        if (result != null) {
            try {

                JSONObject tnList = result.getJSONObject("TNList");

                if (tnList != null && tnList.length() > 0) {

                    // isJsonArray picks the branch by trying getJSONArray; a single object under
                    // "TN" makes that attempt fail, so the else branch wraps it.
                    if (isJsonArray(tnList, "TN")) {
                        JSONArray tnArray = tnList.getJSONArray("TN");
                        if ((tnArray != null) && (tnArray.length() > 0)) {
                            for (int i = 0; i < tnArray.length(); i++) {
                                JSONObject tnJson = tnArray.getJSONObject(i);
                                mergedResultObject.add(tnJson);
                            }
                        }
                    } else {
                        JSONObject tnJson = tnList.getJSONObject("TN");
                        mergedResultObject.add(tnJson);
                    }
                } else {
                    MCCLog.e(TAG, "parseAndMergeResult: JSON_TN_LIST is null");
                }

            } catch (JSONException e) {
                MCCLog.e(TAG, "parseAndMergeResult: " + e.getMessage());
            }
        }
        return mergedResultObject;
    }

    /**
     * Required override of ResponseObject's abstract parser; it is left empty because parsing goes
     * through parseAndMergeResult and the private list overload.
     */
    @Override
    void parseJsonResponse(JSONObject resultObject) {
    }

    /**
     * Returns one Admittances per Access element, treating a single Access object as a one-element
     * array. Each admittance's phone number is also put into CountryCodeCache with its country
     * code. Throws if Admittances or Access is missing.
     */
    private ArrayList<Admittances> populateAdmittances(JSONObject tnJson)
            throws JSONException {

        ArrayList<Admittances> admittancesArrayList = new ArrayList<Admittances>();

        JSONArray admittancesJSONArray = null;

        // getJSONObject("Admittances") is evaluated up to three times here; a missing key throws
        // before any admittance is built.
        if (isJsonArray(tnJson.getJSONObject("Admittances"), "Access")) {
            admittancesJSONArray = tnJson.getJSONObject("Admittances").getJSONArray("Access");
        } else {
            admittancesJSONArray = new JSONArray();
            admittancesJSONArray.put(tnJson.getJSONObject("Admittances").getJSONObject("Access"));
        }

        if (admittancesJSONArray != null) {
            for (int i = 0; i < admittancesJSONArray.length(); i++) {
                Admittances admittance = new Admittances
                        (admittancesJSONArray.getJSONObject(i));
                admittancesArrayList.add(admittance);
                //add info to a central place
                CountryCodeCache.getCountryCodeCache().put(admittance.mPhoneNumber, admittance.mCountryCode);
            }
            return admittancesArrayList;
        }
        return admittancesArrayList;
    }

    /**
     * Only entries whose Subscription flag is true are cached, and only they return a key made
     * from the reply's PhoneNumber and PassCode; otherwise the method returns null. Any missing
     * field among DialOutCountries.DialOutCountry (as an array), Features or RegionName throws
     * JSONException to the caller before the cache is touched.
     */
    private SubscriptionTNCacheKey updateAdmittances(JSONObject tnJson)
            throws JSONException {

        SubscriptionTNCacheKey cacheKey = null;
        if (tnJson.getBoolean("Subscription")) {
            JSONArray dialOutCountriesArray = tnJson.getJSONObject("DialOutCountries").getJSONArray("DialOutCountry");
            String phoneNumberInResponse = tnJson.getString("PhoneNumber");
            String passCodeInResponse = tnJson.getString("PassCode");
            cacheKey = new SubscriptionTNCacheKey(phoneNumberInResponse, passCodeInResponse);

            // An empty dial-out array is stored as null rather than as an empty array.
            if (dialOutCountriesArray == null || dialOutCountriesArray.length() <= 0) {
                dialOutCountriesArray = null;
            }

            Features features = new Features(tnJson.getJSONObject("Features"));
            String regionName = tnJson.getString("RegionName");
            // The cached value holds the subscription flag true, the dial-out countries, the
            // parsed admittances, the region name and the features, under the phone number and
            // passcode key.
            SubscriptionTNCache.getSubscriptionTNCache().put(cacheKey, new SubscriptionTNCacheValue(true, dialOutCountriesArray, populateAdmittances(tnJson), regionName, features));
        }
        return cacheKey;
    }

    /**
     * Returns true only when the value under key can be read as a JSONArray. A missing key or a
     * non-array value both give false, because the JSONException is swallowed.
     */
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
     * Finds the event with mEventIdToUpdate by a linear scan and overwrites its bridge data from
     * SubscriptionTNCache. A null key, an id that is not found, or a cache value that is absent or
     * not subscribed leave every event unchanged.
     */
    private void updateEventInfoListUsingCache(SubscriptionTNCacheKey cacheKeyToUpdate) {
        if (cacheKeyToUpdate != null) {
            EventInfo eventInfoToUpdate = null;
            for (EventInfo eventInfo : EventListActivity.getmEventInfoArray()) {
                if (eventInfo.id == mEventIdToUpdate) {
                    eventInfoToUpdate = eventInfo;
                    break;
                }
            }
            if (eventInfoToUpdate == null) {
                MCCLog.d(TAG, "updateEventInfoListUsingCache eventInfoToUpdate not found");
                return;
            }
            ArrayList<Admittances> newAdmittancesArray = new ArrayList<Admittances>();
            HashSet<DialOutCountries> newDialOutCountriesHashSet = new HashSet<DialOutCountries>();
            Features newFeatures = new Features();

            // Reads back the entry that updateAdmittances just stored, so the event receives the
            // objects held in the cache.
            SubscriptionTNCacheValue cacheValue = SubscriptionTNCache.getSubscriptionTNCache().get((cacheKeyToUpdate));
            if ((cacheValue != null) && cacheValue.isSubscription()) {
                newAdmittancesArray = cacheValue.getmAdmittancesList();
                // Copying through a HashSet merges dial-out countries that DialOutCountries
                // considers equal, and the list built from it has no guaranteed order.
                newDialOutCountriesHashSet.addAll(cacheValue.getDialOutCountries());
                newFeatures = cacheValue.getmFeatures();
                eventInfoToUpdate.mBridgeKey = cacheKeyToUpdate;
                // passcodes is cleared and then holds only the passcode from the reply, discarding
                // any earlier passcodes on the event.
                eventInfoToUpdate.passcodes.clear();
                eventInfoToUpdate.passcodes.add(cacheKeyToUpdate.getmPasscode());
                eventInfoToUpdate.dialInAdmittances = newAdmittancesArray;
                eventInfoToUpdate.mFeatures = newFeatures;
                eventInfoToUpdate.mDialOutCountries = new ArrayList<DialOutCountries>(newDialOutCountriesHashSet);
                // The event's boolean flag is true only when at least one dial-in admittance came
                // back; an empty or null list sets it false.
                if (eventInfoToUpdate.dialInAdmittances != null && eventInfoToUpdate.dialInAdmittances.size() > 0) {
                    eventInfoToUpdate.isVerizonEvent = true;
                } else {
                    eventInfoToUpdate.isVerizonEvent = false;
                }
            }
        } else {
            MCCLog.d(TAG, "updateEventInfoListUsingCache cacheKeyToUpdate is null");
        }
    }

    /**
     * The reply counts as an error only when nStatusCode is non-zero and sStatusMessage is neither
     * "Success" nor "Already Subscribed!". An already-subscribed reply with a non-zero code still
     * goes through parsing and onSuccess. Nothing happens at all when there is no listener.
     */
    @Override
    public void onSuccessResponse(String response) {
        JSONObject result = parseResponseJson(response);

        if (mListener != null) {
            if (nStatusCode != 0
                    && !sStatusMessage.equals("Success")
                    && !sStatusMessage.equals("Already Subscribed!")) {
                ActivityUtils.handleErrorMessage(mListener, nStatusCode, sStatusMessage, sOperation);
            } else {
                // Parsing and cache updates finish before onSuccess, so the listener sees the
                // event already updated.
                parseJsonResponse(parseAndMergeResult(result));
                if (mListener != null) {
                    this.mListener.onSuccess(this);
                }
            }
        }
    }

    /**
     * Turns the error code into one of three fixed messages: connection, server, or any other code
     * as an application error. It passes the code, message and operation name to onFailure.
     */
    @Override
    public void onFailureResponse(int error) {
        if (mListener != null) {
            String errorMsg = "";

            if (error == MCCConstants.ERROR_CODE_CONNECTION) {
                errorMsg = "Connection Error. Please try again later.";
            } else if (error == MCCConstants.ERROR_CODE_SERVER) {
                errorMsg = "Server Error. Please try again later.";
            } else {
                errorMsg = "Application Error. Please try again later.";
            }

            mListener.onFailure(error, errorMsg, sOperation);
        }
    }
}
