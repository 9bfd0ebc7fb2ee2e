package com.vz.mcc;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.vz.mcc.base.BaseActivity;

/**
 * Shows the user's own profile; the action bar switches between viewing and editing it.
 */
public class ViewProfileActivity extends BaseActivity {

    private static final String TAG_PROFILE = "ViewProfileFragment";
    private ViewProfileFragment mFragment;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        ActionBar actionbar = getActionBar();
        actionbar.setDisplayHomeAsUpEnabled( true );
        setPageTitle( getString( R.string.title_profile ) );
        if (savedInstanceState == null) {
            mFragment = new ViewProfileFragment();
            getFragmentManager().beginTransaction().replace( android.R.id.content, mFragment, TAG_PROFILE ).commit();
        } else {
            mFragment = (ViewProfileFragment) getFragmentManager().findFragmentByTag( TAG_PROFILE );
        }
    }

    /**
     * The fragment shows edit_profile_layout only while editing.
     */
    private boolean isEditMode() {
        View view = mFragment.getView();
        return view != null && view.findViewById( R.id.edit_profile_layout ).getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu ) {
        getMenuInflater().inflate( R.menu.view_profile, menu );
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu( Menu menu ) {
        boolean editMode = isEditMode();
        menu.findItem( R.id.edit_profile ).setVisible( !editMode );
        menu.findItem( R.id.save_profile ).setVisible( editMode );
        menu.findItem( R.id.cancel_edit_profile ).setVisible( editMode );
        return true;
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        boolean handle = true;

        switch (item.getItemId()) {
            // The Up button behaves exactly like Back.
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.edit_profile:
                mFragment.editProfile();
                invalidateOptionsMenu();
                break;
            // On success the fragment returns to view mode and rebuilds this menu.
            case R.id.save_profile:
                mFragment.updateProfile();
                break;
            case R.id.cancel_edit_profile:
                mFragment.hideKeyBoard();
                mFragment.showViewMode();
                invalidateOptionsMenu();
                break;

            default:
                handle = super.onOptionsItemSelected( item );
        }
        return handle;
    }
}
