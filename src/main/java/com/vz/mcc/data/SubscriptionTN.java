/*
 * Queries a subscription web service for each phone-number/passcode pair that appears in the
 * calendar event list but is not yet in SubscriptionTNCache. Once the replies arrive, it rewrites
 * those events from the cache. ifValidSendRequest builds request bodies of at most 150 TN entries
 * each and sends the first one through a BackgroundTask. onSuccessResponse merges each reply's TN
 * entries and sends the next body until every body is answered. parseJsonResponse then caches each
 * TN, and updateEventInfoListUsingCache rewrites every event's passcodes, admittances, features
 * and dial-out countries. The static currentRequestNumber is shared by all instances: -1 means
 * idle, and 0 or more blocks a new run until the sequence ends or fails.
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
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionTN extends ResponseObject{
	private String TAG = getClass().getName();
	private String url;
	private Context mContext;
	/**
	 * Upper bound on TN entries per request body; a new chunk starts once this many are collected,
	 * so 320 missing keys go out as bodies of 150, 150 and 20.
	 */
	private static int MAX_PHONE_REQUEST_SIZE = 150;
	/**
	 * Keys missing from the cache, rebuilt on each sendRequest; as a set, a pair shared by several
	 * events is requested once.
	 */
	private HashSet<SubscriptionTNCacheKey>requestHashSet;
	/**
	 * One request body per chunk, sent strictly in index order, the next only after the previous
	 * reply succeeds.
	 */
	private ArrayList<String> requestStringArray;
	/**
	 * Index of the body in flight; static so it acts as a lock across instances, with -1 meaning
	 * no sequence is running.
	 */
	private static int currentRequestNumber = -1;
	/**
	 * TN objects gathered from every reply of the current sequence, cached only after the last
	 * reply arrives.
	 */
	private ArrayList<JSONObject> mergedResultObject;

	/**
	 * Sets no listener, context or operation name and sends nothing; it only reapplies the
	 * existing cache to the activity's event list.
	 */
	public SubscriptionTN() {
		url = MCCConstants.URL + "/v1/SubscriptionTN";
		updateEventInfoListUsingCache();
	}

	/**
	 * Instance used for requests; ifValidSendRequest must be called afterwards to start the
	 * sequence.
	 */
	public SubscriptionTN(Context cxt, WebServiceListener listener) {
		mListener = listener;
		mContext = cxt;
		sOperation = "SubscriptionTN";
		url = MCCConstants.URL + "/v1/SubscriptionTN";
	}
	/**
	 * Runs once after the final reply: each merged TN is cached, one that throws JSONException is
	 * logged and skipped, and then the cache is reapplied to the event list.
	 */
	private void parseJsonResponse() {
		for(JSONObject jsonObject : mergedResultObject) {
			try {
				updateAdmittances(jsonObject);
			} catch (JSONException e) {
				MCCLog.e(TAG, "parseJsonResponse: " + e.getMessage());
			}
		}
		updateEventInfoListUsingCache();
	}

	// Append the TN list from the response of different service calls
	private void parseAndMergeResult(JSONObject result) {
		JSONArray tnListArray;
		JSONObject jsonObject;
		JSONObject tnListJSONObj;

		if (result != null) {
			try {
				tnListJSONObj = result.getJSONObject("TNList");
				if (tnListJSONObj != null && tnListJSONObj.length()>0) {
					// The service sends TN either as an array or, for one entry, as a single
					// object; both shapes end up as separate entries. A reply without TNList
					// throws, is logged, and adds nothing.
					if (isJsonArray(tnListJSONObj,"TN")) {
						tnListArray = tnListJSONObj.getJSONArray("TN");
						if(tnListArray != null && tnListArray.length()>0) {
							for(int i =0; i < tnListArray.length(); i++) {
								jsonObject = tnListArray.getJSONObject(i);
								mergedResultObject.add(jsonObject);
							}
						}

					}
					else {
						//if TN is sibling of TNList (only 1 tn item then)
						jsonObject = tnListJSONObj.getJSONObject("TN");
						mergedResultObject.add(jsonObject);
					}
				}
				else
					MCCLog.e(TAG, "parseAndMergeResult: JSON_TN_LIST is null");
			}catch (JSONException e) {
				MCCLog.e(TAG, "parseAndMergeResult: " + e.getMessage());
			}
		}
	}

	/**
	 * Parsing is deferred until all chunk replies are merged, so this per-reply hook does nothing.
	 */
	@Override
	void parseJsonResponse(JSONObject resultObject) {
	}


	/**
	 * Populates a list of Admittances from the TN json and stores the
	 * phoneNumber --> countryCode mapping in the CountryCodeCache.
	 *
	 * @param tnJson
	 * @throws JSONException
	 */
	private ArrayList<Admittances> populateAdmittances(JSONObject tnJson)
			throws JSONException {
		JSONArray admittancesJSONArray = null;
		ArrayList<Admittances> admittancesArrayList = new ArrayList<Admittances>();
		// Access may be an array or a single object; the single object is wrapped in a one-element
		// array so the loop handles both.
		if(isJsonArray(tnJson.getJSONObject("Admittances"), "Access"))
			admittancesJSONArray = tnJson.getJSONObject("Admittances").getJSONArray("Access");
		else{
			//if Admittances is sibling of Access (only 1 access item then)
			admittancesJSONArray = new JSONArray();
			admittancesJSONArray.put(tnJson.getJSONObject("Admittances").getJSONObject("Access"));
		}
		if (admittancesJSONArray != null) {
			Admittances admittance;
			for (int i = 0; i < admittancesJSONArray.length(); i++) {
				admittance = new Admittances(
						admittancesJSONArray.getJSONObject(i));

				admittancesArrayList.add(admittance);
				// Records the phone number to country code mapping so later requests can send
				// CountryCode for that number; a later admittance with the same number overwrites
				// it.
				CountryCodeCache.getCountryCodeCache().put(admittance.mPhoneNumber, admittance.mCountryCode);
			}
			return admittancesArrayList;
		}
		return admittancesArrayList;
	}

	/**
	 * Cache the subscription details of a TN
	 *
	 * @param tnJson
	 * @throws JSONException
	 */
	private void updateAdmittances(JSONObject tnJson) throws JSONException {
		JSONArray dialOutCountriesArray;
		// A subscribed TN always replaces any cached entry; an empty DialOutCountry array is
		// passed as null, and the value constructor turns either into an empty list.
		if (tnJson.getBoolean("Subscription")) {
			dialOutCountriesArray = tnJson.getJSONObject(
					"DialOutCountries").getJSONArray(
					"DialOutCountry");

			SubscriptionTNCacheKey cacheKey = new SubscriptionTNCacheKey(
					tnJson.getString("PhoneNumber"),
					tnJson.getString("PassCode"));

			if (dialOutCountriesArray == null || dialOutCountriesArray.length() <= 0) {
				dialOutCountriesArray = null;
			}
			SubscriptionTNCache.getSubscriptionTNCache().put(
					cacheKey,
					new SubscriptionTNCacheValue(
							true,
							dialOutCountriesArray,
							populateAdmittances(tnJson),
							tnJson.getString("RegionName"),
							new Features(tnJson
									.getJSONObject("Features"))));

		} else {
			/* To avoid overwriting the existing cache data, check to see
			 * if cache already contains data for the cache key. */
			SubscriptionTNCacheKey cacheKey = new SubscriptionTNCacheKey(
					tnJson.getString("PhoneNumber"),
					tnJson.getString("PassCode"));

			// A non-subscribed marker is still cached so getMergedTNListNotInCache stops
			// requesting this pair.
			if(!SubscriptionTNCache.getSubscriptionTNCache().containsKey(cacheKey)) {
				SubscriptionTNCache.getSubscriptionTNCache().put(cacheKey,
						new SubscriptionTNCacheValue(false, null, null, null,
								null));
			}
		}
	}

	/**
	 * check if the value for the tag in the input json object is a Json Array
	 *
	 * @param jsonObj, jsonTag
	 * @return boolean
	 */
	private boolean isJsonArray(JSONObject jsonObj, String jsonTag) {
		// getJSONArray throws when the tag is absent or not an array, so false covers both cases.
		boolean isArray = false;
		try {
			jsonObj.getJSONArray (jsonTag);
			isArray = true;
		} catch (final JSONException e) {
			isArray = false;
		}
		return isArray;
	}

	public void SubscriptionTNForBridge(String phoneNumber,
			String participantPasscode, String leaderPasscode,
			String countryCode){
	}
	public void SubscriptionTNForCalendarEvent(EventInfo event){

	}
	/**
	 * Returns false only while a sequence is running. Otherwise it returns true, whether a request
	 * went out or nothing needed fetching; in the latter case the cache is reapplied and the
	 * listener is told success at once.
	 */
	public boolean ifValidSendRequest(){
		// Lock to ensure only send one request
		if (currentRequestNumber >=0) {
			MCCLog.d(TAG, "skipped SUBSCRIPTION_TN currentRequest in process " + currentRequestNumber);
			return false;
		} else {
			if (!sendRequest()) {
				MCCLog.d(TAG, "skipped empty SUBSCRIPTION_TN");
				updateEventInfoListUsingCache();
				if (mListener != null)
					mListener.onSuccess(SubscriptionTN.this);
			}
		}
		return true;
	}
	/**
	 * Per-run collections are reset first because getMergedTNListNotInCache adds to
	 * requestHashSet. The index is set to 0 before the first BackgroundTask so concurrent callers
	 * see the lock. Returns false when there are no bodies or the first is empty.
	 */
	private boolean sendRequest(){
		mergedResultObject = new ArrayList<JSONObject>();
		//prepare the request queue when sendRequest
		requestHashSet = new HashSet<SubscriptionTNCacheKey>();
		//Prepare list of json request post http body
		requestStringArray = getJSONStringArrayOfAllEvents();
		if(requestStringArray != null && requestStringArray.size() > 0 ) {
			currentRequestNumber = 0;
			if(requestStringArray.get(currentRequestNumber) != null && requestStringArray.get(currentRequestNumber).length() > 0) {
				MCCLog.d(TAG, "do SUBSCRIPTION_TN #" + currentRequestNumber);
				new BackgroundTask(requestStringArray.get(currentRequestNumber), url, this).execute();
				return true;
			}
		}
		return false;
	}
	/**
	 * Public entry points that reapply the current cache without sending any request.
	 */
	public static void refreshEventInfoUsingExistingCache() {
		updateEventInfoListUsingCache();
	}
	public static void refreshEventInfoUsingExistingCache(ArrayList<EventInfo> eventInfoList) {
		updateEventInfoListUsingCache(eventInfoList);
	}
	/**
	 * For every passcode and dial-in number pair whose cached value is subscribed, the pair's
	 * admittances and features replace the event's (the last match wins), dial-out countries of
	 * all matches are gathered, and the passcode is kept. Example: passcodes {A,B}, number n1, and
	 * only (n1,B) subscribed give passcodes {B}, the admittances cached for (n1,B), and mBridgeKey
	 * (n1,B). An event with no match gets empty admittances and default Features.
	 */
	private static synchronized void updateEventInfoListUsingCache(ArrayList<EventInfo> eventInfoList) {
		SubscriptionTNCacheValue cacheValue = null;
		for (EventInfo eventInfoToUpdate : eventInfoList) {
			ArrayList<Admittances> newAdmittancesArray = new ArrayList<Admittances>();
			HashSet<DialOutCountries> newDialOutCountriesHashSet = new HashSet<DialOutCountries>();
			Features newFeatures = new Features();
			Set<String> validPasscode = new HashSet<String>();
			for (String passcode : eventInfoToUpdate.passcodes) {
				for (Admittances dialInDetailToUpdate : eventInfoToUpdate.dialInAdmittances) {
					SubscriptionTNCacheKey cacheKey = new SubscriptionTNCacheKey(dialInDetailToUpdate.mPhoneNumber, passcode);
					cacheValue = SubscriptionTNCache.getSubscriptionTNCache().get(cacheKey);
					if (cacheValue != null && cacheValue.isSubscription()) {
						newAdmittancesArray = cacheValue.getmAdmittancesList();
						newDialOutCountriesHashSet.addAll(cacheValue.getDialOutCountries());
						newFeatures = cacheValue.getmFeatures();
						eventInfoToUpdate.mBridgeKey = cacheKey;
						validPasscode.add(passcode);
					}
				}
			}
			// The fields are replaced only after the loops, because the loops iterate passcodes
			// and dialInAdmittances; clearing inside them would break the iteration.
			eventInfoToUpdate.passcodes.clear();
			eventInfoToUpdate.passcodes.addAll(validPasscode);
			eventInfoToUpdate.dialInAdmittances = newAdmittancesArray;
			eventInfoToUpdate.mFeatures = newFeatures;
			eventInfoToUpdate.mDialOutCountries =  new ArrayList(newDialOutCountriesHashSet);

			// The flag is true only when the matched cache entry supplied at least one admittance.
			if (eventInfoToUpdate.dialInAdmittances != null &&
					eventInfoToUpdate.dialInAdmittances.size() > 0)
				eventInfoToUpdate.isVerizonEvent = true;
			else
				eventInfoToUpdate.isVerizonEvent = false;
		}
	}

	/**
	 * Update the EventListActivity event info list using
	 * subscriptionTNCache
	 */
	private static synchronized void updateEventInfoListUsingCache() {
		SubscriptionTNCacheValue cacheValue = null;
		for (EventInfo eventInfoToUpdate : EventListActivity.getmEventInfoArray()) {
			ArrayList<Admittances> newAdmittancesArray = new ArrayList<Admittances>();
			HashSet<DialOutCountries> newDialOutCountriesHashSet = new HashSet<DialOutCountries>();
			Features newFeatures = new Features();
			Set<String> validPasscode = new HashSet<String>();
			for (String passcode : eventInfoToUpdate.passcodes) {
				for (Admittances dialInDetailToUpdate : eventInfoToUpdate.dialInAdmittances) {
					SubscriptionTNCacheKey cacheKey = new SubscriptionTNCacheKey(dialInDetailToUpdate.mPhoneNumber, passcode);
					cacheValue = SubscriptionTNCache.getSubscriptionTNCache().get(cacheKey);
					if (cacheValue != null && cacheValue.isSubscription()) {
						newAdmittancesArray = cacheValue.getmAdmittancesList();
						newDialOutCountriesHashSet.addAll(cacheValue.getDialOutCountries());
						newFeatures = cacheValue.getmFeatures();
						eventInfoToUpdate.mBridgeKey = cacheKey;
						validPasscode.add(passcode);
					}
				}
			}
			eventInfoToUpdate.passcodes.clear();
			eventInfoToUpdate.passcodes.addAll(validPasscode);
			eventInfoToUpdate.dialInAdmittances = newAdmittancesArray;
			eventInfoToUpdate.mFeatures = newFeatures;
			eventInfoToUpdate.mDialOutCountries =  new ArrayList(newDialOutCountriesHashSet);

			if (eventInfoToUpdate.dialInAdmittances != null && 
					eventInfoToUpdate.dialInAdmittances.size() > 0)
				eventInfoToUpdate.isVerizonEvent = true;
			else
				eventInfoToUpdate.isVerizonEvent = false;
		}
	}

	/**
	 * Generates the JSON request strings for all the events added in the calendar
	 *
	 * @return list of JSON Strings for the Http POST request bodies
	 */
	private ArrayList<String> getJSONStringArrayOfAllEvents() {
		// The RequestObject is used only for the Endorsement field copied into each body.
		RequestObject requestObj = new RequestObject(mContext, mListener, sOperation);
		JSONObject subscriptionJson = new JSONObject();
		JSONObject requestJson = null;
		ArrayList<JSONObject> tnListArray = null;
		ArrayList<String> requestJsonStringArray = new ArrayList<String>();

		try {
			tnListArray = getMergedTNListNotInCache();
			if(tnListArray != null) {
				for(int i =0; i < tnListArray.size(); i++) {
					// Each body has the form {SubscriptionTN: {Endorsement, AuthToken, TNList:
					// chunk}}. subscriptionJson is reused, but the put replaces the previous chunk
					// before toString, so each stored string holds only its own chunk.
					requestJson = new JSONObject(requestObj.getJsonString());
					JSONObject tempJson = new JSONObject();
					tempJson.put("Endorsement", requestJson.get("Endorsement"));
					tempJson.put("AuthToken", AuthInfo.getInstance().sAuthToken);
					tempJson.put("TNList", tnListArray.get(i));
					subscriptionJson.put(
							"SubscriptionTN", tempJson);
					if(subscriptionJson.toString() != null)
						requestJsonStringArray.add(subscriptionJson.toString());
				}
				return requestJsonStringArray;
			}
		} catch (final JSONException e) {
			MCCLog.e(TAG, "getJSONStringOfAllEvents: " + e.getMessage());
		}
		return requestJsonStringArray;
	}

	/**
	 * Generates the TN lists for the TNs which are not in cache,
	 * split into chunks of at most MAX_PHONE_REQUEST_SIZE
	 *
	 * @return list of TN list JSON objects, or null if there are none
	 */
	private ArrayList<JSONObject> getMergedTNListNotInCache() {

		// Counts all collected entries across chunks, for the log line only.
		int totalCount = 0;
		try {
			// Collects every passcode and dial-in number combination of every event that the cache
			// lacks; subscribed and non-subscribed entries both count as present.
			for (EventInfo eventInfo : EventListActivity.getmEventInfoArray()) {
				for (String passcode : eventInfo.passcodes) {
					for (Admittances admittances : eventInfo.dialInAdmittances) {
						if (!SubscriptionTNCache.getSubscriptionTNCache().containsKey(
								new SubscriptionTNCacheKey(
										admittances.mPhoneNumber, passcode))) {
								requestHashSet.add(new SubscriptionTNCacheKey(
										admittances.mPhoneNumber,
										passcode));
						}
					}
				}
			}

			JSONArray tnList;
			JSONObject resultJson;
			ArrayList<JSONObject> resultJSONObjectArrayList = new ArrayList<JSONObject>();
			int phoneNumberCount = 0;
			JSONObject tn = null;
			tnList = new JSONArray();
			for (SubscriptionTNCacheKey key : requestHashSet) {
				// A chunk closes just before the entry that would exceed the limit; with 151 keys,
				// key 151 closes the first chunk and starts a second chunk of one. tn != null
				// means at least one entry was written.
				if ((phoneNumberCount >= MAX_PHONE_REQUEST_SIZE) && (tn != null)) {
					resultJson = new JSONObject();
					resultJson.put("TN",tnList);
					resultJSONObjectArrayList.add(resultJson);
					phoneNumberCount = 0;
					tnList = new JSONArray();
				}
				tn = new JSONObject();
				tn.put ("PhoneNumber",	key.getmPhoneNumber());
				tn.put ("PassCode",	key.getmPasscode());
				/** Adding Country Code **/
				tn.put ("CountryCode", CountryCodeCache.getCountryCodeCache().get (key.getmPhoneNumber()));
				if (CountryCodeCache.getCountryCodeCache().containsKey(key.getmPhoneNumber())) {
					tn.put("CountryCode", CountryCodeCache.getCountryCodeCache().get(key.getmPhoneNumber()));
				}
				tnList.put(tn);
				phoneNumberCount++;
				totalCount++;
			}

			// Adds the last, partly filled chunk.
			if (tnList != null && tnList.length() > 0) {
				resultJson = new JSONObject();
				resultJson.put("TN",tnList);
				resultJSONObjectArrayList.add(resultJson);
			}

			// Returns null when no key is missing, which sendRequest treats as nothing to send.
			if(resultJSONObjectArrayList.size() > 0) {
				MCCLog.d(TAG, "getMergedTNListNotInCache size " + totalCount);
				return resultJSONObjectArrayList;
			}
		} catch (final JSONException e) {
			MCCLog.e(TAG, "getMergedTNList: " + e.getMessage());
		}
		return null;
	}
	@Override
	public void onSuccessResponse(String strResponse) {
		JSONObject result = parseResponseJson(strResponse);

		// Replies are handled only when a listener is attached.
		if (mListener != null) {
			// Any of the three success signals merges this chunk and advances the index; otherwise
			// the sequence stops.
			if (nStatusCode==0 || sStatusMessage.equals("Success") || sStatusMessage.equals("Already Subscribed!")) {
				parseAndMergeResult(result);
				MCCLog.d(TAG, "done SUBSCRIPTION_TN #" + currentRequestNumber);

				if(currentRequestNumber >=0)
					currentRequestNumber++;
				// When the index passes the last body, all chunks are answered: with 3 bodies, the
				// third reply moves the index to 3, which leads to parsing, releasing the lock and
				// reporting success.
				if(currentRequestNumber < requestStringArray.size() && currentRequestNumber >= 0) {
					if(requestStringArray.get(currentRequestNumber) != null) {
						MCCLog.d(TAG, "do SUBSCRIPTION_TN #" + currentRequestNumber);
						new BackgroundTask(requestStringArray.get(currentRequestNumber), url, SubscriptionTN.this).execute();
					}
				}
				else {
					parseJsonResponse();
					MCCLog.d(TAG, "All done SUBSCRIPTION_TN total: " + currentRequestNumber);
					//Reset the currentRequestNumber before calling
					currentRequestNumber = -1;
					if (mListener != null)
						mListener.onSuccess(SubscriptionTN.this);
				}
			}
			else {
				// An error status abandons the remaining chunks and releases the lock; entries
				// merged so far are never cached.
				currentRequestNumber = -1;
				ActivityUtils.handleErrorMessage(mListener, nStatusCode, sStatusMessage, sOperation);
			}
		}
	}

	@Override
	public void onFailureResponse(int statusCode) {
		String errorMessage="";
		if (mListener != null) {
			//Reset the currentRequestNumber before calling failure
			currentRequestNumber = -1;
			// The lock is released before reporting, so the listener can start a new sequence; the
			// status code picks one of three messages.
			if(statusCode == MCCConstants.ERROR_CODE_CONNECTION)
				errorMessage ="Connection Error. Please try again later.";
			else if(statusCode == MCCConstants.ERROR_CODE_SERVER)
				errorMessage ="Server Error. Please try again later.";
			else
				errorMessage ="Application Error. Please try again later.";
			mListener.onFailure(statusCode, errorMessage, sOperation);
		}
	}
	
}
