/*
 * Base type for looking up, adding and changing user and contact profiles through the web service.
 * Constructors record the operation, the listener and either an email or a phone number depending
 * on searchByType. Each sendRequest overload picks an endpoint, builds a body from a RequestObject
 * endorsement plus the AuthToken and the request fields, and runs it on a BackgroundTask with this
 * object as the callback. parseJsonResponse fills the profile fields, a SocialInfo and the contact
 * list from the reply. Company, headline and image getters fall back to the social data when the
 * profile value is null.
 */
package com.vz.mcc.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.vz.mcc.service.BackgroundTask;
import com.vz.mcc.service.WebServiceListener;
import com.vz.mcc.utils.MCCLog;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class Profile extends ResponseObject implements Serializable{
	private static final long serialVersionUID = -3034483396198104464L;

	/**
	 * Values for requestType; the single-name constructors treat anything other than REQ_BY_EMAIL
	 * as a phone number.
	 */
	public final static int REQ_BY_TN = 564;
	public final static int REQ_BY_EMAIL = 565;
	
	private static final String CLASSTAG = Profile.class.getName();
	
	/**
	 * Stays email for the operation-only constructor, which does not set it.
	 */
	protected int requestType = REQ_BY_EMAIL;

	/**
	 * Both flags are set to true only in parseJsonResponse, when the reply contains a Profile or
	 * SocialInfo block.
	 */
	private boolean profileAvailable = false ;
	private boolean socialProfileAvailable = false ;
	protected SocialInfo socialInfo = null;
	ArrayList<ContactInfo> contactInfoList = new ArrayList<ContactInfo>() ;
	private String mProfileName = null;
	protected String mFirstName = null;
	protected String mLastName = null;
	protected String mCompanyName = null;
	protected String mHeadLine = null;
	protected String mServerImageUrl = null;
	private String mLocalImageUrl = null;
	protected String mPhoneNumber = null;
	protected String mEmail = null;
	/**
	 * Holds the operation name given to RequestObject by whichever JSON builder ran last, while
	 * sOperation drives endpoint choice; only the user info change builder writes both.
	 */
	protected String operation = null;
	
	
	/**
	 * Defaults the operation to "ContactInfo", so sendRequest(Context) targets /v1/Contact/Info.
	 */
	public Profile(String userName, int searchByType, WebServiceListener listener){
		this.requestType = searchByType ;	
		this.sOperation = "ContactInfo";
		if (requestType == REQ_BY_EMAIL)
			this.mEmail = userName;
		else
			this.mPhoneNumber = userName;
		this.mListener = listener;

	}
	
	
	
	/**
	 * Profile Constructor.
	 * @param userName Identifies the User Name.
	 * @param searchByType Identifies whether username passed is phone number or email address.
	 * @param operation Identifies the operation to be performed.
	 * @param listener Receives the response of the request.
	 */
	public Profile(String userName, int searchByType,String operation, WebServiceListener listener){
		this.requestType = searchByType ;
		this.sOperation = operation;
		if (requestType == REQ_BY_EMAIL)
			this.mEmail = userName;
		else
			this.mPhoneNumber = userName;
		this.mListener = listener;
	}
	
	/**
	 * Stores both values whatever searchByType says: userName as the phone number and email as the
	 * email.
	 */
	public Profile(String userName, int searchByType, String email, String operation, WebServiceListener listener){
		requestType = searchByType ;
		this.sOperation = operation;
		this.mEmail = email;
		this.mPhoneNumber = userName;
		this.mListener = listener;
	}
	
	/**
	 * This is a constructor which constructs the object for retrieving 
	 * user profile details which includes both profileinformation 
	 * as well social information.
	 * @param operation Identifies the operation to be performed.
	 * @param listener Receives the response of the request.
	 */
	public Profile(String operation, WebServiceListener listener){
		this.sOperation = operation;
		this.mListener = listener;
	}
	
	public boolean isProfileAvailable() {
		return profileAvailable;
	}

	public boolean isSocialProfileAvailable() {
		return socialProfileAvailable;
	}
	
	public String getmProfileName(){
		return mProfileName;
	}
	
	public String getFirstName(){
		return mFirstName;
	}
	
	public void setFirstName(String firstName){
		this.mFirstName = firstName;
	}
	
	public String getLastName(){
		return mLastName;
	}
	
	public void setLastName(String lastName){
		this.mLastName = lastName;
	}
	
	public void setEmail(String email){
		this.mEmail = email;
	}
	
	public String getEmail(){
		return mEmail;
	}
	
	/**
	 * On the first call with no company but social data available, the social company is copied in
	 * and kept; later calls return the kept value. The headline and image getters below work the
	 * same way.
	 */
	public String getmCompanyName(){
		if(mCompanyName == null && socialInfo != null && socialProfileAvailable){
			mCompanyName = socialInfo.getCompany();
		}
		return mCompanyName;
	}
	
	public void setCompanyName(String companyname){
		this.mCompanyName = companyname;
	}
	
	public String getmHeadLine(){
		if(mHeadLine == null && socialInfo != null && socialProfileAvailable){
			mHeadLine = socialInfo.getHeadline();
		}
		return mHeadLine;
	}
	
	public String getmServerImageUrl(){
		if(mServerImageUrl == null && socialInfo != null && socialProfileAvailable){
			mServerImageUrl = socialInfo.getPictureUrl();
		}
		return mServerImageUrl;
	}
	
	public String getmLocalImageUrl(){
		return mLocalImageUrl;
	}

	public String getmPhoneNumber(){
		return mPhoneNumber;
	}
	
	public String getmEmail(){
		return mEmail;
	}	


	public ArrayList<ContactInfo> getContactInfoList() {
		return contactInfoList;
	}

	public void setContactInfoList(ArrayList<ContactInfo> contactInfoList) {
		this.contactInfoList = contactInfoList;
	}

	/**
	 * This method sends the request to the Network Layer for Retrieving Profile Information.
	 * @param context Context used to build the request endorsement.
	 */
	public void sendRequest(Context context) {
		// "ContactInfo" in any letter case goes to /Info; otherwise email requests go to /Email
		// and the rest to /TN. getJsonString makes the same choice, so the body matches the URL.
		String url = MCCConstants.URL;
		if("ContactInfo".equalsIgnoreCase(sOperation)) {
			url += "/v1/Contact/Info";
		} else if ((this.requestType == REQ_BY_EMAIL)) {
			url += "/v1/Contact/Email";
		} else {
			url += "/v1/Contact/TN";
		}
		MCCLog.i("CLASSTAG", "Profile sendRequest");
		new BackgroundTask(getJsonString(context), url, this).execute();
	}
	/**
	 * Adds a contact by name and phone number; mEmail is included when it is set.
	 */
	public void sendRequest(Context context,String name,String phoneNumber) {
		String url = MCCConstants.URL + "/v1/Contact/Add";
		new BackgroundTask(getJsonStringToAddContact(context,name,phoneNumber), url, this).execute();
	}
	/**
	 * Sends the caller's own details as a user info change.
	 */
	public void sendRequest(Context context,String email,String phoneNumber,String title,
                       String company, String firstName, String lastName) {
		String url = MCCConstants.URL ;
		url += "/v1/User/Info/Change";
		new BackgroundTask(getJsonStringForUserInfoChange(context,email,phoneNumber,title,company,firstName,lastName), url, this).execute();
	}
	/**
	 * Overwrites sOperation too, so a later sendRequest(Context) on this object no longer takes
	 * the ContactInfo branch. The fields sit beside Endorsement inside {"UserInfoChange": {...}};
	 * a JSONException returns an empty string.
	 */
	private String getJsonStringForUserInfoChange(Context context,String email,String phoneNumber,String title,
			                                      String company, String firstName, String lastName) {
	
		JSONObject jsonResult;
		try {
			operation ="UserInfoChange";
			sOperation=operation;
			RequestObject reqObj = new RequestObject(context,mListener,operation);
			JSONObject jsonObj = new JSONObject(reqObj.getJsonString());
		
			jsonObj.put("AuthToken", AuthInfo.getInstance().sAuthToken);
			jsonObj.put("eMail", email);
			jsonObj.put("FirstName", firstName);
			jsonObj.put("LastName", lastName);
			jsonObj.put("PhoneNumber", phoneNumber);
			jsonObj.put("Company", company);
			jsonObj.put("Headline", title);
			
			jsonResult = new JSONObject().put("UserInfoChange", jsonObj);
			
			
		} catch (JSONException e) {
			MCCLog.e("CLASSTAG","Profile: getJsonStringToAddContact: " + e.getMessage());
			return "";
		}
		return jsonResult.toString();
	}
	/**
	 * Sends a Type and Value pair: REQ_BY_TN sends PHONE with mPhoneNumber, and any other type
	 * sends EMAIL with mEmail.
	 */
	private String getJsonStringForContactInfo(Context context) {
		try {
			this.operation ="ContactInfo";
			RequestObject reqObj = new RequestObject(context,mListener,this.operation);
			JSONObject jsonObj = new JSONObject(reqObj.getJsonString());
		
			jsonObj.put("AuthToken", AuthInfo.getInstance().sAuthToken);
			if(requestType==REQ_BY_TN)
			{
				jsonObj.put("Type", "PHONE");
				jsonObj.put("Value", mPhoneNumber);			
				
			}
			else
			{
				jsonObj.put("Type", "EMAIL");
				jsonObj.put("Value", mEmail);
				
			}
			JSONObject jsonResult = new JSONObject().put("ContactInfo", jsonObj);
			return jsonResult.toString();
		} catch (JSONException e) {
			Log.e("CLASSTAG", "Profile: getJsonStringForContactInfo: " + e.getMessage());
			return "";
		}
	}	
	/**
	 * The country code is always "1", and Email goes into the Contact object only when mEmail is
	 * non-empty.
	 */
	private String getJsonStringToAddContact(Context context,String name,String phoneNumber) {
		JSONObject jsonResult;
		try {
			operation ="ContactAdd";
			RequestObject reqObj = new RequestObject(context,mListener,operation);
			JSONObject jsonObj = new JSONObject(reqObj.getJsonString());
		
			jsonObj.put("AuthToken", AuthInfo.getInstance().sAuthToken);
			JSONObject object = new JSONObject();
			object.put("Name", name);
			object.put("PhoneNumber", phoneNumber);
			if(!TextUtils.isEmpty(mEmail))
				object.put("Email", mEmail);
			object.put("CountryCode", "1");
			jsonObj.put("Contact",object);
			
			jsonResult = new JSONObject().put("ContactAdd", jsonObj);
			
			
		} catch (JSONException e) {
			Log.e("CLASSTAG","Profile: getJsonStringToAddContact: " + e.getMessage());
			return "";
		}
		return jsonResult.toString();
	}

	/**
	 * This method generates the Json String based on Action required on Profile Information.
	 * @param context Context used to build the request endorsement.
	 * @return Json Formatted String.
	 */
	private String getJsonString(Context context){

		if("ContactInfo".equalsIgnoreCase(sOperation)) {
			return getJsonStringForContactInfo(context);
		} else if ((this.requestType == REQ_BY_EMAIL)) {
			return getJsonStringForEmail(context,"ContactEmail");
		} else {
			return getJsonStringForTN(context,"ContactTN");
		}
	}

	/**
	 * The operation argument only names the endorsement; the body is always wrapped under
	 * "ContactEmail".
	 */
	private String getJsonStringForEmail(Context context,String operation){
		try {
			this.operation =operation;
			RequestObject reqObj = new RequestObject(context,mListener,this.operation);
			JSONObject jsonObj = new JSONObject(reqObj.getJsonString());
		
			jsonObj.put("AuthToken", AuthInfo.getInstance().sAuthToken);
			jsonObj.put("Email", mEmail);
			JSONObject jsonResult = new JSONObject().put("ContactEmail", jsonObj);
			return jsonResult.toString();
		} catch (JSONException e) {
			Log.e("CLASSTAG", "Profile: getJsonStringForEmail: " + e.getMessage());
			return "";
		}
	}

	/**
	 * The operation argument only names the endorsement; the body is always wrapped under
	 * "ContactTN".
	 */
	private String getJsonStringForTN(Context context,String operation){
		try {
			this.operation =operation;
			RequestObject reqObj = new RequestObject(context,mListener,operation);
			JSONObject jsonObj = new JSONObject(reqObj.getJsonString());
			jsonObj.put("AuthToken", AuthInfo.getInstance().sAuthToken);
			jsonObj.put("PhoneNumber", mPhoneNumber);
			JSONObject jsonResult = new JSONObject().put("ContactTN", jsonObj);
			return jsonResult.toString();
		} catch (JSONException e) {
			Log.e("CLASSTAG", "Profile: getJsonStringForTN: " + e.getMessage());
			return "";
		}
	}


	public void setProfileName(String profileName) {
		mProfileName = profileName;
	}
		
	/**
	 * A null reply is ignored. Each block is read only if its key is present, and a JSONException
	 * skips every block after the failing one while keeping the fields already set.
	 */
	@Override
	void parseJsonResponse(JSONObject resultObj){
		if(resultObj != null){
			MCCLog.d(CLASSTAG,"User Profile: Response: "+resultObj.toString());
			//Parses the Contact information.
			try {

				if(resultObj.has("Profile")){
					JSONObject contactObj = (JSONObject) resultObj.get("Profile");
					if(contactObj.has("FirstName")){
						mFirstName = contactObj.getString("FirstName");
					}
					if(contactObj.has("LastName")){
						mLastName = contactObj.getString("LastName");
					}
					// The display name joins the non-empty parts: "Ann" and "Lee" give "Ann Lee",
					// only "Lee" gives "Lee", and with neither the previous mProfileName remains.
					// mFirstName may still hold an earlier value if this reply lacks FirstName.
					if(!TextUtils.isEmpty(mFirstName)){
						mProfileName = mFirstName;
					}
					if(!TextUtils.isEmpty(mLastName)){
						mProfileName = TextUtils.isEmpty(mFirstName) ? mLastName : mProfileName + " " + mLastName;
					}
					if(contactObj.has("PhoneNumber")){
						mPhoneNumber = contactObj.getString("PhoneNumber");
					}
					if(contactObj.has("Company")){
						mCompanyName = contactObj.getString("Company");
					}
					// When both keys are present, Corporation replaces Company.
					if(contactObj.has("Corporation")){
						mCompanyName = contactObj.getString("Corporation");
					}
					if(contactObj.has("Headline")){
						mHeadLine = contactObj.getString("Headline");
					}
					if(contactObj.has("Email")){
						mEmail = contactObj.getString("Email");
					}
					if(contactObj.has("PictureUrl")){
						mServerImageUrl = contactObj.getString("PictureUrl");
					}
					
					profileAvailable =  true;
				}


				
				if(resultObj.has("SocialInfo")){
					JSONObject contactObj = (JSONObject) resultObj.get("SocialInfo");
					// Each reply with SocialInfo replaces any earlier SocialInfo object.
					socialInfo = new SocialInfo();
					if(contactObj.has("FirstName")){
						socialInfo.setFirstName(contactObj.getString("FirstName"));
					}
					if(contactObj.has("LastName")){
						socialInfo.setLastName(contactObj.getString("LastName"));
					}
					if(contactObj.has("Company")){
						socialInfo.setCompany(contactObj.getString("Company"));
					}
					if(contactObj.has("Headline")){
						socialInfo.setHeadline(contactObj.getString("Headline"));
					}
					if(contactObj.has("Email")){
						socialInfo.setEmail(contactObj.getString("Email"));
					}
					if(contactObj.has("PictureUrl")){
						socialInfo.setPictureUrl(contactObj.getString("PictureUrl"));
					}
					socialProfileAvailable = true ;
				}
				
				//Parse ContactInfo list 
				if(resultObj.has("ContactInfo")){
					
					// ContactInfo may be an array or a single object; array elements that are not
					// objects are skipped. Entries are appended, so parsing twice repeats them.
					Object jobject = resultObj.get("ContactInfo");
					JSONArray jarray ;
					if( jobject instanceof JSONArray) {
						jarray = resultObj.getJSONArray("ContactInfo");
						for(int i=0;i<jarray.length();i++){
							Object jsonObject = jarray.get(i);
							if( jsonObject instanceof JSONObject) {
								addToContactInfoList((JSONObject)jsonObject);
							}
						}	
					} 
					else if( jobject instanceof JSONObject) {						
						JSONObject contactObj1 = (JSONObject) resultObj.get("ContactInfo");
						addToContactInfoList(contactObj1) ;
					}
					
					
					
				}	
				
			} catch (JSONException e) {
				Log.e(CLASSTAG,"UserProfile: Parsing: " + e.getMessage());
			}
		}
	}
	
	
	/**
	 * An entry is added only when contactObj is non-null and all of its present keys read without
	 * error; absent keys leave those fields unset.
	 */
	private void addToContactInfoList(JSONObject contactObj) {
		ContactInfo info = new ContactInfo();
		if( contactObj !=null ) {
			try {
				if( contactObj.has("Name") ) {
					info.setName(contactObj.getString("Name"));
				}
				if( contactObj.has("PhoneNumber") ) {
					info.setPhoneNumber(contactObj.getString("PhoneNumber"));
				}
				if( contactObj.has("Email") ) {
					info.setEmail(contactObj.getString("Email"));
				}
				contactInfoList.add(info) ;
			} catch (JSONException e) {
				Log.e(CLASSTAG,"UserProfile: Parsing: " + e.getMessage());
			}
			
		}
		
	}
}
