/*
 * Holds one calendar meeting for display. populateEventInfo copies the row's values and builds the
 * time and duration labels. It then starts a background parse whose results land in passcodes and
 * dialInAdmittances and are announced to the listener afterwards. The organizer's profile is set
 * through setProfile and marked stale through refreshProfile. Serializing keeps every field except
 * that profile.
 */
package com.vz.mcc.calendar.data;

import android.content.Context;
import android.text.format.DateUtils;

import com.vz.mcc.data.Admittances;
import com.vz.mcc.data.DialOutCountries;
import com.vz.mcc.data.Features;
import com.vz.mcc.data.HostProfile;
import com.vz.mcc.data.MCCConstants;
import com.vz.mcc.data.SubscriptionTNCacheKey;
import com.vz.mcc.utils.ParserWithRegex;
import com.vz.mcc.utils.ParserWithRegexParseCompleteListener;
import com.vz.mcc.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One meeting instance read from the calendar, with the dial-in numbers and passcodes found in
 * its description. The bridge fields are filled later by SubscriptionTN.
 */
public class EventInfo implements Serializable {
	private static final long serialVersionUID = 2216304598431772960L;

	public long id;
	public long start;
	public long end;
	public String title;
	/** Display time, e.g. "9:00 AM - 10:00 AM". */
	public String when;
	public String durationStr;
	public String where;
	public String description;
	public String organizer;
	/** Number of other meetings overlapping this one; above zero shows the conflict label. */
	public int conflict;
	public boolean isVerizonEvent = false;

	/**
	 * Stays empty until the parse task started by populateEventInfo has run, so readers should
	 * wait for the listener's callback.
	 */
	public ArrayList<String> passcodes = new ArrayList<String>();
	public ArrayList<Admittances> dialInAdmittances = new ArrayList<Admittances>();
	/**
	 * Null until assigned; nothing in this class sets it.
	 */
	public SubscriptionTNCacheKey mBridgeKey;
	public Features mFeatures = new Features();
	public ArrayList<DialOutCountries> mDialOutCountries = new ArrayList<DialOutCountries>();

	/** The organizer's profile; it holds the request's listener, so it does not travel. */
	private transient HostProfile mProfile;
	/**
	 * Set by refreshProfile and cleared by setProfile, so it tells whether the profile held is
	 * older than one asked for.
	 */
	private boolean mRefreshRequired = false;

	public EventInfo() {
	}

	/**
	 * Keeps the row's values and starts the search for dial-in numbers and passcodes in the
	 * description. The listener gets exactly one onParseEventComplete(queryId) and one
	 * onParseNextEventComplete(nextQueryId) for this event, on the UI thread, once the lists are
	 * filled.
	 */
	public void populateEventInfo(Context context, long id, boolean allDay, long start, long end,
			int startDay, int endDay, String title, String location, String organizer,
			int selfAttendeeStatus, int startMinute, int endMinute, String description,
			String imgPath, String lookupKey, long contactId,
			ParserWithRegexParseCompleteListener listener, long queryId, long nextQueryId) {
		this.id = id;
		this.start = start;
		this.end = end;
		this.title = title;
		this.where = location;
		this.description = description;
		this.organizer = organizer;
		if (allDay) {
			when = Utils.formatDateRange(context, start, end, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH);
		} else {
			when = Utils.formatDateRangeSameDayAMPM(context, start, end, 0);
		}
		// Counts whole minutes, truncated. 45 gives "45 min", 120 gives "2 hr" and 90 gives "1 hr
		// 30 min". An end before the start gives negative minutes, which take the first branch.
		long minutes = (end - start) / (60 * 1000L);
		if (minutes < 60) {
			durationStr = minutes + " min";
		} else if (minutes % 60 == 0) {
			durationStr = (minutes / 60) + " hr";
		} else {
			durationStr = (minutes / 60) + " hr " + (minutes % 60) + " min";
		}

		if (MCCConstants.PARSE_VERIZON_EVENT) {
			// Only a first mark: SubscriptionTN decides from the service's bridge lookup.
			isVerizonEvent = Utils.isVerizonEvent(description, context);
		}

		// The anonymous task below reads these copies instead of the parameters.
		final Context parseContext = context;
		final long eventId = id;
		ParserWithRegex.ParseDataWithRegexAsyncTask task;
		if (MCCConstants.USE_NEW_PARSER) {
			task = new ParserWithRegex.ParseDataWithRegexAsyncTask();
		} else {
			// The HMM route fills the same lists and reports through the same onPostExecute.
			task = new ParserWithRegex.ParseDataWithRegexAsyncTask() {
				@Override
				protected ParserWithRegex.ParseWithRegexParameter doInBackground(ParserWithRegex.ParseWithRegexParameter... params) {
					// Only the first parameter is used; execute below always passes exactly one.
					ParserWithRegex.ParseWithRegexParameter para = params[0];
					Utils.parseData(para.data, parseContext, para.passcodes, para.accessList, eventId);
					return para;
				}
			};
		}
		// AsyncTask runs doInBackground off the main thread and onPostExecute on it. An instance
		// can run only once, so each call builds a new task.
		task.execute(new ParserWithRegex.ParseWithRegexParameter(description, passcodes,
				dialInAdmittances, listener, queryId, nextQueryId));
	}

	public HostProfile getProfile() {
		return mProfile;
	}

	/**
	 * Takes a fetched profile; a refresh asked for earlier is then done.
	 */
	public void setProfile(HostProfile profile) {
		mProfile = profile;
		mRefreshRequired = false;
	}

	public boolean isProfileAvailable() {
		return (mProfile != null);
	}

	public boolean isRefreshRequired() {
		return mRefreshRequired;
	}

	/**
	 * Marks the profile as stale, so the next ProfileRequestHandler request fetches it again.
	 */
	public void refreshProfile(boolean refresh) {
		mRefreshRequired = refresh;
	}

	/**
	 * The organizer's name from the profile, or null without one.
	 */
	public String getDisplayName() {
		String sDisplayName = null;
		// Unlike Attendee.getDisplayName, there is no fallback to the organizer field.
		if (mProfile != null) {
			sDisplayName = mProfile.getmProfileName();
		}
		return sDisplayName;
	}
}
