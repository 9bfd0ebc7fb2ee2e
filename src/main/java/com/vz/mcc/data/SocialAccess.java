/*
 * Calls the social-link authorize or profile endpoint and parses its reply. A constructor fixes
 * the type, URI, context, listener and operation name. getJsonString adds the type and the current
 * auth token to the base request JSON under SocialLink, and sendRequest or sendRequest1 hands it
 * to a BackgroundTask with this object as callback. On success the base class calls
 * parseJsonResponse, which reads the SocialAccess block and turns its optional XML Result into a
 * Person.
 */
package com.vz.mcc.data;

import android.content.Context;
import android.util.Log;

import com.vz.mcc.service.BackgroundTask;
import com.vz.mcc.service.WebServiceListener;
import com.vz.mcc.utils.MCCLog;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class SocialAccess extends ResponseObject {

	
	/**
	 * Shadows the base class TAG with the same value; logging in this class uses this field.
	 */
	private final String TAG = getClass().getName();
	public String sType = "";
	public String sURI = "";
	/**
	 * Raw XML text from the reply's Result field; stays null when that field is absent.
	 */
	public String sResults;
	/**
	 * Built from sResults; null when Result is missing, has no person element, or fails to parse.
	 */
	public Person sPerson;
	private Context mContext;

	public SocialAccess() {

		// With this constructor alone the listener stays null, so the base callbacks ignore any
		// reply.
		sOperation = "UserSocialLinkAuthorize";

	}

	public SocialAccess(Context cxt, WebServiceListener listener, String type,
			String uri) {
		// Defaults to the authorize operation
		this();

		sType = type;
		sURI = uri;
		mContext = cxt;
		mListener = listener;
		sOperation = "UserSocialLinkAuthorize"; // for authorize service call

	}

	/*
	 * for a caller-chosen operation, e.g. the profile service call
	 */

	public SocialAccess(Context cxt, WebServiceListener listener, String type,
			String uri, String operation) {

		// Sets the default operation first; the argument then replaces it.
		this();

		sType = type;
		sURI = uri;
		mContext = cxt;
		mListener = listener;
		sOperation = operation;

	}

	public String getJsonString() {
		JSONObject jsonObject = new JSONObject();
		// Used only for its JSON, which supplies the common request fields that Type and AuthToken
		// are added to.
		RequestObject reqObject = new RequestObject(mContext, mListener,
				this.sOperation);

		try {

			JSONObject rObject = new JSONObject(reqObject.getJsonString());

			rObject.put("Type", sType);
			// Reads the shared auth token when the request is built, not when this object was
			// constructed.
			rObject.put("AuthToken", AuthInfo.getInstance().sAuthToken);

			jsonObject.put("SocialLink", rObject);

		} catch (JSONException e) {
			// If the base JSON cannot be parsed, the method returns the empty object "{}" instead
			// of failing.
			Log.e("DBGER", "Social Access: getJsonString");
		}

		String jsonString = jsonObject.toString();
		if (jsonString == null) {
			jsonString = "";
		}
		return jsonString;
	}

	public void sendRequest() {
		// Send asynchronous call to the social link authorize service.
		String URL = MCCConstants.URL + "/v1/User/SocialLink/Authorize";
		// Runs ASYNC background task
		String jsonStr = this.getJsonString();
		BackgroundTask bgTask = new BackgroundTask(jsonStr, URL, this);

		// The reply is delivered later to this object, which was passed as the callback.
		bgTask.execute();
	}

	/**
	 * Same steps as sendRequest, but aimed at the profile endpoint; the operation name sent is
	 * whichever one the constructor set.
	 */
	public void sendRequest1() {
		// Send asynchronous call to the social link profile service.
		String URL = MCCConstants.URL + "/v1/User/SocialLink/Profile";
		// Runs ASYNC background task
		String jsonStr = this.getJsonString();
		BackgroundTask bgTask = new BackgroundTask(jsonStr, URL, this);
		bgTask.execute();
	}

	@Override
	void parseJsonResponse(JSONObject jsonObject) {
		JSONObject socialAccessObj;
		try {
			socialAccessObj = jsonObject.getJSONObject("SocialAccess");
			sType = socialAccessObj.getString("Type");
			sURI = socialAccessObj.getString("URI");
			// Result is optional: when the field is missing, the Person parse is skipped and
			// sResults and sPerson keep their earlier values.
			try {
				sResults = socialAccessObj.getString("Result");
				sPerson = this.parseResults(this.sResults);
			} catch (JSONException e) {

			}
			// Reached only when Type and URI were both read; for the authorize and profile
			// operations this stores this object as mData on success.
			updateResponseData(this,this.sOperation);
		} catch (JSONException e) {
			Log.e("DBGER", "Social Access parseJsonResponse: " + e.getMessage());
		}
		

	}

	/**
	 * Reads the direct children of the first "person" element, matching tag names without regard
	 * to case. Returns null on a parser, SAX or IO failure, including any input with a DOCTYPE,
	 * and when there is no "person" element.
	 */
	private Person parseResults(String urlResult) {
		Person person = null;

		DocumentBuilderFactory domFactory = DocumentBuilderFactory
				.newInstance();
		try {
			// The parser must accept both features; if either is unsupported,
			// ParserConfigurationException is caught below and null is returned.
			domFactory.setFeature(
					"http://javax.xml.XMLConstants/feature/secure-processing",
					true);
			domFactory.setFeature(
					"http://apache.org/xml/features/disallow-doctype-decl",
					true);

			domFactory.setValidating(true);
			domFactory.setNamespaceAware(true);
			DocumentBuilder db = domFactory.newDocumentBuilder();

			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(urlResult));
			Document document = db.parse(is);
			document.getDocumentElement().normalize();

			// Get the all nodes with tag name as "person"
			NodeList nodes = document.getElementsByTagName("person");
			// Only the first person element in document order is used; any later ones are ignored.
			Node nNode = nodes.item(0);
			if (nNode == null)
				return null;

			person = new Person();
			// Only direct children are checked, and each field takes the value of the element's
			// first child, normally its text; an empty element leaves its field unset. For
			// example, a headline element containing Dev sets the headline to Dev.
			for (int i = 0; i < nNode.getChildNodes().getLength(); i++) {
				Node temp = nNode.getChildNodes().item(i);
				if (temp.getNodeName().equalsIgnoreCase("first-name")) {
					if(temp.getFirstChild()!=null){
					person.setFirstName(temp.getFirstChild().getNodeValue());
					}
				} else if (temp.getNodeName().equalsIgnoreCase("last-name")) {
					if(temp.getFirstChild()!=null){
					person.setLastName(temp.getFirstChild().getNodeValue());
					}
				} else if (temp.getNodeName().equalsIgnoreCase("industry")) {
					if(temp.getFirstChild()!=null){
					person.setIndustry(temp.getFirstChild().getNodeValue());
					}
				} else if (temp.getNodeName().equalsIgnoreCase("headline")) {
					if(temp.getFirstChild()!=null){
					person.setHeadline(temp.getFirstChild().getNodeValue());
					}
				} else if (temp.getNodeName().equalsIgnoreCase("picture-url")) {
					if(temp.getFirstChild()!=null){
					person.setPictureUrl(temp.getFirstChild().getNodeValue());
					}
				} else if (temp.getNodeName()
						.equalsIgnoreCase("email-address")) {
					if(temp.getFirstChild()!=null){
					person.setEmail(temp.getFirstChild().getNodeValue());
					}
				}
			}

		} catch (ParserConfigurationException e) {
			MCCLog.e(TAG, "parseResults");
		} catch (SAXException e) {
			MCCLog.e(TAG, "Parse Exception");
		} catch (IOException e) {
			MCCLog.e(TAG, "Parse Exception");
		}

		// A partly filled Person is still returned when some fields are absent.
		return person;
	}
	

}
