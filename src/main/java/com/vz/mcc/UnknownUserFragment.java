/*
 * Lets the user name a contact whose value, type and optional email come from the hosting
 * activity's intent extras. An unknown contact first sees a layout with an identify button, which
 * switches to the naming layout; otherwise the naming layout shows at once and a host profile may
 * be read from the extras. Save either writes the contact into the device address book on an
 * AsyncTask, or, for leaders, sends a request through HostProfile with this fragment as
 * WebServiceListener. Success returns RESULT_OK with the typed name under
 * "Request_PROFILENAME_Argument"; Cancel returns RESULT_CANCELED.
 */
package com.vz.mcc;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vz.mcc.base.BaseActivity;
import com.vz.mcc.data.HostProfile;
import com.vz.mcc.data.Profile;
import com.vz.mcc.service.WebServiceListener;
import com.vz.mcc.utils.AddressBookUtil;
import com.vz.mcc.utils.Utils;

/**
 * To specify options for unknown user
 */
public class UnknownUserFragment extends Fragment implements OnClickListener, WebServiceListener {

    private Button btnIdentifyUser;
    private Button btnCancel;
    private String email;
    /**
     * Set from the intent only for a known contact; otherwise it stays null until
     * saveContactToServer builds one.
     */
    private HostProfile hostProfile;
    /**
     * Request type from the extras, 0 when there are none; compared with Profile.REQ_BY_EMAIL and
     * 565 to pick the info text and the save path.
     */
    private int reqType = 0;

    /**
     * Value passed to every HostProfile constructor and to sendRequest.
     */
    private String reqValue = null;
    private Button btnSave = null;
    private View layoutOne = null;
    private View layoutTwo = null;
    private EditText edtUserName = null;
    /**
     * Chooses which of the two layouts is shown first.
     */
    private boolean isUnknown = false;

    private TextView infoText = null;

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // Get the message from the intent
        Bundle bundleExtra = getActivity().getIntent().getExtras();
        // With extras present, a missing key still yields the Bundle defaults: 0 for getInt, null
        // for getString and false for getBoolean.
        reqType = bundleExtra != null ? bundleExtra.getInt( "Request_Type_Argument" ) : 0;
        reqValue = bundleExtra != null ? bundleExtra.getString( "Profile_Value" ) : null;
        email = bundleExtra != null ? bundleExtra.getString( "Email" ) : null;
        isUnknown = bundleExtra != null ? bundleExtra.getBoolean( "PROFILE_ISNUKNOWN" ) : false;
        if (!isUnknown) {
            hostProfile = (HostProfile) (getActivity().getIntent().getExtras() != null ? getActivity().getIntent().getExtras().getSerializable( "HOSTPROFILE_PROFILE" )
                    : null);
        }
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate( R.layout.unknown_user, container, false );
        layoutOne = rootView.findViewById( R.id.layout_one );
        layoutTwo = rootView.findViewById( R.id.layout_two );
        if (isUnknown) {
            layoutOne.setVisibility( View.VISIBLE );
            layoutTwo.setVisibility( View.GONE );
        } else {
            layoutOne.setVisibility( View.GONE );
            layoutTwo.setVisibility( View.VISIBLE );
        }

        btnIdentifyUser = (Button) rootView.findViewById( R.id.btn_identify_user );
        btnIdentifyUser.setOnClickListener( this );

        btnSave = (Button) rootView.findViewById( R.id.btn_save );
        btnSave.setOnClickListener( this );

        btnCancel = (Button) rootView.findViewById( R.id.btn_cancel );
        btnCancel.setOnClickListener( this );

        infoText = (TextView) rootView.findViewById( R.id.info_text );
        // The guest text is shown for an email-type request whose host profile has no phone
        // number, and for any user who is not a leader. Only a leader outside the first case sees
        // the leader text.
        if (reqType == Profile.REQ_BY_EMAIL && hostProfile != null
                && (hostProfile.getmPhoneNumber() == null || hostProfile.getmPhoneNumber().isEmpty())) {
            infoText.setText( getString( R.string.add_contact_info_for_guest ) );
        } else {
            if (!Utils.isUserALeader( getActivity() )) {
                infoText.setText( getString( R.string.add_contact_info_for_guest ) );
            } else {
                infoText.setText( getString( R.string.add_contact_info_for_leader ) );
            }
        }

        edtUserName = (EditText) rootView.findViewById( R.id.editUsername );
        // Enables Save only while the name field has text, and switches its text colour to match;
        // Cancel keeps the same colour either way.
        edtUserName.addTextChangedListener( new TextWatcher() {

            @Override
            public void onTextChanged( CharSequence s, int start, int before, int count ) {
            }

            @Override
            public void beforeTextChanged( CharSequence s, int start, int count, int after ) {
            }

            @Override
            public void afterTextChanged( Editable arg0 ) {
                if (edtUserName.getText().length() > 0) {
                    btnSave.setEnabled( true );
                    btnSave.setTextColor( Color.parseColor( "#fa0000" ) );
                    btnCancel.setTextColor( Color.parseColor( "#fa0000" ) );
                } else {
                    btnSave.setEnabled( false );
                    btnSave.setTextColor( Color.parseColor( "#959595" ) );
                    btnCancel.setTextColor( Color.parseColor( "#fa0000" ) );
                }
            }
        } );

        return rootView;
    }

    @Override
    public void onClick( View v ) {
        switch (v.getId()) {
            // Only swaps the layouts; no request is sent.
            case R.id.btn_identify_user:
                layoutOne.setVisibility( View.GONE );
                layoutTwo.setVisibility( View.VISIBLE );
                break;

            case R.id.btn_cancel:
                cancel();
                break;
            case R.id.btn_save:
                saveContactToServer();
                break;
            default:
                break;
        }
    }

    private void cancel() {
        getActivity().setResult( Activity.RESULT_CANCELED );
        getActivity().finish();
    }

    /**
     * An empty name does nothing and shows no message. Three branches follow: a request of type
     * 565 whose host profile lacks a phone number, and any non-leader, both save to the address
     * book; a leader otherwise sends a server request.
     */
    private void saveContactToServer() {
        String newUserName = edtUserName.getText().toString();
        if (newUserName != null && !newUserName.isEmpty()) {
            if ((reqType == 565 && hostProfile != null && (hostProfile.getmPhoneNumber() == null || hostProfile.getmPhoneNumber().isEmpty()))) {
                // Phone contacts to be added
                ((BaseActivity) getActivity()).showProgress();
                // In this branch the condition above already requires hostProfile to be set.
                if (hostProfile == null) {
                    hostProfile = new HostProfile( reqValue, reqType, "ContactAdd", this );
                }
                hostProfile.setProfileName( newUserName );
                new AddToContactsTask( getActivity(), hostProfile ).execute();
            } else if (!Utils.isUserALeader( getActivity() )) {
                // Phone contacts to be added
                ((BaseActivity) getActivity()).showProgress();
                if (hostProfile == null) {
                    hostProfile = new HostProfile( reqValue, reqType, "ContactAdd", this );
                }
                hostProfile.setProfileName( newUserName );
                new AddToContactsTask( getActivity(), hostProfile ).execute();
            } else {
                ((UnknownUserActivity) getActivity()).showProgress();
                // TextUtils.isEmpty is true for both null and ""; the leader branch always builds
                // a new HostProfile, replacing any from the intent.
                if (TextUtils.isEmpty( email ))
                    hostProfile = new HostProfile( reqValue, reqType, "ContactAdd", this );
                else
                    hostProfile = new HostProfile( reqValue, reqType, email, "ContactAdd", this );

                // This fragment was handed to HostProfile as its listener, so the outcome arrives
                // in onSuccess or onFailure.
                hostProfile.sendRequest( (UnknownUserActivity) getActivity(), newUserName, reqValue );
            }
        }
    }

    @Override
    public void onSuccess( Object obj ) {
        if (isFragmentAvailable()) {
            ((UnknownUserActivity) getActivity()).dismissDlg();
            String sMessage = getString( R.string.contact_add_req_success );
            Toast.makeText( getActivity(), sMessage, Toast.LENGTH_SHORT ).show();
            Intent returnIntent = new Intent();
            returnIntent.putExtra( "Request_PROFILENAME_Argument", edtUserName.getText().toString() );
            getActivity().setResult( Activity.RESULT_OK, returnIntent );
            getActivity().finish();
        }
    }

    @Override
    public void onFailure( int nErrorCode, String sErrMsg, String sOperation ) {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            if (nErrorCode == 104 || nErrorCode == 401
                    || nErrorCode == 1001) {
                activity.handleAuthExpiration();
            } else {
                if (isFragmentAvailable()) {
                    activity.dismissDlg();
                }
                if (TextUtils.equals( sErrMsg, "NO_DATA_FOUND" )) {
                    String sMessage = getString( R.string.no_profile_info );
                    Toast.makeText( getActivity(), sMessage, Toast.LENGTH_SHORT ).show();
                    activity.finish();
                } else {
                    activity.showErrorMessage( sErrMsg );
                }
            }
        }
    }

    /** Check if the fragment is available */
    private boolean isFragmentAvailable() {
        // True only while the fragment is attached to an activity that is not finishing, so
        // getActivity and getString are usable.
        return getActivity() != null && !getActivity().isFinishing() && !isDetached() && isAdded();
    }

    /**
     * Writes the contact on a worker thread and reports back on the main thread. The profile name
     * must be set before execute, because doInBackground reads it from the profile.
     */
    class AddToContactsTask extends AsyncTask<Object, Object, Boolean> {

        private Context context;
        private HostProfile profile;

        public AddToContactsTask( Context context, HostProfile profile ) {
            this.context = context;
            this.profile = profile;

        }

        @Override
        protected Boolean doInBackground( Object... params ) {
            // All fields come from the HostProfile, so the name typed on this screen reaches the
            // address book through setProfileName.
            return AddressBookUtil.addToContacts( context, profile.getmProfileName(), profile.getmPhoneNumber(), profile.getmEmail(), profile.getmCompanyName(),
                    profile.getmHeadLine(), profile.getmServerImageUrl() );
        }

        @Override
        protected void onPostExecute( Boolean result ) {
            // The screen may have gone while the contact was being saved.
            if (!isFragmentAvailable()) {
                return;
            }
            ((BaseActivity) getActivity()).dismissDlg();
            // On failure the screen stays open with the dialog dismissed, so the user can try
            // again.
            if (result) {
                Toast.makeText( context, getResources().getText( R.string.save_contact_success ), Toast.LENGTH_SHORT ).show();
                Intent returnIntent = new Intent();
                returnIntent.putExtra( "Request_PROFILENAME_Argument", edtUserName.getText().toString() );
                getActivity().setResult( Activity.RESULT_OK, returnIntent );
                getActivity().finish();
            } else {
                Toast.makeText( context, getResources().getText( R.string.save_contact_failure ), Toast.LENGTH_SHORT ).show();
            }
        }

    }
}
