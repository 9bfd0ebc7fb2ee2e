/*
 * Collects the app's shared fixed values: the server base URL and endpoint paths, request names,
 * JSON field names, intent extra keys, status and result codes, and build flags. No member has
 * behavior; each is public static final and is read directly by other classes. Every member except
 * URL is a constant expression, so javac copies its value into each class that reads it, and
 * editing one takes effect only in classes rebuilt afterwards. URL alone is computed when this
 * class is first initialized, by one call to AppConfig.getBuildURL().
 */
package com.vz.mcc.data;

import com.vz.mcc.AppConfig;

public class MCCConstants {
    /**
     * Not a constant expression, so it is not inlined. Reading it triggers this class's
     * initialization, and the value stays whatever AppConfig.getBuildURL() returned at that
     * moment. The paths below begin with '/', so joining one to a base without a trailing slash
     * needs no extra separator, as in URL + URL_USER_LOGIN.
     */
    public static final String URL = AppConfig.getBuildURL();

    /**
     * These booleans are compile-time constants. A test such as if (LOG_ENABLED) is a constant
     * condition, and javac leaves the guarded code out while the flag is false. Flipping a flag
     * therefore changes only classes compiled after the change.
     */
    public static final boolean CRASHLYTICS_ENABLED = true;
    public static final boolean LOG_ENABLED = false;

    public static final boolean STUBBED_APP = false;
    public static final boolean PARSE_VERIZON_EVENT = true;
    public static final boolean CALENDAR_DEV = false;

    public static final boolean USE_NEW_PARSER = true;

    /*
    * API & URL Related Constants
    */
    public static final String URL_USER_APP_REGISTER_PARAM = "/v1/User/AppRegister";
    /**
     * The paths are listed in the same order as the SRV_ request names further down, with one name
     * per path.
     */
    public static final String URL_USER_LOGIN = "/v1/User/Login";
    public static final String URL_USER_CHALLENGE_VALIDATE = "/v1/User/Challenge/Validate";
    /**
     * This is the version segment alone. Each other path in this block starts with it.
     */
    public static final String URL_VERSION_RESOURCES_PARAM = "/v1";
    public static final String URL_CALL_CONTROL_SENDERID = "/v1/CallControl/SenderID";
    public static final String URL_CALL_CONTROL_SUBSCRIBE = "/v1/CallControl/Subscribe";
    public static final String URL_CALL_CONTROL_UNSUBSCRIBE = "/v1/CallControl/UnSubscribe";
    public static final String URL_USER_INFO = "/v1/User/Info";
    public static final String URL_USER_INFO_CHANGE = "/v1/User/Info/Change";
    public static final String URL_SOCIAL_LINK_AUTHORIZE = "/v1/User/SocialLink/Authorize";
    public static final String URL_SOCIAL_LINK_PROFILE = "/v1/User/SocialLink/Profile";
    public static final String URL_USER_CHALLENGE_PHRASE = "/v1/User/Challenge/Phrase";
    public static final String URL_USER_CHALLENGE = "/v1/User/Challenge";
    public static final String URL_USER_AUTHORIZATION_PARAM = "/v1/User/Authorization";
    public static final String URL_CONTACT_INFO = "/v1/Contact/Info";
    public static final String URL_CONTACT_EMAIL = "/v1/Contact/Email";
    public static final String URL_CONTACT_TN = "/v1/Contact/TN";
    public static final String URL_ADD_CONTACT = "/v1/Contact/Add";
    /**
     * This path and five others here (Conference Message, Record, Info and Settings, and DialTo)
     * end with '/', so text appended to them forms a new segment. For example, URL_CONFERENCE_INFO
     * + "42" gives "/v1/Conference/Info/42". The paths without the slash, such as
     * URL_SUBSCRIPTION_TN, would run straight into appended text.
     */
    public static final String URL_USER_SUBSCRIPTIONS = "/v1/User/Subscriptions/";
    public static final String URL_CONFERENCE_MESSAGE = "/v1/Conference/Message/";
    public static final String URL_SUBSCRIPTION_TN = "/v1/SubscriptionTN";
    public static final String URL_CONFERENCE_RECORD = "/v1/Conference/Record/";
    public static final String URL_CONFERENCE_INFO = "/v1/Conference/Info/";
    public static final String URL_CONFERENCE_SETTINGS = "/v1/Conference/Settings/";
    /**
     * Unlike most Conference paths above, the Participant Drop and Mute paths have no trailing
     * slash.
     */
    public static final String URL_PARTICIPANT_DROP = "/v1/Conference/Participant/Drop";
    public static final String URL_PARTICIPANT_MUTE = "/v1/Conference/Participant/Mute";
    public static final String URL_CONFERENCE_DIAL_TO = "/v1/Conference/DialTo/";

    /*
    * Settings: LEGAL 'More' - Settings : URL's
    */
    public static final String WEBVIEW_URL_PRODUCT_REFERENCE_GUIDE = "https://conferencing.example/global/en/crc/reference.php";
    public static final String WEBVIEW_URL_PRIVACY_POLICY = "http://www.corporate.example/about/privacy/";
    public static final String WEBVIEW_URL_CONTACT_US = "file:///android_asset/contact-us/ContactUs.htm";


    /*
   * Request & Response Strings
   */
    public static final int ERROR_CODE_1300 = 1300;
    public static final int ERROR_CODE_1350 = 1350;
    public static final int ERROR_CODE_2300 = 2300;
    /**
     * The small codes 1 to 4 sit far below 1300, 1350 and 2300, so one int can carry either kind
     * without overlap. They are not declared in value order: UNKNOWN is 1 and SERVER is 2.
     */
    public static final int ERROR_CODE_SERVER = 2;
    public static final int ERROR_CODE_CONNECTION = 3;
    public static final int ERROR_CODE_UNKNOWN = 1;
    public static final int ERROR_CODE_SOCIAL_LINK_NOT_AVAILABLE = 4;

    /**
     * String equality is case-sensitive, so a reply matches only "Success" with a capital S.
     */
    public static final String SRV_RESPONSE_SUCCESS = "Success";
    /**
     * An exact comparison must include the space and the trailing '!'.
     */
    public static final String SRV_RESPONSE_ALREADY_SUBSCRIBED = "Already Subscribed!";
    /**
     * This is an uppercase token with underscores, unlike the sentence-style response strings
     * above it.
     */
    public static final String ERROR_MESSAGE_LEADER_NOT_IN_CONFERENCE = "LEADER_NOT_IN_CONFERENCE";

    /*
    * Service Strings for JSON Parsing
    */
    public static final String SRV_USER_APP_REGISTER = "AppRegister";
    /**
     * Several names carry the same text as a JSON_ key further down. For example, SRV_USER_LOGIN
     * and JSON_USER_LOGIN are both "UserLogin", and SRV_CONTACT_INFO and JSON_CONTACT_INFO are
     * both "ContactInfo".
     */
    public static final String SRV_USER_LOGIN = "UserLogin";
    public static final String SRV_USER_CHALLENGE_VALIDATE = "UserChallengeValidate";
    public static final String SRV_VERSION_RESOURCES = "ResourcesByVersion";
    public static final String SRV_CALL_CONTROL_SENDERID = "CallControlSenderID";
    public static final String SRV_CALL_CONTROL_SUBSCRIBE = "CallControlSubscribe";
    public static final String SRV_CALL_CONTROL_UNSUBSCRIBE = "CallControlUnSubscribe";
    public static final String SRV_USER_INFO = "UserInfo";
    public static final String SRV_USER_INFO_CHANGE = "UserInfoChange";
    public static final String SRV_SOCIAL_LINK_AUTHORIZE = "UserSocialLinkAuthorize";
    public static final String SRV_SOCIAL_LINK_PROFILE = "UserSocialLinkProfile";
    public static final String SRV_USER_CHALLENGE_PHRASE = "UserChallengePhrase";
    public static final String SRV_USER_CHALLENGE = "UserChallenge";
    public static final String SRV_USER_AUTHORIZATION = "UserAuthorization";
    public static final String SRV_CONTACT_INFO = "ContactInfo";
    public static final String SRV_CONTACT_EMAIL = "ContactEmail";
    public static final String SRV_CONTACT_TN = "ContactTN";
    public static final String SRV_CONTACT_ADD = "ContactAdd";
    /**
     * The value lacks the "User" prefix that its path has. Its text equals
     * JSON_USER_SUBSCRIPTIONS.
     */
    public static final String SRV_USER_SUBSCRIPTIONS = "Subscriptions";
    public static final String SRV_CONFERENCE_MESSAGE = "ConferenceMessage";
    public static final String SRV_SUBSCRIPTION_TN = "SubscriptionTN";
    public static final String SRV_CONFERENCE_RECORD = "ConferenceRecord";
    public static final String SRV_CONFERENCE_INFO = "ConferenceInfo";
    public static final String SRV_CONFERENCE_SETTINGS = "ConferenceSettings";
    public static final String SRV_PARTICIPANT_DROP = "ParticipantDrop";
    public static final String SRV_PARTICIPANT_MUTE = "ParticipantMute";
    public static final String SRV_CONFERENCE_DIAL_TO = "ConferenceDialTo";

    //Extras/Parameter keys for intents
    public static final String ARG_PROFILE_REQ_TYPE = "Request_Type_Argument";
    public static final String ARG_PROFILE_NAME_ARG = "Request_PROFILENAME_Argument";
    public static final String ARG_PROFILE_VALUE = "Profile_Value";
    public static final String ARG_IDENTIFY_USER_FLAG = "Identify_User_Flag";
    public static final String ARG_HOSTPROFILE_PROFILE = "HOSTPROFILE_PROFILE";
    public static final String ARG_EVENT_TITLE = "EventTitle";
    public static final String ARG_PROFILE_EMAIL = "Email";
    /**
     * The key's text does not match the constant name letter for letter. Sender and receiver must
     * both use this constant rather than retyping the key, or the extra will not be found.
     */
    public static final String ARG_PROFILE_ISUNKNOWN = "PROFILE_ISNUKNOWN";
    public static final String ARG_LEADER_FLAG = "Leader_Flag";

    /*
  * HTTP service request parameters
  */

    public static final String JSON_AUTH_EXPIRY_DATE = "AuthExpDate";
    public static final String JSON_LINKEDIN_AUTH_TOKEN = "LinkedInAuthExpDate";
    /**
     * Same text as JSON_CONTACT_INFO_TYPE, so either constant reads the same "Type" field.
     */
    public static final String JSON_TYPE = "Type";
    public static final String JSON_DESCRIPTION = "Description";
    public static final String JSON_CRC_TYPE = "CRCType";
    public static final String JSON_APP_INFO = "AppInfo";
    public static final String JSON_APP_VERSION = "AppVersion";
    public static final String JSON_APP_ID = "AppID";
    public static final String JSON_RESPONSE = "Response";
    /**
     * This is the only lowercase key in the block. Key lookup by string is case-sensitive, so
     * "Result" would not match.
     */
    public static final String JSON_RESULT = "result";
    public static final String JSON_STATUS_CODE = "StatusCode";
    public static final String JSON_STATUS_MESSAGE = "StatusMessage";
    public static final String JSON_MESSAGE_TYPE = "MessageType";
    public static final String JSON_CHALLENGES = "Challenges";
    public static final String JSON_CHALLENGE = "Challenge";
    public static final String JSON_CALL_CONTROL_SENDERID = "SenderID";
    /**
     * This constant differs from JSON_CALL_CONTROL_SENDERID by one underscore in its name, but the
     * values differ fully: "CallControlSenderID" here versus "SenderID" above. Its text equals
     * SRV_CALL_CONTROL_SENDERID.
     */
    public static final String JSON_CALL_CONTROL_SENDER_ID = "CallControlSenderID";
    public static final String JSON_CALL_CONTROL_SUBSCRIBE = "CallControlSubscribe";
    public static final String JSON_CALL_CONTROL_UNSUBSCRIBE = "CallControlUnSubscribe";
    public static final String JSON_AUTH_TOKEN = "AuthToken";
    public static final String JSON_ENDORSEMENT = "Endorsement";
    public static final String JSON_REGION_NAME = "RegionName";
    public static final String JSON_COUNTRY_NAME = "CountryName";
    public static final String JSON_COUNTRY_CODE = "CountryCode";
    public static final String JSON_VZMPID = "VCMPID";
    public static final String JSON_REQUEST_ID = "RequestID";
    public static final String JSON_DEVICE_ID = "DeviceID";
    public static final String JSON_APP_TYPE = "AppType";
    public static final String JSON_SIGNATURE = "Signature";
    public static final String JSON_VZUSERID = "VzUserID";

    public static final String JSON_SOCIAL_INFO = "SocialInfo";
    public static final String JSON_HEADLINE = "Headline";
    public static final String JSON_FIRST_NAME = "FirstName";
    public static final String JSON_LAST_NAME = "LastName";
    public static final String JSON_COMPANY = "Company";
    public static final String JSON_PICTURE_URl = "PictureUrl";
    public static final String JSON_PROFILE = "Profile";
    public static final String JSON_INTERNATIONAL_DIAL_FROM_USA = "InternationalDialFromUSA";
    public static final String JSON_DIAL_OUT_AVAILABLE = "DialOutAvailable";
    /**
     * "Dialout" has a lowercase o. JSON_DIAL_OUT_COUNTRIES_CAMEL_CASE holds "DialOutCountries",
     * and the two are separate keys.
     */
    public static final String JSON_DIAL_OUT_COUNTRIES = "DialoutCountries";
    public static final String JSON_FEATURES = "Features";
    public static final String JSON_ALLOW_DIAL_OUT = "AllowDialOut";

    public static final String JSON_SOCIAL_LINK = "SocialLink";

    public static final String JSON_CHALLENGE_ID = "ChallengeID";
    public static final String JSON_CHALLENGE_DESCRIPTION = "ChallengeDescription";
    public static final String JSON_CHALLENGE_ANSWER = "ChallengeAnswer";
    public static final String JSON_CHALLENGE_PHRASE = "UserChallengePhrase";
    public static final String JSON_CHALLENGE_PHRASE_ID = "ChallengePhraseID";
    public static final String JSON_USER_CHALLENGE = "UserChallenge";
    public static final String JSON_USER_CHALLENGE_VALIDATE = "UserChallengeValidate";
    public static final String JSON_USER_AUTHORIZATION = "UserAuthorization";
    public static final String JSON_USER_LOGIN = "UserLogin";
    public static final String JSON_USER_APP_REGISTER = "AppRegister";

    public static final String JSON_SOCIAL_ACCESS = "SocialAccess";

    public static final String JSON_ACCESS = "Access";
    public static final String JSON_ACCESS_TYPE = "AccessType";
    public static final String JSON_ACCESS_URI = "AccessURI";
    public static final String JSON_ACCESS_DESCRIPTION = "AccessDesc";
    public static final String JSON_ACCESS_NUMBERS = "AccessNumbers";
    public static final String JSON_ACCESS_KEY = "AccessKey";

    public static final String JSON_CONTACT = "Contact";
    public static final String JSON_CONTACT_INFO = "ContactInfo";
    public static final String JSON_CONTACT_EMAIL = "ContactEmail";
    public static final String JSON_CONTACT_ADD = "ContactAdd";
    /**
     * The key text "Type" repeats JSON_TYPE.
     */
    public static final String JSON_CONTACT_INFO_TYPE = "Type";
    public static final String JSON_CONTACT_INFO_TYPE_VALUE = "Value";
    /**
     * These two are uppercase, unlike the mixed-case key names around them.
     */
    public static final String JSON_CONTACT_INFO_BY_EMAIL = "EMAIL";
    public static final String JSON_CONTACT_INFO_BY_PHONE = "PHONE";

    public static final String JSON_ENCRYPTION = "Encryption";
    public static final String JSON_USER_SUBSCRIPTIONS = "Subscriptions";
    /**
     * This is the singular form. JSON_USER_SUBSCRIPTIONS above is the plural "Subscriptions".
     */
    public static final String JSON_SUBSCRPTION = "Subscription";
    public static final String JSON_SUBSCRIPTION_ID = "SubscriptionID";
    public static final String JSON_SUBSCRIPTION_TYPE = "SubscriptionType";
    public static final String JSON_SHARED_PLATFORM = "SharedPlatform";
    public static final String JSON_SUB_CONFERENCING = "SubConferencing";
    public static final String JSON_EVENTS = "Events";

    public static final String JSON_CONFERENCE_MESSAGE = "ConferenceMessage";
    public static final String JSON_SUBSCRIPTION_TN = "SubscriptionTN";
    public static final String JSON_CONTACT_TN = "ContactTN";

    public static final String JSON_TN = "TN";
    public static final String JSON_TN_LIST = "TNList";
    public static final String JSON_ACTION = "Action";

    /**
     * The three codes are declared out of numeric order: DEV is 1, UAT is 2 and LIVE is 3.
     */
    public static final int UAT = 2;
    public static final int DEV = 1;
    public static final int LIVE = 3;

    public static final int BUILD = UAT;


    public static final String JSON_OPERATION = "Operation";
    public static final String JSON_USERDEFINED = "UserDefined";

    public static final String JSON_ROLE = "Role";
    /**
     * The role texts contain spaces and capitals that must match exactly. They are listed in the
     * same order as the int codes ROLE_ACCOUNT_HOLDER to ROLE_GUEST (1 to 3).
     */
    public static final String JSON_ROLE_ACCOUNT_HOLDER = "Account Holder";
    public static final String JSON_ROLE_SUBSCRIBER = "Subscriber";
    public static final String JSON_ROLE_GUEST = "Guest";
    /**
     * JSON_USER_ID and JSON_LOGINID hold the same text, "LoginID", so either reads the same field.
     */
    public static final String JSON_USER_ID = "LoginID";
    public static final String JSON_LOGINID = "LoginID";
    /**
     * "PassCode" with a capital C is a different key from JSON_PASSCODE_CALL_CONTROL, which holds
     * "Passcode".
     */
    public static final String JSON_PASSCODE = "PassCode";
    public static final String JSON_PHONE_NUMBER = "PhoneNumber";
    public static final String JSON_PHONE_NUMBER_TYPE = "PhoneNumberType";
    public static final String JSON_MOBILE_NUMBER = "MobileNo";
    public static final String JSON_DEVICE_OS = "DeviceOS";
    public static final String JSON_DEVICE_OS_VERSION = "DeviceOSVersion";
    public static final String JSON_DEVICE_INFO = "DeviceInfo";
    public static final String JSON_USER_INFO = "UserInfo";
    public static final String JSON_USER_INFO_CHANGE = "UserInfoChange";
    public static final String JSON_CREATEDTIME = "CreatedTime";

    public static final String JSON_WIRELESS_CARRIER = "WirelessCarrier";
    public static final String JSON_MAX_PORTS = "MaxPorts";
    public static final String JSON_DIAL_OUT_COUNTRIES_CAMEL_CASE = "DialOutCountries";
    public static final String JSON_DIAL_OUT_COUNTRY = "DialOutCountry";
    public static final String JSON_CITY_NAME = "CityName";

    public static final String JSON_TIME_STAMP = "TimeStamp";

    public static final String JSON_ORIGINATOR = "Originator";
    public static final String JSON_RECEIVER_TYPE = "ReceiverType";
    public static final String JSON_RECEIVER_ID = "ReceiverID";

    public static final String JSON_CONFERENCE_INFO = "ConferenceInfo";
    public static final String JSON_CONFERENCE_SETTINGS = "ConferenceSettings";
    public static final String JSON_CONFERENCE_RECORD = "ConferenceRecord";
    public static final String JSON_CONFERENCE_DIAL_TO = "ConferenceDialTo";
    public static final String JSON_CONFERENCE_LOCK = "ConferenceLock";
    public static final String JSON_CONFERENCE_CONTINUATION = "ConferenceContinuation";
    public static final String JSON_CONFERENCE_END = "EndConference";
    public static final String JSON_CONFERENCE_ACTIVE = "Active";
    public static final String JSON_CONFERENCE_LISTENONLY = "ListenOnly";
    public static final String JSON_CONFERENCE_TALKERUPDATES = "TalkerUpdates";
    public static final String JSON_CONFERENCE_START_TIME = "ConfStartTime";
    public static final String JSON_CONFERENCE_END_TIME = "ConfEndTime";
    public static final String JSON_NAME_RECORD = "NameRecord";
    public static final String JSON_NAME = "Name";

    public static final String JSON_CONF_NO = "ConfBridgeNo";
    public static final String JSON_PASSCODE_CALL_CONTROL = "Passcode";
    /**
     * "LeaderPassCode" here and JSON_LEADER_CODE's "LeaderPasscode" differ only in the case of one
     * letter, and they are distinct keys.
     */
    public static final String JSON_LEADER_PASSCODE = "LeaderPassCode";
    public static final String JSON_SINGLE_PASSCODE_FLOW = "SinglePassCodeFlow";

    public static final String JSON_LEADER = "Leader";
    public static final String JSON_LEADER_CODE = "LeaderPasscode";
    public static final String JSON_BRIDGE_TN = "BridgeTN";
    public static final String JSON_AUTO_CONTINUATION = "AutoContinuation";
    /**
     * "eMail" is a different key from JSON_EMAIL_CAMEL_CASE's "Email". ARG_PROFILE_EMAIL also
     * holds "Email".
     */
    public static final String JSON_EMAIL = "eMail";
    public static final String JSON_EMAIL_CAMEL_CASE = "Email";
    /**
     * Like the leader pair, "ParticipantPassCode" and JSON_PARTICIPANT_CODE's
     * "ParticipantPasscode" differ only in letter case.
     */
    public static final String JSON_PARTICIPANT_PASSCODE = "ParticipantPassCode";

    public static final String JSON_LOCATION = "Location";
    /**
     * JSON_LOCATION and JSON_PARTICIPANT_LOCATION are both "Location".
     */
    public static final String JSON_PARTICIPANT_LOCATION = "Location";
    public static final String JSON_PARTICIPANT_ID = "ParticipantId";
    /**
     * "ParticipantID" here and "ParticipantId" above are separate keys.
     */
    public static final String JSON_PARTICIPANT_ID_CAPS = "ParticipantID";
    public static final String JSON_PARTICIPANT_STATUS = "Status";

    public static final String JSON_PARTICIPANT = "Participant";
    public static final String JSON_PARTICIPANT_TN = "ParticipantTN";
    public static final String JSON_PARTICIPANT_EMAIL = "ParticipantEmail";
    public static final String JSON_PARTICIPANT_LIST_EMAIL = "ParticipantListEmail";
    public static final String JSON_PARTICIPANT_CODE = "ParticipantPasscode";
    public static final String JSON_PARTICIPANT_ATTENDEE_ID = "AttendeeId";

    public static final String JSON_SUBTYPE = "SubType";
    public static final String JSON_LOCK_TYPE = "LockType";
    public static final String JSON_WAITING_ROOM = "WaitingRoom";
    /**
     * The lock states are uppercase values, unlike the mixed-case keys such as JSON_LOCK_TYPE.
     */
    public static final String LOCK_TYPE_UNLOCKED = "UNLOCKED";
    public static final String LOCK_TYPE_LOCKED = "LOCKED";
    public static final String LOCK_TYPE_WAITING_ROOM = "WAITING_ROOM";
    public static final String IN_CALL_MODERATOR = "MODERATOR";

    public static final String JSON_RECORDING = "Recording";
    public static final String JSON_QUICK_START = "QuickStart";
    public static final String JSON_ADMITTANCES = "Admittances";
    public static final String JSON_PARTICIPANT_MUTE = "ParticipantMute";
    public static final String JSON_PARTICIPANT_DROP = "ParticipantDrop";


    public static final String JSON_MUTE = "Mute";


    public static final String JSON_URI = "URI";
    /**
     * These in-call values are uppercase like IN_CALL_MODERATOR above. IN_CALL_UNKNOWN is
     * "UNKNOWN", which is not the same as UNKNOWN_LOCATION's "Unknown Location".
     */
    public static final String IN_CALL_RECORDER = "RECORDER";
    public static final String IN_CALL_UNKNOWN = "UNKNOWN";
    public static final String IN_CALL_DISCONNECTED = "DISCONNECTED";
    public static final String DIAL_TO_TYPE_LEADER = "LEADER";
    /**
     * The value spells the word "to" with the digit 2, so an exact comparison must use
     * "CLICK_2_JOIN".
     */
    public static final String DIAL_TO_TYPE_CLICK_TO_JOIN = "CLICK_2_JOIN";
    public static final String DIAL_TO_TYPE_PARTICIPANT = "PARTICIPANT";


    public static final String JSON_CORPORATION = "Corporation";
    public static final String JSON_SILENT_ENTRY_EXIT = "SilentEntryExit";
    public static final String JSON_ENTRY_EXIT_ANNOUNCE = "EntryExitAnnounce";
    public static final String JSON_LATE_MINUTE = "LateMin";
    /**
     * The value contains a space.
     */
    public static final String LAYOUT_CHANGE = "Layout Change";


    /**
     * The value ends in ": ", so a code appended directly reads correctly. For example,
     * MEETING_PASSCODE + "1234" gives "Meeting Passcode: 1234".
     */
    public static final String MEETING_PASSCODE = "Meeting Passcode: ";
    /**
     * "DialToType" is a key, and the next two constants are values for it. "Contact" equals
     * JSON_CONTACT's text.
     */
    public static final String CONFERENCE_DIAL_TO_TYPE = "DialToType";
    public static final String CONFERENCE_DIAL_TO_PDP = "PDP";
    public static final String CONFERENCE_DIAL_TO_CONTACT = "Contact";


    //Activity result codes

    public static final int ACTIVITY_RESULT_EVENT_CREATED = 1007;

    /*
     * Registration and intent event codes
     */
    public static final String USER_TYPE = "UserType";
    /**
     * These codes start at 0, which is Java's default for an int field, so an int field never
     * assigned reads as USER_NEW. The ROLE_ codes below start at 1 instead.
     */
    public static final int USER_NEW = 0;
    public static final int USER_INVALID_SESSION = 1;
    public static final int USER_VALID_SESSION = 2;

    public static final String PHONE_NUMBER = "PHONE_NUMBER";

    public static final String TOLL = "TOLL";
    public static final String TOLLFREE = "TOLLFREE";


    public static final String PIN = "PIN";
    public static final String NUM = "NUM";
    /**
     * PINxNUM and NUMxPIN hold the same parts in opposite order and are different values.
     */
    public static final String PINxNUM = "PINxNUM";
    public static final String NUMxPIN = "NUMxPIN";

    public static final String DEFAULT_DIAL_IN_COUNTRY = "USA";


    public static final int ROLE_ACCOUNT_HOLDER = 1;
    public static final int ROLE_SUBSCRIBER = 2;
    public static final int ROLE_GUEST = 3;

    public static final String UNKNOWN_LOCATION = "Unknown Location";

    /*
     * Event RSVP Messages
     */
    public static final String MESSAGE_TYPE_CHECK_IN = "CHECKIN";
    /**
     * The RSVP message types are uppercase words with no separators.
     */
    public static final String MESSAGE_TYPE_CHECK_OUT = "CHECKOUT";
    public static final String MESSAGE_TYPE_LATE = "LATE";


    /*
     * App Testing related
     */
    public static final boolean SLIDING_PANE = true;
    /**
     * Both of these build-time flags are true. Like the flags at the top, tests on them fold at
     * compile time.
     */
    public static final boolean LOCK_NAV_DRAWER = true;


    /*
	 * Fonts names
	 */
    public static final String FONTS = "fonts/";
    /**
     * FONTS ends with '/', so FONTS + FONT_VZ_APEX_BOOK forms a relative file path without another
     * separator.
     */
    public static final String FONT_VZ_APEX_BOOK = "VerizonApex-Book.otf";

    // GCM Constants
    public static final String GCM_SENDERID = "GCM_SENDERID";
    /**
     * Each key's text here is the constant's own name.
     */
    public static final String GCM_REGISTERID = "GCM_REGISTERID";


    public static final String FROM_SETTINGS = "settings";
    /**
     * The key "from" and the value "settings" are lowercase, unlike most keys in this class.
     */
    public static final String FROM = "from";


    public static final String EVENTINFO_ID = "EVENTINFO_ID";

    public static final String INTENT_OPERATION = "INTENT_OPERATION";
    /**
     * These two values, like INTENT_OPERATION itself, hold their own constant names as text.
     */
    public static final String INTENT_OPERATION_DETAILINFO = "INTENT_OPERATION_DETAILINFO";
    public static final String INTENT_OPERATION_RELOGIN = "INTENT_OPERATION_RELOGIN";

    //Social Profile
    public static final String SOCIAL_CONNECT_STATUS = "SocialConnectStatus";
    public static final String SOCIAL_PROFILE_AVAILABLE = "SocialProfileAvailable";
    public static final String SOCIAL_TYPE = "LINKEDIN";

    public static final String IMAGE_KEY_TYPE_EMAIL = "KEY_TYPE_EMAIL";
    public static final String IMAGE_KEY_TYPE_PHONE = "KEY_TYPE_PHONE";


    /**
     * The value repeats the constant's name, so the same text serves as a broadcast or intent
     * action wherever it is used.
     */
    public static final String INTENT_CONTACT_PROFILE_CHANGED = "INTENT_CONTACT_PROFILE_CHANGED";


    /**
     * The value is an uppercase token, in the same style as
     * ERROR_MESSAGE_LEADER_NOT_IN_CONFERENCE.
     */
    public static final String ERROR_NO_DATA_FOUND = "NO_DATA_FOUND";

    /**
     * REQUEST_INTERVAL is typed long, unlike the int codes beside it.
     */
    public static final long REQUEST_INTERVAL = 2000;
    public static final int MESSAGE_REFRESH_UI = 100;
    /**
     * The two codes, 100 and 10, differ, so both can be handled in one switch.
     */
    public static final int CONTACT_SAVED_LOCALLY = 10;


    /**
     * ALWAYS_LOGGED_IN, CHECK_SUBSCRIPTIONS_TN and CHECK_LEADER are constants, so conditions on
     * them fold to fixed results at compile time. Changing one needs the reading classes
     * recompiled.
     */
    public static final boolean ALWAYS_LOGGED_IN = false;
    /**
     * This is a value rather than a key: the exact uppercase text "ON".
     */
    public static final String END_CONFERENCE_ON = "ON";
    public static final boolean CHECK_SUBSCRIPTIONS_TN = true;

    public static final boolean CHECK_LEADER = true;

}
