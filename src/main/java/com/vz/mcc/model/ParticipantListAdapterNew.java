/*
 * Shows attendees in an expandable list: mGroupNames orders the groups and mParticipantList maps
 * each name to its attendees. A child row starts with the e-mail and a default portrait. An
 * attendee with a profile gets its display name, company and a server avatar through AvatarTask.
 * Others get a local contact photo and a profile request whose reply comes back through
 * ViewHolder.updateView. The icon's tag holds the e-mail of the attendee the row shows, and
 * updateView checks it so a reply meant for a row's earlier attendee is ignored.
 */
package com.vz.mcc.model;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.QuickContactBadge;
import android.widget.TextView;

import com.vz.mcc.R;
import com.vz.mcc.calendar.data.Attendee;
import com.vz.mcc.data.IViewHolder;
import com.vz.mcc.service.AttendeeProfileRequestHandler;
import com.vz.mcc.service.AvatarTask;
import com.vz.mcc.ui.view.MCCTextView;
import com.vz.mcc.utils.Utils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class ParticipantListAdapterNew extends BaseExpandableListAdapter {
	
	/**
	 * Each name in mGroupNames must be a key here, since the child lookups use the value without a
	 * null check.
	 */
	Map<String, ArrayList<Attendee>> mParticipantList;
	private ArrayList<String> mGroupNames;
	private Context mContext;
	private ContentResolver mContentResolver;
	
	/**
	 * Leaves both collections null; getGroupCount then returns 0, so the list shows nothing.
	 */
	public ParticipantListAdapterNew(Context context, ContentResolver cr) {
		this.mContext = context;
		this.mContentResolver = cr;
    }
	
	public ParticipantListAdapterNew(ArrayList<String> groupNamesList,
			Map<String, ArrayList<Attendee>> groupMap,
			Context context, ContentResolver cr) {
		mParticipantList = groupMap;
		mGroupNames = groupNamesList;
		mContext = context;
		mContentResolver = cr;
	}

	@Override
	public int getGroupCount() {
		return mGroupNames != null ? mGroupNames.size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Returns 0 only when the map is null; a non-null map also needs non-null group names.
		return mParticipantList != null ? mParticipantList.get(
				mGroupNames.get(groupPosition)).size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns the group's attendee list, not its name.
		return mParticipantList.get(
				mGroupNames.get(groupPosition));
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mParticipantList.get(
				mGroupNames.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// All ids are 0, which goes with hasStableIds returning false.
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View view,
			ViewGroup parent) {
		if(view == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.attendee_group,
					parent, false);
		}
		MCCTextView tv = (MCCTextView)view.findViewById(R.id.attendee_group_title);
		tv.setText(mGroupNames.get(groupPosition));

		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View view, ViewGroup parent) {
		// The holder is made once per inflated row and reused on later binds.
		if(view == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.participant_list_item,
					parent, false);
			ViewHolder holder = new ViewHolder();
			holder.txtUserName = (TextView) view.findViewById(R.id.user_name);
			holder.txtUserAccount = (TextView) view.findViewById(R.id.user_account);
			holder.userIcon = (QuickContactBadge) view.findViewById(R.id.user_icon);
			view.setTag(holder);
		}
		final Attendee attendee = (Attendee) getChild(groupPosition, childPosition);        
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		// The e-mail is the first label; setAttendeeDetails may replace it with the profile name,
		// and the blank second line with the company.
		viewHolder.txtUserName.setText(attendee.sEmail);
		viewHolder.txtUserAccount.setText("");
		// The icon's tag names the attendee the row shows now; replies for another are dropped.
		viewHolder.userIcon.setTag(attendee.sEmail);
		
		// Decoded on the first child bind and again after cleanUPResources, which drops the
		// reference.
		if(defaultUserBitmap == null) {
			defaultUserBitmap = BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.portrait_light);
		}
		viewHolder.userIcon.setImageBitmap(defaultUserBitmap);

		// With a profile the row is filled at once; otherwise the local photo is shown and a
		// request is started, and its reply goes to this holder.
		if(attendee.isProfileAvailable()) {
			setAttendeeDetails(attendee, viewHolder);
		} else {
			setLocalProfileImage(attendee, viewHolder);
			AttendeeProfileRequestHandler profileHandler = 
				new AttendeeProfileRequestHandler(attendee, viewHolder);
			profileHandler.initProfileRequest(mContext);
		}
		return view;
	}
	
	/**
	 * Links the badge to the contact by id and lookup key, or by e-mail when those are missing. A
	 * photo from the image URI replaces the icon only when it loads; read errors are swallowed and
	 * the current image stays.
	 */
	private void setLocalProfileImage(final Attendee attendee, ViewHolder viewHolder) {
		Bitmap bitmap = null;
		try {
			if (attendee  != null) {
				Uri uri = null;
				if (attendee.lContactId > 0 && attendee.sLookupKey != null
						&& attendee.sLookupKey.length() > 0) {
					uri = ContactsContract.Contacts.getLookupUri(attendee.lContactId, attendee.sLookupKey);
					viewHolder.userIcon.assignContactUri(uri);	
				} else {
					// Look up the contact by e-mail address
					viewHolder.userIcon.assignContactFromEmail(attendee.sEmail, true);
				}

				if (attendee.sImageUri != null && attendee.sImageUri.length() > 0) {
					bitmap = MediaStore.Images.Media.getBitmap(mContentResolver,
							Uri.parse(attendee.sImageUri));
				}
			}

		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
		if (bitmap != null) {
			bitmap = Utils.getMaskedIconBitmap(mContext, bitmap);
			viewHolder.userIcon.setImageBitmap(bitmap);
		}
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * Only drops the reference without recycling, so icons already showing the bitmap keep it and
	 * the next bind decodes a new one.
	 */
	public void cleanUPResources() {
		if(defaultUserBitmap != null) {
			defaultUserBitmap = null;
		}
	}

	Bitmap defaultUserBitmap = null;
	
	
	/**
	 * Checks the profile again because updateView passes any attendee. Empty name or company
	 * values leave the row's current text. With a server image URL the tag is set and the avatar
	 * is loaded; without one the local photo is used.
	 */
	private void setAttendeeDetails(Attendee attendee,
			ViewHolder viewHolder) {
		if(attendee != null && attendee.isProfileAvailable()) {
			String profileName = attendee.getDisplayName();
			if(!TextUtils.isEmpty(profileName)) {
				viewHolder.txtUserName.setText(profileName);
			}
			String serverUrl = attendee.getProfile().getmServerImageUrl();
			if (serverUrl != null) {
				viewHolder.userIcon.setTag(attendee.sEmail);
				new AvatarTask(mContext, viewHolder.userIcon, serverUrl,
						false, attendee.sEmail).execute(new String[]{attendee.sEmail});
			} else {
				setLocalProfileImage(attendee, viewHolder);
			}
			String companyName = attendee.getProfile().getmCompanyName();
			if (!TextUtils.isEmpty(companyName)) {
				viewHolder.txtUserAccount.setText(companyName);
			}
		}
	}
	
	public class ViewHolder implements IViewHolder, Serializable {
		private static final long serialVersionUID = -3224367527763400303L;
		TextView txtUserName, txtUserAccount;
		QuickContactBadge  userIcon;

		/**
		 * A failed request, or one for an attendee the row no longer shows, leaves the row as it is.
		 */
		@Override
		public void updateView(Object data, boolean isSuccess) {
			Attendee attendee = (Attendee) data;
			// Example: a row rebound from a@x to b@y before the reply for a@x arrives has the tag
			// b@y, so that reply is ignored.
			if(isSuccess && TextUtils.equals(attendee.sEmail, (String) userIcon.getTag())) {
				setAttendeeDetails(attendee, this);
			}
		}			
		
	};
}
