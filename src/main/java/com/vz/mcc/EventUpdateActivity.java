/*
 * Shows one of three layouts, picked by the "Layout Change" extra; any other value falls back to
 * the event menu.
 */
package com.vz.mcc;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.vz.mcc.base.BaseActivity;

public class EventUpdateActivity extends BaseActivity {
	Context cxt;
	Dialog listDialog;
	public static final int EVENT_MENU = 1;
	public static final int TRANSFER_CALL = 2;
	public static final int IN_CALL_MENU = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra defaults to EVENT_MENU.
		int layout_type = getIntent().getExtras().getInt(
				"Layout Change", EVENT_MENU);
		switch (layout_type) {
		case EVENT_MENU:
			setContentView(R.layout.eventupdate);
			break;
		case TRANSFER_CALL:
			setContentView(R.layout.transfer);
			break;
		case IN_CALL_MENU:
			setContentView(R.layout.in_call_more);
			break;

		default:
			setContentView(R.layout.eventupdate);
			break;
		}

		cxt = this;

	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * Running late, not attending and call me leave the screen open; check-in and any unlisted
	 * view id go back.
	 */
	public void OnLayoutClicked(View v) {
		switch (v.getId()) {
		case R.id.runninglate:
			break;
		case R.id.checkin:
			onBackPressed();
			break;

		case R.id.notattending:
			break;

		case R.id.callme:
			break;
		default:
			onBackPressed();
			break;
		}
	}
}
