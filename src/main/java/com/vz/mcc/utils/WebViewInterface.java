/*
 * Lets page script in a web view report an authorization result code back to the app. The app
 * shows a toast and then opens one of two activities.
 */
package com.vz.mcc.utils;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.vz.mcc.EventListActivity;
import com.vz.mcc.SocialActivity3;

public class WebViewInterface {
	Context mContext;

	/** Instantiate the interface and set the context */
	public WebViewInterface(Context c) {
		mContext = c;
	}

	/** Show the LinkedIn authorization result and open the next screen */
	@JavascriptInterface
	public void updateSocial(String retVal) {
		Intent intent;
		// Only "0" counts as success; empty or any other string takes the failure branch.
		if (retVal.equalsIgnoreCase("0")) {
			Toast.makeText(mContext, "LinkedIn Authorization Succeeded",
					Toast.LENGTH_LONG).show();
			intent = new Intent(mContext, SocialActivity3.class);
		} else {
			Toast.makeText(mContext, "LinkedIn Authorization Failed",
					Toast.LENGTH_LONG).show();
			intent = new Intent(mContext, EventListActivity.class);
		}
		// Started from the stored context.
		mContext.startActivity(intent);
	}
}
