/*
 * Hosts UnknownUserFragment as the whole content area, under a profile title, with an up arrow
 * that behaves like Back.
 */
package com.vz.mcc;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.MenuItem;

import com.vz.mcc.base.BaseActivity;

/**
 * Displays the options for unknown user
 */
public class UnknownUserActivity extends BaseActivity {

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        ActionBar actionbar = getActionBar();
        actionbar.setDisplayHomeAsUpEnabled( true );
        setPageTitle( getString( R.string.title_profile ) );
        // After recreation the fragment manager restores the existing fragment, so it is added
        // only on a fresh start; adding it again would stack a second copy.
        if (savedInstanceState == null) {
            UnknownUserFragment fragment = new UnknownUserFragment();
            getFragmentManager().beginTransaction().replace( android.R.id.content, fragment ).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        boolean handle = false;

        switch (item.getItemId()) {
            // Up is handled as a back press, returning to the previous screen; every other item
            // goes to the superclass.
            case android.R.id.home:
                onBackPressed();
                handle = true;
                break;

            default:
                handle=  super.onOptionsItemSelected( item );
        }
        return handle;
    }
}
