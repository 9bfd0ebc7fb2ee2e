/*
 * Shows two switches, one for push notifications and one for alerts. Each switch starts from the
 * UserPreference singleton and writes its new state back on every toggle. Each switch is set
 * before its listener is attached, so setting the stored state never triggers a write. The action
 * bar's up button acts like back.
 */
package com.vz.mcc;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.vz.mcc.base.BaseActivity;
import com.vz.mcc.data.UserPreference;

/**
 * Activity which enables the user to choose Push notification and alerts.
 */
public class Alerts extends BaseActivity {
    @SuppressWarnings("unused")
    private final String TAG = getClass().getName();
    /**
     * Switch to handle Enable Notification
     */
    private Switch mPushNotification;
    /**
     * Switch to handle Enable Alerts
     */
    private Switch mAlerts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification);
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        setPageTitle(getString(R.string.title_notification_alerts));

        //--------------Push Notification Handling
        mPushNotification = (Switch) findViewById(R.id.pushNotification);
        // Only a stored true is applied; when it is false the switch keeps whatever state the
        // layout gave it.
        if (UserPreference.getInstance().isPushNotificationEnabled()) {
            mPushNotification.setChecked(true);
        }
        mPushNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both branches pass the new checked state straight to updateNotification, so the
                // stored value always follows the switch; the alerts listener below does the same
                // through updateAlert.
                if (isChecked) {
                    UserPreference.getInstance().updateNotification(true);
                } else {
                    UserPreference.getInstance().updateNotification(false);
                }
            }
        });

        //--------------Alert Handling
        mAlerts = (Switch) findViewById(R.id.alerts);
        if (UserPreference.getInstance().isAlertsEnabled()) {
            mAlerts.setChecked(true);
        }
        mAlerts.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    UserPreference.getInstance().updateAlert(true);
                } else {
                    UserPreference.getInstance().updateAlert(false);
                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up in the action bar goes through onBackPressed, so it leaves this screen the same
            // way the back key does; every other item goes to the base class.
            case android.R.id.home: {
                onBackPressed();
                return true;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }
}
