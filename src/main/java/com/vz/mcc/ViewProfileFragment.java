/*
 * Shows the signed-in user's profile and lets the user switch to an edit form and submit changes.
 * The profile comes from UserProfile, keyed by the phone number stored in shared preferences, with
 * this fragment registered as the listener for its requests. onCreateView either fills the views
 * at once or starts a fetch and shows the host's progress dialog. Results come back through
 * onSuccess or onFailure, and the host calls editProfile, updateProfile, showViewMode and
 * hideKeyBoard. The host must be a BaseActivity, because every callback casts getActivity() to it.
 */
package com.vz.mcc;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.vz.mcc.base.BaseActivity;
import com.vz.mcc.data.ResponseObject;
import com.vz.mcc.data.UserPreference;
import com.vz.mcc.data.UserProfile;
import com.vz.mcc.service.AvatarTask;
import com.vz.mcc.service.WebServiceListener;
import com.vz.mcc.ui.view.MCCTextView;
import com.vz.mcc.utils.Utils;

public class ViewProfileFragment extends Fragment implements WebServiceListener {
    private MCCTextView profileName;
    private MCCTextView userProfileName;
    private MCCTextView profileCompanyName;
    private MCCTextView companyName;
    private MCCTextView userTitle;
    private MCCTextView userNumber;
    private ImageView profileImage;
    private EditText first_name, last_name;
    private EditText company_text;
    private EditText title_text;
    private MCCTextView profile_first_name;
    private View viewProfileView, editProfileView;

    /**
     * Set in onCreate before any view exists, so onCreateView can rely on it being non-null.
     * onSuccess replaces it after a profile update.
     */
    UserProfile userProfile = null;

    /**
     * Runs before onCreateView. Passing this as the listener routes the profile request results
     * into onSuccess and onFailure.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userProfile = UserProfile.getInstance(Utils.getSharedPreferenceValue(getActivity(), "PhoneNumber"), this);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.profile_layout, container, false);

        profileName = (MCCTextView) rootView.findViewById(R.id.profile_name);
        userProfileName = (MCCTextView) rootView.findViewById(R.id.userprofile_name);
        profileCompanyName = (MCCTextView) rootView.findViewById(R.id.profile_companyname);
        companyName = (MCCTextView) rootView.findViewById(R.id.company_name);

        userTitle = (MCCTextView) rootView.findViewById(R.id.title);
        userNumber = (MCCTextView) rootView.findViewById(R.id.phonenumber);
        profileImage = (ImageView) rootView.findViewById(R.id.profile_image);

        first_name = (EditText) rootView.findViewById(R.id.first_name);
        last_name = (EditText) rootView.findViewById(R.id.last_name);
        company_text = (EditText) rootView.findViewById(R.id.company_text);
        title_text = (EditText) rootView.findViewById(R.id.title_text);

        profile_first_name = (MCCTextView) rootView.findViewById(R.id.profile_first_name);
        viewProfileView = rootView.findViewById(R.id.view_profile_layout);
        editProfileView = rootView.findViewById(R.id.edit_profile_layout);

        // A cached profile is shown with no network call. Otherwise a fetch starts, and the
        // progress dialog stays up until onSuccess or onFailure dismisses it.
        if (userProfile.isProfileAvailable()) {
            setUserDetails();
        } else {
            userProfile.sendRequest(getActivity());
            ((BaseActivity) getActivity()).showProgress();
        }

        return rootView;
    }

    /**
     * Name and company each appear in two views, a header and a detail row, so both are filled.
     * The image view is tagged with the email, and the same email is handed to AvatarTask together
     * with the server image URL.
     */
    private void setUserDetails() {
        profileName.setText(userProfile.getmProfileName());
        userProfileName.setText(userProfile.getmProfileName());
        profileCompanyName.setText(userProfile.getmCompanyName());
        companyName.setText(userProfile.getmCompanyName());

        userTitle.setText(userProfile.getmHeadLine());
        userNumber.setText(userProfile.getmPhoneNumber());
        profileImage.setTag(userProfile.getmEmail());
        new AvatarTask(getActivity(), profileImage, userProfile.getmServerImageUrl(), false, userProfile.getmEmail()).execute(userProfile.getmEmail());
    }

    /**
     * When the fragment is detached or its activity is finishing, the response is dropped
     * entirely, including the progress dismissal, because getActivity() may be null.
     */
    @Override
    public void onSuccess(Object obj) {
        if (isFragmentAvailable()) {
            ((BaseActivity) getActivity()).dismissDlg();
            if (obj instanceof ResponseObject) {
                ResponseObject response = (ResponseObject) obj;
                // Only the exact status "Success" changes the screen. Any other status just closes
                // the progress dialog and leaves the views as they were.
                if (response.sStatusMessage.equals("Success")) {

                    // After a profile change, the cached singleton is cleared so that getInstance
                    // builds a fresh one and refetches. That fetch reports back here under a
                    // different operation, which falls into the else branch and redraws the view.
                    if (response.sOperation.equals("UserInfoChange")) {
                        UserProfile.clearUserProfile();
                        userProfile = UserProfile.getInstance(Utils.getSharedPreferenceValue(getActivity(), "PhoneNumber"), ViewProfileFragment.this);
                        userProfile.sendRequest(getActivity());
                        ((BaseActivity) getActivity()).showProgress();
                    } else {
                        // Leaves edit mode in a set order: hide the keyboard, swap layouts, let
                        // the host rebuild its options menu for view mode, then refill the views
                        // from the refreshed profile.
                        closeKeyboard(getActivity(), first_name.getWindowToken());
                        showViewMode();
                        getActivity().invalidateOptionsMenu();
                        setUserDetails();
                    }


                }
            }
        }

    }

    /**
     * The token comes from first_name, the field that edit mode focuses, so the keyboard opened
     * for it is the one closed.
     */
    private void closeKeyboard(Context c, IBinder windowToken) {
        InputMethodManager mgr = (InputMethodManager) c
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(windowToken, 0);
    }

    /**
     * Asks the input method to show the soft keyboard for first_name, which showEditMode focuses
     * just before this call.
     */
    private void showKeyboard(Context c, IBinder windowToken) {
        InputMethodManager mgr = (InputMethodManager) c
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.showSoftInput(first_name, 0);
    }

    /**
     * Only a non-null activity is required here. Codes 104, 401 and 1001 go to the host's re-login
     * dialog, which logs out on OK. TextUtils.equals treats a null message as not matching
     * "NO_DATA_FOUND".
     */
    @Override
    public void onFailure(int errorCode, String errorMessage, String sOperation) {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            if (errorCode == 104 || errorCode == 401 ||
                    errorCode == 1001) {
                activity.handleAuthExpiration();
            } else {
                if (isFragmentAvailable()) {
                    activity.dismissDlg();
                }
                // With no profile data there is nothing to show, so a toast is raised and the host
                // activity is closed.
                if (TextUtils.equals(errorMessage, "NO_DATA_FOUND")) {
                    Toast.makeText(activity, getString(R.string.no_profile_info), Toast.LENGTH_SHORT).show();
                    activity.finish();
                } else {
                    activity.showErrorMessage(errorMessage);
                }
            }
        }
    }

    /**
     * All four checks must pass before the fragment touches the activity or its views.
     */
    private boolean isFragmentAvailable() {
        return getActivity() != null && !getActivity().isFinishing() && !isDetached() && isAdded();
    }

    public void editProfile() {
        showEditMode();
    }

    /**
     * First and last name are required, while title and company may be empty. The phone number
     * comes from the loaded profile and the email from the UserPreference singleton. The reply
     * reaches onSuccess or onFailure because this fragment is passed as the listener.
     */
    public void updateProfile() {
        String phoneNumber = userProfile.getmPhoneNumber();
        String title = title_text.getText().toString();
        String company = company_text.getText().toString();
        String firstName = first_name.getText().toString();
        String lastName = last_name.getText().toString();
        // TextUtils.isEmpty only rejects null or zero-length text, so a name made only of spaces
        // passes.
        if (TextUtils.isEmpty(firstName)) {
            Toast.makeText(getActivity(), getString(R.string.error_invalid_first_name), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(lastName)) {
            Toast.makeText(getActivity(), getString(R.string.error_invalid_last_name), Toast.LENGTH_SHORT).show();
        } else {
            UserProfile.getInstance(Utils.getSharedPreferenceValue(getActivity(), "PhoneNumber"), this).
                    sendRequest(getActivity(), UserPreference.getInstance().sEmail, phoneNumber, title, company, firstName, lastName);
        }
    }

    /**
     * Fills the form from the profile, hides the read-only name, company and title views, and
     * shows the edit fields and edit container. Focus goes to first_name before the keyboard
     * request, because showKeyboard targets that field.
     */
    private void showEditMode() {
        first_name.setText(userProfile.getFirstName());
        last_name.setText(userProfile.getLastName());
        company_text.setText(userProfile.getmCompanyName());
        title_text.setText(userProfile.getmHeadLine());
        userProfileName.setVisibility(View.GONE);
        companyName.setVisibility(View.GONE);
        userTitle.setVisibility(View.GONE);
        title_text.setVisibility(View.VISIBLE);
        company_text.setVisibility(View.VISIBLE);
        first_name.setVisibility(View.VISIBLE);
        last_name.setVisibility(View.VISIBLE);

        viewProfileView.setVisibility(View.GONE);
        editProfileView.setVisibility(View.VISIBLE);
        profile_first_name.setText(getString(R.string.txt_firstname));
        first_name.requestFocus();
        showKeyboard(getActivity(), first_name.getWindowToken());


    }

    /**
     * The first three setText calls are overwritten at once by profile values, so the displayed
     * text always comes from userProfile and never from unsaved form input.
     */
    public void showViewMode() {
        userProfileName.setText(first_name.getText());
        userTitle.setText(title_text.getText());
        companyName.setText(company_text.getText());
        userProfileName.setText(userProfile.getmProfileName());
        companyName.setText(userProfile.getmCompanyName());
        userTitle.setText(userProfile.getmHeadLine());

        userProfileName.setVisibility(View.VISIBLE);
        companyName.setVisibility(View.VISIBLE);
        userTitle.setVisibility(View.VISIBLE);
        company_text.setVisibility(View.GONE);
        first_name.setVisibility(View.GONE);
        title_text.setVisibility(View.GONE);

        viewProfileView.setVisibility(View.VISIBLE);
        editProfileView.setVisibility(View.GONE);
        profile_first_name.setText(getString(R.string.profile_name));

    }

    /**
     * Public so the host can close the keyboard, for example when it leaves the screen.
     */
    public void hideKeyBoard() {
        closeKeyboard(getActivity(), first_name.getWindowToken());
    }

}
