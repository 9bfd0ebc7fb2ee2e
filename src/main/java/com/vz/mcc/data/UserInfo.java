/*
 * Holds a user's profile and builds one of four request bodies for it, chosen by the inherited
 * sOperation: challenge, challenge validation, authorization or app registration. sendRequest
 * picks the matching endpoint, stores context and listener, and starts a BackgroundTask with the
 * body from getJsonString. Building the body can change the shared AppInfo and DeviceInfo
 * singletons. On an AppRegister reply, parseJsonResponse saves this object to UserPreference.
 * Objects cross component boundaries through Parcelable, with the Parcel constructor reading
 * fields back in write order.
 */
package com.vz.mcc.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.vz.mcc.model.AppInfo;
import com.vz.mcc.model.DeviceInfo;
import com.vz.mcc.service.BackgroundTask;
import com.vz.mcc.service.WebServiceListener;
import com.vz.mcc.utils.MCCLog;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo extends ResponseObject implements Parcelable {
	
	/**
	 * Set only by sendRequest. Calling getJsonString earlier, for example through
	 * printUserInfoJson, passes a null context to RequestObject and AppInfo.
	 */
	private Context mContext;

    public String sFirstName;

    public String sLastName;
    
    public String sEmail;
    
    public String sLoginId;
    
    public String sVZUserId;

    public String sMobileNumber;

    /**
     * When it differs from MCCConstants.ROLE_GUEST, the request also carries VzUserID and LoginID.
     */
    public int role;
    
    /**
     * These are non-null only through the nine-argument constructor. A non-null sBridgeNo adds the
     * three conference fields to the request.
     */
    public String sBridgeNo;    
    public String sLeaderPass;    
    public String sParticipantPass;    
    
    /**
     * sLoginId and sVZUserId stay null here, unlike the other strings, which start empty.
     */
    public UserInfo() {
        super();
        
        this.role = 0;
        this.sFirstName = "";
        this.sLastName = "";
        this.sEmail = "";
        this.sMobileNumber = "";
        
        this.sBridgeNo = null;
        this.sLeaderPass = null;
        this.sParticipantPass = null;
    }
    
    /**
     * Role stays 0 and the bridge fields keep their null default.
     */
    public UserInfo(String fName, String lName, String email, String mobileNo, String pwd, UserChallenge userChallenge) {
        super();
        this.sFirstName = fName;
        this.sLastName = lName;
        this.sEmail = email;
        this.sMobileNumber = mobileNo;        
    }
    
    public UserInfo(String fName, String lName, String email, String mobileNo, int type, String operation) {
        super();
        this.sFirstName = fName;
        this.sLastName = lName;
        this.sEmail = email;
        this.sMobileNumber = mobileNo;
        this.role = type;
        this.sOperation = operation;
        
        this.sBridgeNo = null;
        this.sLeaderPass = null;
        this.sParticipantPass = null;
    }
    
    public UserInfo(String fName, String lName, String email, String mobileNo, int type, String operation, String bridgeNo, String leaderPass, String participantPass) {
        super();
        this.sFirstName = fName;
        this.sLastName = lName;
        this.sEmail = email;
        this.sMobileNumber = mobileNo;
        this.role = type;
        this.sOperation = operation;
        
        this.sBridgeNo = bridgeNo;
        this.sLeaderPass = leaderPass;
        this.sParticipantPass = participantPass;
    }
    
    /**
     * Same as the six-argument constructor, but the bridge fields keep their null default.
     */
    public UserInfo(String fName, String lName, String email, String mobileNo, int type, boolean MobAuthSwitch, String operation) {
        super();
        this.sFirstName = fName;
        this.sLastName = lName;
        this.sEmail = email;
        this.sMobileNumber = mobileNo;
        this.role = type;        
        this.sOperation = operation;
    }
    
    /**
     * this() runs first, so keys missing from the JSON leave the defaults. For example, without
     * "eMail", sEmail stays "" and sVZUserId stays null, because parsing stops at the first
     * missing key.
     */
    public UserInfo(Object obj) {
        this();
        parseUserInfoJson(obj);
        printUserInfo();
    }    
    
    public void sendRequest(Context cxt, WebServiceListener listener) {

        String url;
        
        // An unknown or null operation falls back to the AppRegister endpoint, which matches the
        // else branch in getJsonString.
        if ("UserChallenge".equals(sOperation)) {
        	url = MCCConstants.URL + "/v1/User/Challenge";            
        } else if ("UserChallengeValidate".equals(sOperation)) {
        	url = MCCConstants.URL + "/v1/User/Challenge/Validate";
        } else if ("AppRegister".equals(sOperation)) {
        	url = MCCConstants.URL + "/v1/User/AppRegister";
        } else if ("UserAuthorization".equals(sOperation)) {
        	url = MCCConstants.URL + "/v1/User/Authorization";      
        } else {
            url = MCCConstants.URL + "/v1/User/AppRegister";
        }                           
        // These must be set before getJsonString runs on the next line.
        mContext = cxt;        
        mListener = listener;
        
        BackgroundTask task = new BackgroundTask(getJsonString(), url, this);
        task.execute();
    }
    
    public String getJsonString() {

        // Form JSON request string
        JSONObject jsonObj = new JSONObject();
        // resultJson ends up with one key named after the operation. jsonObj holds the user
        // fields, and tempJson wraps them for authorization and registration.
        JSONObject resultJson = new JSONObject();
        JSONObject tempJson = new JSONObject();        
        
        RequestObject requestObj = new RequestObject(mContext, mListener, sOperation);
        JSONObject requestJson;
        try {
            // The base request supplies "Endorsement". If it is missing, get throws, the catch
            // logs it, and the method returns "{}".
            requestJson = new JSONObject(requestObj.getJsonString());
            
            jsonObj.put("FirstName", sFirstName);
            jsonObj.put("LastName", sLastName);
            jsonObj.put("eMail", sEmail);
           
            // If either passcode is null, org.json's put removes that key instead of storing null.
            if(sBridgeNo !=null )
            {
            	jsonObj.put("ConfBridgeNo", sBridgeNo);
            	jsonObj.put("LeaderPassCode", sLeaderPass);
            	jsonObj.put("ParticipantPassCode", sParticipantPass);
            }

            // For a non-guest with null IDs, put with a null value leaves these keys out.
            if (role != MCCConstants.ROLE_GUEST) {
                jsonObj.put("VzUserID", sVZUserId);
                jsonObj.put("LoginID", sLoginId);
            }

            // Add endorsement to appropriate user operation json object.
            if ("UserAuthorization".equals(sOperation)) {

                AppInfo.getInstance().updateAppInfo(mContext);
                
                if(sBridgeNo !=null )
                {                                    
                	tempJson.put("ConfBridgeNo", sBridgeNo);
                	tempJson.put("LeaderPassCode", sLeaderPass);
                	tempJson.put("ParticipantPassCode", sParticipantPass);
                }
                                                                                	
                tempJson.put("Endorsement", requestJson.get("Endorsement"));
                tempJson.put("AppID", AppInfo.sAppID);
                resultJson.put("UserAuthorization", tempJson);
            }
            else if("UserChallenge".equals(sOperation) || "UserChallengeValidate".equals(sOperation)) {

                // For challenge operations the endorsement goes into the user object itself, which
                // sits directly under the operation key.
                jsonObj.put("Endorsement", requestJson.get("Endorsement"));

                if("UserChallenge".equals(sOperation)) {
                    resultJson.put("UserChallenge", jsonObj);
                }
                else {
                    resultJson.put("UserChallengeValidate", jsonObj);
                }
            } else {

                // Any other operation, including null, builds an AppRegister body. This line
                // writes the mobile number into the shared DeviceInfo singleton before its JSON is
                // read.
                DeviceInfo.getInstance().sMobileNumber = this.sMobileNumber;
                final JSONObject deviceInfoJson = DeviceInfo.getInstance().getJson();
                
                // Unlike authorization, AppInfo is refreshed here only when no AppID is held yet.
                if (AppInfo.sAppID == null || AppInfo.sAppID.isEmpty()) {
                    AppInfo.getInstance().updateAppInfo(mContext);
                }
                
                final JSONObject appInfoJson = AppInfo.getInstance().getJson();

                tempJson.put("Endorsement", requestJson.get("Endorsement"));
                tempJson.put("UserInfo", jsonObj);
                tempJson.put("DeviceInfo", deviceInfoJson.get("DeviceInfo"));
                tempJson.put("AppInfo", appInfoJson.get("AppInfo"));
                
                resultJson.put("AppRegister", tempJson);
            }

        } catch (JSONException e) {
            Log.e("DBGER", "UserInfo: getJsonString JSONException" + e.getMessage());
        }
        
        String jsonString = resultJson.toString();
        jsonString = jsonString != null ? jsonString : "";
        
        return jsonString;
    }
    
    public void printUserInfoJson() {
        // This builds the full request, so it has the same side effects on the AppInfo and
        // DeviceInfo singletons as getJsonString.
        MCCLog.i("DBGW", "UserInfo: " + getJsonString());

    }

    private void parseUserInfoJson(Object jsonUserInfo) {
        if (jsonUserInfo instanceof JSONObject) {
                        
            JSONObject jsonMessage = (JSONObject) jsonUserInfo;

            try {
                this.sFirstName = jsonMessage.getString("FirstName");
                this.sLastName = jsonMessage.getString("LastName");
                this.sEmail = jsonMessage.getString("eMail");
                this.sVZUserId = jsonMessage.getString("VzUserID");
            }
            catch (JSONException e) {
                Log.e("DBER0", "UserInfo: parseUserInfoJson: " + e.getMessage());
            }
        }
    }
    
    /**
     * The base class processes the reply first. Only for AppRegister is this object then stored as
     * the user's preference data.
     */
    @Override
    void parseJsonResponse(JSONObject resultObject) {
    
        updateResponseData(resultObject, sOperation);
                
        if("AppRegister".equals(sOperation)) {
            UserPreference.getInstance().updateUserInfo(this);
        }
    }
    
    private void printUserInfo()
    {
        MCCLog.i("DBGW1", "UserInfo:  " +this.sFirstName);
        MCCLog.i("DBGW2", "UserInfo:  " +this.sLastName);
        MCCLog.i("DBGW2", "UserInfo:  " +this.role);
        MCCLog.i("DBGW2", "UserInfo:  " +this.sEmail);
    }

    @Override
    public int describeContents()
    {
        // No file descriptors are written, so there are no special contents flags.
        return 0;
    }

    /**
     * The write order must match the private Parcel constructor exactly. The bridge fields and
     * mContext are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(sFirstName);
        dest.writeString(sLastName);
        dest.writeString(sEmail);
        dest.writeString(sLoginId);
        dest.writeString(sMobileNumber);
        dest.writeString(sOperation);
        dest.writeString(sVZUserId);
        dest.writeInt(role);
    }

    /**
     * Android's Parcelable mechanism uses this creator to rebuild instances and arrays.
     */
    public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    /**
     * This constructor does not call this(), so fields not in the parcel (the bridge fields and
     * mContext) stay null.
     */
    private UserInfo(Parcel in) {
        sFirstName = in.readString();
        sLastName = in.readString();
        sEmail = in.readString();
        sLoginId = in.readString();
        sMobileNumber = in.readString();
        sOperation = in.readString();
        sVZUserId = in.readString();
        role = in.readInt();
    }
}
