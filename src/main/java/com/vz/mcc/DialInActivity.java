/*
 * Shows the dial-in numbers of one event and saves the row the user picks as the preferred dial-in
 * for that event's bridge. The event is taken from EventListActivity's shared list by the index
 * passed in. setData keeps only toll and toll-free numbers, narrows them to the span that matches
 * the user's preferred country, and binds that span to a CheckedListAdapter. The screen runs
 * inside an action mode whose custom view holds the title and the edit button. Leaving the action
 * mode backs out of the activity, and each back press first stores the selected row through
 * UserPreference.
 */
package com.vz.mcc;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.vz.mcc.base.BaseActivity;
import com.vz.mcc.calendar.data.EventInfo;
import com.vz.mcc.data.Admittances;
import com.vz.mcc.data.MCCConstants;
import com.vz.mcc.data.UserPreference;
import com.vz.mcc.model.CheckedListAdapter;
import com.vz.mcc.ui.view.MCCTypeFaceSpan;
import com.vz.mcc.utils.MCCLog;

import java.util.ArrayList;
import java.util.List;

public class DialInActivity extends BaseActivity implements ActionMode.Callback {

	/**
	 * Request code for MoreLocations; onActivityResult uses it to tell that result apart from the
	 * editor's.
	 */
	public static final int REQUEST_DIAL_IN_ACCESS = 1000;
	public static final String INDEX_KEY = "INDEX_OF_EVENTINFO";
	public static final String DIAL_IN_LIST_POSITION_KEY = "dial_in_list_position";
	public static final String IS_ADD_BRIDGE_KEY = "is_add_bridge";
	/**
	 * Public and static, so the list last built by findOutPreferredAdmittances stays reachable
	 * outside this instance. It is a view of the filtered admittances, not a copy.
	 */
	public static List<Admittances> preferredAdmittancesDialingLocation;
	private List<Admittances> optionsDialingLocationNumbers;

	ListView phoneList;
	private CheckedListAdapter mListAdapter;
	private ActionMode mActionMode;
	private ImageButton mEditButton;
	private EventInfo mEventInfo;
	private int mIndexOfEvent;
	private Button mMoreLocation;
	private TextView mActionModeTitle;
	private String TAG = getClass().getName();

	private ArrayList<Admittances> filterAdmittances;

	@Override
	@SuppressLint("InflateParams")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dial_in_access);
		// The action mode is started before the layout is filled in. If it returns null, none of
		// the views below are set up and setData never runs.
		mActionMode = this.startActionMode(this);
		Bundle extra = getIntent().getExtras();
		// The index must be valid in EventListActivity's array, because the event is fetched with
		// get directly.
		mIndexOfEvent = extra.getInt(INDEX_KEY);
		mEventInfo = EventListActivity.getmEventInfoArray().get(mIndexOfEvent);
		LayoutInflater inflater = LayoutInflater.from(this);
		View customNav = inflater.inflate(R.layout.dial_in_access_menu_layout,
				null);
		// edit button in top right
		if (mActionMode != null) {
			mActionMode.setCustomView(customNav);
			mEditButton = (ImageButton) customNav
					.findViewById(R.id.edit_dial_in);
			mActionModeTitle = (TextView) customNav
					.findViewById(R.id.action_mode_title);
			/* Apply font (common font) using custom typeface span */
			SpannableString s = new SpannableString(
					getString(R.string.dial_in_access));
			// The font span covers the whole title, from 0 to its length.
			s.setSpan(new MCCTypeFaceSpan(this, MCCConstants.FONT_VZ_APEX_BOOK), 0,
					s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mActionModeTitle.setText(s);
			phoneList = (ListView) findViewById(R.id.dial_in_access_list_view);
			mMoreLocation = (Button) findViewById(R.id.more_locations);
			mMoreLocation.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent moreLocationsIntent = new Intent(DialInActivity.this,
							MoreLocations.class);
					Bundle extras = new Bundle();
					extras.putInt(INDEX_KEY,
							mIndexOfEvent);
					moreLocationsIntent.putExtras(extras);
					startActivityForResult(moreLocationsIntent,
							DialInActivity.REQUEST_DIAL_IN_ACCESS);

				}
			});

			setData();
		}
	}

	/**
	 * Finds the first and last index whose country matches the user's preferred location for this
	 * bridge. Example: countries US, UK, US, DE with US preferred give start 0 and last 2, so the
	 * view holds entries 0 to 2. With no match, or no stored preference, both indexes stay 0 and
	 * only the first entry is shown.
	 */
	private void findOutPreferredAdmittances(ArrayList<Admittances> admittances) {
		int counter =0;
		Admittances userPreferredLocation = UserPreference.getInstance()
				.getPreferedAdmittances(mEventInfo.mBridgeKey);
		int startcounter = 0;
		boolean admittancefound = false;
		if(admittances != null)
		{
		for (int count = 0; count < admittances.size(); count++) {
			if(admittances.get(count) != null)
			{
			if (userPreferredLocation != null)
				{
				if (admittances.get(count).mCountryName
						.equals(userPreferredLocation.mCountryName)) {
					if (admittancefound == false) {
						startcounter = count;
						admittancefound = true;
					}
					counter = count;
				}
				}
		}
		}
		if(!admittances.isEmpty())
		{
		
		// subList returns a view backed by admittances, and entries of other countries between
		// the first and last match are included.
		preferredAdmittancesDialingLocation = admittances.subList(startcounter,
				counter+1);
		final int size = admittances.size(); 
		if (preferredAdmittancesDialingLocation.size() != size) {
			// The More locations button appears only when the span is not the whole list. The
			// options view here covers every entry except the last.
			optionsDialingLocationNumbers = admittances.subList(0,
					admittances.size()-1);
			if(optionsDialingLocationNumbers.size() !=0)
			{
				mMoreLocation.setVisibility(View.VISIBLE);
			}
		}
	}
		else{
		// An empty filtered list gives a separate empty list so that the adapter still has
		// something to bind.
		preferredAdmittancesDialingLocation = new ArrayList<Admittances>();
		}
		}
	}


	/**
	 * Drops, in place, each entry whose number type is neither TOLL nor TOLLFREE, so the event's
	 * own list is changed. The index steps back after a removal so that the entry shifted into
	 * that slot is checked too. Example: TOLL, LOCAL, LOCAL, TOLLFREE ends as TOLL, TOLLFREE.
	 */
	private ArrayList<Admittances> filterValidAdmittances(
			ArrayList<Admittances> admittances) {
		for (int i = 0; i < admittances.size(); i++) {
			if (admittances.get(i).mPhoneNumberType.equals("TOLL")
					|| admittances.get(i).mPhoneNumberType.equals("TOLLFREE")) {

			} else {
				admittances.remove(admittances.get(i));
				i--;
			}
		}
		return admittances;
	}

	@Override
	public void onBackPressed() {
		MCCLog.d(TAG, "onBackPressed");
		// The selection is saved before the superclass finishes the activity.
		mUserPreferenceUpdater.run();
		super.onBackPressed();

	}

	private final Runnable mUserPreferenceUpdater = new Runnable() {
		@Override
		public void run() {
			MCCLog.d(TAG, "mUserPreferenceUpdater run");
			// Nothing is saved when the list is empty or no row is selected (negative selection).
			if (mListAdapter.getCount() > 0 && mListAdapter.getSelection() >= 0) {
				Admittances selectedAdmittance = (Admittances) mListAdapter.getItem(mListAdapter
						.getSelection());
				// The value stored for the bridge key is a new Admittances built from the selected
				// one.
				Admittances newAdmittances = new Admittances(selectedAdmittance);
				UserPreference.getInstance().updateAdmittances(newAdmittances,
						mEventInfo.mBridgeKey);

			}
		}
	};

	@Override
	public boolean onActionItemClicked(ActionMode arg0, MenuItem arg1) {
		return false;
	}

	@Override
	public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
		return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode arg0) {
		// Closing the action mode counts as a back press, so it also saves the selection and
		// leaves the screen.
		onBackPressed();
	}

	@Override
	public boolean onPrepareActionMode(ActionMode arg0, Menu arg1) {
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// REQUEST_ADD_EVENT is the request code used for the editor started in setData. RESULT_OK there closes
		// this screen too.
		if (requestCode == EditBridgeActivity.REQUEST_ADD_EVENT) {
			if (resultCode == RESULT_OK) {
				MCCLog.d(TAG,
						"onActivityResult EditBridgeActivity.REQUEST_ADD_EVENT RESULT_OK");
				finish();
			}
		} else if (requestCode == REQUEST_DIAL_IN_ACCESS) {
			if (resultCode == RESULT_OK) {
				boolean bFinish = true;
				// With RESULT_OK, a returned index of 0 or more reloads that event. Missing data,
				// a negative index or a null event closes the screen.
				if (data != null && data.getExtras() != null) {
					mIndexOfEvent = data.getExtras().getInt(INDEX_KEY);
					if (mIndexOfEvent >= 0) {
						mEventInfo = EventListActivity.getmEventInfoArray().get(
								mIndexOfEvent);
						if (mEventInfo != null) {
							bFinish = false;
							setData();
						}
					}
				}
				if (bFinish) {
					finish();
				}
			} else {
				// MoreLocations sorted the list that the adapter's sublists view, so they are made anew.
				setData();
			}
			return;
		}
	}

	/**
	 * Rebuilds everything from mEventInfo each time: a new adapter, the row click handler and the
	 * edit button handler. It runs from onCreate and again after MoreLocations returns.
	 */
	public void setData() {
		filterAdmittances = filterValidAdmittances(mEventInfo.dialInAdmittances);
		findOutPreferredAdmittances(filterAdmittances);
		mListAdapter = new CheckedListAdapter(this,
				preferredAdmittancesDialingLocation, mEventInfo.mBridgeKey);
		phoneList.setAdapter(mListAdapter);
		phoneList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Tapping a row only moves the adapter's selection; mUserPreferenceUpdater stores
				// it later.
				mListAdapter.setSelection(position);
			}
		});

		mEditButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent editBridgeIntent = new Intent(DialInActivity.this,
						com.vz.mcc.EditBridgeActivity.class);
				editBridgeIntent.putExtra(INDEX_KEY,
						mIndexOfEvent);
				// When the event flag tested here is true, the editor opens with plain
				// startActivity and IS_ADD_BRIDGE false. Otherwise it opens for a result with
				// IS_ADD_BRIDGE true, and a RESULT_OK from it closes this screen.
				if (mEventInfo.isVerizonEvent == true) {
					editBridgeIntent.putExtra(DIAL_IN_LIST_POSITION_KEY,
							mListAdapter.getSelection());
					editBridgeIntent.putExtra(IS_ADD_BRIDGE_KEY, false);
					startActivity(editBridgeIntent);
				} else {
					editBridgeIntent.putExtra(DIAL_IN_LIST_POSITION_KEY,
							mListAdapter.getSelection());
					editBridgeIntent.putExtra(IS_ADD_BRIDGE_KEY, true);
					startActivityForResult(editBridgeIntent,
							EditBridgeActivity.REQUEST_ADD_EVENT);
				}

			}
		});
	}
}
