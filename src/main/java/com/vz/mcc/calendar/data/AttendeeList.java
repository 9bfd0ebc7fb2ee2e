/*
 * Groups attendees into four lists by response and keeps a separate count. Nothing here derives
 * that count from the list sizes, so code that fills the lists must set mNoOfAttendee itself.
 */
package com.vz.mcc.calendar.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A meeting's attendees sorted by their response.
 */
public class AttendeeList implements Serializable {
	private static final long serialVersionUID = 5893024127740533419L;

	public ArrayList<Attendee> mAcceptedAttendees = new ArrayList<Attendee>();
	public ArrayList<Attendee> mDeclinedAttendees = new ArrayList<Attendee>();
	public ArrayList<Attendee> mTentativeAttendees = new ArrayList<Attendee>();
	public ArrayList<Attendee> mNoResponseAttendees = new ArrayList<Attendee>();
	/** Every attendee row of the meeting, the calendar owner's included. */
	public int mNoOfAttendee = 0;

	/**
	 * Resets the count together with the lists, so a reused object starts from zero.
	 */
	public void clear() {
		mAcceptedAttendees.clear();
		mDeclinedAttendees.clear();
		mTentativeAttendees.clear();
		mNoResponseAttendees.clear();
		mNoOfAttendee = 0;
	}
}
