/*
 * Runs contact lookups through the platform's asynchronous query handler and reports the results
 * to a listener. loadQuery maps a token to a provider URI and projection and calls startQuery.
 * onQueryComplete is called later with the same token, copies rows into one shared ContactsData
 * and notifies the listener. A contact query by name or by email then starts a phone query keyed
 * by the stored name, so the listener hears once for the first token and again for
 * TOKEN_QUERY_PHONE. Because mContactsData is reused, each result overwrites fields left by
 * earlier queries.
 */
package com.vz.mcc.contacts;

import android.annotation.SuppressLint;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;

import com.vz.mcc.calendar.QueryCompleteListener;
import com.vz.mcc.utils.MCCLog;
import com.vz.mcc.utils.Utils;

public class ContactsQueryHandler extends AsyncQueryHandler {

	final int QUERY_ID = 0x0001;

	/**
	 * Distinct powers of two, but loadQuery and onQueryComplete match them only by equality, so
	 * they are never combined.
	 */
	public static final int TOKEN_QUERY_CONTACT_PHONE = 0x0001;
	public static final int TOKEN_QUERY_CONTACT_EMAIL = 0x0002;
	public static final int TOKEN_QUERY_PHONE = 0x0004;
	public static final int TOKEN_QUERY_EMAIL = 0x0008;

	final Uri CONTENT_URI = ContactsContract.Contacts.CONTENT_URI;
	final Uri FILTER_URI = ContactsContract.Contacts.CONTENT_FILTER_URI;
	final Uri FILTER_EMAIL_URI = ContactsContract.CommonDataKinds.Email.CONTENT_LOOKUP_URI;

	/**
	 * Keeps contacts whose display name is not empty and that belong to a visible group; the
	 * primary-name column is used from Honeycomb on.
	 */
	@SuppressLint("InlinedApi")
	final String QUERY_CONTACT_SELECTION = (Utils.hasHoneycomb() ? Contacts.DISPLAY_NAME_PRIMARY
			: (Contacts.DISPLAY_NAME)) + "<>''" + " AND " + Contacts.IN_VISIBLE_GROUP + "=1";

	final String QUERY_PHONE_SELECTION = Phone.CONTACT_ID + "=?";

	/**
	 * Before Honeycomb there is no thumbnail column, so the fourth slot repeats _ID to keep
	 * PHOTO_THUMBNAIL_DATA at index 3.
	 */
	@SuppressLint("InlinedApi")
	final String[] QUERY_CONTACT_PROJECTION = { Contacts._ID, Contacts.LOOKUP_KEY,
			Utils.hasHoneycomb() ? Contacts.DISPLAY_NAME_PRIMARY
					: Contacts.DISPLAY_NAME,
			Utils.hasHoneycomb() ? Contacts.PHOTO_THUMBNAIL_URI : Contacts._ID };

	/**
	 * Column indexes into QUERY_CONTACT_PROJECTION, in its order.
	 */
	final int ID = 0;
	final int LOOKUP_KEY = 1;
	final int DISPLAY_NAME = 2;
	final int PHOTO_THUMBNAIL_DATA = 3;

	/**
	 * Its only column sits at index 0, the same index as ID, which onQueryComplete reads for the
	 * email token.
	 */
	final String[] QUERY_CONTACT_EMAIL_PROJECTION = { Data.CONTACT_ID };

	final int DATA_ID = 0;

	ContentResolver mContentResolver;
	QueryCompleteListener mListener;
	Context mContext;

	/**
	 * One instance is shared by every query this handler runs and is handed to the listener on
	 * each completion.
	 */
	private ContactsData mContactsData;

	public ContactsQueryHandler(ContentResolver cr, QueryCompleteListener listener, Context cxt,
			boolean query) {
		super(cr);
		mContactsData = new ContactsData();

		mContentResolver = cr;
		mContext = cxt;
		mListener = listener;
		MCCLog.i("DBGW0", "ContactQueryhandler");
	}

	public void loadQuery(int token, String selection) {
		Uri uri;

		switch (token) {
		case TOKEN_QUERY_CONTACT_PHONE:

			// The typed text is URL-encoded and appended as a path segment, and the provider
			// filters contacts by name against it, so no selection arguments are passed.
			uri = Uri.withAppendedPath(FILTER_URI, Uri.encode(selection));
			startQuery(token, null, uri, QUERY_CONTACT_PROJECTION, null,
					null, null);
			break;

		case TOKEN_QUERY_CONTACT_EMAIL:
			// The encoded address is appended to the email lookup URI; the only column returned is
			// the owning contact id.
			uri = Uri.withAppendedPath(FILTER_EMAIL_URI, Uri.encode(selection));
			startQuery(token, null, uri, QUERY_CONTACT_EMAIL_PROJECTION, null,
					null, null);
			break;

		case TOKEN_QUERY_PHONE:
			uri = Phone.CONTENT_URI;
			String sSelection = Phone.DISPLAY_NAME + "=?";
			// The selection parameter is ignored here; the name stored by an earlier contact query
			// is used, and String.valueOf turns a null name into the text "null".
			startQuery(token, null, uri, null, sSelection,
					new String[] { String.valueOf(mContactsData.sName) }, null);

			break;

		// No query is started, so no onQueryComplete call follows for this token.
		case TOKEN_QUERY_EMAIL:
			break;
		default:
			MCCLog.i("DBGW0", getClass().getName() + ": Invalid Token");
		}
	}

	@Override
	protected void onQueryComplete(int token, Object cookie, Cursor c) {
		// Without a context the cursor is still closed, but the listener is not called.
		if (mContext == null) {
			if (c != null)
				c.close();
			return;
		}

		if (c != null) {
			MCCLog.i("DBGW0", "ContactQueryhandler: onQueryComplete: " + token);

			StringBuffer sBuffer = new StringBuffer();
			sBuffer.append("......Contact Details.....");
			String columnNames[] = c.getColumnNames();
			switch (token) {
			case TOKEN_QUERY_CONTACT_PHONE:

				// Each row overwrites the shared fields, so only the last row's values remain;
				// with zero rows the values from earlier queries stay.
				while (c.moveToNext()) {
					mContactsData.lContactId = c.getLong(ID);
					// When the provider types the column as integer, the id is read again through
					// getInt.
					if (c.getType(ID) == Cursor.FIELD_TYPE_INTEGER)
						mContactsData.lContactId = (long) c.getInt(ID);
					mContactsData.sContactLookupKey = c
							.getString(LOOKUP_KEY);
					mContactsData.sName = c
							.getString(DISPLAY_NAME);
					// Before Honeycomb index 3 holds _ID, so sImageUri receives the contact id as
					// text.
					mContactsData.sImageUri = c
							.getString(PHOTO_THUMBNAIL_DATA);

				}
				// falls through

			case TOKEN_QUERY_CONTACT_EMAIL:

				// After the fall-through from the phone case the cursor is already past its last
				// row, so this loop only reads rows for the email token.
				while (c.moveToNext()) {
					mContactsData.lContactId = c.getLong(ID);
					if (c.getType(ID) == Cursor.FIELD_TYPE_INTEGER)
						mContactsData.lContactId = (long) c.getInt(ID);
				}
				break;

			default:
				break;
			}

			// Log the column values of the rows not read above
			int i = 0;
			// For both contact tokens the cursor is exhausted here, so rows are printed only for
			// other tokens such as TOKEN_QUERY_PHONE.
			for (; c.moveToNext();) {
				for (i = 0; i < columnNames.length; i++) {
					String type = "";

					switch (c.getType(i)) {
					case Cursor.FIELD_TYPE_BLOB:
						// A byte array's toString gives its identity, not its contents.
						type = c.getBlob(i).toString() + "::: " + c.getType(i);
						break;
					case Cursor.FIELD_TYPE_FLOAT:
						type = String.valueOf(c.getFloat(i)) + "::: " + c.getType(i);
						break;
					case Cursor.FIELD_TYPE_INTEGER:
						type = String.valueOf(c.getInt(i)) + "::: " + c.getType(i);
						break;
					case Cursor.FIELD_TYPE_NULL:
						type = "null";
						break;
					case Cursor.FIELD_TYPE_STRING:
						type = c.getString(i) + "::: " + c.getType(i);
						break;
					default:
						type = "N/A";
						break;
					}
					MCCLog.i("DBGW0", "Column Name: " + columnNames[i] + ": "
							+ type);

				}

			}

			MCCLog.i(
					"DBGW0",
					mContactsData.sContactLookupKey
							+ "-------------------------------------------------------------"
							+ mContactsData.lContactId);

			if (token == TOKEN_QUERY_CONTACT_PHONE
					|| token == TOKEN_QUERY_CONTACT_EMAIL) {
				// The text argument is ignored for TOKEN_QUERY_PHONE; its result arrives in a
				// later onQueryComplete call.
				loadQuery(TOKEN_QUERY_PHONE, "contact@mail.example");
			}

			// The listener gets the contact data for this token; a null cursor reports false with no data.
			c.close();
			// Called before the chained phone query completes, so the listener first sees the data
			// without phone results.
			mListener.onQueryLoadComplete(token, mContactsData, true);
		} else
			mListener.onQueryLoadComplete(token, null, false);

	}

}
