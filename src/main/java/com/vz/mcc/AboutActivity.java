package com.vz.mcc;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.MenuItem;

import com.vz.mcc.base.BaseActivity;

/**
 *This activity contains the About menu items, which has the description of 
 * MCC Application
 */
public class AboutActivity extends BaseActivity implements AboutFragment.OnSelectListener {
	/**
	 * Constant representing the tabIndex for Product Reference Guide tab.
	 */
	private final int PRODUCT_REFERENCE_GUIDE = 0;
	/**
	 * Constant representing the tabIndex for Terms and Conditions tab
	 */
	private final int TERMS_AND_CONDITIONS = 1;
	/**
	 * Constant representing the tabIndex Privacy Policy tab.
	 */
	private final int PRIVACY_POLICY = 2;
	/**
	 * Constant representing the tabIndex for Contact us tab.
	 */
	private final int CONTACT_US = 3;
	private ActionBar actionBar = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		setPageTitle(getString(R.string.about_title));
		// Back or up from an entry's page returns to the About list, under its own title.
		getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				if (getFragmentManager().getBackStackEntryCount() == 0) {
					setPageTitle(getString(R.string.about_title));
				}
			}
		});
		// Only on first creation. After a configuration change the fragment manager restores the
		// fragment already in the container, so adding it again would put a second copy on top.
		if (savedInstanceState == null) {
			AboutFragment fragment = new AboutFragment();
			getFragmentManager().beginTransaction()
					.replace(android.R.id.content, fragment).commit();
		}
	}

	/**
	 * Called when user select a particular menu from 
	 * Name : Product Reference Guide, Terms and Conditions, Privacy Policy
	 * Contact Us respective fragment is created and transaction is activity is 
	 * done with the "About" fragment.
	 * This method adds the fragment to back stack so backward transaction is 
	 * possible.
	 * 
	 */
	@Override
	public void onSelect(int position) {
		Fragment fragment = null;
		// The case values must follow the order of entries in R.array.about_list. The list
		// positions come from that array, and the page title below is looked up in it by the same
		// index.
		switch (position) {
		case PRODUCT_REFERENCE_GUIDE: {
			fragment = new AboutWebViewFragment();
			Bundle data = new Bundle();
			data.putString(AboutWebViewFragment.ARG_LOAD_URL, "https://meetings.corp.example/global/en/crc/reference.php");
			fragment.setArguments(data);
			break;
		}
		case TERMS_AND_CONDITIONS: {
			fragment = new TermsConditionsFragment();
			break;
		}
		case PRIVACY_POLICY: {
			fragment = new AboutWebViewFragment();
			Bundle data = new Bundle();
			data.putString(AboutWebViewFragment.ARG_LOAD_URL, "http://www.corp.example/about/privacy/");
			fragment.setArguments(data);
			break;
		}
		case CONTACT_US: {
			fragment = new AboutWebViewFragment();
			Bundle data = new Bundle();
			data.putString(AboutWebViewFragment.ARG_LOAD_URL, "file:///android_asset/contact-us/ContactUs.htm");
			fragment.setArguments(data);
			break;
		}
		default:
			break;
		}
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.replace(android.R.id.content, fragment);
		// The back stack entry lets back, and the up button through onBackPressed, return to the
		// About list.
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
		// The title is read from the same array the list shows, so position 2 shows the third
		// entry's text.
		setPageTitle(getResources().getStringArray(R.array.about_list)[position]);
	}
	
	/**
	 * Called when user select the particular menu item
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home: {
			// Up behaves like back, so from a selected page it returns to the About list first.
			onBackPressed();
			return true;
		}
		default: {
			return super.onOptionsItemSelected(item);
		}
		}
	}
}
