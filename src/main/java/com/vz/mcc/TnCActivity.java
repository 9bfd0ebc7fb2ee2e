package com.vz.mcc;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.vz.mcc.base.BaseActivity;

/**
 * Shows the terms and conditions on first start. Accepting them opens the login; declining
 * closes the app.
 */
public class TnCActivity extends BaseActivity {

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_tnc );
        setPageTitle( getString( R.string.title_terms_conditions ) );
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace( R.id.tnc_content, new TermsConditionsFragment() ).commit();
        }
    }

    public void onAccept( View v ) {
        // SplashActivity reads the flag as an int from the default shared preferences.
        PreferenceManager.getDefaultSharedPreferences( getBaseContext() ).edit().putInt( "AcceptedTC", 1 ).commit();
        Intent intent = new Intent( this, LoginSelectActivity.class );
        intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        startActivity( intent );
        finish();
    }

    public void onDecline( View v ) {
        finish();
    }
}
