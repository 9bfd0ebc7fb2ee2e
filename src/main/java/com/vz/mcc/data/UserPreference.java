/*
 * Keeps one shared store of the signed-in user's settings: name, email, mobile number,
 * notification and alert switches, a default dial-in location and per-bridge chosen admittances,
 * plus the subscription list fetched from the web service. The first getInstance call builds the
 * object and reads the saved fields from a private app file in the order writeUserPreference
 * writes them; a failed read truncates that file. Most update methods rewrite the whole file and
 * send a local "user_preference_changed" broadcast. sendRequest starts a background subscriptions
 * request, parseJsonResponse replaces the subscription list, and amILeader and amILeader4Dialin
 * search that list for a leader passcode for a calendar event's bridge.
 */
package com.vz.mcc.data;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import com.vz.mcc.calendar.data.EventInfo;
import com.vz.mcc.notification.NotificationBroadcastReceiver;
import com.vz.mcc.service.BackgroundTask;
import com.vz.mcc.service.WebServiceListener;
import com.vz.mcc.utils.MCCLog;
import com.vz.mcc.utils.Utils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserPreference extends ResponseObject implements Serializable {

	private String TAG = this.getClass().getName();

	private static final long serialVersionUID = -5252397569079588665L;
	/**
	 * Public and static, so every caller shares this one object until clearInstance sets it back
	 * to null.
	 */
	public static UserPreference instance = null;

	/**
	 * Static, so setCxt or the first getInstance(Context) sets the context that file reading,
	 * writing and receiver registration use for every instance.
	 */
	private static Context cxt = null;
	private static String USER_PREFERENCE_FILENAME = "userpreference.txt";

	/**
	 * Sent before the leader passcode by amILeader4Dialin when a subscription does not use a
	 * single passcode flow; it is an encoded "#" followed by pause commas, a "*" and two more
	 * commas.
	 */
	public static final String DUAL_PASSCODE_PAUSE = Uri.encode("#") + ","
			+ ",,,,*,,";

	/**
	 * These three values go as plain strings into the subscriptions request body built by
	 * getJsonString.
	 */
	private final String SUBSCRIPTION_TYPE = "INSTANT_VOICE";
	private final String ACCESS_NUMBERS = "true";
	private final String DIAL_OUT_COUNTRIES = "true";
	/**
	 * getDialInPause turns this count into that many commas, so 5 gives ",,,,,".
	 */
	private int nDefaultDialInPause = 5;

	// Subscription : The List of Things This User has Access to.
	public ArrayList<Subscriptions> mUserSubscriptions;

	// Dialing Preference: The Default Admittance mPhone Number/Info for
	// Dialing Bridges
	public Admittances mPreferedDialingLocationAdmittances;

	/**
	 * Written to the file as one whole map object, so its keys and values must stay serializable;
	 * lookups depend on the key type's equals and hashCode.
	 */
	private HashMap<SubscriptionTNCacheKey, Admittances> mBridgePreferedAdmittances;

	private NotificationBroadcastReceiver mReceiver = null;
	NotificationBroadcastReceiver.MCCNotification mNotificationListener;

	public String sFirstName = "";
	public String sLastName = "";
	public String sEmail = "";
	public String sMobileNumber = "";

	/**
	 * Stays true when no saved file exists; readObject overwrites it from the file.
	 */
	private boolean isPushNotificationEnabled = true;

	private boolean isAlertsEnabled = true;

	// **********************************************************************
	// **********************************************************************
	// Constructors and Properties.
	// **********************************************************************
	// **********************************************************************
	private UserPreference(Context context) {
		if (mUserSubscriptions == null) {
			mUserSubscriptions = new ArrayList<Subscriptions>();
		}
		// These defaults remain only if readObject finds no file or fails before reaching these
		// fields.
		mPreferedDialingLocationAdmittances = new Admittances();
		mBridgePreferedAdmittances = new HashMap<SubscriptionTNCacheKey, Admittances>();
		// Must be set before readObject, which does nothing when the context is null.
		cxt = context;
		// A read failure is only logged, so the caller still gets an object holding the defaults
		// or whatever fields were read before the failure.
		try {
			readObject();
		} catch (IOException e) {
			MCCLog.e(TAG, "User Preference: " + e.getMessage());
		} catch (ClassNotFoundException e) {
			MCCLog.e(TAG, "User Preference: " + e.getMessage());
		} catch (Exception e) {
			MCCLog.e(TAG, "User Preference: " + e.getMessage());
		}
	}

	/**
	 * The context is used only when the instance is first built; later calls ignore it and return
	 * the existing object.
	 */
	public static UserPreference getInstance(Context context) {
		if (instance == null) {
			instance = new UserPreference(context);
		}
		return instance;
	}

	public static boolean isCleanedInstance() {
		return instance == null;
	}

	/**
	 * Unregisters the notification receiver and drops the shared reference, so the next
	 * getInstance builds a new object and rereads the file.
	 */
	public void clearInstance() {
		MCCLog.d(TAG, "User Preference: clearInstance");
		cleanNotification();
		this.instance = null;
	}

	/**
	 * Builds with the stored static context; if none was ever set, the new object skips file
	 * reading and writing.
	 */
	public static UserPreference getInstance() {
		if (instance == null) {
			instance = new UserPreference(cxt);
		}
		
		return instance;
	}
	/**
	 * Builds a key of digits, a comma and the passcode, e.g. phone "(800) 555-1234" with passcode
	 * "4321" gives "8005551234,4321". Each subscription is tried in turn, first as a leader
	 * passcode and then through isLeaderForBridge; the first non-empty result stops the loop.
	 * Returns "" when the event, its bridge key or the subscription list is null.
	 */
	public String amILeader(EventInfo eventInfo) {
		String leaderPasscode = "";
		if (eventInfo != null && eventInfo.mBridgeKey != null) {
			String s = Utils.removeNonNumericChars(eventInfo.mBridgeKey
					.getmPhoneNumber())
					+ "," + eventInfo.mBridgeKey.getmPasscode();

			if (s != null && s.length() > 0 && mUserSubscriptions != null) {
				for (int i = 0; i < mUserSubscriptions.size(); i++) {
					if (mUserSubscriptions.get(i).isLeaderPasscode(s)) {
						leaderPasscode = eventInfo.mBridgeKey.getmPasscode();
					} else {
						leaderPasscode = mUserSubscriptions.get(i)
								.isLeaderForBridge(s);
					}
					if (leaderPasscode != null && leaderPasscode.length() > 0) {

						MCCLog.d("DBGER", "Leader detected for event info:" + s);
						String participantPasscode = mUserSubscriptions.get(i)
								.getParticipantPasscodeIfKnowLeaderPasscode(s.substring(0, s.indexOf(',') + 1) + leaderPasscode);
						if (participantPasscode != null
								&& participantPasscode.length() > 0) {
							// Changes the caller's event in place; the passcodes list must already
							// have an element at index 0.
							eventInfo.passcodes.set(0, participantPasscode);
						}
						break;
					}
				}
			}
		}

		return leaderPasscode;
	}

	/**
	 * Takes the phone number from the bridge's saved admittance if it has one, otherwise from the
	 * event's first dial-in admittance, and pairs it with the first passcode. The event and its
	 * passcodes list must be non-null and non-empty; with neither number source, the key stays ""
	 * and "" is returned.
	 */
	public String amILeader4Dialin(EventInfo eventInfo) {
		String leaderPasscode = "";
		String s = "";
		Admittances a = getPreferedAdmittances(eventInfo.mBridgeKey);
		if (a != null && a.mPhoneNumber != null && a.mPhoneNumber.length() > 0) {
			s = Utils.removeNonNumericChars(a.mPhoneNumber) + ","
					+ eventInfo.passcodes.get(0);
			
		} else if (eventInfo.dialInAdmittances != null
				&& eventInfo.dialInAdmittances.size() > 0) {
			s = Utils.removeNonNumericChars(eventInfo.dialInAdmittances.get(0).mPhoneNumber)
					+ "," + eventInfo.passcodes.get(0);
			
		}
		if (s != null && s.length() > 0) {
			for (int i = 0; i < mUserSubscriptions.size(); i++) {
				Subscriptions subscriptions = mUserSubscriptions.get(i);
				leaderPasscode = subscriptions.isLeaderForBridge(s);
				if (leaderPasscode != null && leaderPasscode.length() > 0) {
					// For a dual passcode flow the result becomes DUAL_PASSCODE_PAUSE followed by
					// the leader passcode, ready to append to a dial string.
					if (!subscriptions.mFeatures.sSinglePasscodeFlow)
						leaderPasscode = DUAL_PASSCODE_PAUSE + leaderPasscode;

					MCCLog.d("DBGER", "Leader detected for event info:" + s);
					break;
				}
			}
		}
		return leaderPasscode;
	}

	/**
	 * Returns null for a null ID or an ID that no subscription in the list has.
	 */
	public Subscriptions getSubscription(String subID) {
		Subscriptions ret = null;
		if (subID != null) {
			// Compares by the subscription ID field; the first match wins when IDs repeat.
			int sSize = mUserSubscriptions.size();
			for (int i = 0; i < sSize; i++) {
				if (subID.equals(mUserSubscriptions.get(i).mSubscriptionID)) {
					ret = mUserSubscriptions.get(i);
					break;
				}
			}
		}
		
		return ret;
	}

	public String getDialInPause() {
		String dialInPause = "";
		for (int i = 0; i < nDefaultDialInPause; i++) {
			dialInPause += ',';
		}
		
		return dialInPause;
	}

	/**
	 * Returns null when no entry exists for the key.
	 */
	public Admittances getPreferedAdmittances(SubscriptionTNCacheKey key) {
		Admittances result = null;
		if (mBridgePreferedAdmittances != null
				&& mBridgePreferedAdmittances.containsKey(key)) {
			result = mBridgePreferedAdmittances.get(key);
		}
		
		return result;
	}

	/**
	 * Changes only the in-memory map and replaces any earlier entry for the key; it reaches the
	 * file on the next writeUserPreference call.
	 */
	public void updateAdmittances(Admittances a, SubscriptionTNCacheKey key) {
		if (mBridgePreferedAdmittances != null) {
			mBridgePreferedAdmittances.put(key, a);
		}
	}

	/**
	 * All four fields are copied even when blank, but the file is rewritten only when both email
	 * and mobile number hold non-blank text, so otherwise the saved copy keeps the old values.
	 */
	public void updateUserInfo(UserInfo userInfo) {
		sFirstName = userInfo.sFirstName;
		sLastName = userInfo.sLastName;
		sEmail = userInfo.sEmail;
		sMobileNumber = userInfo.sMobileNumber;

		try {
			if (sEmail != null && sEmail.trim().length() > 0
					&& sMobileNumber != null
					&& sMobileNumber.trim().length() > 0) {
				writeUserPreference();
			}

		} catch (IOException e) {
			MCCLog.e("DBGW0", "Update User Preference Failed!");
		}
	}

	/**
	 * Stores the listener in the field inherited from ResponseObject, which getJsonString passes
	 * to RequestObject.
	 */
	public void setListener(WebServiceListener listener) {
		this.mListener = listener;
	}

	public String getUserName() {
		return sFirstName + " " + sLastName;
	}

	/**
	 * Toll-free wins when both flags are set; toll and neither flag both give "TOLL". The new
	 * location is saved to the file at once.
	 */
	public void updateDialingPreference(String country, String city,
			boolean isToll, boolean isTollfree, String countrycode,
			String prefix) {
		if (isTollfree) {
			mPreferedDialingLocationAdmittances = new Admittances(country,
					city, "TOLLFREE", countrycode, prefix);
		} else if (isToll) {
			mPreferedDialingLocationAdmittances = new Admittances(country,
					city, "TOLL", countrycode, prefix);
		} else {
			mPreferedDialingLocationAdmittances = new Admittances(country,
					city, "TOLL", countrycode, prefix);
		}

		try {
			writeUserPreference();
		} catch (IOException e) {
			MCCLog.e(TAG, "Update User Preference Failed!");
		}
	}

	/**
	 * Unregisters any current receiver, ignoring errors, then registers a new one with the current
	 * callback listener; without a context nothing changes.
	 */
	public void resetNotification() {
		if (cxt != null) {
			try {
				if (mReceiver != null) {
					Utils.clearReceiver(cxt, mReceiver);
				}
			} catch (Exception e) {

			}

			mReceiver = Utils.setNotificationReceiver(cxt, mNotificationListener);
		}
	}

	/**
	 * The receiver reference is kept after unregistering, so a later resetNotification tries to
	 * unregister it again and ignores the error.
	 */
	public void cleanNotification() {
		if (cxt != null && mReceiver != null) {
			try {
				Utils.clearReceiver(cxt, mReceiver);
			} catch (Exception e) {

			}
		}
	}

	public void setCallbackListener(NotificationBroadcastReceiver.MCCNotification mListener) {

		this.mNotificationListener = mListener;

		// Also points an already registered receiver at the new listener, so no re-registration is
		// needed.
		if (mReceiver != null) {
			mReceiver.mListener = this.mNotificationListener;
		}
	}

	public void updateNotification(boolean ischecked) {
		// Acts only on a real change, so repeating the same value neither re-registers the
		// receiver nor rewrites the file.
		if (isPushNotificationEnabled != ischecked) {
			isPushNotificationEnabled = ischecked;
			try {
				resetNotification();
				writeUserPreference();
			} catch (IOException e) {

			}
		}
	}

	public void updateAlert(boolean isChecked) {
		if (isAlertsEnabled != isChecked) {
			isAlertsEnabled = isChecked;
			try {
				resetNotification();
				writeUserPreference();
			} catch (IOException e) {

			}
		}
	}

	public boolean isPushNotificationEnabled() {
		return isPushNotificationEnabled;
	}

	public boolean isAlertsEnabled() {
		return isAlertsEnabled;
	}

	/**
	 * Writes eight objects in a fixed order: four strings, two boxed booleans, the dialing
	 * admittance and the bridge map. readObject reads the same order and types, so any change here
	 * must be mirrored there. MODE_PRIVATE replaces the previous file content; without a context
	 * nothing is written.
	 */
	public void writeUserPreference() throws IOException {
		MCCLog.d(TAG, "writeUserPreference");

		if (cxt != null) {
			FileOutputStream fos = null;
			ObjectOutputStream oos = null;
			try {
				fos = cxt.openFileOutput(USER_PREFERENCE_FILENAME,
						Context.MODE_PRIVATE);
				oos = new ObjectOutputStream(fos);
				oos.writeObject(sFirstName);
				oos.writeObject(sLastName);
				oos.writeObject(sEmail);
				oos.writeObject(sMobileNumber);
				oos.writeObject(isPushNotificationEnabled);
				oos.writeObject(isAlertsEnabled);
				oos.writeObject(mPreferedDialingLocationAdmittances);
				oos.writeObject(mBridgePreferedAdmittances);
				oos.flush();

				// Sent only after every object has been written and flushed; a failed write logs
				// and skips the broadcast.
				Intent i = new Intent("user_preference_changed");
				LocalBroadcastManager.getInstance(cxt)
						.sendBroadcast(i);
			} catch (FileNotFoundException fnfe) {
				MCCLog.e(TAG, "Exception while opening userpreference");
			} catch (IOException ioe) {
				MCCLog.e(TAG, "User Preference: " + ioe.getMessage());
			} catch (Exception ex) {
				MCCLog.e(TAG, "User Preference: " + ex.getMessage());
			} finally {
				if (oos != null) {
					try {
						oos.close();
					} catch (Exception ex) {
						MCCLog.e(TAG, "Exception while closing the file");
					}
				}
				if (fos != null) {
					try {
						fos.close();
					} catch (Exception ex) {
						MCCLog.e(TAG, "Exception while closing the file");
					}
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void readObject() throws IOException, ClassNotFoundException {
		MCCLog.d(TAG, "readUserPreference");

		if (cxt != null) {
			FileInputStream fis = null;
			ObjectInputStream ois = null;
			try {
				fis = cxt.openFileInput(USER_PREFERENCE_FILENAME);
				ois = new ObjectInputStream(fis);
				sFirstName = (String) ois.readObject();
				sLastName = (String) ois.readObject();
				sEmail = (String) ois.readObject();
				sMobileNumber = (String) ois.readObject();
				isPushNotificationEnabled = (Boolean) ois.readObject();
				isAlertsEnabled = (Boolean) ois.readObject();
				mPreferedDialingLocationAdmittances = (Admittances) ois
						.readObject();
				mBridgePreferedAdmittances = (HashMap<SubscriptionTNCacheKey, Admittances>) ois
						.readObject();
			} catch (FileNotFoundException fnfe) {
				MCCLog.e(TAG, "Exception while opening userpreference");
				// On first run the file does not exist, so this creates it empty; the next read
				// then fails on the empty stream and truncates it again.
				cleanStorage();
			} catch (StreamCorruptedException sce) {
				MCCLog.e(TAG, "Exception userpreference StreamCorruptedException");
				cleanStorage();
			} catch (Exception ex) {
				MCCLog.e(TAG, "Exception userpreference ");
				cleanStorage();
			} finally {
				if (ois != null) {
					try {
						ois.close();
					} catch (Exception ex) {
						MCCLog.e(TAG, "Exception while closing userpreference");
					}
				}
				if (fis != null) {
					try {
						fis.close();
					} catch (Exception ex) {
						MCCLog.e(TAG, "Exception while opening userpreference");
					}
				}
			}
		}
	}

	// Truncates the stored preference file to empty
	private void cleanStorage(){
		// Opening for output without append truncates the file; callers reach this only when the
		// context is non-null.
		FileOutputStream fos = null;
		boolean done = false;
		try {
			fos = cxt.openFileOutput(USER_PREFERENCE_FILENAME,
					Context.MODE_PRIVATE);	
			if(fos != null){
				done = true;
			}
		} catch (Exception e) {
			MCCLog.e(TAG, "Exception while opening userpreference");
		}finally{
			if (done) {
				try {
					fos.close();
				} catch (Exception ex) {
					MCCLog.e(TAG, "Exception while opening userpreference");
				}	
			}
		}
	
	}
	

	/**
	 * Only the "Subscriptions" operation, matched without case, sends a request; any other value
	 * is just stored in sOperation. This object is passed to the background task along with the
	 * URL and body.
	 */
	public void sendRequest(String operation) {
		this.sOperation = operation;

		if (sOperation.equalsIgnoreCase("Subscriptions")) {
			String urlUserProfile = MCCConstants.URL + "/v1/User/Subscriptions/";
			BackgroundTask task = new BackgroundTask(getJsonString(operation),
					urlUserProfile, this);
			task.execute();
		}
	}

	/**
	 * Produces {"Subscriptions":{"Endorsement":..., "AuthToken":..., "SubscriptionType":...,
	 * "AccessNumbers":..., "DialoutCountries":...}}, copying Endorsement from the JSON that
	 * RequestObject builds. If a JSON step fails, the outer object may stay empty and "{}" is
	 * returned.
	 */
	private String getJsonString(String operation) {
		JSONObject json = new JSONObject();
		JSONObject tempJson = new JSONObject();

		RequestObject rJson = new RequestObject(cxt, mListener, operation);

		try {
			String s = rJson.getJsonString();
			JSONObject rJSON = new JSONObject(s);
			tempJson.put("Endorsement", rJSON.get("Endorsement"));
			tempJson.put("AuthToken", AuthInfo.getInstance().sAuthToken);
			tempJson.put("SubscriptionType", SUBSCRIPTION_TYPE);
			tempJson.put("AccessNumbers", ACCESS_NUMBERS);
			tempJson.put("DialoutCountries", DIAL_OUT_COUNTRIES);
			json.put("Subscriptions", tempJson);
		} catch (JSONException e) {
			MCCLog.e("DBGER", "User Preference: getJsonString: "
					+ e.getMessage());
		}

		String s = json.toString();
		if (s == null)
			s = "";
		
		return s;
	}

	// **********************************************************************
	// **********************************************************************
	// Reading Information From The HttpResponse
	// **********************************************************************
	// **********************************************************************
	@Override
	void parseJsonResponse(JSONObject jobj) {
		try {
			JSONObject jsonSubscriptions = jobj.getJSONObject("Subscriptions");
			JSONArray jsonArray = null;

			if (isJsonArray(jsonSubscriptions, "Subscription")) {
				jsonArray = jsonSubscriptions.getJSONArray("Subscription");
			} else {
				// If the singular object is not in array. make it as singular
				// array with one element
				JSONObject singlejobj = jsonSubscriptions
						.getJSONObject("Subscription");
				jsonArray = new JSONArray();
				jsonArray.put(singlejobj);
			}

			// An empty array keeps the old list; if parsing fails partway through the loop, the
			// list keeps only the entries added before the failure.
			if (jsonArray != null && jsonArray.length() > 0) {
				MCCLog.d(TAG, "refresh mUserSubscriptions");
				// If new subscriptions are received clear the
				// mUserSubscriptions and add new subscriptions to the list
				mUserSubscriptions.clear();
				for (int i = 0; i < jsonArray.length(); i++) {
					jsonSubscriptions = jsonArray.getJSONObject(i); // Subscription

					mUserSubscriptions
							.add(new Subscriptions(jsonSubscriptions));
				}

			}

		} catch (JSONException e) {
			MCCLog.e("DBGER", "UserPreference: Parsing: " + e.getMessage());
		}
	}

	/**
	 * Probes by trying getJSONArray; a missing key or a non-array value both give false, and a
	 * missing key then makes getJSONObject throw in parseJsonResponse.
	 */
	private boolean isJsonArray(JSONObject jobj, String key) {

		boolean isJsonArray = false;
		try {
			jobj.getJSONArray(key);
			isJsonArray = true;
		} catch (JSONException e) {

		}
		return isJsonArray;

	}

	public Context getCxt() {
		return cxt;
	}

	/**
	 * Sets the static context shared by all instances, including one built later by getInstance().
	 */
	public void setCxt(Context cxt) {
		UserPreference.cxt = cxt;
	}

}
