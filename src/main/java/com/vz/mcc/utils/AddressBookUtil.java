/*
 * Reads and writes Android contacts through the ContactsContract content provider, and turns
 * contact photos into bitmaps. Lookups by email or phone return a contact id, and as a side effect
 * they store the first matching raw contact id in a static field. addToContacts runs a lookup and
 * then either updates that contact or inserts a new one. updateContact reads the static field to
 * narrow its updates, so it must run after a lookup. The image helpers first check the device
 * owner's profile, then fall back to the general contact filter.
 */
package com.vz.mcc.utils;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.Profile;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class AddressBookUtil {

	private static final String TAG = "AddressBookUtil";
	/**
	 * Holds the raw contact id that the two lookup methods set and that updateContact reads;
	 * createNewContact reuses it as the back-reference index 0. If a lookup finds no raw contact
	 * row, the field keeps whatever an earlier call left in it, so its value depends on call order
	 * across the whole class.
	 */
	private static int rawContactId = 0;
	
	
	/**
	 * Returns the photo thumbnail URI of the first contact whose email matches the filter. It
	 * returns null when the cursor is null, when there are no rows, or when that contact has no
	 * thumbnail.
	 */
	public static Uri getThumbnailUri(Context context, String emailId){

        Uri mThumbUri = null;
        
		Uri uri = Uri.withAppendedPath(
                Email.CONTENT_FILTER_URI,
                Uri.encode(emailId));

		Cursor c = context.getContentResolver().query(
                uri,
                new String[] { Data.CONTACT_ID, Contacts.PHOTO_THUMBNAIL_URI },
                null, null, null);
		
		if (c != null) {
            // Only the first matching row is read; any other contacts that share the address are
            // ignored.
            if (c.moveToFirst()) {
                String mPhotoUri = c.getString(c.getColumnIndex(Contacts.PHOTO_THUMBNAIL_URI));
                if (mPhotoUri != null) {
                	mThumbUri = Uri.parse(mPhotoUri);
				}
            }
            c.close();
        }
		
		return mThumbUri;
	}
	
	
/**
 * Works like getThumbnailUri, but matches through the phone filter URI, so the provider's number
 * matching decides which contact comes first.
 */
public static Uri getThumbnailUriByPhone(Context context, String phoneNumber){

        Uri mThumbUri = null;
        
		Uri uri = Uri.withAppendedPath(
                Phone.CONTENT_FILTER_URI,
                Uri.encode(phoneNumber));
		

		Cursor c = context.getContentResolver().query(
                uri,
                new String[] { Data.CONTACT_ID, Contacts.PHOTO_THUMBNAIL_URI },
                null, null, null);
		
		if (c != null) {
            if (c.moveToFirst()) {
                String mPhotoUri = c.getString(c.getColumnIndex(Contacts.PHOTO_THUMBNAIL_URI));
                if (mPhotoUri != null) {
                	mThumbUri = Uri.parse(mPhotoUri);
				}
            }
            c.close();
        }
		
		return mThumbUri;
	}
	
	
	/**
	 * Returns the contact id for an email, or 0 for a null context or no match, and stores the
	 * first raw contact of that contact in rawContactId. A returned 0 means "not found" to
	 * addToContacts.
	 */
	public static int lookupByEmailId(Context context,
                                      String emailId) {
		Log.d("DBGAB", "lookupByEmailId "+ emailId);
        Cursor mContactsCursor = null;
        Cursor mRawContactCursor = null;
        int mContactIdFromEmailId = 0;
        if (context == null) {
            return 0;
        }

        try {

            mContactsCursor = context.getContentResolver()
                    .query(Uri.withAppendedPath(Email.CONTENT_FILTER_URI, Uri.encode(emailId)),
                            new String[]{Email.DISPLAY_NAME, Data.CONTACT_ID}, null, null, null);
            // A fresh cursor sits before the first row, so moveToNext moves to row one; only that
            // row is used.
            if ((null != mContactsCursor) && (mContactsCursor.moveToNext())) {
                mContactIdFromEmailId = mContactsCursor.getInt(
                        mContactsCursor.getColumnIndexOrThrow(Data.CONTACT_ID));
                
                // Finds the raw contacts behind the aggregate contact; when a contact merges
                // several raw contacts, only the first one returned is kept.
                mRawContactCursor = context.getContentResolver().query(RawContacts.CONTENT_URI, null, "contact_id = ?", new String[] { String.valueOf(mContactIdFromEmailId) }, null);
                
                if(mRawContactCursor != null){
                	if(mRawContactCursor.moveToFirst()){
                		// getColumnIndex is used here rather than getColumnIndexOrThrow, because
                		// the projection is null and returns every column, including _ID.
                		rawContactId = mRawContactCursor.getInt(mRawContactCursor.getColumnIndex(RawContacts._ID));
                	}
                	mRawContactCursor.close();
                }

            }
        } finally {
            // Closing the first cursor in finally covers exceptions from getColumnIndexOrThrow as
            // well as from the second query; the raw contact cursor is closed only on the normal
            // path.
            if (mContactsCursor != null)
            	mContactsCursor.close();		
        }
        return mContactIdFromEmailId;
    }
	
	
	/**
	 * Returns "" when context is null or no row matches; it returns null when the row exists but
	 * DISPLAY_NAME is null.
	 */
	public static String getDisplayName(Context context, int contactId){
		
            String displayName = "";
            
            if(context != null) {
            	
            	// The id is turned into a path segment, so contactId 42 gives Contacts.CONTENT_URI
            	// followed by "/42".
            	Uri contactUrl = Uri.withAppendedPath(Contacts.CONTENT_URI, Uri.encode(contactId + ""));
            	
            	Cursor cursor = context.getContentResolver().query(contactUrl, null, null, null, null);
            	
            	if(cursor != null) {
            	    if(cursor.moveToFirst()) {
            		displayName = cursor.getString(cursor.getColumnIndex(Contacts.DISPLAY_NAME));
            	    }
            	    
            	    cursor.close();
            	}
            	
            	Log.d(TAG, "Contact Name: " + displayName);
        	}
            
        return displayName;
	}
	
	
	/**
	 * Returns the address from the first email data row of the contact; a null context yields "",
	 * which is different from the no-match result.
	 */
	public static String getEmailByID(Context context, int id){
		
	    String email = "";
	    
	    if(context != null) {
		// no matching email row yields null
		email = null;
		String emailSelection = ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?";
		String[] emailSelectionArgs = new String[] { id + "" };
		
		Cursor emailCur = context.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                                   null, emailSelection, emailSelectionArgs, null);
		
		if(emailCur != null) {
		    if(emailCur.moveToFirst()) {
			email = emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
		    }
		    
		    emailCur.close();
		}
	    }
	    
	    return email;
	}
	
	
	/**
	 * Returns "" for a null context, null when the contact has no organization row, and otherwise
	 * the first organization row's company value.
	 */
	public static String getOrganizationName(Context context, int contactId) {
		
		String mOrgName = null;
		if (context == null) {
            return "";
        }

		// Filtering on MIMETYPE is required because Data.CONTENT_URI mixes every kind of data row
		// for the contact.
		String orgWhere = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
	    	
	    String[] orgWhereParams = new String[]{ contactId + "",
	                             ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE};
	    	
	    Cursor orgCur = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                                   null, orgWhere, orgWhereParams, null);

        if (orgCur != null) {
            if (orgCur.moveToFirst()) {
                 // Organization.DATA is the same column as Organization.COMPANY, so this reads the
                 // company name.
                 mOrgName = orgCur.getString(orgCur.getColumnIndex(Organization.DATA));
            }
            orgCur.close();
        }

        return mOrgName;
    }
	
	/**
	 * Same flow and results as lookupByEmailId, but it resolves the number through PhoneLookup and
	 * also overwrites rawContactId when a raw contact is found.
	 */
	public static int lookupByPhoneNumber(Context context,
            String phoneNumber) {
		    Log.d("DBGAB", "lookupByPhoneNumber "+ phoneNumber);

		    Cursor mContactsCursor = null;
                    Cursor mRawContactCursor = null;
		    int mContactIdFromPhoneNumber = 0;
		    if (context == null) {
		        return 0;
		    }

		    try {

		        // PhoneLookup rows expose the contact id as Contacts._ID rather than
		        // Data.CONTACT_ID, which is why this projection differs from the email lookup.
		        mContactsCursor = context.getContentResolver()
		                .query(Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber)),
		                        new String[] { Contacts.DISPLAY_NAME, Contacts._ID }, null, null, null);


		        if ((null != mContactsCursor) && (mContactsCursor.moveToNext())) {
		            mContactIdFromPhoneNumber = mContactsCursor.getInt(
		                    mContactsCursor.getColumnIndexOrThrow(Contacts._ID));
		            
		            mRawContactCursor = context.getContentResolver().query(RawContacts.CONTENT_URI, null, "contact_id = ?", new String[] { String.valueOf(mContactIdFromPhoneNumber) }, null);
	                    
	                    if(mRawContactCursor != null){
	                            if(mRawContactCursor.moveToFirst()){
	                                    rawContactId = mRawContactCursor.getInt(mRawContactCursor.getColumnIndex(RawContacts._ID));
	                            }
	                            mRawContactCursor.close();
	                    }

		        }
		    } finally {
		        if (mContactsCursor != null)
		        	mContactsCursor.close();		
		    }
		    return mContactIdFromPhoneNumber;
		}
	 
	 
 /**
  * Returns the thumbnail URI only when the owner profile's first phone data row holds exactly this
  * number; otherwise it returns null.
  */
 public static Uri getThumbnailUriFromProfileByPhone(Context context, String phoneNumber){
		 
		 Uri photoUri = null;
		 // The "data" path under Profile.CONTENT_URI lists the device owner's own data rows, not
		 // those of ordinary contacts.
		 Uri myProfileUri = Uri.withAppendedPath(Profile.CONTENT_URI, "data");
		 
		 final String[] PROJECTION = { ContactsContract.Data.MIMETYPE, Phone.NUMBER, Phone.PHOTO_THUMBNAIL_URI};
		 String mMimeTypeSelection = ContactsContract.Data.MIMETYPE + "=?";
			
		 Cursor c = context.getContentResolver().query(myProfileUri, 
				  PROJECTION, 
				  mMimeTypeSelection, 
				  new String[] { Phone.CONTENT_ITEM_TYPE }, 
				  null);
		 
		 if (c != null) {
	            if (c.moveToFirst()) {
		            // Index 1 is Phone.NUMBER and index 2 is the thumbnail column, following
		            // PROJECTION order.
		            String profilePhone = c.getString(1);
		            // TextUtils.equals tolerates nulls but compares text exactly, so "555-0100"
		            // does not match "5550100", and only the first phone row is checked.
		            if(TextUtils.equals(phoneNumber, profilePhone)){
		            String mPhotoUri = c.getString(2);
		            if((mPhotoUri != null) && (mPhotoUri.length() > 0)) {
		            		photoUri = Uri.parse(mPhotoUri);
		            	}
		            }
		          }
		        c.close();
	     }
		return photoUri;
	 }
	 
 
 
 
 
	/**
	 * The email version of the profile lookup: the first email row must equal emailId exactly,
	 * including letter case, or null is returned.
	 */
	public static Uri getThumbnailUriFromProfile(Context context, String emailId){
		
		Uri photoUri = null;
		Uri myProfileUri = Uri.withAppendedPath(Profile.CONTENT_URI, "data");
		 
		final String[] PROJECTION = { ContactsContract.Data.MIMETYPE, Email.DATA, Phone.PHOTO_THUMBNAIL_URI};
		String mMimeTypeSelection = ContactsContract.Data.MIMETYPE + "=?";
			
		Cursor c = context.getContentResolver().query(myProfileUri, 
				  PROJECTION, 
				  mMimeTypeSelection, 
				  new String[] { Email.CONTENT_ITEM_TYPE }, 
				  null);
		 
		if (c != null) {
		      if (c.moveToFirst()) {
		    	  String profileEmail = c.getString(1);
		    	  if(TextUtils.equals(emailId, profileEmail)){
		    		  String mPhotoUri = c.getString(2);
		    		  
		    		  if((mPhotoUri != null) && (mPhotoUri.length() > 0)) {
		    			  photoUri = Uri.parse(mPhotoUri);
		              }
		    	  }
		      }
		      c.close();
		}
		return photoUri;
	}
	
	/**
	 * Resolves the contact thumbnail by email, decodes it, and returns the result of
	 * Utils.getMaskedIconBitmap; it returns null when there is no URI, the stream cannot be
	 * opened, or decoding fails.
	 */
	public static Bitmap getContactImage(Context context, String emailId){
		
		Bitmap bitmap = null;
		
		Uri uri=getThumbnailUri(context, emailId);
		
		if (uri!=null){
			InputStream input = null;
			try{
				input = context.getContentResolver().openInputStream(uri);
				Bitmap thumbnail = BitmapFactory.decodeStream(input);
				if (thumbnail != null) {
					bitmap = Utils.getMaskedIconBitmap(context, thumbnail);
					// The decoded thumbnail is recycled once the masked bitmap has been produced,
					// so only the returned bitmap stays in use.
					thumbnail.recycle();
				}
			} catch (FileNotFoundException e){
				bitmap=null;
			} finally {
				if (input != null) {
					try {
						input.close();
					} catch (IOException e) {
					}
				}
			}
		}
		
		return bitmap;
	}
	
	
	/**
	 * Prefers the owner profile's photo for this email and falls back to the regular contact
	 * thumbnail; decode and mask steps match getContactImage.
	 */
	public static Bitmap getProfileImage(Context context, String emailId){
		
		Bitmap bitmap = null;
		
		Uri uri=getThumbnailUriFromProfile(context, emailId);

                // The fallback runs only when the profile check returns null, so a matching
                // profile photo always takes priority.
                if (uri == null) uri=getThumbnailUri(context, emailId);
		
		if (uri!=null){
			InputStream input = null;
			try{
				input = context.getContentResolver().openInputStream(uri);
				Bitmap thumbnail = BitmapFactory.decodeStream(input);
				if (thumbnail != null) {
					bitmap =  Utils.getMaskedIconBitmap(context, thumbnail);
				}
			} catch (FileNotFoundException e){
			} finally {
				if (input != null) {
					try {
						input.close();
					} catch (IOException e) {
					}
				}
			}
		}
		
		return bitmap;
	}
	
/**
 * Phone counterpart of getProfileImage: the profile number match comes first, then the
 * phone-filter contact thumbnail.
 */
public static Bitmap getProfileImageByPhone(Context context, String phoneNumber){
		
		Bitmap bitmap = null;
		
		Uri uri=getThumbnailUriFromProfileByPhone(context, phoneNumber);

                if (uri == null) uri=getThumbnailUriByPhone(context, phoneNumber);
		
		if (uri!=null){
			InputStream input = null;
			try{
				input = context.getContentResolver().openInputStream(uri);
				Bitmap thumbnail = BitmapFactory.decodeStream(input);
				if (thumbnail != null) {
					bitmap = Utils.getMaskedIconBitmap(context, thumbnail);
				}
			} catch (FileNotFoundException e){
			} finally {
				if (input != null) {
					try {
						input.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return bitmap;
	}
	
	
	/**
	 * Upserts a contact: it looks up by email first and by phone second, then updates the found
	 * contact or inserts a new one. It returns whichever boolean the chosen path reports.
	 */
	public static boolean addToContacts(Context context, String profileName, String phoneNumber, String email, String companyName, String headLine, String serverImageUrl){
		
		Log.d(TAG,"Get contactId by searching based on email id.");
		int contactId = lookupByEmailId(context, email);
		Log.d(TAG,"Contact Id is " + contactId);
                // The phone lookup runs only when the email lookup returned 0. For example, email
                // gives 0 and phone gives 42, so contact 42 is updated.
                if (contactId==0) {
                    contactId = lookupByPhoneNumber(context, phoneNumber);
                }
		Log.d("DBGAB","Contact Id is " + contactId);
                Log.d("DBAB","Raw Contact Id is " + rawContactId);
		boolean success = false;
		// Ids from the provider are positive, so any value above 0 means a match and picks the
		// update path.
		if(contactId > 0){
			success = updateContact(context, contactId, profileName, phoneNumber, email, companyName, headLine, serverImageUrl);
		} else{
			success = createNewContact(context, profileName, phoneNumber, email, companyName, headLine, serverImageUrl);
		}
		return success;
	}
	
	/**
	 * Builds one update operation for each non-empty field and applies them together in one batch.
	 * Each update touches only existing rows of that mimetype on rawContactId, so a field whose
	 * row does not exist changes nothing. Any exception makes it return false.
	 */
	private static boolean updateContact(Context context, int contactId, String profileName, String phoneNumber, String email, String companyName, String headLine, String serverImageUrl){
		
		String sContactId = String.valueOf(contactId);
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        boolean success = false;
        // All five filters share the same shape: contact id, mimetype, and raw contact id. Only
        // the mimetype parameter differs between them.
        String sEmailWhereClause = ContactsContract.Data.CONTACT_ID + " = ? AND " + 
			   ContactsContract.Data.MIMETYPE + " = ?" + " AND " + 
	                   ContactsContract.Data.RAW_CONTACT_ID + " = ?";
	   
        String[] sEmailWhereParams = new String[] { sContactId, Email.CONTENT_ITEM_TYPE, String.valueOf(rawContactId) };
        
        String sNameFilter = ContactsContract.Data.CONTACT_ID + " = ? AND " + 
        			 ContactsContract.Data.MIMETYPE + " = ?" + " AND " +
	    			 ContactsContract.Data.RAW_CONTACT_ID + " = ?";
	   
        String[] sNameFilterParams = new String[] { sContactId, StructuredName.CONTENT_ITEM_TYPE, String.valueOf(rawContactId)};
        
        String sNumberFilter = ContactsContract.Data.CONTACT_ID + " = ? AND " + 
	                  	       ContactsContract.Data.MIMETYPE + " = ?" + " AND " +
	                           ContactsContract.Data.RAW_CONTACT_ID + " = ?";
        
        String[] sNumberFilterParams = new String[] { sContactId, Phone.CONTENT_ITEM_TYPE, String.valueOf(rawContactId)};
        
        String sOrgFilter = ContactsContract.Data.CONTACT_ID + " = ? AND " + 
	    					ContactsContract.Data.MIMETYPE + " = ?" + " AND " +
	    					ContactsContract.Data.RAW_CONTACT_ID + " = ?";
	    
        String[] sOrgFilterParams = new String[] { sContactId, Organization.CONTENT_ITEM_TYPE, String.valueOf(rawContactId) };
        
        String sImageFilter = ContactsContract.Data.CONTACT_ID + " = ? AND " + 
					ContactsContract.Data.MIMETYPE + " = ?" + " AND " +
					ContactsContract.Data.RAW_CONTACT_ID + " = ?";

        String[] sImageFilterParams = new String[] { sContactId, Photo.CONTENT_ITEM_TYPE, String.valueOf(rawContactId) };
	    
        try{
        	// Empty or null arguments add no operation, so the existing values for those fields
        	// stay unchanged.
        	if(!TextUtils.isEmpty(email)){
	        	ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
	                    .withSelection(sEmailWhereClause, sEmailWhereParams)
	                    .withValue(Email.DATA, email)
	                    .build());
	        }
	        
	        if(!TextUtils.isEmpty(profileName)){
	        	ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
	        			.withSelection(sNameFilter, sNameFilterParams)
	        			.withValue(StructuredName.DISPLAY_NAME, profileName)
	        			.build());
	        }
	        
	        if(!TextUtils.isEmpty(phoneNumber)){
		        ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
		            	.withSelection(sNumberFilter, sNumberFilterParams)
		            	.withValue(Phone.NUMBER, phoneNumber)
		            	.build());
	        }
	        
	        if(!TextUtils.isEmpty(serverImageUrl)){
	        	// The photo is updated only when Utils.downloadImage returns bytes; a null result
	        	// leaves the stored photo as it was.
	        	byte[] mImageBytes = Utils.downloadImage(context, serverImageUrl);
                 	if(mImageBytes != null){
		            ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
		                	.withSelection(sImageFilter, sImageFilterParams)
		                	.withValue(Photo.PHOTO, mImageBytes)
		                	.build());
                 	}
	        }
	        
	        if(!TextUtils.isEmpty(companyName)){
	        	// The title is written only when headLine is non-empty; an empty headLine leaves
	        	// the current title untouched.
	        	if(TextUtils.isEmpty(headLine)){
	        		ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
		            		.withSelection(sOrgFilter, sOrgFilterParams)
		    	        	.withValue(Organization.DATA, companyName)
		    	        	.build());
	        	} else{
	        		ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
		            		.withSelection(sOrgFilter, sOrgFilterParams)
		    	        	.withValue(Organization.DATA, companyName)
                                        .withValue(Organization.TITLE, headLine)
		    	        	.build());
	        	}
	        }
	        
	        // applyBatch sends every queued operation to the contacts authority in one call;
	        // success is set only if it returns without throwing.
	        context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
	        success = true;
        }
        catch(Exception e){
        	MCCLog.e(TAG, "Exception while updating contact...");
        	success = false;
        }
        
        return success;
	}
	
	/**
	 * Inserts a raw contact with null account type and name, then adds data rows for each
	 * non-empty field, linked to it by back-reference. It returns false if applyBatch throws.
	 */
	private static boolean createNewContact(Context context, String profileName, String phoneNumber, String email, String companyName, String headLine, String serverImageUrl){
		
		boolean success = false;
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        
        // ops is empty here, so this stores 0, the index of the raw contact insert that the
        // back-references below point to.
        rawContactId = ops.size();
        // This must stay the first operation; each back-reference reads the new raw contact id
        // from the result at index 0.
        ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                .withValue(RawContacts.ACCOUNT_TYPE, null)
                .withValue(RawContacts.ACCOUNT_NAME, null)
                .build());

        if(!TextUtils.isEmpty(profileName)){
	        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
	                .withValueBackReference(StructuredName.RAW_CONTACT_ID, rawContactId)
	                .withValue(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
	                .withValue(StructuredName.DISPLAY_NAME, profileName)
	                .build());
        }

        if(!TextUtils.isEmpty(phoneNumber)){
	        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
		    	.withValueBackReference(Phone.RAW_CONTACT_ID, rawContactId)
	                .withValue(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
	                .withValue(Phone.NUMBER, phoneNumber)
	                .withValue(Phone.TYPE, Phone.TYPE_MOBILE)
	                .build());
        }
        
        // The downloaded photo is marked super-primary so it becomes the contact's main photo;
        // nothing is inserted if the download returns null.
        if(!TextUtils.isEmpty(serverImageUrl)){
        	byte[] mImageBytes = Utils.downloadImage(context, serverImageUrl);
        	if(mImageBytes != null){
	            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
	            .withValueBackReference(Phone.RAW_CONTACT_ID, rawContactId)
	            .withValue(Data.IS_SUPER_PRIMARY, 1)
                .withValue(ContactsContract.Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE)
                .withValue(Photo.PHOTO, mImageBytes)
                .build());
        	}
        }
          
        if(!TextUtils.isEmpty(email)){
	    	ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
		    	.withValueBackReference(Phone.RAW_CONTACT_ID, rawContactId)
	                .withValue(ContactsContract.Data.MIMETYPE, Email.CONTENT_ITEM_TYPE)
	                .withValue(Email.DATA, email)
	                .withValue(Email.TYPE, Email.TYPE_WORK)
	                .build());
        }
        
        // Both branches insert a work organization row with the company name; the first branch
        // also sets the title from headLine.
        if(!TextUtils.isEmpty(companyName)){
        	if(!TextUtils.isEmpty(headLine)){
	        	ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
	        		.withValueBackReference(Organization.RAW_CONTACT_ID, rawContactId)
	        		.withValue(ContactsContract.Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE)
	        		.withValue(Organization.COMPANY, companyName)
	        		.withValue(Organization.TYPE, Organization.TYPE_WORK)
                    .withValue(Organization.TITLE, headLine)
	        		.withValue(Organization.TYPE, Organization.TYPE_WORK)
	        		.build());
        	} else{
        		ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(Organization.RAW_CONTACT_ID, rawContactId)
                    .withValue(ContactsContract.Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE)
                    .withValue(Organization.COMPANY, companyName)
                    .withValue(Organization.TYPE, Organization.TYPE_WORK)
                    .build());	
        	}
        }
        
        try {
            // The whole batch is applied in one call. With all fields empty, it holds only the raw
            // contact insert.
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            success = true;

        } catch (Exception e) {
            MCCLog.e(TAG, "Exception: while creating New Contact....");
        }
        
        return success;
	}
}
