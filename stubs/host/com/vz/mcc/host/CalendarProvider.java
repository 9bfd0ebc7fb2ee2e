// Stand-in for the phone's calendar provider (authority com.android.calendar): events, attendees and reminders in SQLite, instances expanded from the events for each queried window; each change is told as a phone's provider tells it.
package com.vz.mcc.host;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;

import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

public class CalendarProvider extends ContentProvider {

	private static final List<String> TABLES = Arrays.asList("events", "attendees", "reminders");
	private static final long DAY = 24 * 60 * 60 * 1000L;
	private static final int EPOCH_JULIAN_DAY = 2440588;

	private SQLiteDatabase mDb;

	/** Registers the provider with Robolectric, as a phone has it. */
	public static CalendarProvider install() {
		return Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
	}

	/** Adds a one-off meeting, as the phone's calendar app does; returns its event id. */
	public static long addEvent(ContentResolver cr, String title, String description, long start, long end, String organizer) {
		ContentValues values = new ContentValues();
		values.put(Events.TITLE, title);
		values.put(Events.DESCRIPTION, description);
		values.put(Events.DTSTART, start);
		values.put(Events.DTEND, end);
		values.put(Events.ORGANIZER, organizer);
		return ContentUris.parseId(cr.insert(Events.CONTENT_URI, values));
	}

	@Override
	public boolean onCreate() {
		mDb = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, calendar_id INTEGER DEFAULT 1, title TEXT, description TEXT,"
						+ " eventLocation TEXT, dtstart INTEGER, dtend INTEGER, eventTimezone TEXT, allDay INTEGER DEFAULT 0,"
						+ " organizer TEXT, selfAttendeeStatus INTEGER DEFAULT 0, visible INTEGER DEFAULT 1)");
				db.execSQL("CREATE TABLE attendees (_id INTEGER PRIMARY KEY, event_id INTEGER, attendeeName TEXT, attendeeEmail TEXT,"
						+ " attendeeRelationship INTEGER DEFAULT 0, attendeeType INTEGER DEFAULT 0, attendeeStatus INTEGER DEFAULT 0)");
				// Reminder rows are only stored; the phone's provider also sets alarms from them
				// and broadcasts EVENT_REMINDER when one is due, which nothing here does.
				db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY, event_id INTEGER, minutes INTEGER, method INTEGER DEFAULT 0)");
				db.execSQL("CREATE TABLE expanded (event_id INTEGER, begin INTEGER, end INTEGER, startDay INTEGER, endDay INTEGER,"
						+ " startMinute INTEGER, endMinute INTEGER)");
				db.execSQL("CREATE VIEW instances AS SELECT events.*, expanded.* FROM expanded JOIN events ON events._id = expanded.event_id");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
		return true;
	}

	/**
	 * instances/when/<begin>/<end> gives one instance per event overlapping the window, other
	 * tables their rows; projection, selection and sort (a LIMIT included) pass through.
	 */
	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<String> s = uri.getPathSegments();
		String table = "instances";
		if (s.get(0).equals(table)) {
			expand(Long.parseLong(s.get(2)), Long.parseLong(s.get(3)));
		} else {
			table = table(uri);
			selection = where(uri, selection);
			selectionArgs = args(uri, selectionArgs);
		}
		Cursor c = mDb.query(table, projection, selection, selectionArgs, null, null, sortOrder);
		// fills the cursor now, before another query refills the expanded table
		c.getCount();
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	/**
	 * Fills the expanded table with the events that overlap begin..end. All-day events are kept
	 * at UTC midnights, so they are compared as local days and their days counted in UTC.
	 */
	private void expand(long begin, long end) {
		mDb.delete("expanded", null, null);
		TimeZone local = TimeZone.getDefault();
		// One instance per event at its own dtstart and dtend; there is no rrule column, so unlike
		// the phone's provider a recurring event is never repeated across the window.
		Cursor c = mDb.query("events", new String[] { "_id", "dtstart", "dtend", "allDay" }, null, null, null, null, null);
		while (c.moveToNext()) {
			long start = c.getLong(1);
			long stop = c.isNull(2) ? start : c.getLong(2);
			boolean allDay = c.getInt(3) != 0;
			TimeZone zone = allDay ? TimeZone.getTimeZone("UTC") : local;
			if ((allDay ? start - local.getOffset(start) : start) <= end && (allDay ? stop - local.getOffset(stop) : stop) >= begin) {
				ContentValues v = new ContentValues();
				v.put("event_id", c.getLong(0));
				v.put("begin", start);
				v.put("end", stop);
				v.put("startDay", Math.floorDiv(start + zone.getOffset(start), DAY) + EPOCH_JULIAN_DAY);
				v.put("endDay", Math.floorDiv(stop + zone.getOffset(stop), DAY) + EPOCH_JULIAN_DAY);
				v.put("startMinute", Math.floorMod(start + zone.getOffset(start), DAY) / 60000);
				v.put("endMinute", Math.floorMod(stop + zone.getOffset(stop), DAY) / 60000);
				mDb.insert("expanded", null, v);
			}
		}
		c.close();
	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		long id = mDb.insertOrThrow(table(uri), null, values);
		changed(uri);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = mDb.update(table(uri), values, where(uri, selection), args(uri, selectionArgs));
		changed(uri);
		return count;
	}

	@Override
	public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = mDb.delete(table(uri), where(uri, selection), args(uri, selectionArgs));
		changed(uri);
		return count;
	}

	/**
	 * Notifies the content observers and broadcasts PROVIDER_CHANGED for content://com.android.calendar
	 * to the receivers that the package manager lists for it, as Robolectric's broadcast leaves out
	 * the data of manifest filters.
	 */
	private void changed(Uri uri) {
		Context context = getContext();
		context.getContentResolver().notifyChange(uri, null);
		Intent intent = new Intent(Intent.ACTION_PROVIDER_CHANGED, Uri.parse("content://" + CalendarContract.AUTHORITY));
		for (ResolveInfo receiver : context.getPackageManager().queryBroadcastReceivers(intent, 0)) {
			context.sendBroadcast(new Intent(intent).setClassName(receiver.activityInfo.packageName, receiver.activityInfo.name));
		}
	}

	/** Closes the database; for tests, which keep a provider per test. */
	@Override
	public void shutdown() {
		mDb.close();
	}

	@Override
	public String getType(Uri uri) {
		// null here for every uri, whereas the phone's provider returns the MIME type of events,
		// instances and its other tables.
		return null;
	}

	private static String table(Uri uri) {
		String table = uri.getPathSegments().get(0);
		// Only these three tables exist; the phone's provider also serves calendars and other
		// tables, which throw here.
		if (!TABLES.contains(table)) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return table;
	}

	/** A row id at the end of the uri narrows the selection to that row. */
	private static String where(Uri uri, String selection) {
		return uri.getPathSegments().size() > 1 ? DatabaseUtils.concatenateWhere(selection, "_id=?") : selection;
	}

	private static String[] args(Uri uri, String[] selectionArgs) {
		return uri.getPathSegments().size() > 1
				? DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() }) : selectionArgs;
	}
}
