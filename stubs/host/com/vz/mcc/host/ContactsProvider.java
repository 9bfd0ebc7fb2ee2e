// Stand-in for the phone's contacts provider (authority com.android.contacts): raw contacts and their data rows in SQLite, one contact per raw contact, with the filters and lookups the app makes.
package com.vz.mcc.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ContactsProvider extends ContentProvider {

	private static final String EMAIL = "mimetype='" + Email.CONTENT_ITEM_TYPE + "' AND data1=? COLLATE NOCASE";
	/** Numbers match when, digits only and seven or more, one ends with the other. */
	private static final String PHONE = "mimetype='" + Phone.CONTENT_ITEM_TYPE + "' AND length(digits)>=7"
			+ " AND (? LIKE '%'||digits OR digits LIKE '%'||?)";

	private SQLiteDatabase mDb;

	/** Registers the provider with Robolectric, as a phone has it. */
	public static ContactsProvider install() {
		return Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
	}

	@Override
	public boolean onCreate() {
		mDb = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				StringBuilder data = new StringBuilder("CREATE TABLE data_rows (_id INTEGER PRIMARY KEY, raw_contact_id INTEGER,"
						+ " mimetype TEXT, is_primary INTEGER DEFAULT 0, is_super_primary INTEGER DEFAULT 0");
				for (int i = 1; i <= 15; i++) {
					data.append(", data").append(i);
				}
				db.execSQL(data.append(")").toString());
				db.execSQL("CREATE TABLE raw (_id INTEGER PRIMARY KEY, account_type TEXT, account_name TEXT, is_profile INTEGER DEFAULT 0)");
				// Each raw contact is its own contact with the same id; the phone's provider joins
				// raw contacts into aggregate contacts with ids of their own.
				db.execSQL("CREATE VIEW raw_contacts AS SELECT *, _id AS contact_id FROM raw");
				// display name by source: name, then company, phone, email
				db.execSQL("CREATE VIEW contacts AS SELECT *, photo_thumb_uri AS photo_uri FROM (SELECT raw._id AS _id, is_profile,"
						+ " CAST(raw._id AS TEXT) AS lookup, (SELECT data1 FROM data_rows WHERE raw_contact_id = raw._id"
						+ " AND mimetype IN ('" + StructuredName.CONTENT_ITEM_TYPE + "', '" + Organization.CONTENT_ITEM_TYPE + "', '"
						+ Phone.CONTENT_ITEM_TYPE + "', '" + Email.CONTENT_ITEM_TYPE + "') ORDER BY mimetype = '"
						+ StructuredName.CONTENT_ITEM_TYPE + "' DESC, mimetype = '" + Organization.CONTENT_ITEM_TYPE
						+ "' DESC, mimetype = '" + Phone.CONTENT_ITEM_TYPE + "' DESC LIMIT 1) AS display_name,"
						+ " (SELECT '" + ContactsContract.Contacts.CONTENT_URI + "/' || raw._id || '/photo' FROM data_rows"
						+ " WHERE raw_contact_id = raw._id AND mimetype = '" + Photo.CONTENT_ITEM_TYPE + "' AND data15 IS NOT NULL"
						+ " LIMIT 1) AS photo_thumb_uri FROM raw)");
				db.execSQL("CREATE VIEW data AS SELECT data_rows.*, raw_contact_id AS contact_id, display_name, lookup,"
						+ " photo_thumb_uri, photo_uri, is_profile, replace(replace(replace(replace(replace(replace(data1,"
						+ " ' ', ''), '-', ''), '(', ''), ')', ''), '+', ''), '.', '') AS digits"
						+ " FROM data_rows JOIN contacts ON contacts._id = raw_contact_id");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
		return true;
	}

	/**
	 * contacts, raw_contacts and data, each with an optional row id; data/emails and data/phones;
	 * the filters data/emails/filter/<email>, data/phones/filter/<number>, phone_lookup/<number>
	 * and contacts/filter/<email, number or name>; a profile/ prefix reads the owner's profile.
	 */
	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<String> s = new ArrayList<String>(uri.getPathSegments());
		boolean profile = s.get(0).equals("profile");
		if (profile) {
			s.remove(0);
		}
		boolean lookup = s.get(0).equals("phone_lookup");
		String view = lookup ? "contacts" : table(s.get(0), false);
		String kind = s.size() > 1 ? s.get(1) : "";
		String where = "is_profile=" + (profile ? 1 : 0);
		List<String> args = new ArrayList<String>();
		if (lookup || s.contains("filter")) {
			String q = s.get(s.size() - 1);
			String digits = q.replaceAll("\\D", "");
			digits = digits.length() >= 7 ? digits : "-";
			String match;
			if (kind.equals("emails")) {
				match = EMAIL;
				args.add(q);
			} else if (lookup || kind.equals("phones")) {
				match = PHONE;
				args.addAll(Arrays.asList(digits, digits));
			} else {
				match = "(" + EMAIL + ") OR (" + PHONE + ") OR display_name LIKE ?||'%'";
				args.addAll(Arrays.asList(q, digits, digits, q));
			}
			where += " AND " + (view.equals("data") ? "(" + match + ")" : "_id IN (SELECT contact_id FROM data WHERE " + match + ")");
		} else if (kind.equals("emails") || kind.equals("phones")) {
			where += " AND mimetype=?";
			args.add(kind.equals("emails") ? Email.CONTENT_ITEM_TYPE : Phone.CONTENT_ITEM_TYPE);
		} else if (s.size() > 1) {
			where += " AND _id=?";
			args.add(kind);
		}
		if (selectionArgs != null) {
			args.addAll(Arrays.asList(selectionArgs));
		}
		Cursor c = mDb.query(view, projection, DatabaseUtils.concatenateWhere(where, selection),
				args.toArray(new String[args.size()]), null, null, sortOrder);
		c.getCount();
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	/** Takes raw_contacts and data rows; a raw contact under profile/ is the owner's. */
	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		List<String> s = uri.getPathSegments();
		values = new ContentValues(values);
		if (s.get(0).equals("profile") && uri.getLastPathSegment().equals("raw_contacts")) {
			values.put("is_profile", 1);
		}
		long id = mDb.insertOrThrow(table(uri.getLastPathSegment(), true), null, values);
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	/** Updates the rows of raw_contacts or data that the selection finds in its view. */
	@Override
	public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		String view = table(uri.getPathSegments().get(0), false);
		// A contacts uri throws here, since only raw_contacts and data can be written, whereas the
		// phone's provider lets a contact's own columns such as starred be updated.
		int count = mDb.update(table(view, true), values,
				"_id IN (SELECT _id FROM " + view + (selection == null ? ")" : " WHERE " + selection + ")"), selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Deleting always throws here; the phone's provider deletes contacts, raw contacts and
		// data rows.
		throw new UnsupportedOperationException("delete " + uri);
	}

	/** contacts/<id>/photo: the contact's photo. */
	@Override
	public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		String id = uri.getPathSegments().get(1);
		Cursor c = mDb.query("data_rows", new String[] { "data15" }, "raw_contact_id=? AND mimetype=? AND data15 IS NOT NULL",
				new String[] { id, Photo.CONTENT_ITEM_TYPE }, null, null, null);
		try {
			if (!c.moveToFirst()) {
				throw new FileNotFoundException(uri.toString());
			}
			File file = new File(getContext().getCacheDir(), "contact-photo-" + id);
			FileOutputStream out = new FileOutputStream(file);
			out.write(c.getBlob(0));
			out.close();
			return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
		} catch (IOException e) {
			throw new FileNotFoundException(e.getMessage());
		} finally {
			c.close();
		}
	}

	/** Closes the database; for tests, which keep a provider per test. */
	@Override
	public void shutdown() {
		mDb.close();
	}

	@Override
	public String getType(Uri uri) {
		// null for every uri, unlike the phone's provider, which returns the MIME type of contacts
		// and data rows.
		return null;
	}

	/** The view a path reads, or the table it writes. */
	private static String table(String path, boolean write) {
		if (!Arrays.asList("contacts", "raw_contacts", "data").contains(path) || (write && path.equals("contacts"))) {
			throw new IllegalArgumentException("Unknown path " + path);
		}
		return !write ? path : path.equals("data") ? "data_rows" : "raw";
	}
}
