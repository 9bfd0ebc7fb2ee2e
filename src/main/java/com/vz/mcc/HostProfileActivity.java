/*
 * Shows a host's profile (name, company, location and avatar) and lets the user e-mail the host,
 * save them to the address book, or hand off to UnknownUserActivity. onCreate reads the lookup
 * type and value from the launching intent. If a HostProfile came with the intent, the views are
 * filled at once. Otherwise a new profile request is sent with this activity as listener:
 * onSuccess fills the views through setUserDetails, and onFailure routes by status code. The
 * fields reqType, reqValue, organizerEmail, email and hostProfile are shared by the later tap
 * handlers. The caller gets the request type, value and profile name back through setResult,
 * either set here or relayed from UnknownUserActivity.
 */
package com.vz.mcc;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.vz.mcc.base.BaseActivity;
import com.vz.mcc.data.ContactInfo;
import com.vz.mcc.data.HostProfile;
import com.vz.mcc.data.Profile;
import com.vz.mcc.service.AvatarTask;
import com.vz.mcc.service.WebServiceListener;
import com.vz.mcc.ui.view.MCCTextView;
import com.vz.mcc.utils.AddressBookUtil;
import com.vz.mcc.utils.Utils;

public class HostProfileActivity extends BaseActivity implements ActionMode.Callback, WebServiceListener{

	private MCCTextView profileName;
	private MCCTextView companyName;
	private MCCTextView location;
	private ImageView imageView;
	private View sendEmailView = null;
	/**
	 * How the profile is looked up; compared against Profile.REQ_BY_EMAIL to decide whether
	 * reqValue is an e-mail address or is matched against contact phone numbers.
	 */
	private int reqType = 0;
	private String reqValue = null;
	private boolean isLeader = false;
	private boolean identifyUser = false;
	private HostProfile hostProfile;
	/**
	 * When set, it suppresses the unknown-user flow in onCreate, hides the edit menu, and selects
	 * which contact name setUserDetails shows.
	 */
	private String organizerEmail;
	/**
	 * Cached recipient for sendEmail; once non-null it is used without any further lookup.
	 */
	private String email;
	private String mEventTitle = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.host_profile);
		// Each extra is read behind a null-bundle check, so a bare intent yields 0, null or false
		// defaults.
		reqType = getIntent().getExtras() != null ? getIntent().getExtras().getInt("Request_Type_Argument")
				: 0;
		reqValue = getIntent().getExtras() != null ? getIntent().getExtras().getString("Profile_Value")
				: null;
		isLeader = getIntent().getExtras() != null ? getIntent().getExtras().getBoolean("Leader_Flag")
				: false;
		identifyUser = getIntent().getExtras() != null ? getIntent().getExtras().getBoolean("Identify_User_Flag")
				: false;
		organizerEmail = getIntent().getExtras() != null ? getIntent().getExtras().getString("Email")
				: null;
		mEventTitle = getIntent().getExtras() != null ? getIntent().getExtras().getString("EventTitle")
				: null;;
		// The cast is wrapped so that a missing or wrongly typed extra leaves hostProfile null,
		// which sends onCreate down the network-request path.
		try{
		hostProfile = (HostProfile) (getIntent().getExtras() != null ? getIntent().getExtras().getSerializable("HOSTPROFILE_PROFILE")
				: null);
		}catch (Exception e) {
		}
	
		
		final ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		setPageTitle(getString(R.string.title_host_profile));
		profileName = (MCCTextView) findViewById(R.id.profile_name);
		companyName = (MCCTextView) findViewById(R.id.profile_companyname);
		location = (MCCTextView) findViewById(R.id.location);
		sendEmailView = findViewById(R.id.send_email);
		imageView = (ImageView) findViewById(R.id.host_icon);

		// request type 565: the request value is the e-mail address
		if (reqType == Profile.REQ_BY_EMAIL) {
			this.email = this.reqValue;
		}

		if (hostProfile != null) {
			String contactName = null;

			if (hostProfile != null) {
				if (hostProfile.getContactInfoList().size() > 0) {
					// The loop does not stop at the first hit, so the last matching entry wins;
					// with two entries matching reqValue, the second one's name is shown.
					for (int i = 0; i < hostProfile.getContactInfoList().size(); i++) {
						ContactInfo contactInfo = hostProfile.getContactInfoList().get(i);
						if (contactInfo.getPhoneNumber().equalsIgnoreCase(reqValue)) {
							contactName = contactInfo.getName();
						}
					}
				}
			}
			
			if (contactName == null){
				contactName = hostProfile.getmProfileName();
			}
				
			if (contactName != null && !contactName.isEmpty())
				profileName.setText(contactName);

			// Only filled when still null, so a by-email request keeps the address it was asked
			// about.
			if (hostProfile.getmEmail() != null && email == null) {
				email = hostProfile.getmEmail();
			}
			if (hostProfile.getmCompanyName() != null)
				companyName.setText(hostProfile.getmCompanyName());
			if (hostProfile.getmLocation() != null)
				location.setText(hostProfile.getmLocation());

			// The avatar is keyed by e-mail; when that is null or empty, the phone number is used
			// with the phone key type, otherwise type stays null.
			String id = hostProfile.getmEmail();
			String type = null;

			if ((id == null) || (id.isEmpty())) {
				id = hostProfile.getmPhoneNumber();
				type = "KEY_TYPE_PHONE";
			}

			imageView.setTag(id);
			AvatarTask task = new AvatarTask(this, imageView, hostProfile.getmServerImageUrl(), false, id);
			task.execute(id, type);
			// Identification is only offered when no name was found and no organizer e-mail was
			// passed in.
			if (TextUtils.isEmpty(contactName) && (organizerEmail == null)) {
				startUnknownUserFlow(true);
			} 	
		}
		else if (hostProfile == null){
			// No profile was passed in, so it is fetched; the progress dialog is dismissed again
			// in onSuccess or onFailure.
			hostProfile = new HostProfile( reqValue, reqType, "ContactInfo", this);
			hostProfile.sendRequest(this);
			showProgress();
		}
	}

    /**
     * Returns null for by-email requests or when the phone lookup gives no contact id above zero;
     * otherwise it returns the e-mail stored on that address-book contact.
     */
    private String tryLocalEmail() {

        String email = null;
        if (reqType != Profile.REQ_BY_EMAIL) {
            int id = AddressBookUtil.lookupByPhoneNumber(this, reqValue);
            if (id > 0) {
                email = AddressBookUtil.getEmailByID(this, id);
            }
        }
        return email;
    }

	/**
	 * Mirrors the view filling in onCreate. Contacts are matched on organizerEmail instead of
	 * phone, and empty strings count as absent. The e-mail row is hidden when the profile has no
	 * address. RESULT_OK is set with the profile name, so the caller receives it even if the user
	 * simply backs out.
	 */
	private void setUserDetails() {
		String contactName = null;

		if (hostProfile != null) {
			if (hostProfile.getContactInfoList().size() > 0 && organizerEmail != null) {
				for (int i = 0; i < hostProfile.getContactInfoList().size(); i++) {
					ContactInfo contactInfo = hostProfile.getContactInfoList().get(i);
					if (contactInfo.getEmail().equalsIgnoreCase(organizerEmail)) {
						contactName = contactInfo.getName();
					}
				}
			}
			if (contactName == null && hostProfile.getmProfileName() != null && !hostProfile.getmProfileName().isEmpty())
				contactName = hostProfile.getmProfileName();
			if (contactName != null)
				profileName.setText(contactName);

			if (hostProfile.getmCompanyName() != null && !hostProfile.getmCompanyName().isEmpty())
				companyName.setText(hostProfile.getmCompanyName());
			if (hostProfile.getmLocation() != null && !hostProfile.getmLocation().isEmpty())
				location.setText(hostProfile.getmLocation());

			final ImageView imageview = (ImageView) findViewById(R.id.host_icon);

			String id = hostProfile.getmEmail();
			String type = null;

			if ((id == null) || (id.isEmpty())) {
				id = hostProfile.getmPhoneNumber();
				type = "KEY_TYPE_PHONE";
			}

			imageview.setTag(id);
			AvatarTask task = new AvatarTask(this, imageview, hostProfile.getmServerImageUrl(), false, id);
			task.execute(id, type);
			// Only the profile's own e-mail decides visibility here, not the cached email field.
			if (TextUtils.isEmpty(hostProfile.getmEmail())) {
				sendEmailView.setVisibility(View.GONE);
			}
			// Set before any user action, so this result stands unless a later setResult replaces
			// it.
			Intent returnIntent = new Intent();
			returnIntent.putExtra("Request_Type_Argument", reqType);
			returnIntent.putExtra("Profile_Value", reqValue);
			returnIntent.putExtra("Request_PROFILENAME_Argument", hostProfile.getmProfileName());
			setResult(RESULT_OK, returnIntent);
		}
	}

	public void onImageClick(View v) {
		// Intentionally does nothing
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {  
		boolean result = true;
		switch (item.getItemId()) {  

		case android.R.id.home :{
			onBackPressed();
			break;
		}
		case R.id.edit_profile: {
			 onEditProfile();
			break;
		}
		default:
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}
	
	//
	// Callback methods for creating the action bar
	//

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {

		// check if the user is a leader
		boolean isUserALeader = Utils.isUserALeader(getApplicationContext());
		// Leaders get the same profile menu here as in onCreateOptionsMenu.
		if (isUserALeader) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.profileviewmenu, menu);

		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		return false;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		return false;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		// Ending the action mode closes the whole screen.
		onBackPressed();
	}

	public void onEditProfile() {
		startUnknownUserFlow(false);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		boolean isUserALeader = Utils.isUserALeader(getApplicationContext());
		// Leaders only get the edit menu when no organizer e-mail was supplied.
		if (isUserALeader && (organizerEmail == null)) 
		{
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.profileviewmenu, menu);
		}
		return true;
	}
	@Override
	public void onSuccess(Object data) {
		dismissDlg();
		// The data argument is not read; setUserDetails works from the hostProfile field.
		setUserDetails();
	}

	/**
	 * Tries, in order, the cached email, the profile's e-mail, then the address book. For example,
	 * a by-phone request whose profile has no e-mail falls to tryLocalEmail, which returns the
	 * e-mail of a local contact with that phone number, if one exists.
	 */
	private void sendEmail() {

        boolean canEmail = false;
        if (this.email != null) {
            canEmail = true;
        }
        else {
            if (hostProfile != null) {
                email = hostProfile.getmEmail();
            }
            if (TextUtils.isEmpty(email)) {
                email = tryLocalEmail();
                if (email != null) {
                    canEmail = true;
                }
            }
            else {
                canEmail = true;
            }
        }

        if (canEmail) {
            launchEmail(email);
        }
        else {
            // No email was available.
            String message = getString(R.string.no_available_email_address);
            Toast.makeText(HostProfileActivity.this, message, Toast.LENGTH_SHORT).show();
        }
	}

	public void onLayoutClicked(View view) {
		switch (view.getId()) {
		case R.id.send_email: {
			sendEmail();
			break;
		}

		// add the contact to the address book
		case R.id.add_to_contacts: {
			String pName = null;
			if (this.profileName != null)
				pName = this.profileName.getText().toString();
			else 
				pName = hostProfile.getmProfileName();
			
			// With no displayed name, the profile goes to the identification flow for editing;
			// otherwise it is saved in the background.
			if(pName == null || pName.isEmpty() && hostProfile != null ){
				hostProfile.setEmail(hostProfile.getmEmail());
				startUnknownUserFlow(false);
			}else if (hostProfile != null) {
				new AddToContactsTask(this, hostProfile).execute();
				showProgress();
			}
			break;
		}
		default: {
			// do nothing
		}
		}
	}
	
	private void launchEmail(String email)
    {
        // Uses a mailto URI with ACTION_SENDTO, so only mail apps are offered; the event title
        // becomes the subject.
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mEventTitle);
        startActivity(Intent.createChooser(emailIntent, "Send Email"));
    }

	@Override
	public void onFailure(int statusCode, String message, String requestName) {
		dismissDlg();
		
		switch (statusCode) {
		// These three status codes are all handled as an expired login.
		case 104:
		case 401:
		case 1001:
			handleAuthExpiration();
			break;
		default:
			if (TextUtils.equals(message, "NO_DATA_FOUND")) {
				// identifyUser picks between prompting for the person's details and just reporting
				// that no profile exists.
				if (identifyUser) {
					startUnknownUserFlow(true);
				}
				else {
					Toast.makeText(this, getResources().getString(R.string.no_profile_info),
							Toast.LENGTH_SHORT).show();
					try {
						// Wrapped so that a missing edit-menu view does not interrupt the failure
						// handling.
						this.findViewById(R.id.edit_profile).setVisibility(View.INVISIBLE);
					} catch (Exception e) {
					}
				}
			} else {
				showErrorMessage(message);
			}
		}
	}

	/**
	 * With bIsUnknow true, no profile is attached; with false, the current hostProfile is passed
	 * along for editing. The request code ties the reply to onActivityResult.
	 */
	private void startUnknownUserFlow(boolean bIsUnknow) {
		Intent unknownUserInfoIntent = new Intent(this, UnknownUserActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("Request_Type_Argument", reqType);
		bundle.putString("Profile_Value", reqValue);
		if(!TextUtils.isEmpty(organizerEmail))
		bundle.putString("Email", organizerEmail);
		bundle.putBoolean("Leader_Flag", this.isLeader);
		bundle.putBoolean("PROFILE_ISNUKNOWN", bIsUnknow);
		unknownUserInfoIntent.putExtras(bundle);
		if(!bIsUnknow)
		{
		unknownUserInfoIntent.putExtra("HOSTPROFILE_PROFILE", hostProfile);
		}
		startActivityForResult(unknownUserInfoIntent, InCallFragment.CONTACT_SAVED_LOCALLY);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A saved contact's name is relayed to this screen's caller before finishing; a cancel
		// also closes this screen, while other results leave it open.
		if ((requestCode == InCallFragment.CONTACT_SAVED_LOCALLY) && (resultCode == RESULT_OK)) {
			if (data != null){
				String profilename = data.getStringExtra("Request_PROFILENAME_Argument");
				Intent returnIntent = new Intent();
				returnIntent.putExtra("Request_Type_Argument", reqType);
				returnIntent.putExtra("Profile_Value", reqValue);
				returnIntent.putExtra("Request_PROFILENAME_Argument", profilename);
				setResult(RESULT_OK, returnIntent);
			}
			finish();
		}
		else if (resultCode == RESULT_CANCELED) {
			finish();
		}
	}
	
	//
	// Helper AsyncTask class which will insert the address book entries.
	//

	class AddToContactsTask extends AsyncTask<Object, Object, Integer>
	{
		/**
		 * The profile whose phone, e-mail, company, headline and image URL are written to the
		 * address book.
		 */
		private HostProfile mProfile;
		private Context mContext;

		public AddToContactsTask(Context context, HostProfile profile)
		{
			this.mContext = context;
			this.mProfile = profile;
		}
	
		@Override
		protected Integer doInBackground(Object... params) 
		{
			// Result codes: 0 means added, 1 means the insert failed, and 2 means a contact
			// already exists. The phone lookup runs first, and e-mail is tried only when it found
			// no id above zero.
			int existingContactId = -1;
			int iResult = 0;			
			if (mProfile.getmPhoneNumber() != null )
			{
				existingContactId = AddressBookUtil.lookupByPhoneNumber(mContext, mProfile.getmPhoneNumber());	
			}
			if (existingContactId<=0 && mProfile.getmEmail() != null ) 
			{
				existingContactId = AddressBookUtil.lookupByEmailId(mContext, mProfile.getmEmail());
			}
			String name = null;
			// Prefers the name currently shown on screen, which may come from a local contact
			// entry, over the server profile name.
			if (HostProfileActivity.this.profileName != null)
				name = HostProfileActivity.this.profileName.getText().toString();
			else
				name = mProfile.getmProfileName();
			if (existingContactId<=0)
			{
				boolean bResult = AddressBookUtil.addToContacts(mContext, 
						name, 
						mProfile.getmPhoneNumber(), 
						mProfile.getmEmail(), 
						mProfile.getmCompanyName(),
						mProfile.getmHeadLine(),
						mProfile.getmServerImageUrl());
				if (!bResult)
				{
					iResult = 1;
				}
			}
			else
			{
				iResult = 2;
			}
			return iResult;
		}
		
		@Override
		protected void onPostExecute(Integer result) 
		{
			dismissDlg();
			int iResult = result;
			// On success the activity finishes with a plain RESULT_OK, replacing the result intent
			// that setUserDetails set; on failure or an existing contact, the screen stays open.
			if (iResult == 0)
			{
				Toast.makeText(mContext, HostProfileActivity.this.getResources().getText(R.string.save_contact_success), Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				finish();
			}
			else if (iResult == 1)
			{
				Toast.makeText(mContext, HostProfileActivity.this.getResources().getText(R.string.save_contact_failure), Toast.LENGTH_SHORT).show();
			}
			else if (iResult == 2) {
				Toast.makeText(mContext, HostProfileActivity.this.getResources().getText(R.string.save_contact_exists), Toast.LENGTH_SHORT).show();
			}	
		}
	}
}
