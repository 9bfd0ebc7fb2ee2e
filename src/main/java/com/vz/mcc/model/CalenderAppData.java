/*
 * Keeps constants for a seven-day calendar range with day-start and day-end times, and holds one
 * event's details with its attendees split into four lists by response (accepted, declined,
 * tentative, none).
 */
package com.vz.mcc.model;

import com.vz.mcc.calendar.data.Attendee;
import com.vz.mcc.calendar.data.EventInfo;

import java.util.ArrayList;

public class CalenderAppData {
	public static final int NO_OF_DAYS = 7;
	
	public static final String DATE_TEMPLATE = "yyyy/MM/dd";

	/**
	 * START_TIME and END_TIME are one second inside midnight at each end and use the same
	 * colon-separated hour, minute, second layout.
	 */
	public static final String START_TIME = "00:00:01";

	public static final String END_TIME = "23:59:59";
	/* Default for the calender spinner. */
	public static final int SPINNER_DEFAULT_DATE_INDEX = 2;
	
	
	/* Attendee lists by response */
	ArrayList<Attendee> mAcceptedAttendees = new ArrayList<Attendee>();
	ArrayList<Attendee> mDeclinedAttendees = new ArrayList<Attendee>();
	ArrayList<Attendee> mTentativeAttendees = new ArrayList<Attendee>();
	ArrayList<Attendee> mNoResponseAttendees = new ArrayList<Attendee>();

	EventInfo mEventInfo = new EventInfo();

	/**
	 * Each new instance starts with four empty attendee lists and a fresh EventInfo.
	 */
	public CalenderAppData() {
		mAcceptedAttendees = new ArrayList<Attendee>();
		mDeclinedAttendees = new ArrayList<Attendee>();
		mTentativeAttendees = new ArrayList<Attendee>();
		mNoResponseAttendees = new ArrayList<Attendee>();
		mEventInfo = new EventInfo();

	}

	
}
