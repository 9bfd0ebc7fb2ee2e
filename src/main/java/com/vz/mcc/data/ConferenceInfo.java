/*
 * Fetches a conference's state and participant list, or toggles its recording, with the operation
 * name choosing which. sendRequest waits two seconds and posts JSON built by getJsonString.
 * onSuccessResponse then either retries, up to three extra attempts counted in infoRequestRetry,
 * or parses the reply and notifies the listener. The recording state is a static field shared by
 * every instance, so both the Action sent and the transition after success depend on earlier
 * record calls anywhere in the process. Parsed participants are merged into mParticipantList,
 * which can be pre-seeded from calendar attendees, matching entries by phone number and identity.
 */
package com.vz.mcc.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.vz.mcc.calendar.data.Attendee;
import com.vz.mcc.service.BackgroundTask;
import com.vz.mcc.service.WebServiceListener;
import com.vz.mcc.utils.ActivityUtils;
import com.vz.mcc.utils.MCCLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConferenceInfo extends ResponseObject {
	public String sVZMPID = "";
	public String sLastName;	
	public boolean isMuteAll;
	public String sConferenceLock;
	public boolean bTalkingIndicator;
	public boolean isActive;
	public boolean isConferenceContinuation;
	/**
	 * Filled by the attendee constructor and by response parsing and never cleared here, so
	 * repeated info replies merge into the same list.
	 */
	public ArrayList<Participant> mParticipantList;	
	
	public final static int CONFERENCESTATE_NONE = 0;
	public final static int CONFERENCESTATE_RECORD = 1;
	public final static int CONFERENCESTATE_STOP = 2;
	/**
	 * Static and shared across instances: NONE before any record call, RECORD after a successful
	 * start, STOP after a successful stop.
	 */
	public static int nConferenceState = CONFERENCESTATE_NONE;
	private final String RECORD_START = "START";
	private final String RECORD_STOP = "STOP";
	private final String LOCATION = "MAIN_CONFERENCE";
	
	
	private Context mContext;
	
	/**
	 * Counts the resends already made by this instance. It is reset to 0 once a final result or
	 * error is delivered.
	 */
	private int infoRequestRetry = 0;

	private final String TAG = this.getClass().getName();

	/**
	 * When false, a failed status is reported at once instead of retried, but the
	 * empty-participant retry still applies.
	 */
	public boolean isRetryRequired = true;

	public ConferenceInfo() {
		mParticipantList = new ArrayList<Participant>();
		sVZMPID = "";
		mContext = null;
		sOperation = "";
		sConferenceLock = "";
		infoRequestRetry = 0;
	}
	
	/**
	 * Each attendee becomes a Participant built with the context's content resolver, so cxt must
	 * be non-null whenever the list is non-empty. A null or empty list leaves the participant list
	 * empty.
	 */
	public ConferenceInfo(ArrayList<Attendee> attendeeList, Context cxt) {
		this();
		mContext = cxt;		
		if (attendeeList != null && attendeeList.size() > 0) {			
			for (int j = 0; j < attendeeList.size(); j++) {
				Attendee temp = attendeeList.get(j);
				Participant pt = new Participant(mContext.getContentResolver(), temp);
				mParticipantList.add(pt);
			}
		}
		
	}
	
	public ConferenceInfo(String vzmpid, Context cxt, WebServiceListener listener, String type) {
		this();
		sVZMPID = vzmpid;
		mContext = cxt;
		mListener = listener;
		sOperation = type;
	}
	
	public ConferenceInfo(String vzmpid, Context cxt, WebServiceListener listener, String type, boolean retryRequired) {
		this();
		sVZMPID = vzmpid;
		mContext = cxt;
		mListener = listener;
		sOperation = type;
		isRetryRequired = retryRequired;
	}
	
	/**
	 * Delay in milliseconds before every send and before each retry. A retry therefore waits about
	 * 4000 ms in total: 2000 in onSuccessResponse plus 2000 in sendRequest.
	 */
	public static final long sleepTime = 2000;
	private static final int MaxRetryTimes = 3;

	/**
	 * Only "ConferenceInfo" and "ConferenceRecord", with exact case, map to an endpoint; anything
	 * else sends nothing. The sleep runs on the calling thread before the task is created.
	 */
	public void sendRequest() {
		String url = "";
		if (sOperation.equals("ConferenceInfo")) {
			url = MCCConstants.URL + "/v1/Conference/Info/";
		} else if (sOperation.equals("ConferenceRecord")) {
			url = MCCConstants.URL + "/v1/Conference/Record/";
		}
		if (url != null && url.length() > 0) {
			try {
				Thread.sleep(sleepTime);
			} catch (Exception e) {
				MCCLog.e(TAG, "thread sleep error on sendRequest");
			}
			BackgroundTask myTask = new BackgroundTask(getJsonString(), url, this);
			myTask.execute();	
		}
	}
	
	/**
	 * Lets a caller change where the result of a later response is delivered, since
	 * onSuccessResponse reads mListener only when the reply arrives.
	 */
	public void updateListener(WebServiceListener listener) {
		mListener = listener;
	}
	
	private String getJsonString() {
		JSONObject resultJson = new JSONObject();		
		JSONObject tempJson = new JSONObject();
		RequestObject reqObject= new RequestObject(mContext, mListener, sOperation);		
		try {
			JSONObject jsonTemp = new JSONObject(reqObject.getJsonString());
			tempJson.put("Endorsement", jsonTemp.get("Endorsement"));				
			tempJson.put("AuthToken", AuthInfo.getInstance().sAuthToken);			
			tempJson.put("VCMPID", sVZMPID);
			if (sOperation.equals("ConferenceInfo")) {
				resultJson.put("ConferenceInfo", tempJson);
			} else {
				// The Action comes from the shared state: NONE and STOP send START, and RECORD
				// sends STOP. An unexpected value only logs and omits Action.
				if (nConferenceState == CONFERENCESTATE_NONE) {
					tempJson.put("Action", RECORD_START);
				} else if (nConferenceState == CONFERENCESTATE_RECORD) {
					tempJson.put("Action", RECORD_STOP);
				} else if (nConferenceState == CONFERENCESTATE_STOP) {
					tempJson.put("Action", RECORD_START);
				} else {
					Log.e("DBGER", "ConferenceInfo get wrong record status: " + nConferenceState);
				}
				tempJson.put("Location", LOCATION);
				resultJson.put("ConferenceRecord", tempJson);
			}
		} catch (JSONException e) {
			Log.e("DBGER", "ConferenceInfo getJsonString: " + e.getMessage());
		}
		String sNewJson = resultJson.toString();
		if (sNewJson == null) {
			sNewJson = "";
		}
		return sNewJson;
	}

	@Override
	void parseJsonResponse(JSONObject response) {
		try {
			// The state advances only on a "Success" message: NONE becomes RECORD, RECORD becomes
			// STOP, and STOP becomes RECORD. For example, a start followed by a stop leaves STOP,
			// so the next record call sends START again.
			if (sOperation.equals("ConferenceRecord")) {
				if (sStatusMessage.equals("Success")) {
					if (nConferenceState == CONFERENCESTATE_NONE) {
						nConferenceState = CONFERENCESTATE_RECORD;
					} else if (nConferenceState == CONFERENCESTATE_RECORD) {
						nConferenceState = CONFERENCESTATE_STOP;
					} else if (nConferenceState == CONFERENCESTATE_STOP) {
						nConferenceState = CONFERENCESTATE_RECORD;
					}
				}
			} else {
				// A missing key or wrong type throws JSONException, which is logged and stops
				// parsing. Any fields and participants set before the failure stay in place.
				JSONObject jObject = response.getJSONObject("ConferenceInfo");

				isMuteAll = jObject.getBoolean("ListenOnly");
				sConferenceLock = jObject.getString("ConferenceLock");
				bTalkingIndicator = jObject.getBoolean("TalkerUpdates");
				isActive = jObject.getBoolean("Active");
				isConferenceContinuation = jObject.getBoolean("ConferenceContinuation");
				// Participant may arrive as an array or as a single object; a single object is
				// cast and handled directly.
				Object obj = jObject.get("Participant");
				if (obj instanceof JSONArray) {
					JSONArray jsonArray = jObject.getJSONArray("Participant");
					if ((jsonArray != null) && (jsonArray.length() > 0)) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject participantJson = (JSONObject)jsonArray.get(i);
							updateParticipant(participantJson);
						}
					}
				} else {
					updateParticipant((JSONObject)obj);
				}					
			}
		} catch (JSONException e) {
			Log.e("DBER0", "Conference Info: parsing: " + e.getMessage());
		}
	}
	
	private void updateParticipant(JSONObject participantJson) {
		Participant pt = new Participant(mContext.getContentResolver());
		pt.updateParticipantData(participantJson);
		// Recorder legs, disconnected legs and entries with phone number "NA" are dropped. Any
		// other entry updates a matching existing participant or is appended.
		if (pt.mAttendee.sType.equals("RECORDER") 
				|| pt.mAttendee.sLocation.equals("DISCONNECTED")
				|| pt.mAttendee.sPhoneNumber.equals("NA")) {
			//ignore.
		} else if (!updateParticipant(pt)) {
			mParticipantList.add(pt);	
		}
	}
	
	
	/**
	 * Two participants match only when both have non-empty, equal phone numbers and their
	 * identities are equal or either identity is negative, so a negative identity acts as a
	 * wildcard. For example, the same number with identities 3 and -1 matches, but 3 and 4 does
	 * not.
	 */
	private boolean isSameParticipant(Participant pt1, Participant pt2) {
		boolean bReturn = false;
		if (pt1 == null || pt2 == null 
			|| pt1.mAttendee == null || pt2.mAttendee == null 
			|| TextUtils.isEmpty(pt1.mAttendee.sPhoneNumber) || TextUtils.isEmpty(pt2.mAttendee.sPhoneNumber)) {
			return bReturn;
		}
		if (pt1.mAttendee.sPhoneNumber.equals(pt2.mAttendee.sPhoneNumber) && (pt1.mAttendee.nIdentity == pt2.mAttendee.nIdentity 
				|| pt1.mAttendee.nIdentity < 0 || pt2.mAttendee.nIdentity < 0)) { 
			return true;
		}
		return bReturn;
	}
	
	/**
	 * Only the first match is touched. Its type, location and status are overwritten when its
	 * created time is negative or older than the incoming one. A negative created time is then
	 * replaced, but a valid older time is kept. Returns whether any match was found.
	 */
	public boolean updateParticipant(Participant pt) {
		boolean bFound = false;
		int nSize = mParticipantList.size();
		for (int i = 0; i < nSize; i++) {
			Participant tempPt = mParticipantList.get(i);
			if (isSameParticipant(tempPt, pt)) {
				if (tempPt.mAttendee.lCreatedTime < 0
					|| tempPt.mAttendee.lCreatedTime < pt.mAttendee.lCreatedTime) {
					tempPt.mAttendee.sType = pt.mAttendee.sType;
					tempPt.mAttendee.sLocation = pt.mAttendee.sLocation;
					tempPt.mAttendee.sStatus = pt.mAttendee.sStatus;
					if (tempPt.mAttendee.lCreatedTime < 0) {
						tempPt.mAttendee.lCreatedTime = pt.mAttendee.lCreatedTime;
					}
				}
				bFound = true;
				break;
			}
		}
		return bFound;
	}
	
	public boolean isConferenceLocked() {
		return sConferenceLock.equals("LOCKED");
	}

	@Override
	public void onSuccessResponse(String response){
		JSONObject	jsonResponse = parseResponseJson(response);
		if (mListener != null) {
			// A nonzero status with a message other than "Success" is an error. Info requests
			// retry while infoRequestRetry is below 3 and retrying is allowed.
			if (nStatusCode != 0 && !sStatusMessage.equals("Success")) {
				
				if (infoRequestRetry < MaxRetryTimes && sOperation.equals("ConferenceInfo") && isRetryRequired) {
					try {
						Thread.sleep(sleepTime);
					} catch (Exception e) {
						MCCLog.e(TAG, "thread sleep error on SuccessResponse");
					}
					infoRequestRetry ++;
					sendRequest();
				} else {
					infoRequestRetry = 0;
					ActivityUtils.handleErrorMessage(mListener, nStatusCode, sStatusMessage, sOperation);	
				}
			} else {						
				parseJsonResponse(jsonResponse);	
				// A successful info reply with no participants is also retried, and it shares the
				// same counter and limit. After the third retry the listener gets onSuccess even
				// with an empty list.
				if (mParticipantList.size() <= 0 && sOperation.equals("ConferenceInfo") && infoRequestRetry < MaxRetryTimes) {
					try {
						Thread.sleep(sleepTime);
					} catch (Exception e) {
						MCCLog.e(TAG, "thread sleep error on onSuccessResponse_2");
					}
					infoRequestRetry ++;
					sendRequest();
				} else {
					infoRequestRetry = 0;
					mListener.onSuccess(this);
				}
			}								
		}
	}
	
	
}
