/*
 * Shows the myday screen and gives the user a way to open the event list or change the stored auth
 * data from the options menu. The handlers take a View so they can double as click handlers; since
 * they never read it, the menu passes null.
 */
package com.vz.mcc;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.vz.mcc.base.BaseActivity;
import com.vz.mcc.data.AuthInfo;
import com.vz.mcc.utils.Utils;

public class MyDayActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myday);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
	
		// Both auth items are consumed here; any other item falls through to the base class.
		if (id == R.id.action_deleteauth) {
			deleteAuthInfo(null);
			return true;
		}
		else if (id == R.id.action_expireauth) {
			UpdateAuthExpiry(null);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	// Opens the event list.
	public void readCalendar(View v) {
		startActivity(new Intent(this, EventListActivity.class));
		
	}
	
	public void deleteAuthInfo(View v) {
		// Removes the saved shared-preference auth data through Utils, then confirms with a toast.
		Utils.deleteSharedPreference(this);
		Toast.makeText(this, "Auth Info Deleted", Toast.LENGTH_SHORT).show(); 
	}
	
	public void UpdateAuthExpiry(View v) {
		// Stores the current time in whole seconds as the expiry (for example 1700000000123 ms
		// becomes 1700000000) while keeping the token already held by the AuthInfo singleton.
		Utils.updateAuthInfoSharedPreference(this, String.valueOf(System.currentTimeMillis()/1000), 
				AuthInfo.getInstance().sAuthToken);
		Toast.makeText(this, "Auth Info Expired", Toast.LENGTH_SHORT).show(); 
	}
}
