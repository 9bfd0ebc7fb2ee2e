/*
 * Shows an event's description in a scrollable, selectable text view and turns the action bar's Up
 * button into a back action. The text comes from the intent extras.
 */
package com.vz.mcc;

import android.app.ActionBar;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.MenuItem;

import com.vz.mcc.base.BaseActivity;
import com.vz.mcc.ui.view.MCCTextView;

public class EventDescriptionActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_description);
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			setPageTitle(getString(R.string.title_event_detail));
		}
		// The extra key is this class's fully qualified name, so callers must put the description
		// under that same key.
		CharSequence description = getIntent().getExtras().getCharSequence(EventDescriptionActivity.class.getName());
		MCCTextView tv = (MCCTextView) findViewById(R.id.event_description);
		tv.setMovementMethod(new ScrollingMovementMethod());
		tv.setText(description);
		tv.setTextIsSelectable(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal = true;
		switch (item.getItemId()) {
		// Up is handled the same way as the back button; any other item goes to the superclass.
		case android.R.id.home:
			onBackPressed();
			break;
		default:
			retVal =super.onOptionsItemSelected(item);
			break;			
		}
		return retVal;
		
	}
}
