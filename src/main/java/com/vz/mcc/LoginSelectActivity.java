/*
 * Runs the sign-in flow as a three-page pager whose pages can't be swiped. Page 0 lists two roles.
 * Leaders go to page 1, where a conference number and two passcodes are checked and sent as a
 * "UserInfo" request. Participants go straight to page 2, where name, email and phone are checked
 * and sent as an "AppRegister" request. Replies arrive through onSuccess and onFailure, which fill
 * page 2, save preferences or open the next activity. The static mViewPager, isLeader and nRole
 * are shared between the activity and the page-0 click listener, and page changes go through
 * NonSwipeableViewPager.setCurrentItem(Activity, int) so the title, up arrow and fields stay in
 * step.
 */
package com.vz.mcc;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.vz.mcc.base.BaseActivity;
import com.vz.mcc.data.AuthInfo;
import com.vz.mcc.data.LoginObject;
import com.vz.mcc.data.MCCConstants;
import com.vz.mcc.data.ResponseObject;
import com.vz.mcc.data.UserInfo;
import com.vz.mcc.data.UserProfile;
import com.vz.mcc.model.AppInfo;
import com.vz.mcc.model.DeviceInfo;
import com.vz.mcc.model.LoginSelectListAdapter;
import com.vz.mcc.service.WebServiceListener;
import com.vz.mcc.ui.view.MCCTypeFaceSpan;
import com.vz.mcc.utils.ActivityUtils;
import com.vz.mcc.utils.MCCLog;
import com.vz.mcc.utils.Utils;

import java.util.ArrayList;

/**
 * This class is for login activity for phone number registration.
 * 
 */
@SuppressLint("ClickableViewAccessibility")
public class LoginSelectActivity extends BaseActivity implements WebServiceListener{
	/**
	 * Holds the three fragments; validateUser also asks it for the fragment the pager currently
	 * shows.
	 */
	SectionsPagerAdapter mSectionsPagerAdapter;

	/**
	 * Static so the fragment click listener, cleanTabData and NonSwipeableViewPager.setCurrentItem
	 * can reach the pager; each onCreate replaces it.
	 */
	static NonSwipeableViewPager mViewPager;
	
	static String TAG = "LoginSelectActivity";
	/**
	 * Page positions, which also serve as each fragment's TAB_NUMBER argument; they must stay 0 to
	 * 2 to match getCount.
	 */
	private static final int LEADER_TAB_INDEX = 0;
	private static final int BRIDGE_TAB_INDEX = 1;
	private static final int IDENTITY_TAB_INDEX = 2;
	/**
	 * Row positions in the page-0 list, fixed by the order onCreateView adds the two strings.
	 */
	private static final int LEADER_INDEX = 0;
	private static final int PARTICIPANT_INDEX = 1;

	/**
	 * Set by the page-0 click. It picks the UserInfo constructor, the stored "UserType" and the
	 * back-navigation path.
	 */
	static boolean isLeader = false;
	/**
	 * 2 when leader is chosen, 3 when participant is chosen; copied into the UserInfo that the
	 * bridge lookup returns.
	 */
	static int nRole;
	
	/**
	 * Filled from page 1 by getUserInfoByBridge and reused by registerUserWithIdentity when
	 * isLeader, so a leader's registration carries the bridge values.
	 */
	private String confNo;
	private String leaderCode;
	private String participantCode;

	/**
	 * Kept after the request is sent so saveAppRegisterInfoInSharedPreference can store them once
	 * "AppRegister" succeeds.
	 */
	private String mFirstName;
	private String mLastName;
	private String mEmailId;
	private String mMobileNo;	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		// The calls below dereference the action bar directly, so the theme must provide one.
		ActionBar actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayHomeAsUpEnabled(false); //hide the up arrow
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		setPageTitle(getString(R.string.app_name));

		// Create the adapter that will return a fragment for each of the three
		// primary sections of the app.
		mSectionsPagerAdapter = new SectionsPagerAdapter(getFragmentManager());

		// Set up the ViewPager with the sections adapter.
		mViewPager = (NonSwipeableViewPager) findViewById(R.id.login_pager);
		// Touch swiping is disabled, so pages change only through
		// NonSwipeableViewPager.setCurrentItem(Activity, int).
		// All three pages stay in the pager, so getChildAt(n) is page n.
		mViewPager.setOffscreenPageLimit(2);
		// No page is selected explicitly, so page 0 shows first, which matches the title and
		// hidden up arrow set above.
		mViewPager.setAdapter(mSectionsPagerAdapter);
	}//End of onCreate()
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retValue = false;
	    // Handle presses on the action bar items
	    switch (item.getItemId()) {
	    // The up arrow is only enabled on pages 1 and 2; sending it to onBackPressed makes up and
	    // back step through pages the same way.
	    case android.R.id.home:
	        onBackPressed();
	        retValue = true;
	        break;
	    default:
	        retValue = super.onOptionsItemSelected(item);
	    }
	    return retValue;
	}
	
	
	/**
	 * Dispatches by current page: page 1 goes to the bridge check, page 2 to registration, and
	 * page 0 only logs. The view argument is not read.
	 */
	public  void validateUser(View view){
		// The fragment the pager shows, which after a recreation is the one it restored rather than
		// the adapter's new instance. getView() is null until that fragment has built its view.
		View tabView = ((Fragment) mSectionsPagerAdapter.instantiateItem(mViewPager, mViewPager.getCurrentItem())).getView();
		// Without a view there are no fields to read, so a generic error toast is shown and
		// nothing is sent.
		if(tabView == null){
			Toast.makeText(LoginSelectActivity.this, getString(R.string.app_error_msg), Toast.LENGTH_SHORT).show();
			MCCLog.e(TAG, "*validateUser: Invalid Tabview");
			return;
		}

		if(mViewPager.getCurrentItem() == LoginSelectActivity.BRIDGE_TAB_INDEX){
			getUserInfoByBridge(tabView);
		}else if(mViewPager.getCurrentItem() == LoginSelectActivity.IDENTITY_TAB_INDEX){
			registerUserWithIdentity(tabView);
		}else{
			MCCLog.e(TAG, "Invalid tab index");
		}

	}

	/**
	 * Checks first name, last name, email (empty, then format) and phone (empty, then format) in
	 * that order. The first failure shows its toast and returns, so only one message appears per
	 * tap. When every check passes, it records the phone in DeviceInfo, sends an "AppRegister"
	 * request and shows progress until a callback dismisses it.
	 */
	private void registerUserWithIdentity(View tabView) {


		mFirstName = ((EditText)tabView.findViewById(R.id.editFirstName)).getText().toString();
		mLastName = ((EditText)tabView.findViewById(R.id.editLastName)).getText().toString();
		mEmailId = ((EditText)tabView.findViewById(R.id.editEmailId)).getText().toString();
		mMobileNo = ((EditText)tabView.findViewById(R.id.editMobileNo)).getText().toString();
		
		// Text is not trimmed, so a single space has length 1 and passes this check.
		if(mFirstName == null || mFirstName.length() <=0)
		{
			Toast.makeText(LoginSelectActivity.this, getString(R.string.error_invalid_first_name), Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(mLastName == null || mLastName.length() <=0)
		{
			Toast.makeText(LoginSelectActivity.this, getString(R.string.error_invalid_last_name), Toast.LENGTH_SHORT).show();
			return;

		}
		
		if(mEmailId == null || mEmailId.length() <=0)
		{
			Toast.makeText(LoginSelectActivity.this, getString(R.string.error_no_email), Toast.LENGTH_SHORT).show();
			return;
		}
		else if(!isValidEmail(mEmailId))
		{
			Toast.makeText(LoginSelectActivity.this, getString(R.string.error_invalid_email), Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(mMobileNo == null || mMobileNo.length() <= 0)
		{
			Toast.makeText(LoginSelectActivity.this, getString(R.string.error_no_phone), Toast.LENGTH_SHORT).show();
			return;
		}
		else if(!isValidPhone(mMobileNo))
		{
		       Toast.makeText(LoginSelectActivity.this, getString(R.string.error_invalid_phone), Toast.LENGTH_SHORT).show();
		       return;
		}
			
		// Only reached after all checks pass, so DeviceInfo never receives a rejected number.
		DeviceInfo.getInstance().updatePhoneInfo(mMobileNo);
		if(isLeader){
			// The leader form uses type 2 plus the conference number and passcodes captured
			// earlier on page 1; the participant form at 185 uses type 3 without them.
			new UserInfo(mFirstName, mLastName, mEmailId, mMobileNo, 2, "AppRegister", confNo, leaderCode, participantCode).sendRequest(LoginSelectActivity.this, this);
			showProgress();
		}else{
			new UserInfo(mFirstName, mLastName, mEmailId, mMobileNo, 3, "AppRegister").sendRequest(LoginSelectActivity.this, this);
			showProgress();
		}
		
	}
	
	private boolean isValidEmail(String emailId) 
	{
	    return Patterns.EMAIL_ADDRESS.matcher(emailId).matches();
	}
	
	private boolean isValidPhone(String phone)
    {
           // matches() tests the whole string: "5551234" (seven digits) passes, while "123456",
           // "555 1234" and "+15551234" fail.
           return phone.matches("[0-9]{7,}");
    }

	/**
	 * Stores the three page-1 values in fields (registration reuses them) and requires each to be
	 * non-empty, in the order shown. It then sends a "UserInfo" request; on success onSuccess
	 * fills page 2 and moves there.
	 */
	private void getUserInfoByBridge(View tabView) {
		confNo = ((EditText)tabView.findViewById(R.id.editConfNo)).getText().toString();
		leaderCode = ((EditText)tabView.findViewById(R.id.editLeaderPasscode)).getText().toString();
		participantCode = ((EditText)tabView.findViewById(R.id.editParticipantPasscode)).getText().toString();
		
		if(confNo == null || confNo.length() <=0)
		{
			Toast.makeText(LoginSelectActivity.this, getString(R.string.bridge_dial_in_empty_error), Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(leaderCode == null || leaderCode.length() <=0)
		{
			Toast.makeText(LoginSelectActivity.this, getString(R.string.bridge_leader_passcode_empty_error), Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(participantCode == null || participantCode.length() <=0)
		{
			Toast.makeText(LoginSelectActivity.this, getString(R.string.bridge_passcode_empty_error), Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Set again here so the role copied into the reply in onSuccess is the leader value, even
		// if the page-0 click was not the last to set it.
		nRole = 2;
		new LoginObject(LoginSelectActivity.this, this, "UserInfo", confNo, leaderCode, participantCode, true).sendRequest();
		showProgress();
	}
	
	/**
	 * Acts only on a ResponseObject whose status is "Success" and branches on its operation name;
	 * any other reply just dismisses the progress dialog.
	 */
	@Override
	public void onSuccess(Object obj) {
		dismissDlg();
		if(obj instanceof ResponseObject)
		{
			ResponseObject response = (ResponseObject)obj;
			if(response.sStatusMessage.equals("Success"))
			{
				// Looks up the profile by the stored "PhoneNumber" preference. It opens
				// EventListActivity when a social profile exists, otherwise SocialActivity1.
				// Without a profile it does nothing more.
				if(response.sOperation.equals("ContactInfo"))
				{
					//launch main activity
					UserProfile userProfile = UserProfile.getInstance(Utils.getSharedPreferenceValue(LoginSelectActivity.this, "PhoneNumber"), LoginSelectActivity.this);
					if(userProfile.isProfileAvailable()) {
						Intent intent;
						if (userProfile.isSocialProfileAvailable()) {
	                        intent = new Intent(this, EventListActivity.class);
	                        // CLEAR_TOP together with finish() means back from the next screen
	                        // does not return to this sign-in screen.
	                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                        Utils.updateSharedPreference(LoginSelectActivity.this,
	                                "SocialProfileAvailable", true);
	                    } else {
	                        intent = new Intent(this, SocialActivity1.class);
	                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                    }
	                    startActivity(intent);
	                    finish();
						}
				}
				else if(response.sOperation.equals("AppRegister"))
				{
					// Preferences are saved first because the profile lookup two lines down reads
					// the "PhoneNumber" value written here.
					saveAppRegisterInfoInSharedPreference();
					UserProfile.clearUserProfile();
					UserProfile userProfile = UserProfile.getInstance(Utils.getSharedPreferenceValue(LoginSelectActivity.this, "PhoneNumber"), LoginSelectActivity.this);
					if(userProfile.isProfileAvailable()) {
						Intent intent;
						if (userProfile.isSocialProfileAvailable()) {
	                        intent = new Intent(this, EventListActivity.class);
	                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                        Utils.updateSharedPreference(LoginSelectActivity.this,
	                                "SocialProfileAvailable", true);
	                    } else {
	                        intent = new Intent(this, SocialActivity1.class);
	                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                    }
	                    startActivity(intent);
	                    finish();
					}
					else{
						// Without a profile, a progress message is shown and the profile sends its
						// own request; the dialog stays up until a later callback calls
						// dismissDlg.
						String msg = getResources().getString(R.string.progress_dialog_update_profile);
						showProgress(msg);
						userProfile.sendRequest(LoginSelectActivity.this);
					}
					
				}
				else if(response.sOperation.equals("UserInfo"))
				{
					// A null payload skips filling the fields, but the pager still moves to page
					// 2.
					UserInfo userInfo = (UserInfo)response.mData;
					if(userInfo != null)
					{
						userInfo.role = nRole;
						// Page 2's fields are filled from the reply, except the phone field, which
						// comes from DeviceInfo.
						View identityView = mViewPager.getChildAt(IDENTITY_TAB_INDEX);
						if(identityView != null)
						{
							EditText firstName = ((EditText)identityView.findViewById(R.id.editFirstName));
							EditText lastName = ((EditText)identityView.findViewById(R.id.editLastName));
							EditText emailId = ((EditText)identityView.findViewById(R.id.editEmailId));
							EditText mobileNumber = ((EditText)identityView.findViewById(R.id.editMobileNo));
							firstName.setText(userInfo.sFirstName);
							lastName.setText(userInfo.sLastName);
							emailId.setText(userInfo.sEmail);
							mobileNumber.setText(DeviceInfo.getInstance().sMobileNumber);
							if(userInfo.sFirstName != null && userInfo.sLastName != null && userInfo.sEmail != null && mobileNumber.getText() != null)
								ActivityUtils.hideKeyboard(LoginSelectActivity.this, firstName);
						}
					}
					// Moving through setCurrentItem(Activity, int) also sets the title and up
					// arrow, rewrites the phone field and shows the keyboard on the first-name
					// field.
					mViewPager.setCurrentItem(LoginSelectActivity.this, IDENTITY_TAB_INDEX);
				}
			}
		}
	}
	
	/**
	 * Refreshes AppInfo, then writes the auth expiry, token and app version, a user type (2 for
	 * leader, 3 for participant) and the four identity values captured by
	 * registerUserWithIdentity.
	 */
	private void saveAppRegisterInfoInSharedPreference() {
		AppInfo.getInstance().updateAppInfo(getApplicationContext());
		AuthInfo authInfo = AuthInfo.getInstance();
		// The long expiry value is stored as its decimal text through String.valueOf, not as a
		// number.
		Utils.updateSharedPreference(LoginSelectActivity.this, "AuthExpDate",String.valueOf(authInfo.lAuthExpDate));
		Utils.updateSharedPreference(this, "AuthToken", authInfo.sAuthToken);
		Utils.updateSharedPreference(this, "AppVersion", AppInfo.sAppVersion);
		if(isLeader){
			Utils.updateSharedPreference(this, "UserType", 2);
		}else{
			Utils.updateSharedPreference(this, "UserType", 3);
		}
		Utils.updateSharedPreference(this, "FirstName", mFirstName);
		Utils.updateSharedPreference(this, "LastName", mLastName);
		Utils.updateSharedPreference(this, "eMail", mEmailId);
		Utils.updateSharedPreference(this, "PhoneNumber", mMobileNo);
	}
	
	@Override
    public void onFailure(int nErrorCode, String reason, String sOperation) {
        // Dismissed first so every branch below leaves no dialog showing.
        dismissDlg();
        // Tested before the reason text, so these three codes go to handleAuthExpiration even when
        // the reason is "NO_DATA_FOUND".
        if (nErrorCode == 104 ||
                nErrorCode == 401 || nErrorCode == 1001) {
            handleAuthExpiration();
        } else if ("NO_DATA_FOUND".equals(reason) &&
                sOperation != null && "ContactInfo".equals(sOperation)) {
            // launch main activity
            Intent intent = new Intent(this, EventListActivity.class);
            // Only a "NO_DATA_FOUND" failure of the "ContactInfo" operation continues to the event
            // list; the same reason from another operation falls through to the later branches.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else if(nErrorCode == MCCConstants.ERROR_CODE_SOCIAL_LINK_NOT_AVAILABLE){
        	// Same destination as the no-social-profile branch in onSuccess.
        	Intent intent = new Intent(this, SocialActivity1.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
        else {
            // Every unmatched failure shows the reason text sent by the service.
            showErrorMessage(reason);
        }
    }
	
	/**
	 * Blanks every known field id in one page's view. Each lookup is null-checked, so one routine
	 * serves any page whatever subset of these fields its layout holds. A page with no child view
	 * is left alone.
	 */
	private static void cleanTabData(int tabIndex){
		View identityView = mViewPager.getChildAt(tabIndex);
		if(identityView != null)
		{
			EditText view = (EditText)identityView.findViewById(R.id.editFirstName);
			if(view != null){
				view.setText("");
			}

			view = (EditText)identityView.findViewById(R.id.editLastName);
			if(view != null){
				view.setText("");
			}
			
			view = ((EditText)identityView.findViewById(R.id.editEmailId));
			if(view != null){
				view.setText("");
			}
			
			view = ((EditText)identityView.findViewById(R.id.editMobileNo));
			if(view != null){
				view.setText("");
			}
			
			view = ((EditText)identityView.findViewById(R.id.editConfNo));
			if(view != null){
				view.setText("");
			}
			
			view = ((EditText)identityView.findViewById(R.id.editLeaderPasscode));
			if(view != null){
				view.setText("");
			}
			
			view = ((EditText)identityView.findViewById(R.id.editParticipantPasscode));
			if(view != null){
				view.setText("");
			}
		}
	}

	/**
	 * Page 0 moves the task to the background without finishing the activity. A leader steps back
	 * one page at a time, from 2 to 1 to 0. A participant goes from page 2 straight to page 0. For
	 * example, a leader on page 2 presses back twice: the first press keeps the bridge fields, the
	 * second reaches page 0 and clears pages 1 and 2.
	 */
	@Override
	public void onBackPressed() {
		if(mViewPager.getCurrentItem() == LEADER_TAB_INDEX){
			moveTaskToBack(true);
		}else if(isLeader){
			if(mViewPager.getCurrentItem() == BRIDGE_TAB_INDEX){
				mViewPager.setCurrentItem(this, LEADER_TAB_INDEX);
			}else{
				mViewPager.setCurrentItem(this, BRIDGE_TAB_INDEX);
			}
		}else{
			mViewPager.setCurrentItem(this, LEADER_TAB_INDEX);
		}
	}

	/**
	 * Creates the three fragments once in the constructor and hands them out by position.
	 */
	public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

		private LaunchpadSectionFragment mLeaderTab;
		private LaunchpadSectionFragment mBridgeTab;
		private LaunchpadSectionFragment mIdentityTab;

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
			// Each fragment's TAB_NUMBER argument selects which layout it inflates in
			// onCreateView.
			mLeaderTab = LaunchpadSectionFragment.newInstance(LEADER_TAB_INDEX);
			mBridgeTab = LaunchpadSectionFragment.newInstance(BRIDGE_TAB_INDEX);
			mIdentityTab = LaunchpadSectionFragment.newInstance(IDENTITY_TAB_INDEX);
		}

		@Override
		public Fragment getItem(int position) {
			// Positions outside 0 to 2 log an error and return null.
			Fragment result = null;
			switch(position){
			case LEADER_TAB_INDEX: result = mLeaderTab; break;
			case BRIDGE_TAB_INDEX: result = mBridgeTab; break;
			case IDENTITY_TAB_INDEX: result =mIdentityTab; break;
			default: 
				MCCLog.e(TAG, "invalid tab index:"+position);
			}
			return result;
		}

		@Override
		public int getCount() {
			// Must equal the number of page indexes above.
			return 3;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			CharSequence result = null;
			switch (position) {
			// Pages 1 and 2 share the identity title string.
			case BRIDGE_TAB_INDEX:
				result = getString(R.string.title_my_identity);
				break;
			case IDENTITY_TAB_INDEX:
				result = getString(R.string.title_my_identity);
				break;
			case LEADER_TAB_INDEX:
				result = getString(R.string.app_name);
			}
			return result;
		}
	}


	/**
	 * Both touch handlers return false, so the pager never takes touches from its children and
	 * never scrolls by drag; only code changes the page.
	 */
	public static class NonSwipeableViewPager extends ViewPager {


		public NonSwipeableViewPager(Context context) {
			super(context);
		}

		public NonSwipeableViewPager(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent arg0) {
			return false;
		}

		@Override
		public boolean onTouchEvent(MotionEvent arg0) {
			return false;
		}

		
		/**
		 * Switches the page and then updates the action bar for it. Page 0 hides the up arrow and
		 * clears pages 1 and 2 so a new role choice starts empty. Page 2 also refills the phone
		 * field and opens the keyboard on the first name.
		 */
		public void setCurrentItem(Activity activity, int item) {
			super.setCurrentItem(item);
			switch(item){
			case LEADER_TAB_INDEX: 
				setTitle(activity, getResources().getString(R.string.app_name));
				activity.getActionBar().setDisplayHomeAsUpEnabled(false);
				//Once the user goes back to Launchpad tab, we need to clean the my identity & validate tab data.
				cleanTabData(BRIDGE_TAB_INDEX);
				cleanTabData(IDENTITY_TAB_INDEX);
				break;
			case BRIDGE_TAB_INDEX: 
				activity.getActionBar().setDisplayHomeAsUpEnabled(true);
				setTitle(activity, getResources().getString(R.string.title_my_identity));
				break;
			case IDENTITY_TAB_INDEX: 
				activity.getActionBar().setDisplayHomeAsUpEnabled(true);
				setTitle(activity, getResources().getString(R.string.title_my_identity));
				// Page 2 is reached through the static mViewPager rather than through this
				// instance.
				View identityView = mViewPager.getChildAt(IDENTITY_TAB_INDEX);
				if(identityView != null)
				{
					EditText firstName = ((EditText)identityView.findViewById(R.id.editFirstName));
					EditText mobileNumber = ((EditText)identityView.findViewById(R.id.editMobileNo));
					// Runs every time page 2 is entered, so any number typed there earlier is
					// replaced by the DeviceInfo value.
					mobileNumber.setText(DeviceInfo.getInstance().sMobileNumber);
					ActivityUtils.showKeyboard(activity, firstName);
				}
				break;
			// Unknown indexes have already changed the page through super before this log.
			default: MCCLog.e(TAG, "invalid tab index:"+item);
			}
		}
	}

	
	/**
	 * Applies a whole-title typeface span, so a 10-character title gets a span from 0 to 10.
	 * Nothing happens when the activity has no action bar.
	 */
	private static void setTitle(Activity activity, String title) {
		ActionBar actionBar = activity.getActionBar();
		if(actionBar != null) {
			SpannableString s = new SpannableString(title);
			s.setSpan(new MCCTypeFaceSpan(activity, MCCConstants.FONT_VZ_APEX_BOOK), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			actionBar.setTitle(s);
		}
	}
	
	/**
	 * A fragment showing one of the login tabs: role selection, bridge
	 * validation or the user's identity.
	 */
	public static class LaunchpadSectionFragment extends Fragment {
		/**
		 * The fragment argument representing the tab number for a fragment.
		 */
		private static final String TAB_NUMBER = "tab_number";


		/**
		 * Returns a new instance of this fragment for the given tab number.
		 */
		public static LaunchpadSectionFragment newInstance(int sectionNumber) {
			// The tab number goes in the arguments Bundle, which the framework keeps when it
			// re-creates the fragment.
			LaunchpadSectionFragment fragment = new LaunchpadSectionFragment();
			Bundle args = new Bundle();
			args.putInt(TAB_NUMBER, sectionNumber);
			fragment.setArguments(args);
			return fragment;
		}

		/**
		 * The framework re-creates fragments through a public no-argument constructor, so it must
		 * remain.
		 */
		public LaunchpadSectionFragment() {

		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			// Stays null for an unknown tab number, and validateUser then reports an error because
			// getView() returns null.
			View rootView = null;

			if (getArguments().getInt(TAB_NUMBER) == LEADER_TAB_INDEX) {
				rootView = inflater.inflate(R.layout.login_user_select, container, false);

				ListView listView = (ListView) rootView.findViewById(R.id.list_view_login_select);
				
				// Adding order fixes the positions: 0 is the leader row and 1 is the participant
				// row, matching LEADER_INDEX and PARTICIPANT_INDEX.
				ArrayList<String> loginSelectArray = new ArrayList<String>();
				loginSelectArray.add(rootView.getResources().getString(R.string.login_select_list_leader_description));
				loginSelectArray.add(rootView.getResources().getString(R.string.login_select_list_participant_description));
				
				LoginSelectListAdapter listViewAdapter = new LoginSelectListAdapter(rootView.getContext(), loginSelectArray);
				listView.setAdapter(listViewAdapter);
				
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
						// Writes the static role fields the activity reads later. A leader goes to
						// bridge validation, and a participant skips to the identity page.
						switch (position) {
							case LEADER_INDEX:		isLeader = true;
										nRole = 2;
										mViewPager.setCurrentItem(getActivity(), BRIDGE_TAB_INDEX);
										break;
							case PARTICIPANT_INDEX:		isLeader = false;
										nRole = 3;
										mViewPager.setCurrentItem(getActivity(), IDENTITY_TAB_INDEX);
										break;
							default:	MCCLog.e(TAG, "invalid page index:" + position);
										// An unexpected row closes the activity rather than
										// leaving the pager on page 0.
										getActivity().finish();
										break;
						}
						
					}
				});
				
			} else if (getArguments().getInt(TAB_NUMBER) == BRIDGE_TAB_INDEX) {

				rootView = inflater.inflate(R.layout.login_bridge_validate, container, false);

			} else if(getArguments().getInt(TAB_NUMBER) == IDENTITY_TAB_INDEX) {

				rootView = inflater.inflate(R.layout.login_participant_my_identity, container, false);
			}
			else {
				// Returns no view, which leaves the page empty.
				MCCLog.e(TAG, "invalid tab arguments:"+getArguments().getInt(TAB_NUMBER));
			}
			return rootView;
		}
	}
}//End of class LoginSelectActivity
