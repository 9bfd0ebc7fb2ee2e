/*
 * Lets the user either change the custom dial number of an existing dial-in entry or add a new
 * bridge for a calendar event, chosen by an intent extra. The event object is taken from the
 * shared list in EventListActivity, and every change is written back into it. A custom action mode
 * supplies the title and the save button. In edit mode, save runs mUserPreferenceUpdater and
 * leaves at once. In add mode, save validates the fields and sends a SubscriptionTNForBridge
 * request whose result arrives in onSuccess or onFailure; back and closing the action mode both
 * cancel.
 */
package com.vz.mcc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.vz.mcc.base.BaseActivity;
import com.vz.mcc.calendar.data.EventInfo;
import com.vz.mcc.data.Admittances;
import com.vz.mcc.data.MCCConstants;
import com.vz.mcc.data.ResponseObject;
import com.vz.mcc.data.SubscriptionTNForBridge;
import com.vz.mcc.data.UserPreference;
import com.vz.mcc.service.WebServiceListener;
import com.vz.mcc.ui.view.MCCTypeFaceSpan;
import com.vz.mcc.utils.MCCLog;
import com.vz.mcc.utils.Utils;
import com.vz.mcc.utils.VZPhoneNumberUtils;

public class EditBridgeActivity extends BaseActivity implements ActionMode.Callback,
		WebServiceListener {

	private int positionToUpdate;
	private String TAG = getClass().getName();
	private ImageButton mSaveButton;
	private TextView mActionModeTitle;
	public static final int REQUEST_ADD_EVENT = 200;
	private EditText mCustomPhoneNumber,mPhoneNumber,mParticipantCode,mLeaderCode;
	private boolean mIsAddBridge;
	private EventInfo mEventInfo;
	private int mIndexOfEvent;
	private ActionMode mActionMode;
	private int mIndexOfAdmittance = -1;
	private Spinner mCountryNameSpinner;
	private String mCountryCode;
	private Admittances mPreferedAdmittances;

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The action mode starts before the layout is set; if it returns null, the whole block
		// below is skipped, so no fields are bound and the save button is never wired.
		mActionMode = startActionMode(this);
		LayoutInflater infl = LayoutInflater.from(this);
		View customView = infl.inflate(R.layout.edit_bridge_menu_layout, null);

		mIndexOfEvent = getIntent().getExtras().getInt(
				DialInActivity.INDEX_KEY);
		// This is the same object held in the shared event list, so edits made through mEventInfo
		// change that list entry directly.
		mEventInfo = EventListActivity.getmEventInfoArray().get(mIndexOfEvent);

		mIsAddBridge = getIntent().getExtras().getBoolean(DialInActivity.IS_ADD_BRIDGE_KEY);

		if (!mIsAddBridge) {
			// Only the edit path reads this index; it selects an entry in
			// DialInActivity.preferredAdmittancesDialingLocation and must be within that list's
			// bounds.
			mIndexOfAdmittance = getIntent().getExtras().getInt(
					DialInActivity.DIAL_IN_LIST_POSITION_KEY);
			setContentView(R.layout.activity_edit_bridge);
		} else {
			setContentView(R.layout.activity_add_bridge);
		}

		if (mActionMode != null) {
			mActionMode.setCustomView(customView);

			mSaveButton = (ImageButton) customView.findViewById(R.id.save_edit);
			mActionModeTitle = (TextView) customView.findViewById(R.id.action_mode_title);

			if (mIsAddBridge) {
				populateAddBridgeUI();
			} else {
				populateEditBridgeUI();
			}

			mSaveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (mIsAddBridge) {
						if (validateInput())
							getSubscriptionTNForBridge();
					} else {
						backAndSave();
					}
				}

				// Checks the phone number first and the participant code second, so at most one
				// field error shows per tap; the leader code is optional and never checked.
				private boolean validateInput() {
					if (mPhoneNumber.getText().toString().length() > 0) {
						if (mParticipantCode.getText().toString().length() > 0) {
							return true;

						} else {
							mParticipantCode.setError(getResources().getString(R.string.bridge_passcode_empty_error));
						}

					} else {
						mPhoneNumber.setError(getResources().getString(R.string.edit_bridge_phone_number_empty_error));
					}
					return false;
				}
			});
		}

	}
	
	private SpannableString getSpannableString(String text){
		SpannableString content = new SpannableString(text);
		MCCTypeFaceSpan span = new MCCTypeFaceSpan(this, MCCConstants.FONT_VZ_APEX_BOOK);
		// The span covers the whole string, from 0 to its length, so the entire title is drawn in
		// the custom font.
		content.setSpan(span, 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return content;
	}

	/**
	 * Only this path assigns mCustomPhoneNumber, which the preference updater reads when saving in
	 * edit mode.
	 */
	private void populateEditBridgeUI() {
		mActionModeTitle.setText(getSpannableString(getString(R.string.edit_dial_in)));

		Admittances admittanceClicked = DialInActivity
				.preferredAdmittancesDialingLocation.get(mIndexOfAdmittance);
		TextView tvPhoneNumber = (TextView) findViewById(R.id.textViewPhoneNumber);
		tvPhoneNumber.setText(admittanceClicked.mPhoneNumber);

		mCustomPhoneNumber = (EditText) findViewById(R.id.editTextCustomPhoneNumber);
		mCustomPhoneNumber.setText(admittanceClicked.getDialPhoneNumber());
	}

	private void populateAddBridgeUI() {
		mActionModeTitle.setText(getSpannableString(getString(R.string.add_dial_in)));
		
		final TextView countryCode = (TextView) findViewById(R.id.addBridgeCountryCodeTextView);
		mCountryNameSpinner = (Spinner) findViewById(R.id.spinnerCountryNameAddBridge);
		ArrayAdapter<String> countries = new ArrayAdapter<String>(this,
				R.layout.textview_item, Utils.COUNTRY_NAME);
		countries
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mCountryNameSpinner.setAdapter(countries);
		mCountryNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				countryCode
						.setText("+"
								+ VZPhoneNumberUtils.getIsoNumberMap().get(
										Utils.COUNTRY_NAME[position]));
				// substring(1) removes the leading "+" added above, so a displayed "+44" is stored
				// as "44".
				mCountryCode = countryCode.getText().toString().substring(1);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		
		// Preselects the second-to-last entry of Utils.COUNTRY_NAME; the listener then sets both
		// the displayed prefix and mCountryCode from that entry.
		mCountryNameSpinner.setSelection(Utils.COUNTRY_NAME.length - 2);
		
		mPhoneNumber = (EditText) findViewById(R.id.editTextPhoneNumber);
		mParticipantCode = (EditText) findViewById(R.id.editTextParticipantcode);
		mLeaderCode = (EditText) findViewById(R.id.editTextLeadercode);
		// Until the spinner's selection listener fires, the request would use "1" as the country
		// code.
		mCountryCode = "1";

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	private void cancelWithoutSaving() {
		Toast.makeText(getApplicationContext(), "Change canceled",
				Toast.LENGTH_LONG).show();
		// Calls the superclass directly because this class overrides onBackPressed to do nothing.
		super.onBackPressed();

	}

	private void backAndSave() {
		Toast.makeText(getApplicationContext(), "Change Saved",
				Toast.LENGTH_LONG).show();
		// Runs synchronously on the UI thread before the activity is closed.
		mUserPreferenceUpdater.run();
		super.onBackPressed();
	}

	// Back navigation is handled in dispatchKeyEvent and the action mode callbacks.
	@Override
	public void onBackPressed() {
		MCCLog.d(TAG, "onBackPressed");
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Only the back key's UP event cancels and is consumed; the DOWN event still goes to
		// super. Every other key goes to super unchanged.
		boolean handled = true;
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_UP)) {
			cancelWithoutSaving();
		} else {
			handled = super.dispatchKeyEvent(event);
		}
		return handled;
	}

	@Override
	public boolean onActionItemClicked(ActionMode arg0, MenuItem arg1) {
		return false;
	}

	@Override
	public boolean onCreateActionMode(ActionMode arg0, Menu arg1) {
		// Returning true is required for startActionMode in onCreate to return a non-null mode.
		return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode arg0) {
		// Closing the action mode, including through its done control, also leaves without saving.
		cancelWithoutSaving();
	}

	@Override
	public boolean onPrepareActionMode(ActionMode arg0, Menu arg1) {
		return false;
	}

	private final Runnable mUserPreferenceUpdater = new Runnable() {
		public void run() {
			MCCLog.d(TAG, "mUserPreferenceUpdater run");
			// Add mode saves nothing here; its data is sent in the web request instead.
			if (!mIsAddBridge) {
				String newCustomPhoneNumber = mCustomPhoneNumber.getText()
						.toString();

				Admittances existingAdmittance = UserPreference.getInstance()
						.getPreferedAdmittances(mEventInfo.mBridgeKey);

				// The new value is compared with the user-preferred admittance for this event's
				// bridge, not with the tapped entry. If the stored number is "5551234", typing
				// "5551234" or leaving the field empty changes nothing.
				if (!newCustomPhoneNumber.equals(existingAdmittance
						.getDialPhoneNumber()) && !newCustomPhoneNumber.isEmpty()) {
					positionToUpdate = getPositiontoUpdateDialinAdmittance(DialInActivity
							.preferredAdmittancesDialingLocation.get(
									mIndexOfAdmittance));

					// If no dial-in entry has the same phone number, nothing is updated.
					if (positionToUpdate != -1) {
						mEventInfo.dialInAdmittances.get(positionToUpdate)
								.setmCustomPhoneNumber(newCustomPhoneNumber);
					}
				}
			}
		}
	};

	/**
	 * Returns the index of the first entry in the event's dial-in list whose mPhoneNumber equals
	 * the given admittance's, or -1 if none matches.
	 */
	private int getPositiontoUpdateDialinAdmittance(Admittances admittance) {
		int pos = -1;
		for (int i = 0; i < mEventInfo.dialInAdmittances.size(); i++) {
			if (admittance.mPhoneNumber
					.equals(mEventInfo.dialInAdmittances.get(i).mPhoneNumber)) {
				pos = i;
				break;
			}
		}

		return pos;
	}

	@Override
	public void onSuccess(Object obj) {
		dismissDlg();
		if (obj instanceof ResponseObject) {
			ResponseObject responseObj = (ResponseObject) obj;
			// Only a "SubscriptionTN" response reloads the event's admittances from the preferred
			// city, country and access type stored in UserPreference.
			if (responseObj.sOperation.equals("SubscriptionTN")) {
				mPreferedAdmittances = UserPreference.getInstance().mPreferedDialingLocationAdmittances;
				Utils.updateAdmittanceofEventUsingUserPreference(mEventInfo, mPreferedAdmittances.mCityName, mPreferedAdmittances.mCountryCode, mPreferedAdmittances.mAccessType);			
				// No break, so every list entry with this id is replaced by mEventInfo.
				for (int i = 0; i < EventListActivity.getmEventInfoArray().size(); i++) {
					if (EventListActivity.getmEventInfoArray().get(i).id == mEventInfo.id) {
						EventListActivity.getmEventInfoArray().set(i, mEventInfo);
					}
				}
			}
		}
		// This runs for every successful response, not only SubscriptionTN; the isVerizonEvent
		// flag alone decides whether to return RESULT_OK and finish or to stay open with an error
		// toast.
		if (mEventInfo.isVerizonEvent) {
			Toast.makeText(getApplicationContext(), "Number added",	Toast.LENGTH_LONG).show();
			Intent intent = new Intent();
			setResult(Activity.RESULT_OK, intent);
			finish();
		} else {
			Toast.makeText(getApplicationContext(), "Please enter valid phone number and passcode combination",	Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void onFailure(int errorCode, String errorMessage, String operation) {
		dismissDlg();
		// These three codes go to handleAuthExpiration; any other code logs the message and shows
		// it to the user.
		if (errorCode == 104 || errorCode == 1001 || errorCode == 401) {
			handleAuthExpiration();
		} else {
			MCCLog.e(TAG, errorMessage);
			showErrorMessage(errorMessage);
		}
	}

	private void getSubscriptionTNForBridge() {
		// The progress dialog shown here is dismissed in onSuccess and onFailure.
		showProgress(getResources().getString(R.string.progress_dialog_get_subscriptiontn));
		(new SubscriptionTNForBridge(EditBridgeActivity.this,
				EditBridgeActivity.this, mPhoneNumber.getText().toString(),
				mParticipantCode.getText().toString(),
				mLeaderCode.getText().toString(), mCountryCode, mEventInfo.id))
				.sendRequest();
	}
}
