/*
 * Shows a flat list of attendees with name, e-mail and a QuickContactBadge linked to a device
 * contact. The photo is read from the attendee's image URI through the ContentResolver during
 * getView and masked through Utils; when there is no image or reading it fails, a default portrait
 * is shown.
 */
package com.vz.mcc.model;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.QuickContactBadge;
import android.widget.TextView;

import com.vz.mcc.R;
import com.vz.mcc.calendar.data.Attendee;
import com.vz.mcc.utils.Utils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class ParticipantListAdapter extends BaseAdapter {
	/**
	 * Starts empty, so the two-argument constructor gives an empty list; the other constructor
	 * keeps the caller's list by reference.
	 */
	private ArrayList<Attendee> mParticipantList = new ArrayList<Attendee>();
	private Context mContext;
	private ContentResolver mContentResolver;
	/**
	 * Overwritten on each getView call, so they refer only to the row bound last.
	 */
	private TextView txtUserName, txtUserAccount;

	public ParticipantListAdapter(Context context, ContentResolver cr) {
		mContext = context;
		mContentResolver = cr;
	}

	public ParticipantListAdapter(ArrayList<Attendee> list, Context context,
			ContentResolver cr) {
		mParticipantList = list;
		mContext = context;
		mContentResolver = cr;
	}

	@Override
	public int getCount() {
		return mParticipantList.size();
	}

	@Override
	public Object getItem(int position) {
		return mParticipantList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is reused, but its views are found again on every bind since no holder is
		// stored.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.participant_list_item,
					parent, false);
		}
		final Attendee attendee = mParticipantList.get(position);
		Bitmap bitmap = null;
		txtUserName = (TextView) convertView.findViewById(R.id.user_name);
		txtUserAccount = (TextView) convertView.findViewById(R.id.user_account);
		QuickContactBadge userIcon = (QuickContactBadge) convertView
				.findViewById(R.id.user_icon);
		txtUserName.setText(attendee.sName);
		txtUserAccount.setText(attendee.sEmail);

		try {
			Uri uri = null;

			// The badge is linked by contact id and lookup key when the id is positive and the key
			// is non-empty; otherwise it is matched by e-mail, with the lookup deferred until the
			// badge is tapped.
			if (attendee.lContactId > 0 && attendee.sLookupKey != null
					&& attendee.sLookupKey.length() > 0) {
				uri = ContactsContract.Contacts.getLookupUri(attendee.lContactId,attendee.sLookupKey);
				userIcon.assignContactUri(uri);
			} else {
				// Look up the contact by e-mail address
				userIcon.assignContactFromEmail(attendee.sEmail, true);
			}
			
			// A missing or unreadable image throws an exception that is swallowed, leaving bitmap
			// null.
			if (attendee.sImageUri != null && attendee.sImageUri.length() > 0) {
				bitmap = MediaStore.Images.Media.getBitmap(mContentResolver,Uri.parse(attendee.sImageUri));
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}

		// Any loaded photo is masked before display; otherwise the default portrait is set, which
		// also replaces a photo left from a reused row.
		if (bitmap != null) {
			bitmap = Utils.getMaskedIconBitmap(mContext, bitmap);
			userIcon.setImageBitmap(bitmap);
		} else {
			userIcon.setImageResource(R.drawable.portrait_light);
		}
		return convertView;
	}

}
