/*
 * Runs calendar and attendee content-provider queries asynchronously and hands each result to a
 * QueryCompleteListener. loadQuery chooses a token and URI for startQuery, and onQueryComplete
 * receives the cursor on the handler's thread and dispatches on that token. Event cursors are
 * parsed in an AsyncTask into EventInfo objects, each given this handler as its parse listener
 * along with the current query ids. Attendee cursors are grouped into mAttendeeList before the
 * listener is called. The handler counts parse callbacks down in parseEventSize or
 * parseNextEventSize, guarded by mEventList or mNextEventList, and reports when a count reaches
 * zero; onPostExecute reports instead when no row produced an EventInfo. The day query also
 * inserts a five-minute alert reminder for upcoming events that lack one.
 */
package com.vz.mcc.calendar;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Attendees;
import android.provider.CalendarContract.Instances;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.text.format.Time;

import com.vz.mcc.R;
import com.vz.mcc.calendar.data.Attendee;
import com.vz.mcc.calendar.data.AttendeeList;
import com.vz.mcc.calendar.data.EventInfo;
import com.vz.mcc.model.CalenderAppData;
import com.vz.mcc.utils.MCCLog;
import com.vz.mcc.utils.ParserWithRegexParseCompleteListener;
import com.vz.mcc.utils.Utils;

import java.util.ArrayList;

/**
 * QueryHandler re-writes APIs of AsyncQueryHandler and provides some simple and specific APIs
 * related to Calendar.
 */
public class QueryHandler extends AsyncQueryHandler implements ParserWithRegexParseCompleteListener{
	/**
	 * Tokens are passed to startQuery and come back in onQueryComplete to pick how the cursor is
	 * handled; both methods switch on exact values, so an unlisted value falls to a default
	 * branch.
	 */
	public static final int TOKEN_QUERY_EVENT = 1;
	public static final int TOKEN_QUERY_CALENDARS = 1 << 1;

	public static final int TOKEN_QUERY_ATTENDEES = 1 << 2;

	public static final int TOKEN_UPDATE_QUERY_ATTENDEES = 1 << 4;

	public static final int TOKEN_NEXT_EVENT = 1 << 3;

	/**
	 * Column order must match the INDEX_* constants below; the day query and the next-event query
	 * both use it.
	 */
	static final String[] EVENT_PROJECTION = new String[] { Instances.ALL_DAY, Instances.BEGIN,
			Instances.END, Instances.TITLE, Instances.EVENT_LOCATION, Instances.EVENT_ID,
			Instances.START_DAY, Instances.END_DAY, Instances.ORGANIZER, Instances.SELF_ATTENDEE_STATUS,
			Instances.START_MINUTE, Instances.END_MINUTE, Instances.DESCRIPTION };

	private static final String EVENT_SELECTION = "visible=1";

	static final int EVENT_MAX_COUNT = 100;

	/**
	 * ContentResolver.query has no limit argument, so the LIMIT rides in the sort-order string and
	 * caps each event query at EVENT_MAX_COUNT (100) instances.
	 */
	private static final String EVENT_SORT_ORDER = "startDay ASC, startMinute ASC, endDay ASC, endMinute ASC LIMIT "
			+ EVENT_MAX_COUNT;
	
	static final int MAX_DAYS = 1;

    private static final String[] ATTENDEES_PROJECTION = new String[] {
        Attendees._ID,                      // 0
        Attendees.ATTENDEE_NAME,            // 1
        Attendees.ATTENDEE_EMAIL,           // 2
        Attendees.ATTENDEE_RELATIONSHIP,    // 3
        Attendees.ATTENDEE_STATUS,          // 4
    };
    /**
     * Positions of the columns in ATTENDEES_PROJECTION.
     */
    private static final int ATTENDEES_INDEX_ID = 0;
    private static final int ATTENDEES_INDEX_NAME = 1;
    private static final int ATTENDEES_INDEX_EMAIL = 2;
    private static final int ATTENDEES_INDEX_RELATIONSHIP = 3;
    private static final int ATTENDEES_INDEX_STATUS = 4;
    
    private static final String ATTENDEES_WHERE = Attendees.EVENT_ID + "=?";
    private static final String ATTENDEES_SORT_ORDER = Attendees.ATTENDEE_NAME + " ASC, "
            + Attendees.ATTENDEE_EMAIL + " ASC";

	/**
	 * Marks that no attendee row has matched mCalendarOwnerAccount yet.
	 */
	private static final int ATTENDEE_ID_NONE = -1;
	
	
	/**
	 * Positions of the columns in EVENT_PROJECTION.
	 */
	static final int INDEX_ALL_DAY = 0;
	static final int INDEX_BEGIN = 1;
	static final int INDEX_END = 2;
	static final int INDEX_TITLE = 3;
	static final int INDEX_EVENT_LOCATION = 4;
	static final int INDEX_EVENT_ID = 5;
	static final int INDEX_START_DAY = 6;
	static final int INDEX_END_DAY = 7;
	static final int INDEX_ORGANIZER = 8;
	static final int INDEX_SELF_ATTENDEE_STATUS = 9;
	static final int INDEX_START_MINUTE = 10;
	static final int INDEX_END_MINUTE = 11;
	static final int INDEX_DESCRIPTION = 12;

	/**
	 * Positions in QUERY_CONTACT_PROJECTION, read through this.ID, this.LOOKUP_KEY and
	 * this.PHOTO_THUMBNAIL_DATA.
	 */
	final int ID = 0;
	final int LOOKUP_KEY = 1;
	
	final int DISPLAY_NAME = 2;

	final int PHOTO_THUMBNAIL_DATA = 3;

	/**
	 * Reminder length in minutes that updateReminderTable looks for and inserts.
	 */
	final int MAX_EVENT_UPDATE_MIN = 5;

	/**
	 * Before Honeycomb the name column falls back to DISPLAY_NAME and the fourth column repeats
	 * _ID, so PHOTO_THUMBNAIL_DATA then reads the contact id instead of a thumbnail URI.
	 */
	final String[] QUERY_CONTACT_PROJECTION = new String[] {
		ContactsContract.Contacts._ID,
		ContactsContract.Contacts.LOOKUP_KEY,
		Utils.hasHoneycomb() ?
				ContactsContract.Contacts.DISPLAY_NAME_PRIMARY : ContactsContract.Contacts.DISPLAY_NAME,
		Utils.hasHoneycomb() ?
				ContactsContract.Contacts.PHOTO_THUMBNAIL_URI : ContactsContract.Contacts._ID
	};

	QueryCompleteListener mListener;

	Context mContext;

	ContentResolver mContentResolver;

    /**
     * Matrix copy of the attendee query result, walked by initAttendeesCursor and closed right
     * after.
     */
    Cursor mAttendeesCursor;

	/**
	 * Attendee row id of the first attendee whose email equals mCalendarOwnerAccount, ignoring
	 * case; that row is recorded here and kept out of mAttendeeList.
	 */
	int mCalendarOwnerAttendeeId;

	String mCalendarOwnerAccount = "";

    int mOriginalAttendeeResponse;

	/**
	 * Set from the last organizer-relationship attendee row that has a non-empty name.
	 */
	String mEventOrganizerDisplayName;

    AttendeeList mAttendeeList;

	ArrayList<EventInfo> mEventList = new ArrayList<EventInfo>();

	CalenderAppData mCalendarModel;
	/**
	 * Parse callbacks still awaited for the latest event and next-event queries; completion is
	 * reported when a count reaches zero. Each count and its query id are guarded by its list,
	 * mEventList or mNextEventList.
	 */
	private Integer parseEventSize = 0;
	private Integer parseNextEventSize = 0;
	private ArrayList<EventInfo> mNextEventList = new ArrayList<EventInfo>();
	/**
	 * Query ids are the millisecond time a parse task started, and -1 means none has started;
	 * parse callbacks carrying any other id are ignored.
	 */
	private long parseEventSizeQueryId = -1;
	private long parseNextEventSizeQueryId = -1;

	/**
	 * The resolver serves both AsyncQueryHandler and the synchronous contact and reminder queries
	 * made while parsing.
	 */
	public QueryHandler(ContentResolver cr, Context context,QueryCompleteListener listener) {
		super(cr);
		mContentResolver=cr;
		mContext=context;
		mListener=listener;
		mCalendarModel=new CalenderAppData();
        mAttendeeList=new AttendeeList();
	}

	public void setListener(QueryCompleteListener listener) {
		mListener = listener;
	}

	/**
	 * Does nothing without a listener or for an unknown type. viewSwipePos is used only by the day
	 * query and eventId only by the two attendee queries; results arrive in onQueryComplete.
	 */
	public void loadQuery(int queryType, int viewSwipePos, long eventId) {
		if(mListener!=null)	{
			switch (queryType) {
			case TOKEN_QUERY_EVENT:
				startQuery(TOKEN_QUERY_EVENT, null, createLoaderUri(viewSwipePos),
						EVENT_PROJECTION, EVENT_SELECTION, null, EVENT_SORT_ORDER);
				break;
			case TOKEN_QUERY_ATTENDEES:
				String[] selectionArgs = new String[] {
					Long.toString(eventId)
				};
				startQuery(TOKEN_QUERY_ATTENDEES, null, Attendees.CONTENT_URI, ATTENDEES_PROJECTION,
						ATTENDEES_WHERE, selectionArgs, ATTENDEES_SORT_ORDER);
				break;
			case TOKEN_NEXT_EVENT:
				startQuery(TOKEN_NEXT_EVENT, null, createNextLoaderEventUri(), EVENT_PROJECTION, EVENT_SELECTION, null, EVENT_SORT_ORDER);
				break;
			// Same query as TOKEN_QUERY_ATTENDEES under its own token; onQueryComplete handles
			// both identically and passes the token back to the listener.
			case TOKEN_UPDATE_QUERY_ATTENDEES:
				String[] updateSelectionArgs = new String[] {Long.toString(eventId)};
				startQuery(TOKEN_UPDATE_QUERY_ATTENDEES, null, Attendees.CONTENT_URI, ATTENDEES_PROJECTION,
						ATTENDEES_WHERE, updateSelectionArgs, ATTENDEES_SORT_ORDER);
				break;
			default:
			}
		}
	}

	/**
	 * Instances takes begin and end millis as path segments. The window is trimmed by a minute at
	 * each end: if getDate returns T, it spans T+60000 to T+86340000. These bounds are stored for
	 * isAllDayEventOfQueryDay, so this must run before the cursor is parsed.
	 */
	private Uri createLoaderUri(int viewSwipePos)	{
		long selectedTimeMillis = Utils.getDate(viewSwipePos);
		queryDayStart = selectedTimeMillis + 60 * 1000;
		queryDayEnd = selectedTimeMillis + 24 * 60 * 60 * 1000 - 60 * 1000;
		return Uri.withAppendedPath(Instances.CONTENT_URI,
				Long.toString(queryDayStart) + "/" + queryDayEnd);
	}

	/**
	 * The window runs from now to now + 300001 ms; Instances returns events overlapping it, and
	 * queryNextEventCompleteTask then keeps only those starting inside it.
	 */
	private Uri createNextLoaderEventUri(){
		long queryTimeMillis = System.currentTimeMillis();
		long queryTimeEnd = queryTimeMillis + 60 * 1000L * 5 + 1;
		return Uri.withAppendedPath(Instances.CONTENT_URI,
				Long.toString(queryTimeMillis) + "/" + queryTimeEnd);
	}


	/**
	 * Rejects callbacks from any other query id, including all of them before the first parse (id
	 * -1). The count never goes below zero, and mEventList is reported once it reaches zero.
	 */
	@Override
	public void onParseEventComplete(long queryId) {
		synchronized (mEventList) {
			if(parseEventSizeQueryId > 0 && parseEventSizeQueryId == queryId){
				if(parseEventSize>0){
					parseEventSize--;
				}
				MCCLog.d("ParserWithRegex", "parseEventSize "+parseEventSize);
				if(parseEventSize<=0){
					mListener.onQueryLoadComplete(QueryHandler.TOKEN_QUERY_EVENT, mEventList, true);
				}
			}
		}
	}

	@Override
	public void onParseNextEventComplete(long queryId) {
		synchronized (mNextEventList) {
			if(parseNextEventSizeQueryId > 0 && parseNextEventSizeQueryId == queryId){
				if(parseNextEventSize>0){
					parseNextEventSize--;
				}
				MCCLog.d("ParserWithRegex", "parseNextEventSize "+parseNextEventSize);
				if(parseNextEventSize<=0){
					mListener.onQueryLoadComplete(QueryHandler.TOKEN_NEXT_EVENT, mNextEventList, true);
				}
			}
		}
	}

	/**
	 * The count starts at the cursor's row count, and each row rejected by getEventInfo counts
	 * itself down at once. What remains equals the EventInfo objects still awaiting a callback.
	 * Example: three rows with one off-day all-day event go 3 to 2, and two callbacks then finish
	 * the query.
	 */
	private void queryEventCompleteTask(Cursor cursor){
		new AsyncTask<Cursor, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Cursor... params) {
				// A fresh id is taken before any row is parsed, so getEventInfo hands it to the
				// new EventInfo objects and callbacks from the previous run stop matching.
				parseEventSizeQueryId = System.currentTimeMillis();
				synchronized (mEventList) {
					mEventList.clear();
					boolean isEventsListEmpty = true;
					Cursor c = params[0];
					Time time = new Time(Time.getCurrentTimezone());
					time.setToNow();
					synchronized (mEventList) {
						parseEventSize = c.getCount();
						MCCLog.d("ParserWithRegex", "queryEventCompleteTask "+parseEventSize);
						while (c.moveToNext()) {
							EventInfo eventInfo = getEventInfo(c, time);
							if (eventInfo!=null) {
								mEventList.add(eventInfo);
								isEventsListEmpty = false;
							}else{
								//for each not found event
								onParseEventComplete(parseEventSizeQueryId);
								MCCLog.d("ParserWithRegex", "empty event "+parseEventSize);
							}
						}
					}
					// Reminders are written here on the background thread, still under the
					// mEventList lock, after the list is complete.
					mSetReminders.run();
					// onQueryComplete hands the cursor over without closing it, so it is closed
					// here.
					c.close();
					return isEventsListEmpty;
				}
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// True only when no row produced an EventInfo, for example an empty cursor where
				// no parse callback would ever report. The listener is then told on the main
				// thread.
				if (result){
					mListener.onQueryLoadComplete(QueryHandler.TOKEN_QUERY_EVENT, mEventList, true);
				}
			}

		}.execute(cursor);
	}

	/**
	 * Same as queryEventCompleteTask, but keeps only events starting within the next five minutes.
	 */
	private void queryNextEventCompleteTask(Cursor cursor){
		new AsyncTask<Cursor, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Cursor... params) {
				// Same counting scheme as the day query, using the next-event counter, id and
				// list.
				parseNextEventSizeQueryId = System.currentTimeMillis();
				MCCLog.d("ParserWithRegex", "queryNextEventCompleteTask "+parseNextEventSize);
				synchronized (mNextEventList) {
					mNextEventList.clear();
					boolean isEventsListEmpty = true;
					Cursor c = params[0];
					Time time = new Time(Time.getCurrentTimezone());
					time.setToNow();
					synchronized (mNextEventList) {
						parseNextEventSize = c.getCount();
						while (c.moveToNext()) {
							EventInfo eventInfo = getEventInfo(c, time);
							if (null != eventInfo){
								// Set for any EventInfo that was built, even one outside the
								// window, so onPostExecute reports only when every row was
								// rejected.
								isEventsListEmpty = false;
								long current = System.currentTimeMillis();
								// Keeps starts strictly after now and at most five minutes ahead:
								// with now N, a start of N+300000 is kept and a start of N is
								// dropped.
								if (eventInfo.start > current && eventInfo.start <= (current + 60 * 1000L * 5)){
									mNextEventList.add(eventInfo);
								}
							}else{
								//for each not found event
								onParseNextEventComplete(parseNextEventSizeQueryId);
								MCCLog.d("ParserWithRegex", "empty event "+parseEventSize);
							}
						}
					}
					c.close();
					return isEventsListEmpty;
				}
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (result){
					mListener.onQueryLoadComplete(QueryHandler.TOKEN_NEXT_EVENT, mNextEventList, true);
				}
			}

		}.execute(cursor);
	}

	/**
	 * Nothing is reported without a listener. A null context or null cursor reports failure with
	 * mEventList. Event tokens pass cursor ownership to an AsyncTask, while attendee tokens are
	 * processed here, one contact lookup per attendee.
	 */
	@Override
	protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
		if(mListener!=null){
			if(mContext == null){
				if (cursor != null) {
					cursor.close();
				}
				mListener.onQueryLoadComplete(token, mEventList, false);
			}
			else{
				if(cursor == null){
					mListener.onQueryLoadComplete(token, mEventList, false);
				}
				else {
					Time time = new Time(Time.getCurrentTimezone());
					time.setToNow();
					switch (token) {
					case TOKEN_QUERY_EVENT:
						queryEventCompleteTask(cursor);
						break;
					case TOKEN_NEXT_EVENT:
						queryNextEventCompleteTask(cursor);
						break;
					case TOKEN_QUERY_ATTENDEES:
					case TOKEN_UPDATE_QUERY_ATTENDEES:
						// The matrix copy is filled and closed before the listener gets
						// mAttendeeList, then the provider cursor is closed as well.
						mAttendeesCursor = Utils.matrixCursorFromCursor(cursor);
						initAttendeesCursor();
						mAttendeesCursor.close();
						mListener.onQueryLoadComplete(token, mAttendeeList, true);
						cursor.close();
						break;
					default:
						mListener.onQueryLoadComplete(token, null, false);
						cursor.close();
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Builds the complete event details for the current cursor row.
	 * Returns null for an all day event that doesn't belong to the query day.
	 */
	private EventInfo getEventInfo(Cursor cursor, Time time) {
		final long eventId = cursor.getLong(QueryHandler.INDEX_EVENT_ID);
		final boolean allDay = cursor.getInt(QueryHandler.INDEX_ALL_DAY) != 0;
		final String title = cursor.getString(QueryHandler.INDEX_TITLE);
		long start = cursor.getLong(QueryHandler.INDEX_BEGIN);
		long end = cursor.getLong(QueryHandler.INDEX_END);
		String location = cursor.getString(QueryHandler.INDEX_EVENT_LOCATION);
		EventInfo eventInfo = new EventInfo();
		// Use a placeholder if the location is empty
		if (location == null || location.length() <= 0){
			location = mContext.getResources().getString(R.string.empty);
		}

		String description = cursor.getString(QueryHandler.INDEX_DESCRIPTION);
		if (description == null || description.length() <= 0){
			description = mContext.getResources().getString(R.string.empty);
		}

		final int startDay = cursor.getInt(QueryHandler.INDEX_START_DAY);
		final int endDay = cursor.getInt(QueryHandler.INDEX_END_DAY);
		String organizer = cursor.getString(QueryHandler.INDEX_ORGANIZER);
		int selfAttendeeStatus = cursor.getInt(QueryHandler.INDEX_SELF_ATTENDEE_STATUS);
		final int startMinute = cursor.getInt(QueryHandler.INDEX_START_MINUTE);
		final int endMinute = cursor.getInt(QueryHandler.INDEX_END_MINUTE);

		String organizerImgPath = "";
		String organizerLookupKey = "";
		long organizerContactId = 0L;
		// Looks the organizer up through the contacts filter URI; the first match gives the
		// contact id, thumbnail column and lookup key. With no match these stay "" and 0.
		if (null != organizer && organizer.length() > 0){
			Uri contactFilterUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_FILTER_URI, Uri.encode(organizer));
			Cursor nameCursor = mContentResolver.query(contactFilterUri, QUERY_CONTACT_PROJECTION, null, null, null);
			if (nameCursor != null) {
				if (nameCursor.getCount() > 0) {
					nameCursor.moveToFirst();
					organizerContactId = nameCursor.getLong(this.ID);
					if (nameCursor.getType(this.ID) == Cursor.FIELD_TYPE_INTEGER) {
						organizerContactId = nameCursor.getInt(this.ID);
					}
					organizerImgPath = nameCursor.getString(this.PHOTO_THUMBNAIL_DATA);
					organizerLookupKey = nameCursor.getString(this.LOOKUP_KEY);
				}
				nameCursor.close();
			}			
		}

		// All-day times are converted with Utils.convertAlldayUtcToLocal to the current zone
		// before being compared with the stored query-day bounds.
		if (allDay) {
			start = Utils.convertAlldayUtcToLocal(time, start, Time.getCurrentTimezone());
			end = Utils.convertAlldayUtcToLocal(time, end, Time.getCurrentTimezone());
			
			if (!isAllDayEventOfQueryDay(start, end)) {
				MCCLog.e("Query", "filtering out all day event that doens't belong to query day: " + title);
				return null;
			}
		}

		// Both query ids and this handler are passed so the EventInfo can report to whichever list
		// it belongs to.
		eventInfo.populateEventInfo(mContext, eventId, allDay,
				start, end, startDay, endDay, title, location,
				organizer, selfAttendeeStatus, startMinute, endMinute, description, organizerImgPath, organizerLookupKey, organizerContactId, this, parseEventSizeQueryId, parseNextEventSizeQueryId);

		return eventInfo;
	}

	private long queryDayStart = -1;
	private long queryDayEnd = -1;
	/**
	 * True when the query-day start falls in [start, end), its end in (start, end], or the event
	 * end in (dayStart, dayEnd]. With day bounds D+60000 to D+86340000, an event from D to
	 * D+86400000 passes the first test, while one ending exactly at D fails all three.
	 */
	private boolean isAllDayEventOfQueryDay(long start, long end) {
		return (queryDayStart >= start && queryDayStart < end) || 
				(queryDayEnd > start && queryDayEnd <= end) || 
				(end > queryDayStart && end <= queryDayEnd);
	}

    /**
     * The owner id is reset on every call, but the list is cleared only when the cursor has rows,
     * so an empty result leaves earlier contents in place. mNoOfAttendee counts every row, the
     * owner's included. Other rows are grouped by status, and any unlisted status goes to
     * no-response.
     */
    private void initAttendeesCursor() {
		if (mAttendeesCursor != null) {
			mCalendarOwnerAttendeeId = ATTENDEE_ID_NONE;
			if (mAttendeesCursor.moveToFirst()) {
				mAttendeeList.clear();
				mAttendeeList.mNoOfAttendee = mAttendeesCursor.getCount();
				do {
					int status = mAttendeesCursor.getInt(ATTENDEES_INDEX_STATUS);
					String attendeeEmail = mAttendeesCursor.getString(ATTENDEES_INDEX_EMAIL);
					String name = mAttendeesCursor.getString(ATTENDEES_INDEX_NAME);
					String imgPath = "";
					String lookupKey = "";
					long contactId = 0L;
					if (null != attendeeEmail && attendeeEmail.length() > 0){
						Uri contactFilterUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_FILTER_URI, Uri.encode(attendeeEmail));
						Cursor nameCursor = mContentResolver.query(contactFilterUri, QUERY_CONTACT_PROJECTION, null, null, null);
						if (nameCursor != null) {
							if (nameCursor.getCount() > 0) {
								nameCursor.moveToFirst();
								contactId = nameCursor.getLong(this.ID);
								if (nameCursor.getType(this.ID) == Cursor.FIELD_TYPE_INTEGER) {
									contactId = nameCursor.getInt(this.ID);
								}
								imgPath = nameCursor.getString(this.PHOTO_THUMBNAIL_DATA);
								lookupKey = nameCursor.getString(this.LOOKUP_KEY);
							}
							nameCursor.close();
						}
					}
					if(mAttendeesCursor.getInt(ATTENDEES_INDEX_RELATIONSHIP)==Attendees.RELATIONSHIP_ORGANIZER && !TextUtils.isEmpty(name)){
						mEventOrganizerDisplayName=name;
					}
					// Only the first matching row becomes the owner; a later row with the same
					// email is listed like any other attendee.
					if (mCalendarOwnerAttendeeId == ATTENDEE_ID_NONE
							&& mCalendarOwnerAccount.equalsIgnoreCase(attendeeEmail)) {
						mCalendarOwnerAttendeeId = mAttendeesCursor.getInt(ATTENDEES_INDEX_ID);
						mOriginalAttendeeResponse = mAttendeesCursor
								.getInt(ATTENDEES_INDEX_STATUS);
					} else {
						Attendee attendee=new Attendee(name,attendeeEmail,"NONE",-1,contactId,imgPath, lookupKey, "");
						attendee.updateDisplayName(mContext);
						switch (status) {
						case Attendees.ATTENDEE_STATUS_ACCEPTED:
							mAttendeeList.mAcceptedAttendees.add(attendee);
							break;
						case Attendees.ATTENDEE_STATUS_DECLINED:
							mAttendeeList.mDeclinedAttendees.add(attendee);
							break;
						case Attendees.ATTENDEE_STATUS_TENTATIVE:
							mAttendeeList.mTentativeAttendees.add(attendee);
							break;
						default:
							mAttendeeList.mNoResponseAttendees.add(attendee);
							break;	
						}				
					}
				} while (mAttendeesCursor.moveToNext());
			}
			mAttendeesCursor.moveToFirst();
		}
	}

	/**
	 * Skips events that have already started. For each other event it queries the reminder minutes
	 * and inserts an alert of MAX_EVENT_UPDATE_MIN minutes unless one of that length exists. It
	 * reads mEventList, so it runs under that list's lock.
	 */
	private void updateReminderTable() {
		if (mContentResolver != null && mEventList != null) {
			long currentTime = System.currentTimeMillis();
			int size = mEventList.size();
			// insert the reminder.
			for (int i = 0; i < size; i++) {
				EventInfo event = mEventList.get(i);
				
				if (event.start < currentTime) {
					continue;
				}
				Cursor cr = CalendarContract.Reminders.query(mContentResolver, event.id,
						new String[] { CalendarContract.Reminders.MINUTES });
				boolean bChange = true;

				// The reminder cursor is closed inside the loop on a match, otherwise just before
				// the insert.
				while (cr.moveToNext()) {
					if (cr.getInt(0) == MAX_EVENT_UPDATE_MIN) {
						bChange = false;
						cr.close();
						break;
					}
				}
				if (bChange) {
					cr.close();
					ContentValues values = new ContentValues();
					values.put(CalendarContract.Reminders.MINUTES, MAX_EVENT_UPDATE_MIN);
					values.put(CalendarContract.Reminders.EVENT_ID, event.id);
					values.put(CalendarContract.Reminders.METHOD,CalendarContract.Reminders.METHOD_ALERT);
					mContentResolver.insert(CalendarContract.Reminders.CONTENT_URI, values);
				}
			}
		}
	}
	
	/**
	 * An SQLiteException is logged and dropped, so the event query still goes on to report.
	 */
	private final Runnable mSetReminders = new Runnable() {
		public void run() {
			try {
				updateReminderTable();
			} catch (SQLiteException e) {
				MCCLog.e("Query", "Exception occured while updating the reminders table... ");
			}
		}
	};
	
	/**
	 * Runs a synchronous query for the event's attendee emails in ATTENDEES_SORT_ORDER. Returns
	 * null if the query returns null or throws any exception, and closes the cursor in finally.
	 */
	public static String [] getAttendeeEmailsForEvent(ContentResolver contentResolver, EventInfo event){
		String [] attendeesEmails=null;
		Cursor attendeeCursor=null;
		try{
			attendeeCursor= contentResolver.query(Attendees.CONTENT_URI,new String [] { 
					Attendees.ATTENDEE_EMAIL },ATTENDEES_WHERE,new String [] { Long.toString(event.id) },
					ATTENDEES_SORT_ORDER);
		if(attendeeCursor!=null){
			// The array is sized from the row count, so each row fills one slot in order.
			attendeesEmails=new String[attendeeCursor.getCount()];
			int index=0;
			while(attendeeCursor.moveToNext()){
				attendeesEmails[index]=attendeeCursor.getString(0);
				index++;
			}	
		}		
	}catch(Exception e){
		
	}finally{
		if(attendeeCursor!=null)
			attendeeCursor.close();
	}
		return attendeesEmails;
}
}
