// Stand-in for the conference web service (vcws): an HTTP server on 127.0.0.1 that answers the POST paths
// the app calls from its own state, seeded from service-data.json beside this file. It ignores the signature.
package com.vz.mcc.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebService implements HttpHandler {

	public static final String BASE = "/vcws/services";
	public static final int CODE_EXPIRED = 104;
	public static final int CODE_NO_DATA = 1100;
	public static final int CODE_BAD_BRIDGE = 1200;
	public static final int CODE_NOT_SUBSCRIBED = 1300;
	public static final int CODE_DIALTO_NOT_SUBSCRIBED = -9991;

	/** People with profiles ("Linked" is the LinkedIn link, "Contacts" the contacts they added). */
	public static final List<JSONObject> people = new ArrayList<JSONObject>();
	/** Bridges in the Subscription shape, "Leader" holding the leader's eMail, plus "ConfBridgeNo". */
	public static final List<JSONObject> bridges = new ArrayList<JSONObject>();
	/** AuthToken to {"AuthExpDate": epoch seconds, "User": person}. */
	public static final Map<String, JSONObject> sessions = new HashMap<String, JSONObject>();
	/** VCMPID to {"SubscriptionID", "User", "SubType"}. */
	public static final Map<String, JSONObject> subscriptions = new HashMap<String, JSONObject>();
	/** SubscriptionID to the conference as /v1/Conference/Info/ reports it, plus "Recording". */
	public static final Map<String, JSONObject> conferences = new HashMap<String, JSONObject>();
	public static String senderId;

	private static HttpServer sServer;
	private static int sPort;
	private static int sNextId;

	private static class Fault extends RuntimeException {
		final int code;
		Fault(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	/** Starts the server once, sets the system property vcws.url to its base URL and returns it. */
	public static synchronized String start() throws Exception {
		if (sServer == null) {
			reset();
			sServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), sPort), 0);
			sServer.createContext("/", new WebService());
			sServer.start();
			sPort = sServer.getAddress().getPort();
		}
		String url = "http://127.0.0.1:" + sPort + BASE;
		System.setProperty("vcws.url", url);
		return url;
	}

	public static synchronized void stop() {
		if (sServer != null) {
			sServer.stop(0);
			sServer = null;
		}
	}

	/** Drops all sessions, subscriptions and conferences and reloads the people and bridges. */
	public static synchronized void reset() throws Exception {
		File file = new File(System.getProperty("basedir", "."), "stubs/host/com/vz/mcc/host/service-data.json");
		JSONObject data = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		people.clear();
		bridges.clear();
		sessions.clear();
		subscriptions.clear();
		conferences.clear();
		senderId = data.getString("SenderID");
		for (int i = 0; i < data.getJSONArray("People").length(); i++) {
			people.add(data.getJSONArray("People").getJSONObject(i));
		}
		for (int i = 0; i < data.getJSONArray("Bridges").length(); i++) {
			bridges.add(data.getJSONArray("Bridges").getJSONObject(i));
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		boolean page = path.startsWith(BASE + "/signin");
		String reply;
		try {
			synchronized (WebService.class) {
				reply = page ? signIn(exchange.getRequestURI().getQuery()) : reply(path, read(exchange.getRequestBody()));
			}
		} catch (Exception e) {
			reply = null;
		}
		byte[] bytes = (reply == null ? "" : reply).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", (page ? "text/html" : "application/json") + "; charset=UTF-8");
		exchange.sendResponseHeaders(reply == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** The "result" envelope around the answer to a request body, or null for a path the service does not have. */
	private static String reply(String path, String request) throws Exception {
		JSONObject result;
		int code = 0;
		String message = "Success";
		try {
			JSONObject body = new JSONObject(request);
			result = answer(path.substring(BASE.length()), body.getJSONObject(body.keys().next()));
		} catch (Fault f) {
			result = new JSONObject();
			code = f.code;
			message = f.getMessage();
		} catch (Exception e) {
			result = new JSONObject();
			code = 1;
			message = "Bad request: " + e;
		}
		return result == null ? null : new JSONObject().put("result", result.put("Response", new JSONObject()
				.put("RequestID", "R" + (++sNextId)).put("StatusMessage", message).put("StatusCode", code))).toString();
	}

	/** The payload beside "Response" for a path, or null for a path the service does not have. */
	private static JSONObject answer(String path, JSONObject req) throws Exception {
		JSONObject result = new JSONObject();
		if ("/v1/User/AppRegister".equals(path)) {
			JSONObject info = req.getJSONObject("UserInfo");
			if (info.has("ConfBridgeNo") && bridge(info.getString("ConfBridgeNo"), info.optString("LeaderPassCode"), info.optString("ParticipantPassCode")) == null) {
				throw new Fault(CODE_BAD_BRIDGE, "Invalid bridge number or passcode");
			}
			JSONObject user = person(info.getString("eMail"));
			if (user == null) {
				user = new JSONObject().put("VzUserID", "U" + (++sNextId)).put("Company", "").put("Headline", "")
						.put("Linked", false).put("Contacts", new JSONArray());
				people.add(user);
			}
			user.put("FirstName", info.optString("FirstName")).put("LastName", info.optString("LastName"))
					.put("eMail", info.getString("eMail")).put("PhoneNumber", req.getJSONObject("DeviceInfo").optString("MobileNo"));
			String token = UUID.randomUUID().toString();
			long expires = System.currentTimeMillis() / 1000L + 24 * 3600;
			sessions.put(token, new JSONObject().put("AuthExpDate", expires).put("User", user));
			return result.put("AuthToken", token).put("AuthExpDate", expires);
		} else if ("/v1/User/Info".equals(path)) {
			JSONObject b = bridge(req.optString("ConfBridgeNo"), req.optString("LeaderPassCode"), req.optString("ParticipantPassCode"));
			if (b == null) {
				throw new Fault(CODE_BAD_BRIDGE, "Invalid bridge number or passcode");
			}
			JSONObject leader = person(b.getString("Leader"));
			return result.put("UserInfo", new JSONObject().put("FirstName", leader.getString("FirstName"))
					.put("LastName", leader.getString("LastName")).put("eMail", leader.getString("eMail")).put("VzUserID", leader.getString("VzUserID")));
		} else if (path.matches("/v1/Contact/(Info|Email|TN)")) {
			JSONObject user = user(req);
			String value = req.has("Value") ? req.getString("Value") : req.has("Email") ? req.getString("Email") : req.optString("PhoneNumber");
			JSONObject p = person(value);
			if (p != null) {
				result.put("Profile", profile(p));
				if (p.optBoolean("Linked")) {
					result.put("SocialInfo", profile(p));
				}
			}
			JSONArray found = new JSONArray();
			JSONArray contacts = user.getJSONArray("Contacts");
			for (int i = 0; i < contacts.length(); i++) {
				if (same(value, contacts.getJSONObject(i).getString("PhoneNumber")) || same(value, contacts.getJSONObject(i).getString("Email"))) {
					found.put(contacts.getJSONObject(i));
				}
			}
			if (found.length() > 0) {
				result.put("ContactInfo", found);
			}
			if (result.length() == 0) {
				throw new Fault(CODE_NO_DATA, "NO_DATA_FOUND");
			}
			return result;
		} else if ("/v1/Contact/Add".equals(path)) {
			JSONArray contacts = user(req).getJSONArray("Contacts");
			JSONObject c = req.getJSONObject("Contact");
			JSONObject entry = new JSONObject().put("Name", c.optString("Name")).put("PhoneNumber", c.optString("PhoneNumber")).put("Email", c.optString("Email"));
			int i = 0;
			while (i < contacts.length() && !contacts.getJSONObject(i).getString("PhoneNumber").equalsIgnoreCase(entry.getString("PhoneNumber"))) {
				i++;
			}
			contacts.put(i, entry);
			return result;
		} else if ("/v1/User/Info/Change".equals(path)) {
			JSONObject user = user(req);
			for (String key : new String[] { "eMail", "FirstName", "LastName", "PhoneNumber", "Company", "Headline" }) {
				if (req.has(key)) {
					user.put(key, req.getString(key));
				}
			}
			return result;
		} else if ("/v1/User/Subscriptions/".equals(path)) {
			JSONObject user = user(req);
			JSONArray list = new JSONArray();
			for (JSONObject b : bridges) {
				if (b.getString("Leader").equalsIgnoreCase(user.getString("eMail"))) {
					list.put(new JSONObject(b.toString()).put("Leader", new JSONObject().put("Name", user.getString("FirstName") + " " + user.getString("LastName"))
							.put("CountryCode", "1").put("PhoneNumber", user.getString("PhoneNumber")).put("Email", user.getString("eMail"))));
				}
			}
			return result.put("Subscriptions", new JSONObject().put("Subscription", list));
		} else if ("/v1/SubscriptionTN".equals(path)) {
			user(req);
			Object tn = req.getJSONObject("TNList").get("TN");
			JSONArray asked = tn instanceof JSONArray ? (JSONArray) tn : new JSONArray().put(tn);
			JSONArray list = new JSONArray();
			for (int i = 0; i < asked.length(); i++) {
				String number = asked.getJSONObject(i).optString("PhoneNumber");
				String passcode = asked.getJSONObject(i).optString("PassCode");
				JSONObject b = bridge(number, passcode);
				JSONObject entry = new JSONObject().put("Subscription", b != null).put("PhoneNumber", number).put("PassCode", passcode);
				if (b != null) {
					entry.put("DialOutCountries", b.get("DialOutCountries")).put("Admittances", b.get("Admittances"))
							.put("RegionName", b.getString("RegionName")).put("Features", b.get("Features"));
				}
				list.put(entry);
			}
			return result.put("TNList", new JSONObject().put("TN", list));
		} else if ("/v1/CallControl/SenderID".equals(path)) {
			user(req);
			return result.put("SenderID", senderId);
		} else if ("/v1/CallControl/Subscribe".equals(path)) {
			JSONObject user = user(req);
			JSONObject b = bridge(req.optString("PhoneNumber"), req.optString("Passcode"));
			if (b == null) {
				throw new Fault(CODE_BAD_BRIDGE, "Invalid bridge number or passcode");
			}
			String subType = digits(req.optString("Passcode")).equals(digits(b.getString("LeaderPasscode"))) ? "MODERATOR" : "PARTICIPANT";
			JSONObject conf = conference(b);
			String vcmpid = "VCMP" + (++sNextId);
			subscriptions.put(vcmpid, new JSONObject().put("SubscriptionID", b.getString("SubscriptionID")).put("User", user).put("SubType", subType));
			join(conf, user.getString("PhoneNumber"), subType.equals("MODERATOR") ? "LEADER" : "PARTICIPANT");
			return result.put("VCMPID", vcmpid).put("SubType", subType);
		} else if ("/v1/CallControl/UnSubscribe".equals(path)) {
			JSONObject sub = subscriptions.remove(req.optString("VCMPID"));
			if (sub == null) {
				throw new Fault(CODE_NOT_SUBSCRIBED, "Not subscribed");
			}
			boolean others = false;
			for (JSONObject s : subscriptions.values()) {
				others |= s.getString("SubscriptionID").equals(sub.getString("SubscriptionID"));
			}
			if (!others) {
				conferences.remove(sub.getString("SubscriptionID"));
			}
			return result;
		} else if ("/v1/Conference/Message/".equals(path)) {
			user(req);
			JSONObject b = bridge(req.optString("BridgeTN"), req.optString("PassCode"));
			if (b == null) {
				throw new Fault(CODE_BAD_BRIDGE, "Invalid bridge number or passcode");
			}
			JSONObject conf = conference(b);
			String kind = req.optString("MessageType");
			String tn = req.optString("ParticipantTN");
			JSONArray legs = conf.getJSONArray("Participant");
			for (int i = legs.length() - 1; i >= 0; i--) {
				JSONObject leg = legs.getJSONObject(i);
				// a check-in replaces the caller's line and earlier check-in; a check-out or late message its own kind
				if (same(tn, leg.getString("PhoneNumber")) && (kind.equals("CHECKIN") || leg.getString("Location").equals(kind.equals("CHECKOUT") ? "CHECKIN" : kind))) {
					legs.remove(i);
				}
			}
			if (kind.equals("CHECKIN") || kind.equals("LATE")) {
				legs.put(leg(-(++sNextId), tn, kind, kind, "PARTICIPANT").put("Name", req.optString("ParticipantEmail"))
						.put("UserDefined", kind.equals("LATE") ? String.valueOf(req.optInt("LateMin")) : ""));
			}
			return result;
		} else if ("/v1/User/SocialLink/Authorize".equals(path)) {
			user(req);
			return result.put("SocialAccess", new JSONObject().put("Type", req.optString("Type"))
					.put("URI", "http://127.0.0.1:" + sPort + BASE + "/signin?token=" + req.getString("AuthToken")));
		} else if (path.matches("/v1/Conference/(Info/|Record/|DialTo/|Settings/|Participant/Drop|Participant/Mute)")) {
			user(req);
			JSONObject sub = subscriptions.get(req.optString("VCMPID"));
			if (sub == null) {
				throw path.equals("/v1/Conference/DialTo/") ? new Fault(CODE_DIALTO_NOT_SUBSCRIBED, "NOT_SUBSCRIBED") : new Fault(CODE_NOT_SUBSCRIBED, "Not subscribed");
			}
			JSONObject conf = conferences.get(sub.getString("SubscriptionID"));
			JSONArray legs = conf.getJSONArray("Participant");
			if (path.equals("/v1/Conference/Info/")) {
				return result.put("ConferenceInfo", conf);
			} else if (path.equals("/v1/Conference/Record/")) {
				conf.put("Recording", "START".equals(req.optString("Action")));
			} else if (path.equals("/v1/Conference/DialTo/")) {
				JSONObject contact = req.getJSONObject("Contact");
				join(conf, contact.optString("PhoneNumber"), "LEADER".equals(req.optString("DialToType")) ? "LEADER" : "PARTICIPANT");
			} else if (path.equals("/v1/Conference/Settings/")) {
				if ("ON".equals(req.optString("EndConference"))) {
					conf.put("Active", false).put("Participant", new JSONArray());
				} else if (req.has("ListenOnly")) {
					conf.put("ListenOnly", "ON".equals(req.getString("ListenOnly")));
					for (int i = 0; i < legs.length(); i++) {
						if (legs.getJSONObject(i).getString("Type").equals("PARTICIPANT") && legs.getJSONObject(i).getInt("ParticipantId") > 0) {
							legs.getJSONObject(i).put("Status", conf.getBoolean("ListenOnly") ? "MUTE" : "TALK");
						}
					}
				} else if (req.has("TalkerUpdates")) {
					conf.put("TalkerUpdates", "ON".equals(req.getString("TalkerUpdates")));
				} else if (req.optString("LockType").length() > 0) {
					conf.put("ConferenceLock", req.getString("LockType"));
				}
			} else {
				JSONArray ids = req.getJSONArray("ParticipantID");
				for (int n = 0; n < ids.length(); n++) {
					int i = legs.length() - 1;
					while (i >= 0 && legs.getJSONObject(i).getInt("ParticipantId") != ids.getInt(n)) {
						i--;
					}
					if (i < 0) {
						throw new Fault(CODE_NO_DATA, "NO_DATA_FOUND");
					} else if (path.endsWith("/Drop")) {
						legs.remove(i);
					} else {
						legs.getJSONObject(i).put("Status", "ON".equals(req.optString("Mute")) ? "MUTE" : "TALK");
					}
				}
			}
			return result;
		}
		return null;
	}

	/** The LinkedIn sign-in page the Authorize URI opens; allowing it links the token's user. */
	private static String signIn(String query) throws Exception {
		String token = query == null ? "" : query.replaceAll("^token=([^&]*).*$", "$1");
		JSONObject session = sessions.get(token);
		if (session == null) {
			return "<html><body>Unknown session<script>Android.updateSocial('1')</script></body></html>";
		} else if (query.endsWith("&allow=1")) {
			((JSONObject) session.get("User")).put("Linked", true);
			return "<html><body>Signed in<script>Android.updateSocial('0')</script></body></html>";
		}
		return "<html><body><p>Sign in to link your profile</p><a href='?token=" + token + "&allow=1'>Allow</a> "
				+ "<a href='javascript:Android.updateSocial(\"1\")'>Cancel</a></body></html>";
	}

	private static JSONObject user(JSONObject req) throws Exception {
		JSONObject session = sessions.get(req.optString("AuthToken"));
		if (session == null || session.getLong("AuthExpDate") < System.currentTimeMillis() / 1000L) {
			throw new Fault(CODE_EXPIRED, "Invalid or expired AuthToken");
		}
		return (JSONObject) session.get("User");
	}

	/** The person with this eMail or phone number, or null. */
	public static JSONObject person(String value) throws Exception {
		for (JSONObject p : people) {
			if (same(value, p.getString("eMail")) || same(value, p.getString("PhoneNumber"))) {
				return p;
			}
		}
		return null;
	}

	private static JSONObject profile(JSONObject p) throws Exception {
		return new JSONObject().put("FirstName", p.getString("FirstName")).put("LastName", p.getString("LastName"))
				.put("PhoneNumber", p.getString("PhoneNumber")).put("Company", p.getString("Company"))
				.put("Headline", p.getString("Headline")).put("Email", p.getString("eMail"));
	}

	/** The bridge dialled at this number with either of its passcodes, or null. */
	private static JSONObject bridge(String number, String passcode) throws Exception {
		for (JSONObject b : bridges) {
			if (digits(passcode).length() > 0 && (digits(passcode).equals(digits(b.getString("LeaderPasscode")))
					|| digits(passcode).equals(digits(b.getString("ParticipantPasscode"))))) {
				JSONArray access = b.getJSONObject("Admittances").getJSONArray("Access");
				boolean found = same(number, b.getString("ConfBridgeNo"));
				for (int i = 0; i < access.length(); i++) {
					found |= same(number, access.getJSONObject(i).getString("AccessURI"))
							|| digits(number).equals(access.getJSONObject(i).getString("CountryCode") + digits(access.getJSONObject(i).getString("AccessURI")));
				}
				if (found) {
					return b;
				}
			}
		}
		return null;
	}

	private static JSONObject bridge(String number, String leaderPasscode, String participantPasscode) throws Exception {
		JSONObject b = bridge(number, leaderPasscode);
		return b != null && digits(leaderPasscode).equals(digits(b.getString("LeaderPasscode")))
				&& digits(participantPasscode).equals(digits(b.getString("ParticipantPasscode"))) ? b : null;
	}

	/** The bridge's running conference, a new one when none runs. */
	private static JSONObject conference(JSONObject b) throws Exception {
		JSONObject conf = conferences.get(b.getString("SubscriptionID"));
		if (conf == null || !conf.getBoolean("Active")) {
			conf = new JSONObject().put("ListenOnly", false).put("ConferenceLock", "UNLOCKED").put("TalkerUpdates", false).put("Active", true)
					.put("ConferenceContinuation", b.getJSONObject("Features").getBoolean("AutoContinuation")).put("Recording", false)
					.put("Participant", new JSONArray());
			conferences.put(b.getString("SubscriptionID"), conf);
		}
		return conf;
	}

	/** Puts a line for this number on the conference unless it already has one. */
	private static void join(JSONObject conf, String phone, String type) throws Exception {
		JSONArray legs = conf.getJSONArray("Participant");
		for (int i = 0; i < legs.length(); i++) {
			if (legs.getJSONObject(i).getInt("ParticipantId") > 0 && same(phone, legs.getJSONObject(i).getString("PhoneNumber"))) {
				return;
			}
		}
		legs.put(leg(++sNextId, phone, conf.getBoolean("ListenOnly") && type.equals("PARTICIPANT") ? "MUTE" : "TALK", "MAIN_CONFERENCE", type));
	}

	private static JSONObject leg(int id, String phone, String status, String location, String type) throws Exception {
		return new JSONObject().put("ParticipantId", id).put("PhoneNumber", phone).put("Status", status).put("Location", location)
				.put("Type", type).put("CreatedTime", System.currentTimeMillis());
	}

	private static String digits(String s) {
		return s == null ? "" : s.replaceAll("\\D", "");
	}

	/** Same eMail ignoring case, or same phone number with or without the leading 1. */
	private static boolean same(String a, String b) {
		if (a == null || b == null || a.length() == 0 || b.length() == 0) {
			return false;
		} else if (a.indexOf('@') >= 0 || b.indexOf('@') >= 0) {
			return a.trim().equalsIgnoreCase(b.trim());
		}
		String x = digits(a).replaceFirst("^1(\\d{10})$", "$1");
		return x.length() > 0 && x.equals(digits(b).replaceFirst("^1(\\d{10})$", "$1"));
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			body.write(buffer, 0, n);
		}
		return new String(body.toByteArray(), StandardCharsets.UTF_8);
	}
}
