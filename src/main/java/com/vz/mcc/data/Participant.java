/*
 * Represents one conference participant by wrapping an Attendee and keeping it in step with the
 * server and the device contacts. updateParticipantData copies a server JSON record into the
 * Attendee, then looks up a local contact by phone number through the optional ContentResolver.
 * sendRequest stores the listener, operation and context, then builds a ParticipantDrop or
 * ParticipantMute body and runs it on a BackgroundTask with this object as the callback. When the
 * reply arrives, parseJsonResponse flips the mute status for mute requests and reports through
 * updateResponseData.
 */
package com.vz.mcc.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import com.vz.mcc.calendar.data.Attendee;
import com.vz.mcc.service.BackgroundTask;
import com.vz.mcc.service.WebServiceListener;
import com.vz.mcc.utils.MCCLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contains the Participant details.
 */
public class Participant extends ResponseObject{

	/**
	 * Column order here must match the index constants ID through PHOTO_URI below; changing one
	 * without the other makes updateContactId read the wrong columns.
	 */
	final String[] QUERY_CONTACT_PROJECTION = {
		ContactsContract.Contacts._ID, // 0
		ContactsContract.Contacts.LOOKUP_KEY, //1
		ContactsContract.Contacts.DISPLAY_NAME, // 2
		ContactsContract.Contacts.PHOTO_URI //3
	};

	final int ID                    = 0;
	final int LOOKUP_KEY            = 1;
	final int DISPLAY_NAME          = 2;
	final int PHOTO_URI             = 3;
	
	public Attendee mAttendee;
	private ContentResolver mContentResolver = null;
	private Context mContext ;
	private final String MUTE_OFF="OFF";
	private final String MUTE_ON="ON";
	public String sCountryCode ;
	public String sUserDefined ;
	/**
	 * Strings start empty so that getJsonString can put VCMPID before any value is assigned; with
	 * no ContentResolver, updateContactId skips the contact lookup.
	 */
	public Participant(){	
		sCountryCode = "";
		sUserDefined = "";
		sOperation = "";
		mAttendee = new Attendee() ;
	}
	
	public Participant(ContentResolver contentResolver) {
		this();
		this.mContentResolver = contentResolver;
	}
	public Participant(ContentResolver contentResolver, Attendee attendee) {
		this(contentResolver);
		this.mAttendee = attendee;
	}
	
	
	/**
	 * Only a record whose ParticipantId matches this attendee is applied; an attendee whose
	 * nIdentity is still -9999999 takes the incoming id first. A missing key throws JSONException,
	 * which is logged, and fields set before that key keep their new values.
	 */
	public void updateParticipantData(JSONObject obj) {
		if( obj == null )
			return;
		
		try {
			int id = obj.getInt("ParticipantId");
			
			if( mAttendee.nIdentity == -9999999 )
				mAttendee.nIdentity = id;
			
			if( mAttendee.nIdentity != id )
				return;
			mAttendee.sPhoneNumber = obj.getString("PhoneNumber");
			mAttendee.sStatus = obj.getString("Status");
			mAttendee.sLocation = obj.getString("Location");
			mAttendee.sType = obj.getString("Type");
			mAttendee.lCreatedTime = obj.getLong("CreatedTime");
			// Negative ids with a LATE or CHECKIN location carry the person in Name. Example: id
			// -3, Location "LATE", UserDefined "10" gives sStatus "LATE" and lateMin "10"; an
			// empty UserDefined turns sLocation into "DISCONNECTED" instead.
			if( id < 0 && !TextUtils.isEmpty(mAttendee.sLocation) ) {
				if( "LATE".equals( mAttendee.sLocation ) ) {

					mAttendee.sEmail = obj.getString("Name");
					mAttendee.lateMin = obj.getString("UserDefined");
					if( TextUtils.isEmpty( mAttendee.lateMin ) )
						mAttendee.sLocation = "DISCONNECTED";
					else
						mAttendee.sStatus = "LATE";
				} else if( "CHECKIN".equals( mAttendee.sLocation ) ) {
					mAttendee.sEmail = obj.getString("Name");
					mAttendee.sStatus = "CHECKIN";
				}
			}
			// Runs after sPhoneNumber is stored, because the lookup filters contacts by that
			// number.
			updateContactId();
		} catch (JSONException e) {
			MCCLog.e("DBER0", "Participant: " + e.getMessage());
		}
	}
	
	/**
	 * Takes only the first row of the Contacts filter query on the phone number; nothing changes
	 * with no resolver, a null cursor or zero rows.
	 */
	private void updateContactId() {

		MCCLog.i("DBGW0", "Participant: " + mAttendee.nIdentity + ": " + mAttendee.sPhoneNumber);
		if( mContentResolver != null ) {
			Uri baseUri = Uri.withAppendedPath(
					ContactsContract.Contacts.CONTENT_FILTER_URI,
					Uri.encode(mAttendee.sPhoneNumber
							));
			Cursor c = mContentResolver.query(baseUri, 
					QUERY_CONTACT_PROJECTION, null, null, null);
			if( c != null ) {
				if( c.getCount() > 0 ) {
					c.moveToFirst();
					mAttendee.lContactId = c.getLong(ID);
					// lContactId is set from column 0 either way, but the lookup key, name and
					// photo are copied only when _ID holds an integer. The cursor is closed
					// whether or not it had rows.
					if( c.getType(ID) == Cursor.FIELD_TYPE_INTEGER ) {
						mAttendee.sLookupKey = c.getString(LOOKUP_KEY);
						mAttendee.sName = c.getString(DISPLAY_NAME);
						mAttendee.sImageUri = c.getString(PHOTO_URI);
					}
				}
				c.close();
			}
		}
	}

	/**
	 * The listener, operation and context must be set before getJsonString, which reads all three.
	 */
	public void sendRequest(String op, Context context, WebServiceListener listener, int[] participantID) {
		String url = "";
		mListener = listener;
		this.sOperation = op;
		this.mContext   = context;
		if(sOperation.equals("ParticipantDrop")) 
			url = MCCConstants.URL+"/v1/Conference/Participant/Drop";
		else if(sOperation.equals("ParticipantMute"))
			url = MCCConstants.URL+"/v1/Conference/Participant/Mute";
		
		   new BackgroundTask(getJsonString(participantID), url, this).execute();
	}
	/**
	 * Uses the given ids, or this attendee's own id when the array is null or empty, and keeps
	 * only ids above zero: {5, -2, 0, 7} becomes [5, 7].
	 */
	private JSONArray getParticipantList(int[] participantID) {
		int[] ids ;
		JSONArray jArray = new JSONArray();
		if( participantID != null && participantID.length > 0 )
			ids = participantID;
		else
			ids = new int[] { mAttendee.nIdentity } ;
		if( ids != null ) {
			int length = ids.length;
			
			for( int i = 0 ; i < length; i++ ) {
				if( ids[i] > 0 )
					jArray.put(ids[i]);
			}
			return jArray;
		}
		return jArray;
	}
	
	/**
	 * Produces {"ParticipantMute" or "ParticipantDrop": {Endorsement, AuthToken, ParticipantID,
	 * VCMPID, Mute}}, where Mute is added only for mute requests and Endorsement is copied out of
	 * a fresh RequestObject.
	 */
	private String getJsonString( int[] participantID ) {
		JSONObject jsonResult = new JSONObject();;
		JSONObject jsonObject = new JSONObject();;
		RequestObject reqObj = new RequestObject(mContext,mListener,sOperation);
		try{
			JSONObject jsonObj = new JSONObject(reqObj.getJsonString());
			jsonObject.put("Endorsement",jsonObj.get("Endorsement"));
			jsonObject.put("AuthToken", AuthInfo.getInstance().sAuthToken);
			jsonObject.put("ParticipantID", getParticipantList(participantID));
			jsonObject.put("VCMPID", sUserDefined);
			if(sOperation.equals("ParticipantMute")){
				Log.i("DBGW0", "Status: "+mAttendee.sStatus);
				// Asks for the opposite of the current state: status "MUTE" sends "OFF", any other
				// status sends "ON".
				if(mAttendee.sStatus.equals("MUTE"))
					jsonObject.put("Mute", MUTE_OFF);
				else
					jsonObject.put("Mute", MUTE_ON);
			}
			if(sOperation.equals("ParticipantMute"))
				jsonResult.put("ParticipantMute", jsonObject);
			else
				jsonResult.put("ParticipantDrop", jsonObject);
		}catch(JSONException e){
			Log.e("DBGER", "Participant: getJsonString");
		}
		// On a JSONException the outer object was never filled, so this returns "{}".
		String response = jsonResult.toString();
		if(response == null)
			response = "";
		return response;
	}
	/**
	 * For mute requests the status is flipped to match what was sent, "MUTE" to "TALK" and
	 * anything else to "MUTE"; drop requests leave the status alone.
	 */
	@Override
	void parseJsonResponse(JSONObject obj) {
		if(sOperation.equals("ParticipantMute")){
			if(mAttendee.sStatus.equals("MUTE"))
				mAttendee.sStatus = "TALK";
			else if(!mAttendee.sStatus.equals("MUTE"))
				mAttendee.sStatus = "MUTE";
		}
		updateResponseData(this,sOperation);
	}

}
