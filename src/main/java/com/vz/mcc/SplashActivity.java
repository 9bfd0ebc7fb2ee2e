/*
 * Shows a splash screen with the app version, then starts a background thread on each resume. That
 * thread prepares shared app state and routes to the next screen. The preparation copies bundled
 * raw resources into private files on first run, clears the profile cache, resets stored push IDs
 * after a version change, refreshes device and app info, and loads user preferences and stored
 * auth info. Routing picks the terms screen, login selection or the event list from the saved
 * terms flag, the user's email and mobile number, and the auth status. onPause interrupts the
 * thread so a screen that has gone does not route.
 */
package com.vz.mcc;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.vz.mcc.base.BaseActivity;
import com.vz.mcc.data.AuthInfo;
import com.vz.mcc.data.ProfileCacheManager;
import com.vz.mcc.data.UserPreference;
import com.vz.mcc.data.UserProfile;
import com.vz.mcc.model.AppInfo;
import com.vz.mcc.model.DeviceInfo;
import com.vz.mcc.notification.AppLifecycleListener;
import com.vz.mcc.utils.MCCLog;
import com.vz.mcc.utils.Utils;

import io.fabric.sdk.android.Fabric;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Splash screen.
 */
public class SplashActivity extends BaseActivity {

    /**
     * Log tag for every MCCLog call in this class.
     */
    private static String TAG = SplashActivity.class.getName();
    /**
     * Delay in seconds before initialization; run multiplies it by 1000, so 1 gives a 1000 ms
     * sleep.
     */
    private static long SLEEP_TIME = 1;
    /**
     * The thread started by the latest onResume, kept so onPause can interrupt it.
     */
    private IntentLauncher mLauncher;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        Fabric.with( this, new Crashlytics() );

        AppLifecycleListener.init( getApplication() );
        
        setContentView( R.layout.splash );
        
        //hide the action bar for splash screen
        getActionBar().hide();
        TextView version = (TextView)findViewById( R.id.version );
        // Appends the version from Utils to the label's layout text, which stays as a prefix.
        version.setText( version.getText() + Utils.getAppVersion( this ) );
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new launcher thread starts on every resume, so coming back to this screen repeats the
        // pause, the initialization and the routing; onPause stops the one before. The work runs
        // off the main thread.
        mLauncher = new IntentLauncher();
        mLauncher.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // An interrupt during the sleep throws InterruptedException, which run catches and logs.
        // Later than that, initialize still runs, but the isInterrupted check skips afterInit.
        mLauncher.interrupt();
    }

    /**
     * Returns true only when the app-private file can be opened; any exception, such as the file
     * being absent, gives false.
     */
    private boolean checkFileExisting( String fileName ) {
        boolean reValue = true;
        FileInputStream fileInput = null;
        try {
            fileInput = openFileInput( fileName );
            if (fileInput == null) {
                reValue = false;
            } else {
                fileInput.close();
            }
        } catch (Exception exception) {
            reValue = false;
        } finally {
            try {
                if (fileInput != null) {
                    fileInput.close();
                }
            } catch (Exception exception) {
                // Nothing
            }
        }

        return reValue;
    }

    private void initialize() {
        // Order matters: the parser models are copied first, the GCM check runs before device and
        // app info are refreshed, and auth info is read last, after UserPreference is loaded.
        if (!checkFileExisting( "modelxnumxnumxnumxpin.zip" )) {
            initializeContext();
        }
        ProfileCacheManager.getInstance().clearProfileCache();
        checkGCMIDNeedUpdate();

        DeviceInfo.getInstance().updateDeviceInfo( getApplicationContext() );
        AppInfo.getInstance().updateAppInfo( getApplicationContext() );
        // Sets up UserPreference with a context; afterInit and initialAuthInfo read it later
        // through the no-argument getInstance.
        UserPreference.getInstance( this );

        // A second update, with the activity as context, runs only when the one above left
        // sAppVersion null.
        if (AppInfo.sAppVersion == null) {
            AppInfo.getInstance().updateAppInfo( this );
        }
        if (!Utils.isAppVersionChanged( this )) {
        }

        initialAuthInfo();
    }

    /**
     * Ensures sAppVersion is set before the version-change check; on a change, both stored GCM IDs
     * are overwritten with empty strings.
     */
    private void checkGCMIDNeedUpdate() {
        if (AppInfo.sAppVersion == null) {
            AppInfo.getInstance().updateAppInfo( this );
        }
        if (Utils.isAppVersionChanged( this )) {
            Utils.updateSharedPreference( this, "GCM_SENDERID", "" );
            Utils.updateSharedPreference( this, "GCM_REGISTERID", "" );
        }
    }

    /**
     * A missing or empty AuthExpDate makes Utils create the shared preference. Otherwise AuthInfo
     * is loaded only when AuthToken is also non-empty; an expiry stored without a token leaves
     * AuthInfo untouched.
     */
    private void initialAuthInfo() {
        String strTime = Utils.getSharedPreferenceValue( this, "AuthExpDate" );
        MCCLog.i( TAG, "SplashActivity initialize: " + strTime );
        if (strTime == null || strTime.length() <= 0) {
            Utils.createSharedPreference( this );
        } else {
            String strToken = Utils.getSharedPreferenceValue( this, "AuthToken" );
            // Logs only whether a token exists, never its value.
            MCCLog.i( TAG, "SplashActivity initialize: " + (strToken != null && strToken.length() > 0) );
            if (strToken != null && strToken.length() > 0) {
                AuthInfo.getInstance().initiateAuthInfo( strTime, strToken );
            }
        }
    }

    /**
     * An AcceptedTC of 0, or no AcceptedTC at all (the default is 0), sends the user to the terms
     * screen. Every branch clears the task top and finishes the splash, so Back does not return
     * here.
     */
    private void afterInit() {
        int nAcceptTC = PreferenceManager.getDefaultSharedPreferences( getBaseContext() ).getInt( "AcceptedTC", 0 );
        if (nAcceptTC == 0) {
            Intent intent = new Intent( this, TnCActivity.class );
            intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
            startActivity( intent );
            finish();
        } else {
            // trim makes a whitespace-only email or number count as missing, which leads to the
            // reset branch below.
            if (UserPreference.getInstance().sEmail != null && UserPreference.getInstance().sEmail.trim().length() > 0
                    && UserPreference.getInstance().sMobileNumber != null && UserPreference.getInstance().sMobileNumber.trim().length() > 0) {
                int nStatus = AuthInfo.getInstance().validateAuthentication();
                MCCLog.i( TAG, nStatus + " " );
                // Only status 2 opens the event list; any other value, including unexpected ones,
                // goes to login selection.
                if (nStatus != 2) {
                    Intent intent = new Intent( this, LoginSelectActivity.class );
                    intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
                    startActivity( intent );
                    finish();
                } 
                else {
                    Intent intent = new Intent( this, EventListActivity.class );
                    intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
                    startActivity( intent );
                    finish();
                }
            } else {
                // Stores the current time in whole seconds as the expiry, e.g. 5,000 ms gives "5",
                // and keeps the current token. The initialAuthInfo call below then re-reads them,
                // so AuthInfo is reloaded with the new time when the token is non-empty.
                Utils.updateAuthInfoSharedPreference( this, String.valueOf( System.currentTimeMillis() / 1000 ), AuthInfo.getInstance().sAuthToken );
                UserPreference.getInstance().clearInstance();
                UserProfile.clearUserProfile();
                initialAuthInfo();

                Intent intent = new Intent( this, LoginSelectActivity.class );
                intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
                startActivity( intent );
                finish();
            }
        }
    }

    private class IntentLauncher extends Thread {
        @Override
        /**
         * Sleep for some time and than start new activity.
         */
        public void run() {
            // Any exception, or an interrupt from onPause, ends the run with only a log entry, so
            // no next screen is started.
            try {
                // Sleeping
                Thread.sleep( SLEEP_TIME * 1000 );

                // initialize runs even if the interrupt arrives after the sleep; only the routing
                // is skipped.
                initialize();
                if (!isInterrupted()) {
                    afterInit();
                }
            } catch (Exception e) {
                MCCLog.e( TAG, e.getMessage() );
            }
        }

    }

    /**
     * Copies seven raw resources into app-private files; mode 0 is Context.MODE_PRIVATE, which
     * overwrites any earlier copy. An IOException from openResource or openFileOutput stops the
     * remaining copies, and files already written stay.
     */
    protected void initializeContext() {
        try {
            InputStream modelInput = getResources().openRawResource( R.raw.modelxnum );
            FileOutputStream output = openFileOutput( "modelxnum.zip", 0 );

            initializeContext( modelInput, output );

            modelInput = getResources().openRawResource( R.raw.modelxnumxnum );
            output = openFileOutput( "modelxnumxnum.zip", 0 );

            initializeContext( modelInput, output );
            
            modelInput = getResources().openRawResource( R.raw.modelxnumxnumxpin );
            output = openFileOutput( "modelxnumxnumxpin.zip", 0 );

            initializeContext( modelInput, output );

            modelInput = getResources().openRawResource( R.raw.modelxnumxpin );
            output = openFileOutput( "modelxnumxpin.zip", 0 );

            initializeContext( modelInput, output );
            
            modelInput = getResources().openRawResource( R.raw.modelxpin );
            output = openFileOutput( "modelxpin.zip", 0 );

            initializeContext( modelInput, output );
            
            modelInput = getResources().openRawResource( R.raw.modelxpinxnum );
            output = openFileOutput( "modelxpinxnum.zip", 0 );

            initializeContext( modelInput, output );

            modelInput = getResources().openRawResource( R.raw.modelxnumxnumxnumxpin );
            output = openFileOutput( "modelxnumxnumxnumxpin.zip", 0 );

            // This copy produces the file that checkFileExisting looks for before calling this
            // method.
            initializeContext( modelInput, output );
            
        } catch (IOException e) {
            MCCLog.e( TAG, "initializeContext " + e.getMessage() );
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1; a 2500-byte resource is written as 1024,
     * 1024 and 452 bytes. A read or write error is logged and leaves a partial file. Both streams
     * are closed here, so callers must open new ones for each copy.
     */
    protected void initializeContext( InputStream input, FileOutputStream output ) {

        try {
            byte data[] = new byte[1024];
            int count;

            while ((count = input.read( data, 0, 1024 )) > 0) {
                output.write( data, 0, count );
            }
        } catch (IOException e) {
            MCCLog.e( TAG, "Exception while context initilization..." );
        }

        finally {
            try {
                input.close();
            } catch (Exception e) {
                MCCLog.e( TAG, "Exception while closing the stream..." );
            }
            try {
                output.close();
            } catch (Exception e) {
                MCCLog.e( TAG, "Exception while closing the stream..." );
            }

        }

    }
}
