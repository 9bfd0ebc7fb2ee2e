package com.vz.mcc.utils;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateUtils;
import android.text.format.Time;

import com.pelvatix.math.framework.MultilineLearningParser;
import com.pelvatix.math.framework.Parser;
import com.pelvatix.math.framework.ParserEvaluation;
import com.pelvatix.math.framework.ParserToken;
import com.vz.mcc.R;
import com.vz.mcc.calendar.data.EventInfo;
import com.vz.mcc.data.Admittances;
import com.vz.mcc.data.MCCConstants;
import com.vz.mcc.data.UserPreference;
import com.vz.mcc.model.AppInfo;
import com.vz.mcc.model.DateSpinnerModel;
import com.vz.mcc.notification.NotificationBroadcastReceiver;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Formatter;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.conn.util.InetAddressUtils;
import org.apache.http.util.ByteArrayBuffer;

@SuppressLint("SimpleDateFormat")
public class Utils {
	private static String TAG = Utils.class.getName();
	public static final String SHARED_PREFERENCE_FILE = "com.vz.mcc.preferencefile";

	public static String getUTCTime() {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		TimeZone utcTimeZone = TimeZone.getTimeZone("Etc/UTC");
		sdf.setTimeZone(utcTimeZone);
		return sdf.format(cal.getTime());

	}
	public static String getUTCTime(long milliSec) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		// TimeZone.getTimeZone falls back to GMT for IDs it does not recognize, so this always
		// formats in UTC, like getUTCTime().
		sdf.setTimeZone(TimeZone.getTimeZone("gmt"));
		return sdf.format(new Date(milliSec));

	}
	/**
	 * strPhoneNumber must not be null.
	 */
	public static String removeNonNumericChars(String strPhoneNumber){
		return strPhoneNumber.replaceAll("\\D", "");
	}
	

	public static void createSharedPreference(Context context){
		context.getSharedPreferences(SHARED_PREFERENCE_FILE, context.MODE_PRIVATE);
		MCCLog.i(TAG, "Utils createSharedPreference");
	}
	
	
	public static void updateSharedPreference(Context context, String key, String value){
		SharedPreferences preference = context.getSharedPreferences(SHARED_PREFERENCE_FILE, context.MODE_PRIVATE);
		SharedPreferences.Editor editor =  preference.edit();
		MCCLog.i(TAG, "Utils Update Shared Preference: " + key + " Value" + value);
		editor.putString(key, value);
		editor.commit();
	}
	public static void updateSharedPreference(Context context, String key, boolean value){
		SharedPreferences preference = context.getSharedPreferences(SHARED_PREFERENCE_FILE, context.MODE_PRIVATE);
		SharedPreferences.Editor editor =  preference.edit();
		MCCLog.i(TAG, "Utils Update Shared Preference: " + key + " Value" + value);
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static void updateSharedPreference(Context context, String key, int value){
		SharedPreferences preference = context.getSharedPreferences(SHARED_PREFERENCE_FILE, context.MODE_PRIVATE);
		SharedPreferences.Editor editor =  preference.edit();
		MCCLog.i(TAG, "Utils Update Shared Preference: " + key + " Value" + value);
		editor.putInt(key, value);
		editor.commit();
	}
	public static void updateAuthInfoSharedPreference(Context context, String expDate, String authToken){
		SharedPreferences preference = context.getSharedPreferences(SHARED_PREFERENCE_FILE, context.MODE_PRIVATE);
		SharedPreferences.Editor editor =  preference.edit();
		// Both values are written in one commit, so the token and its expiry stay in step.
		editor.putString("AuthExpDate", expDate);
		editor.putString("AuthToken", authToken);
		editor.commit();
	}
	public static String getSharedPreferenceValue(Context context, String key){
		SharedPreferences preference = context.getSharedPreferences(SHARED_PREFERENCE_FILE, context.MODE_PRIVATE);
		// A missing key yields the string "0", not null. The version checks rely on this default.
		return preference.getString(key, "0");
	}
	
	public static Boolean getSharedPreferenceBooleanValue(Context context, String key){
		SharedPreferences preference = context.getSharedPreferences(SHARED_PREFERENCE_FILE, context.MODE_PRIVATE);
		return preference.getBoolean(key, false);
	}
	
	public static int getSharedPreferenceIntValueRole(Context context, String key){
		SharedPreferences preference = context.getSharedPreferences(SHARED_PREFERENCE_FILE, context.MODE_PRIVATE);
		// A missing key yields 3, the same default getUserRoleFromSharedPreference uses.
		return preference.getInt(key, MCCConstants.ROLE_GUEST);
	}
	

	public static void deleteSharedPreference(Context context){
		SharedPreferences preference = context.getSharedPreferences(SHARED_PREFERENCE_FILE, context.MODE_PRIVATE);
		SharedPreferences.Editor editor =  preference.edit();
		// Removes every key in the file, including the auth token and the stored app version.
		editor.clear();
		editor.commit();
	}
	
	public static long getUTCTimeInMillis(String utcTimeStr) {
		Calendar cal = Calendar.getInstance();
		DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		TimeZone utcTimeZone = TimeZone.getTimeZone("Etc/UTC");
		sdf.setTimeZone(utcTimeZone);
		try {
			Date date = sdf.parse(utcTimeStr);
			cal.setTime(date);			
		} catch (ParseException e) {
			MCCLog.e(TAG, "Util: getUTCTimeinMillis");
		}
		// If parsing fails, cal still holds the current time, so the result is now rather than an
		// error value.
		long millis = cal.getTimeInMillis();
		MCCLog.i(TAG, "Util: getUTCTimeinMillis: "+ millis);
		return millis;
	}
	
	

	/**
	 * Formats a date or a time range according to the local conventions.
	 * 
	 * @param context the context
	 * @param startMillis the start time in UTC milliseconds
	 * @param endMillis the end time in UTC milliseconds
	 * @param flags a bit mask of options See {@link DateUtils#formatDateRange}
	 * @return a string containing the formatted date/time range.
	 */
	public static String formatDateRange(Context context, long startMillis,
			long endMillis, int flags) {

		StringBuilder mSB = new StringBuilder(50);
		Formatter mF = new Formatter(mSB, Locale.getDefault());

		String date = null;

		String tz;
		if ((flags & DateUtils.FORMAT_UTC) != 0) {
			tz = "UTC";
		} else {
			tz = Time.getCurrentTimezone();
		}
		synchronized (mSB) {
			// The Formatter appends into mSB, so the builder is emptied before each use.
			mSB.setLength(0);
			date = DateUtils.formatDateRange(context, mF, startMillis, endMillis, flags, tz)
					.toString();
		}
		return date;
	}

	/**
	 * Formats a time range as "h:mm a - h:mm a" according to the default locale.
	 * 
	 * @param context the context
	 * @param start the start time in UTC milliseconds
	 * @param end the end time in UTC milliseconds
	 * @param flags a bit mask of options See {@link DateUtils#formatDateRange}
	 * @return a string containing the formatted time range.
	 */
	public static String formatDateRangeSameDayAMPM(Context context, long start, long end,
			int flags) {

		String sAMPMFormat =  "h:mm a";

		SimpleDateFormat sdf = new SimpleDateFormat( sAMPMFormat, Locale.getDefault());
		if ((flags & DateUtils.FORMAT_UTC) != 0) {
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		} else {
			sdf.setTimeZone(TimeZone.getTimeZone(Time.getCurrentTimezone()));
		}
		StringBuffer buffer = new StringBuffer();
		buffer.append(sdf.format( new Date(start)) );
		buffer.append(" - ");
		buffer.append( sdf.format(new Date(end)) );
		return buffer.toString();
	}

	/**
	 * Convert given UTC time into current local time.
	 * 
	 * @param recycle Time object to recycle, otherwise null.
	 * @param utcTime Time to convert, in UTC.
	 * @param tz The time zone to convert this time to.
	 * @return the converted time in milliseconds
	 */
	public static long convertAlldayUtcToLocal(Time recycle, long utcTime, String tz) {
		if (recycle == null) {
			recycle = new Time();
		}
		// Setting UTC before set() makes the fields hold the UTC wall-clock date. Switching to tz
		// and normalizing keeps those fields, so midnight UTC of an all-day event becomes midnight
		// in tz.
		recycle.timezone = Time.TIMEZONE_UTC;
		recycle.set(utcTime);
		recycle.timezone = tz;
		return recycle.normalize(true);
	}

	public static MatrixCursor matrixCursorFromCursor(Cursor cursor) {
		if (cursor == null) {
			return null;
		}

		String[] columnNames = cursor.getColumnNames();
		if (columnNames == null) {
			columnNames = new String[] {};
		}
		MatrixCursor newCursor = new MatrixCursor(columnNames);
		int numColumns = cursor.getColumnCount();
		String data[] = new String[numColumns];
		// Rewinds so every row is copied no matter where the caller left the cursor. Afterwards
		// the source cursor sits past its last row. All values are read as strings.
		cursor.moveToPosition(-1);
		while (cursor.moveToNext()) {
			for (int i = 0; i < numColumns; i++) {
				data[i] = cursor.getString(i);
			}
			newCursor.addRow(data);
		}
		return newCursor;
	}

	/*
	 * To return required date in milliseconds
	 */
	public static long getDate(int daysCount) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, daysCount);
		calendar.set(Calendar.AM_PM, Calendar.AM);
		// Clears the time of day, so the result falls on the day daysCount days from today in the
		// device time zone. A negative count moves back.
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}
	
	public static ArrayList<DateSpinnerModel> getDateSpinnerArray() {
		ArrayList<DateSpinnerModel> dateSpinnerItem = new ArrayList<DateSpinnerModel>();
		SimpleDateFormat formatMonth = new SimpleDateFormat("MMM dd yyyy", Locale.US);
		SimpleDateFormat formatDay = new SimpleDateFormat("EEEE", Locale.US);
		SimpleDateFormat formatDate = new SimpleDateFormat("dd", Locale.US);
		// This gives fifteen entries, from seven days ago to seven days ahead, with today at index
		// 7. Locale.US keeps day and month names in English whatever the device language is.
		for (int i = -7; i <= 7; i++) {
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DAY_OF_MONTH, i);
			DateSpinnerModel dateSpinnerModel = new DateSpinnerModel(formatDate.format(c
					.getTime()), formatDay.format(c.getTime()), formatMonth.format(c
					.getTime()));
			dateSpinnerItem.add(dateSpinnerModel);
		}
		return dateSpinnerItem;
	}
	
	/*
	 * To check if any description received after parsing is valid or not
	 */
	public static boolean isVerizonEvent(String eventDescription, Context mContext) {
		boolean isVerizonMeeting = false;
		Parser mParser = Utils.parseVerizonEvent(eventDescription, mContext);
		// Only the first parse result is checked. Any likelihood above zero marks the note as a
		// Verizon event.
		if(mParser != null && mParser.count() > 0) {
			ParserEvaluation evaluation = mParser.resultAtIndex(0);
			if (evaluation.likelihood > 0.0) {
						isVerizonMeeting = true;
			}
		}
		return isVerizonMeeting;
	}

	public static EventInfo updateBridgeDetails(EventInfo event, Context mContext) {
		return null;
	}

	/*
	 * To find phone numbers and pin numbers in the passed description
	 * and add them to the given lists.
	 */
	public static void parseData(String description, Context mContext, ArrayList<String> pinList, ArrayList<Admittances> admittanceList, long eventId) {
		Parser mParser = MultilineLearningParser.instance(mContext);

		if (description != null) {
			int desLength = description.length();
			try {
				if (desLength <= 0)
					return;
				ParserEvaluation evaluation = mParser.parse(description);
				
				// Fewer than two tokens counts as nothing to collect, and the lists are left
				// untouched.
				if (evaluation == null || evaluation.tokens.size() < 2)
					return;
				ArrayList<ParserToken> values = evaluation.tokens;
				for (int pos = 0; pos < values.size(); pos++) {
					ParserToken tok = values.get(pos);
					if (tok != null) {
						if ("NUM".equals(tok.name)) {
							// collecting all dial in phone numbers
							Admittances admittance = new Admittances();
							// Only digits are kept, so "(555) 123-4567" becomes "5551234567".
							admittance.mPhoneNumber = removeNonNumericChars(tok.value);
							admittance.mAccessType = tok.last_type;
							admittance.mCityName = tok.last_province;
							
							// A null or empty region becomes "Unknown Location", so sorting and
							// display always have a country name.
							if (tok.last_region != null && tok.last_region.length() > 0) {
								admittance.mCountryName = tok.last_region;
							} else {
								admittance.mCountryName = MCCConstants.UNKNOWN_LOCATION;
							}
							admittanceList.add(admittance);
						} else if ("PIN".equals(tok.name)) {
							pinList.add(removeNonNumericChars(tok.value));
						}
					}
				}
			} catch (ArrayIndexOutOfBoundsException e) {
				// Entries added before the exception stay in the lists.
				MCCLog.e(TAG, "ArrayIndexOutOfBoundsException... ");
			} 
		}
	}

	/**
	 * Parses the note area of a Verizon Calendar meeting.
	 *
	 * @return the parser holding the parse results, or null if no parser is available.
	 */
	public static Parser parseVerizonEvent (String note, Context mContext) {
		Parser mParser = null;
		// The results are held by the parser instance, so callers read them through the returned
		// object. Null means no parser was available and nothing was parsed.
		Parser instance = MultilineLearningParser.instance(mContext);
		if (instance != null) {
			mParser = instance;
			mParser.parse(note) ;
		}
		return mParser;
	}

	/**
	 * Set the broadcastReceiver for calendar changes
	 *
	 * @param cxt
	 * @param callback
	 */
	public static BroadcastReceiver setCalendarChangeReceiver(Context cxt, Runnable callback) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PROVIDER_CHANGED);
		filter.addDataScheme("content");
		filter.addDataAuthority("com.android.calendar", null);
		CalendarBroadcastReceiver r = new CalendarBroadcastReceiver(callback);
		cxt.registerReceiver(r, filter);
		return r;
	}
	private static class CalendarBroadcastReceiver extends BroadcastReceiver {
		Runnable mCallBack;
		public CalendarBroadcastReceiver(Runnable callback) {
			super();
			mCallBack = callback;
		}
		@Override
		public void onReceive(Context context, Intent intent) {
			//the sticky broadcast receiver should ignore stuck intent, or it will call as soon as the receiver is added.
			if(isInitialStickyBroadcast()) return;
			// The callback runs only for provider-change intents, and it may be null.
			if(intent.getAction().equals(Intent.ACTION_PROVIDER_CHANGED) && mCallBack != null)
				mCallBack.run();
		}
	}

	/**
	 * To register broadcast receiver for android alarm notification from calendar.
	 *
	 * @param cxt
	 * @param listener
	 */
	public static NotificationBroadcastReceiver setNotificationReceiver(Context cxt, NotificationBroadcastReceiver.MCCNotification listener) {
		// Returns null when either argument is null or registration fails, so callers must check
		// for null.
		NotificationBroadcastReceiver r = null;
		if(cxt == null || listener==null)
		{
			return r;
		}
		try {

			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.EVENT_REMINDER");
			filter.addDataScheme("content");
			filter.addDataAuthority("com.android.calendar", null);
			r = new NotificationBroadcastReceiver(listener);
			cxt.registerReceiver(r, filter);
		} catch (Exception iae) {
			MCCLog.e(TAG, "Exception while registering the receiver... ");
			r = null;
		}
		return r;
	}

	public static void clearReceiver(Context context, BroadcastReceiver r) {
		if(context == null || r == null)
			return;
		try {
			// Unregistering a receiver that is not registered throws IllegalArgumentException. It
			// is logged and ignored, so the call can be repeated.
			context.unregisterReceiver(r);
		} catch (IllegalArgumentException iae) {
			MCCLog.e(TAG, "Exception while unregisterign the receiver... ");
		}
	}

	public static void clearLocalReceiver(Context context, BroadcastReceiver r) {
		if(context == null || r == null)
			return;
		try {
			LocalBroadcastManager.getInstance(context).unregisterReceiver(r);
		} catch (IllegalArgumentException iae) {
			MCCLog.e(TAG, "Exception while unregisterign the receiver... ");
		}
	}

	/**
	 * Given a certain time it returns the nearest time hour,
	 * Example 3:25 returns 3:00 ; 3:45 returns 4:00
	 *
	 * @param time
	 * @return
	 */
	public static long getNearestHourTime(long time)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);

		// Rounds half up, so 3:30 becomes 4:00. Adding the hour through Calendar carries into the
		// next day, so 23:45 becomes 0:00 of the following day.
		if (cal.get(Calendar.MINUTE) >= 30)
		{
			cal.add(Calendar.HOUR, 1);
		}
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}
	public static String getIPAddress(Context context) {
		return getIpAddress();
	}


	public static String getIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
	
					// Returns the first non-loopback IPv4 address in interface order; IPv6
					// addresses are skipped.
					if (!inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException ex) {
			MCCLog.e("NetworkSettings", 
					"There was a socket error: " + ex.toString());
		}
		// This is returned when no such address exists or the interfaces cannot be listed.
		return "0.0.0.0";
	}
	
	public static boolean hasHoneycomb() {
	    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
	
	/**
	 * Returns null when context is null. sourceBitMap must not be null, because its size sets the
	 * output size.
	 */
	public static Bitmap getMaskedIconBitmap(Context context, Bitmap sourceBitMap){
		
		Bitmap maskedBitmap = null;
		if(context!=null)
		{
			//Getting the drawable for mask icon and converting it into Bitmap
			Bitmap maskBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.user_avatar_mask);
			
			// Scaling mask drawable according to the size of the source
			maskBitmap=Bitmap.createScaledBitmap(maskBitmap, sourceBitMap.getWidth(), sourceBitMap.getHeight(), true);
			
			
		    // ARGB_8888 keeps the alpha channel that the mask produces.
		    maskedBitmap = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		    
		    Canvas canvas = new Canvas(maskedBitmap);      
			final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

			// DST_IN keeps the already drawn source only where the mask is opaque. The source must
			// therefore be drawn first and the mask second.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

			//drawing source icon on canvas
			canvas.drawBitmap(sourceBitMap, 0, 0, null);
			// drawing mask over it
			canvas.drawBitmap(maskBitmap, 0, 0, paint); 
			paint.setXfermode(null);
		}
		else
		{
			MCCLog.e(TAG, "Context is null for getMaskedIconBitmap");
		}
		
		
		
		return maskedBitmap;
	}
	
	
	/**
	 * download image from URL and convert it into byte array
	 * Download image and create byte array of downloaded image
	 * 
	 * @param context
	 * @param url
	 * @return
	 */
	public static byte[] downloadImage(Context context, String url) {

		BufferedInputStream bis = null;
		byte[] imageData = null;
		URLConnection ucon = null;

		try {
			URL imageUrl = new URL(url);
			ucon = imageUrl.openConnection();
			InputStream is = ucon.getInputStream();
			bis = new BufferedInputStream(is, 8190);

			ByteArrayBuffer baf = new ByteArrayBuffer(50);
			int current = 0;
			// Reads one byte at a time into a buffer that grows as needed. Any IOException gives
			// null instead of a partial array.
			while ((current = bis.read()) != -1) {
				baf.append((byte) current);
			}

			imageData = baf.toByteArray();

		} catch (IOException e) {
			MCCLog.e(TAG, "Exception while downloading image");
		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (Exception e) {
					MCCLog.e(TAG, "Exception while closing the stream");
				}
			}
		}

		return imageData;
	}
	public static String getAppVersion(Context mContext){
		String sAppVersion =null;
		try {
			PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);

			sAppVersion= pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			MCCLog.e(TAG, "Exception while fetching AppInfo");
		}

		return sAppVersion;
	}
	
	
	/**
	 * Method which reads User Role from Shared preference
	 * 
	 * @param mContext
	 * @return int
	 */
	private static int getUserRoleFromSharedPreference(Context mContext){

		SharedPreferences sharedPreferences = mContext.getSharedPreferences(Utils.SHARED_PREFERENCE_FILE, mContext.MODE_PRIVATE);
		return sharedPreferences.getInt("UserType", MCCConstants.ROLE_GUEST);

	}
	
	
 
	/**
	 * Method to check whether user has the leader role
	 * 
	 * @param mContext
	 * @return Boolean
	 */
	public static Boolean isUserALeader(Context mContext){
		
		Boolean isLeader = false;
		int memberType = getUserRoleFromSharedPreference(mContext);
		
		switch(memberType)
		{
		// Only role value 2 counts as leader, so the default of 3 for a missing role never does.
		case MCCConstants.ROLE_SUBSCRIBER:
			  isLeader=true; 
			break;
		default:break;
		}
		return isLeader;}
	
	
	/**
	 * To remove country code from phone number, return pure number without
	 * country code
	 */
	public static String getTNWithoutCountryCode(String rawTN, String countryCode) {
		String pureTN = null;
		if (countryCode != null && countryCode.length() > 0) {
			if (rawTN != null) {
				// For example, rawTN "15551234567" with countryCode "1" gives "5551234567". A null
				// rawTN with a non-empty countryCode gives null, and a null or empty countryCode
				// returns rawTN unchanged.
				if (rawTN.trim().startsWith(countryCode.trim())) {
					pureTN = rawTN.trim().substring(countryCode.trim().length());
				} else
					pureTN = rawTN;
			}
		} else
			pureTN = rawTN;
		return pureTN;
	}
	
	/**
	 * The names are upper case and in alphabetical order.
	 */
	public static final String[] COUNTRY_NAME = {"ARGENTINA","AUSTRALIA","AUSTRIA","BELGIUM","BRAZIL","CHILE","CHINA","COLOMBIA","CROATIA","CZECH REPUBLIC",
		"DENMARK","ESTONIA","FINLAND","FRANCE","GERMANY","GREECE","HONG KONG","HUNGARY","INDIA","INDONESIA","IRELAND","ISRAEL","ITALY",
		"JAPAN","LATVIA","LUXEMBOURG","MALAYSIA","MEXICO","NETHERLANDS","NEW ZEALAND","NORWAY","PANAMA","PERU","PHILIPPINES","POLAND",
		"PORTUGAL","ROMANIA","RUSSIA","SAUDI ARABIA","SINGAPORE","SLOVAK REPUBLIC","SOUTH AFRICA","SOUTH KOREA","SPAIN","SWEDEN","SWITZERLAND",
		"TAIWAN","THAILAND","TURKEY","UNITED ARAB EMIRATES","UNITED KINGDOM","URUGUAY","USA","VENEZUELA"
		};
	
	/**
	 * Method which returns current date and time of spinner as model
	 * 
	 * @return DateSpinnerModel
	 */
	public static DateSpinnerModel getCurrentDateModel() {
		SimpleDateFormat formatMonth = new SimpleDateFormat("MMM dd yyyy", Locale.US);
		SimpleDateFormat formatDay = new SimpleDateFormat("EEEE", Locale.US);
		SimpleDateFormat formatDate = new SimpleDateFormat("dd", Locale.US);
		Calendar c = Calendar.getInstance();
		return new DateSpinnerModel(
				formatDate.format(c.getTime()), formatDay.format(c.getTime()),
				formatMonth.format(c.getTime()));
	}
	
	/**
	 * Method to check on App Upgrade
	 * 
	 * @return
	 */
	public static boolean isAppUpgraded(Context mContext) {

		boolean isAppUpgraded = false;
		String appVersion = getSharedPreferenceValue(mContext, "AppVersion");

		// A missing stored "AppVersion" reads as "0", so a positive current version counts as an
		// upgrade. Only an increase counts; a downgrade returns false.
		if (version1MinusVersion2(AppInfo.sAppVersion, appVersion) > 0) {
			MCCLog.d(TAG, "App upgraded from " +  appVersion + " to " + AppInfo.sAppVersion);
			isAppUpgraded = true;
		}
		return isAppUpgraded;
	}
	
	/**
	 * Compares dotted version strings part by part as integers and returns -1, 0 or 1. A null
	 * version counts as "0". Any part that is compared numerically must parse as an int, or
	 * NumberFormatException is thrown.
	 */
	private static Integer version1MinusVersion2( String version1, String version2)
	{
		if( version2 == null)
			version2 = "0";

		if( version1 == null)
			version1 = "0";

		String[] vals1 = version1.split("\\.");
		String[] vals2 = version2.split("\\.");
		int i=0;
		// set index to first non-equal ordinal or length of shortest version string
		while (i<vals1.length&&i<vals2.length&&vals1[i].equals(vals2[i])) {
			i++;
		}
		// compare first non-equal ordinal number
		if (i<vals1.length&&i<vals2.length) { 
			int diff = Integer.valueOf(vals1[i]).compareTo(Integer.valueOf(vals2[i]));
			return Integer.signum(diff);
		} else {
			// When one version is a prefix of the other, the longer one is greater: "2.1.0"
			// against "2.1" gives 1.
			return Integer.signum(vals1.length - vals2.length);
		}
	}
	/**
	 * Method to check on App Version change
	 * 
	 * @return
	 */
	public static boolean isAppVersionChanged(Context mContext) {
		// Unlike isAppUpgraded, any difference counts here, including a downgrade or a missing
		// stored value read as "0". AppInfo.sAppVersion must not be null.
		String appVersion = getSharedPreferenceValue(mContext, "AppVersion").trim();
		if(appVersion.equals(AppInfo.sAppVersion.trim()))
			return false;
		else
			return true;
	}
	
	public static void removeSocialProfileStatus(Context context, String key) {
		SharedPreferences preference = context.getSharedPreferences(SHARED_PREFERENCE_FILE, context.MODE_PRIVATE);
		SharedPreferences.Editor editor =  preference.edit();
		MCCLog.i(TAG, "Utils Removing Key : " + key);
		editor.remove(key);
		editor.commit();
	}

	private static Comparator<Admittances> ALPHABETICAL_ORDER = new Comparator<Admittances>() {
	    public int compare(Admittances ad1, Admittances ad2) {
	        return String.CASE_INSENSITIVE_ORDER.compare(ad1.mCountryName + ad1.mCityName , ad2.mCountryName + ad2.mCityName );
	    }
	};

	/**
	 * Reorders thisEvent.dialInAdmittances by how well each number fits the user's city, country
	 * code and access type, and stores one chosen number in UserPreference under the event's
	 * bridge key. Nothing changes when dialInAdmittances is null. userPreferedCity must not be
	 * null because isEmpty is called on it, and an empty city never counts as a match.
	 */
	public static void updateAdmittanceofEventUsingUserPreference (EventInfo thisEvent, String userPreferedCity, String userPreferedCountryCode, String userAccessType)
	{
		ArrayList<ArrayList<Admittances>> prioritizedListofAdmittancesList = new ArrayList<ArrayList<Admittances>>();
		ArrayList<Admittances> prioritizedAdmittancesList = new ArrayList<Admittances>();

		/**
		 *  Adding User Default Access number as US number and Access type is TOLL
		 *  */
		if(userPreferedCountryCode == null || userPreferedCountryCode.isEmpty()){
			// A missing country code or access type falls back to "1" and "TOLL", so every
			// admittance still lands in one of the six buckets.
			userPreferedCountryCode = "1";
		}

		if(userAccessType == null || userAccessType.isEmpty()){
			userAccessType = MCCConstants.TOLL;
		}

		/**
		 * Prioritizing on the basic of below cases
		 * 1- City Name matches and Access type matches
		 * 2- City Name matches and Access type differs
		 * 3- Country Code matches and Access type matches
		 * 4- Country Code matches and Access type differs
		 * 5- Does Not Matches and Access type matches
		 * 6- Does Not Matches and Access type differs
		 */

		for(int i = 0; i<6; i++){
			// The bucket index is the priority from the list above minus one. The loops below
			// depend on exactly six buckets in this order.
			prioritizedListofAdmittancesList.add(i , new ArrayList<Admittances>());
		}

		if(thisEvent.dialInAdmittances != null) {

			Admittances usAdmittance  = null;

			for (Admittances admittance : thisEvent.dialInAdmittances) {

				// A city match is checked before the country code, so an admittance whose city
				// matches goes to bucket 0 or 1 even if its country code differs.
				if (admittance.mCityName != null && !(userPreferedCity.isEmpty())  && admittance.mCityName.equals(userPreferedCity)) {
					//Add this admittance in first array or second array
					if (admittance.mPhoneNumberType.equals(userAccessType)) {
						prioritizedListofAdmittancesList.get(0).add(admittance);
					} else {
						prioritizedListofAdmittancesList.get(1).add(admittance);
					}
				} else if (admittance.mCountryCode.equals(userPreferedCountryCode)) {
					if (admittance.mPhoneNumberType.equals(userAccessType)){
						prioritizedListofAdmittancesList.get(2).add(admittance);
					}
					else {
						prioritizedListofAdmittancesList.get(3).add(admittance);
					}
				} else {
					if (admittance.mPhoneNumberType.equals(userAccessType)){
						prioritizedListofAdmittancesList.get(4).add(admittance);
					}
					else {
						prioritizedListofAdmittancesList.get(5).add(admittance);
					}
				}
                            /*
                            * Remembering a US admittance as fallback in case no city or country match is found
                            * */
				if(admittance.mCountryCode.equals("1")){
					// This is the US fallback. The first number with country code "1" is kept,
					// unless a later US number has the preferred access type, in which case the
					// last such number wins.
					if(usAdmittance == null){
						usAdmittance = admittance;
					}else {
						if (admittance.mPhoneNumberType.equals(userAccessType)) {
							usAdmittance = admittance;
						}
					}
				}

			}

            /*
            * Saving the record with condition Similar city , Similar country code, US Admittances, First Admittances in list
            * */
			Admittances admittanceFound = null;
			ArrayList<Admittances> unmatchedAdmittancesList = new ArrayList<Admittances>();

			// Buckets 0 to 3 keep their priority order, and the first entry among them becomes the
			// chosen number. Buckets 4 and 5 are merged and placed after them.
			for(int i = 0; i< prioritizedListofAdmittancesList.size(); i++){

				if(i<4){
					if(admittanceFound == null && prioritizedListofAdmittancesList.get(i).size() > 0){
						admittanceFound = prioritizedListofAdmittancesList.get(i).get(0);
					}
					prioritizedAdmittancesList.addAll(prioritizedListofAdmittancesList.get(i));
				}else {
					unmatchedAdmittancesList.addAll(prioritizedListofAdmittancesList.get(i));
				}
			}
			// Unmatched numbers are ordered by country name, then city, ignoring case, so their
			// access type no longer affects their position.
			Collections.sort(unmatchedAdmittancesList,ALPHABETICAL_ORDER);
			prioritizedAdmittancesList.addAll(unmatchedAdmittancesList);
			thisEvent.dialInAdmittances = prioritizedAdmittancesList;


			// With no city or country match, the US fallback is used. Failing that, the first
			// number of the reordered list is used.
			if(admittanceFound == null) {
				if (usAdmittance != null) {
					admittanceFound = usAdmittance;
				} else if(prioritizedAdmittancesList.size()>0 && prioritizedAdmittancesList.get(0) != null) {
					admittanceFound = prioritizedAdmittancesList.get(0);
				}
			}
			//	Updating user preference table with admittances
			if(admittanceFound != null){

				Admittances newAdmittances = new Admittances(admittanceFound);
				UserPreference.getInstance().updateAdmittances(newAdmittances, thisEvent.mBridgeKey);

			}
		}
	}
}
