/*
 * Shows the signed-in user's name and email from UserPreference above a list of option strings
 * handed in through the constructor. Tapping "Log Out" asks the activity to confirm logout, and
 * "Delete Registration" calls Utils.deleteSharedPreference. "Change Password" and any other string
 * do nothing.
 */
package com.vz.mcc;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vz.mcc.base.BaseActivity;
import com.vz.mcc.data.UserPreference;
import com.vz.mcc.utils.Utils;

/**
 * Shows the user's name and e-mail together with the list of preference options.
 */
public class UserPreferenceFragment extends Fragment {

    /**
     * Set only by the array constructor; a fragment recreated by the framework through the empty
     * constructor has none, so its list stays empty.
     */
    public String[] mUserPreference;

    public UserPreferenceFragment(){
        
    }
    
    public UserPreferenceFragment( String[] mUserPreference ) {
        this.mUserPreference = mUserPreference;
    }
    
    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        View rootView = inflater.inflate( R.layout.user_prefs, container, false );
        
        TextView userName = (TextView) rootView.findViewById( R.id.userName );
        TextView userEmail = (TextView) rootView.findViewById( R.id.userAccount );

        // Name and email are filled only when a first name exists; first name A and last name B
        // display as "B, A".
        if (UserPreference.getInstance( getActivity().getApplicationContext() ).sFirstName != null
                && UserPreference.getInstance( getActivity().getApplicationContext() ).sFirstName.length() > 0) {
            userName.setText( UserPreference.getInstance( getActivity().getApplicationContext() ).sLastName + ", "
                    + UserPreference.getInstance( getActivity().getApplicationContext() ).sFirstName );
            userEmail.setText( UserPreference.getInstance( getActivity().getApplicationContext() ).sEmail );
        }
        
        ListView preference = (ListView) rootView.findViewById( R.id.preferences );
        if (mUserPreference != null
            && getActivity() != null && !getActivity().isFinishing() && !isDetached() && isAdded()) {
            // One text row per string, in array order, so a tapped position indexes the same
            // array.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>( getActivity(), android.R.layout.simple_list_item_1, mUserPreference );
            preference.setAdapter( adapter );
        }
        
        preference.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
                // Options are matched by their exact display text, so renaming a string without
                // changing these checks disables its action.
                if (mUserPreference[position].equals( "Log Out" )) {
                    ( (BaseActivity) getActivity() ).confirmLogout();
                } else if (mUserPreference[position].equals( "Delete Registration" )) {
                    Utils.deleteSharedPreference( getActivity() );
                } else if (mUserPreference[position].equals( "Change Password" )) {
                    // No action for this option
                }
            }
        } );

        return rootView;
    }

}
