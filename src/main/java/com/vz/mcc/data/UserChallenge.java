/*
 * Builds and sends challenge-phrase requests and turns their JSON replies into UserChallenge
 * objects. sendRequest stores the operation, context and listener first, because getJsonString
 * reads all three to build the base request; it then hands the JSON and a fixed endpoint to a
 * BackgroundTask. The reply goes to parseJsonResponse, which passes it to the inherited
 * updateResponseData with the same operation. getUserChallenges and parseUserChallengeJson read
 * the "Challenge" entry of a reply into fresh or existing instances.
 */
package com.vz.mcc.data;

import android.content.Context;
import android.util.Log;

import com.vz.mcc.service.BackgroundTask;
import com.vz.mcc.service.WebServiceListener;
import com.vz.mcc.utils.MCCLog;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserChallenge extends ResponseObject implements Serializable{
	private static final long serialVersionUID = -7770505967147016882L;

	/**
	 * Transient, so Java serialization skips it: after deserializing, it stays null until
	 * sendRequest sets it again.
	 */
	private transient Context mContext;
	
	public String sChallengeID;

    public String sChallengeDescription;
    
    public String sChallengeAnswer;
    
    public UserChallenge(String phraseID, String description, String answer) {
        super();
             
        this.sChallengeID = phraseID;
        this.sChallengeDescription = description;
        this.sChallengeAnswer = answer;
    }
    
    public UserChallenge() {
        super();
             
        this.sChallengeID = "";
        this.sChallengeDescription = "";
        this.sChallengeAnswer = "";
    }
    
	/**
	 * The URL is the same for every operation. The fields must be set before the BackgroundTask is
	 * built, since getJsonString runs in that constructor call and reads them.
	 */
	public void sendRequest(Context cxt, WebServiceListener listener, String operation ) {

	    String url = MCCConstants.URL + "/v1/User/Challenge/Phrase";
	    	    
	    sOperation = operation;
	    mContext = cxt;
	    mListener = listener;
	    BackgroundTask task = new BackgroundTask(getJsonString(), url, this);
	    task.execute();
	}
	
	public String getJsonString() {	    

	    // Form JSON request string
	    JSONObject resultJson = new JSONObject();
	    	    
	    // The base request is built from the current context, listener and operation, and its JSON
	    // string is parsed again so fields can be added to it.
	    RequestObject requestObj = new RequestObject(mContext, mListener, sOperation);

	    try {

	        JSONObject jsonObj = new JSONObject(requestObj.getJsonString());
	        	        
	        // Only the "UserChallengePhrase" operation asks for every challenge. Any other
	        // operation sends the base fields unchanged under the same key.
	        if ("UserChallengePhrase".equals(sOperation)) {
	            jsonObj.put("ChallengeID", "ALL");
	        }
	                              	        
	        resultJson.put("UserChallengePhrase", jsonObj);

	    } catch (JSONException e) {
	        // On failure nothing is rethrown, and the result may be just "{}".
	        Log.e("DBGER", "UserChallenge: getJsonString");
	    }

	    String jsonString = resultJson.toString();
	    jsonString = jsonString != null ? jsonString : "";

	    return jsonString;
	}
	
	@Override
	void parseJsonResponse(JSONObject resultObject) {
	
		updateResponseData(resultObject, sOperation);
	}
	
	/**
	 * Input that is not a JSONObject is ignored. sChallengeAnswer is never touched. If
	 * "ChallengeDescription" is missing, the ID has already been overwritten while the description
	 * keeps its old value.
	 */
	public void parseUserChallengeJson(Object jsonUserChallenge) {

        if (jsonUserChallenge instanceof JSONObject) {
            
            try {
                JSONObject jsonMessage = (JSONObject) jsonUserChallenge;

                JSONObject userChallengeJson = jsonMessage.getJSONObject("Challenge");
                       
                this.sChallengeID = userChallengeJson.getString("ChallengeID");
                this.sChallengeDescription = userChallengeJson.getString("ChallengeDescription");
              
            } catch (JSONException e) {
                Log.e("DBER0", "UserChallenge: parseUserChallengeJson");
            }
        }
    }
	
    /**
     * The cast is outside the catch, so a non-JSONObject response throws ClassCastException to the
     * caller.
     */
    public ArrayList<UserChallenge> getUserChallenges(Object response) {
		
		ArrayList<UserChallenge> userChallenges = new ArrayList<UserChallenge>();
				
		try {
			JSONObject challenges = (JSONObject) response;				
			
			JSONArray challengeArray = challenges.getJSONArray("Challenge");			

			// A JSONException stops the loop, and only fully read entries are kept. For example,
			// with three entries where the second lacks "ChallengeDescription", the list holds one
			// element.
			for (int i=0; i<challengeArray.length(); i++) {
				JSONObject challengeJson = (JSONObject) challengeArray.get(i);
				
				UserChallenge userChallenge = new UserChallenge();								
				userChallenge.sChallengeID = challengeJson.getString("ChallengeID");
				userChallenge.sChallengeDescription = challengeJson.getString("ChallengeDescription");				

				MCCLog.i("DBGW1", "UserChallenge getUserChallenges:  "+userChallenge.sChallengeID);
				MCCLog.i("DBGW2", "UserChallenge getUserChallenges:  "+userChallenge.sChallengeDescription);
					
				userChallenges.add(userChallenge);					
				
			}		
			
		} catch (JSONException e) {
			Log.e("DBER0", "UserChallenge: getUserChallenges");
		}
		
		return userChallenges;		
	}
	
	/**
	 * Returns the description, which can be null when the three-argument constructor was given
	 * null.
	 */
	@Override
	public String toString() {
		return sChallengeDescription;
	}

}
