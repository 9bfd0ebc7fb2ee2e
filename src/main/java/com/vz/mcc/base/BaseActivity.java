/*
 * Base for the app's activities. It owns a single progress dialog, builds the logout, re-login and
 * error dialogs, places calls, opens an email chooser, and raises event alerts from notification
 * callbacks. After create and on every resume it registers itself with the UserPreference
 * singleton as the callback listener, except in SplashActivity or once that instance is cleaned.
 * Alerts share one static dialog; events arriving while it is showing wait in a static queue and
 * are shown one by one as the user presses Close. Dialogs are shown only while the window is
 * attached, tracked by the attach and detach callbacks, and the activity is not finishing.
 */
package com.vz.mcc.base;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.widget.Toast;

import com.vz.mcc.EventListActivity;
import com.vz.mcc.R;
import com.vz.mcc.SplashActivity;
import com.vz.mcc.calendar.QueryHandler;
import com.vz.mcc.calendar.data.EventInfo;
import com.vz.mcc.data.AuthInfo;
import com.vz.mcc.data.MCCConstants;
import com.vz.mcc.data.UserPreference;
import com.vz.mcc.data.UserProfile;
import com.vz.mcc.notification.NotificationBroadcastReceiver;
import com.vz.mcc.utils.ActivityUtils;
import com.vz.mcc.utils.ImageUtils;
import com.vz.mcc.utils.MCCLog;
import com.vz.mcc.utils.Utils;

import java.util.ArrayList;

public class BaseActivity extends Activity implements NotificationBroadcastReceiver.MCCNotification {
    /**
     * Holds at most one progress dialog, and is reset to null whenever it is dismissed, so a null
     * value means none is showing.
     */
    private ProgressDialog mProgressDlg;

    /**
     * Static and overwritten in each activity's onCreate; used as the progress dialog title.
     */
    private static SpannableString appName;
    /**
     * Becomes true in onAttachedToWindow and false on detach. Dialog calls made before attachment
     * are silently skipped.
     */
    private boolean isAttachedToWindow = false;
    private String TAG = this.getClass().getName();
    /**
     * Shared by all activities. setOwnerActivity records which activity showed it, so only that
     * one dismisses it in onDestroy.
     */
    private static AlertDialog updateAlertDialog;
    /**
     * Set to this in onCreate and used inside the UI-thread runnables as the dialog context.
     */
    private Activity mActivity;
    /**
     * FIFO queue of events waiting for the current alert to close. It is static, so it outlives
     * the activity that queued them.
     */
    private static ArrayList<EventInfo> alertMessageList = new ArrayList<EventInfo>();

    /**
     * Created in onPostCreate and reused by showErrorMessage, which therefore must not run before
     * onPostCreate.
     */
    AlertDialog.Builder mBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MCCLog.d(TAG, "onCreate");
        appName = ActivityUtils.getSpannableString(this, getString(R.string.app_name));
        mActivity = this;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mBuilder = new AlertDialog.Builder(this);
        // SplashActivity never becomes the listener, and a cleaned UserPreference, as after
        // logout, is not recreated just to register.
        if (!(this instanceof SplashActivity) && !UserPreference.isCleanedInstance()) {
            UserPreference.getInstance(getApplicationContext()).setCallbackListener(this);
        }
    }

    /**
     * Ideally split this method to split onResume functionality of each class
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onResume() {
        // Registers again on every resume, so an activity coming back to the front becomes the
        // listener once more.
        super.onResume();
        if (!(this instanceof SplashActivity) && !UserPreference.isCleanedInstance()) {
            UserPreference.getInstance(getApplicationContext()).setCallbackListener(this);
        }
        MCCLog.d(TAG, "onResume");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Cleanup code
     */
    @Override
    public void onDestroy() {
        // A showing progress dialog is closed before the window goes away and the field cleared,
        // so it does not hold this activity.
        if (mProgressDlg != null && mProgressDlg.isShowing()) {
            mProgressDlg.dismiss();
            mProgressDlg = null;
        }
        // The shared alert goes with the activity showing it, so later events are not queued
        // behind it.
        if (updateAlertDialog != null && updateAlertDialog.getOwnerActivity() == this) {
            updateAlertDialog.dismiss();
            updateAlertDialog = null;
        }
        super.onDestroy();
        MCCLog.d(TAG, "onDestroy");
    }

    /**
     * Asks the user to confirm logout of the authenticated user
     */
    public void confirmLogout() {
        // If the window is not attached or the activity is finishing, the dialog is built but
        // never shown. Choosing Logout runs logout().
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setMessage(
                ActivityUtils.getSpannableString(this, getString(R.string.logout_message)))
                .setPositiveButton(ActivityUtils.getSpannableString(this, getString(R.string.logout)),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                logout();
                            }


                        });
        builder.setNegativeButton(ActivityUtils.getSpannableString(this, getString(R.string.cancel)),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.setTitle(ActivityUtils.getSpannableString(this, getString(R.string.logout)));
        if (!isFinishing() && isAttachedToWindow) {
            alert.show();
        }
    }

    /**
     * Logs out the user and returns to the splash screen
     */
    public void logout() {
        // First stores the current time in seconds with the current auth token, for example
        // 12345678 ms becomes "12345". It then clears local state and restarts at SplashActivity.
        Utils.updateAuthInfoSharedPreference(this, String.valueOf(System.currentTimeMillis() / 1000), AuthInfo.getInstance().sAuthToken);

        //Delete the stored image on logout
        try {
            ImageUtils.deleteFile(this, Utils.getSharedPreferenceValue(this, "eMail"));
        } catch (Exception e) {
            // Ignore
        }

        // Each cleanup step is wrapped on its own, so a failure in one does not stop the remaining
        // steps or the return to the splash screen.
        try {
            if (!UserPreference.isCleanedInstance()) {
                UserPreference.getInstance().cleanNotification();
            }
        } catch (Exception e) {
            // Can be ignored if this throws exception
        }
        UserProfile.clearUserProfile();
        try {
            if (!UserPreference.isCleanedInstance()) {
                UserPreference.getInstance().clearInstance();
            }
        } catch (Exception e) {
            // Can be ignored if this throws exception
        }
        Utils.removeSocialProfileStatus(this, "SocialProfileAvailable");
        Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
        // CLEAR_TASK together with NEW_TASK removes every activity already in the task, so Back
        // cannot return to signed-in screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Show Progress bar, to show background activity on going
     */
    public void showProgress() {
        // Safe to call from background callbacks because it posts to the UI thread. On the UI
        // thread, runOnUiThread runs dismissDlg immediately, so the old dialog is gone and the
        // field is null before the new one is created.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                /*
                 * Checks If Progress Dialog not null and is showing any previous dialog are shown dismiss that
					 */
                if (mProgressDlg != null && mProgressDlg.isShowing()) {
                    dismissDlg();
                }
                if (!isFinishing() && isAttachedToWindow) {
                    mProgressDlg = ProgressDialog.show(mActivity, appName, ActivityUtils.getSpannableString(mActivity, "Please Wait"));
                }
            }
        });

    }

    /**
     * Unlike showProgress(), a dialog that is already showing keeps running with its message
     * updated rather than being replaced.
     */
    protected void showProgress(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!mActivity.isFinishing()) {
					/*
					 * If a progress dialog is already showing, only its message is updated
					 */
                    if (mProgressDlg != null && mProgressDlg.isShowing()) {
                        mProgressDlg.setMessage(ActivityUtils.getSpannableString(mActivity, msg));
                    } else {
                        if (!isFinishing() && isAttachedToWindow) {
                            mProgressDlg = ProgressDialog.show(mActivity, appName, ActivityUtils.getSpannableString(mActivity, msg));
                        }
                    }
                }
            }
        });
    }

    /**
     * Dismiss the progress dialog
     */
    public void dismissDlg() {
        // Clearing the field after dismissal lets showProgress and onDestroy tell that no dialog
        // is showing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDlg != null && mProgressDlg.isShowing()) {
                    mProgressDlg.dismiss();
                    mProgressDlg = null;
                }
            }
        });
    }

    /**
     * Display error messages
     *
     * @param errorMessage - error description
     */
    public void showErrorMessage(String errorMessage) {
        // The same builder is reconfigured on every call, and each show() creates and displays a
        // new dialog from it.
        mBuilder.setMessage(ActivityUtils.getSpannableString(this, errorMessage))
                .setPositiveButton(ActivityUtils.getSpannableString(this, getString(android.R.string.ok)),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }


                        });
        if (!isFinishing() && isAttachedToWindow) {
            mBuilder.show();
        }
    }

    /**
     * Makes an outgoing call
     *
     * @param number - contains phone number
     */
    public void onDial(String number) {

        // Only SIM_STATE_ABSENT blocks the call; any other SIM state still goes ahead. ACTION_CALL
        // places the call at once and needs the CALL_PHONE permission.
        TelephonyManager telMgr = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telMgr.getSimState();
        if (simState != TelephonyManager.SIM_STATE_ABSENT) {
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + number));
            startActivity(callIntent);
        } else {
            showErrorMessage(getString(R.string.no_sim_dard_available));
        }
    }

    /**
     * Opens an email chooser addressed to the attendees of the event
     *
     * @param emailId - not used, recipients are taken from the event
     */
    public void sendEmail(String[] emailId, final EventInfo eventInfo) {
        // Posts to a Handler on the calling thread's looper. A null event does nothing. The
        // message/rfc822 type limits the chooser to email-capable apps, and a missing handler
        // becomes a toast.
        new Handler().post(new Runnable() {

            @Override
            public void run() {

                if (eventInfo != null) {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("message/rfc822");
                    i.putExtra(Intent.EXTRA_EMAIL, QueryHandler.getAttendeeEmailsForEvent(getContentResolver(), eventInfo));
                    i.putExtra(Intent.EXTRA_SUBJECT, eventInfo.title);
                    i.putExtra(Intent.EXTRA_TEXT, "");
                    try {
                        startActivity(Intent.createChooser(i, getString(R.string.app_name)));
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(BaseActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    //notified when receives Alert message
    @Override
    public void processUpdates(EventInfo eventInfo, int operation) {
        // Only the next-event token raises an alert; other operations and null events are ignored.
        if (eventInfo != null && operation == QueryHandler.TOKEN_NEXT_EVENT) {
            showAlert(eventInfo);
        }
    }

    /**
     * Tells EventListActivity to open the detail view for this event id. SINGLE_TOP reuses that
     * activity when it is already on top instead of stacking another copy.
     */
    private void showEventDetail(EventInfo eventInfo) {

        Toast.makeText(BaseActivity.this, "Fetching event detail...", Toast.LENGTH_LONG).show();
        Intent intent = new Intent(BaseActivity.this, EventListActivity.class);
        intent.putExtra(MCCConstants.EVENTINFO_ID, eventInfo.id);
        intent.putExtra(MCCConstants.INTENT_OPERATION, MCCConstants.INTENT_OPERATION_DETAILINFO);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);

    }

    /**
     * Removes and returns the oldest queued event, or null when the queue is empty.
     */
    protected static EventInfo checkNextAlertEvent() {
        EventInfo event = null;
        if (alertMessageList.size() > 0) {
            event = alertMessageList.remove(0);
        }
        return event;
    }

    /**
     * While the shared alert is showing, the event is only queued. Otherwise a new dialog is built
     * with the event title as its message. Only the Close button pulls the next queued event,
     * whose alert is then built the same way.
     */
    protected void showAlert(final EventInfo eventInfo) {
        if (eventInfo != null) {
            try {
                if (updateAlertDialog != null && updateAlertDialog.isShowing()) {
                    // Queue the event until the current alert is closed
                    alertMessageList.add(eventInfo);
                } else {
                    String message = eventInfo.title;
                    AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
                    builder.setMessage(ActivityUtils.getSpannableString(this, message))
                            .setPositiveButton(ActivityUtils.getSpannableString(this, getString(R.string.btn_view_text)),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            if (eventInfo != null) {
                                                showEventDetail(eventInfo);
                                            }

                                        }


                                    });
                    builder.setNegativeButton(ActivityUtils.getSpannableString(this, getString(R.string.btn_close_text)),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    EventInfo nextEventInfo = checkNextAlertEvent();
                                    if (nextEventInfo != null) {
                                        showAlert(nextEventInfo);
                                    }

                                }
                            });
                    // Back and outside taps cannot close the alert, so it ends only through a
                    // button.
                    builder.setCancelable(false);
                    updateAlertDialog = builder.create();
                    // Lets onDestroy of this activity find and dismiss the alert it owns.
                    updateAlertDialog.setOwnerActivity(this);
                    updateAlertDialog.setTitle(ActivityUtils.getSpannableString(this, getString(R.string.mcc_event_starting)));
                    // If the window is not attached, the dialog is created but not shown.
                    // isShowing() is then false, so the next event is displayed instead of being
                    // queued.
                    if (!this.isFinishing() && isAttachedToWindow) {
                        updateAlertDialog.show();
                    }
                }
            } catch (Exception e) {
                // Any exception while building or showing the alert is only logged, and this event
                // is not shown.
                MCCLog.e(TAG, "get Error show Alert");
            }
        }
    }

    /**
     * Call this function on authentication expiration.
     */
    public void handleAuthExpiration() {

        // The only button is OK, which logs out. Unlike the other dialogs here, it checks only
        // isFinishing and not window attachment.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setMessage(
                ActivityUtils.getSpannableString(this, getString(R.string.relogin_message)))
                .setPositiveButton(ActivityUtils.getSpannableString(this, getString(android.R.string.ok)),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                logout();

                            }
                        });
        AlertDialog alert = builder.create();
        alert.setTitle(getResources().getString(R.string.logout));
        if (!isFinishing()) {
            alert.show();
        }
    }

    /**
     * Set ActionBar title for all activities.
     *
     * @param title
     */
    public void setPageTitle(String title) {
        // No-op for activities without an action bar.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(ActivityUtils.getSpannableString(this, title));
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttachedToWindow = true;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAttachedToWindow = false;
    }
}
