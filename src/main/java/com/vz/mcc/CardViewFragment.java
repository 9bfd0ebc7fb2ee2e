/*
 * Hosts a ViewPager of event cards. setCardViewAdapter builds a SectionsPagerAdapter over a list
 * of EventInfo, and it needs the pager that onCreateView creates. Each page is a
 * LaunchpadSectionFragmentInCardView that keeps only its index and reads its event from
 * EventListActivity.getmEventInfoArray(), not from the adapter's list, so the two lists must agree
 * position by position. A card shows its organizer's name, company and avatar either from a cached
 * profile or once a ProfileRequestHandler reports to the card's ViewHolder; on failure it falls
 * back to device contacts.
 */
package com.vz.mcc;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.vz.mcc.calendar.data.EventInfo;
import com.vz.mcc.data.HostProfile;
import com.vz.mcc.data.IViewHolder;
import com.vz.mcc.data.ProfileCacheManager;
import com.vz.mcc.service.AvatarTask;
import com.vz.mcc.service.ProfileRequestHandler;
import com.vz.mcc.utils.AddressBookUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Class to handle the cardview and card slide
 */
public class CardViewFragment extends Fragment {
	private SectionsPagerAdapter mSectionsPagerAdapter;
	/**
	 * The {@link ViewPager} that will host the section contents.
	 */
	private ViewPager mViewPager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    View rootView = inflater.inflate(R.layout.swipe_layout, container, false);
	    mViewPager = (ViewPager) rootView.findViewById(R.id.date_viewpager);
	    // Retaining the instance keeps fields such as mSectionsPagerAdapter when the activity is
	    // recreated, while mViewPager is reassigned to the newly inflated view each time.
	    setRetainInstance(true);
	    return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	}

	@Override
	public void onDetach() {
	    super.onDetach();
	}

	/**
	 * Get Current card selected index.
	 * @return the index.
	 */
	int getCurrentCardSelectionIndex() {
	    // Valid only after onCreateView has assigned mViewPager; the same holds for the setter
	    // below and for setCardViewAdapter.
	    return mViewPager.getCurrentItem();
	}

	/**
	 * Set Current card seletion index
	 * @param index
	 */
	public void setCurrentCardSelectionIndex(int index) {
	    mViewPager.setCurrentItem(index, true);
	}

	/**
	 * Slide card view based on the current time.
	 */
	public void slideCardViewBasedOnCurrentTime() {
	    // Picks the first event in list order whose end time has not passed. For example, with
	    // events ending at 9:00 and 11:00 and the clock at 10:00, the first is skipped and page 1
	    // is shown. If every event has ended, the last page is shown. An empty list or a missing
	    // adapter leaves the pager unchanged.
	    if(mSectionsPagerAdapter != null) {
	        EventInfo eventInfo;
	            //slide the card view based on current time and also based on future events
	        for(Iterator<EventInfo> iter = mSectionsPagerAdapter.mEventInfoArray.iterator(); iter.hasNext(); ){
	            eventInfo = iter.next();
	            if(eventInfo.end < System.currentTimeMillis()) {
	                continue;
	            }
	            // indexOf returns the first element equal to this event, which is the element just
	            // iterated unless an earlier one compares equal to it.
	            setCurrentCardSelectionIndex(mSectionsPagerAdapter.mEventInfoArray.indexOf(eventInfo));
	            return;
	        }
	        if (mSectionsPagerAdapter.mEventInfoArray.size() > 0) {
	            setCurrentCardSelectionIndex(mSectionsPagerAdapter.mEventInfoArray.size() - 1);
	        }
	    }
	}

	/**
	 * Refresh view for given position
	 * @param position
	 */
	public void refreshViewForPosition(int position) {
	    if (mSectionsPagerAdapter != null) {
	        // The position argument is not used. Because getItemPosition returns POSITION_NONE,
	        // this notify recreates every live page, not one.
	        mSectionsPagerAdapter.notifyDataSetChanged();

	    }
	}

	/**
	 * Set Card view adapter.
	 * @param eventInfoArray - event info to set the adapter.
	 */
	public void setCardViewAdapter(ArrayList<EventInfo> eventInfoArray) {
	    // The adapter keeps a reference to eventInfoArray rather than a copy, so later changes to
	    // that list show up after refreshViewForPosition.
	    mSectionsPagerAdapter = new SectionsPagerAdapter(getFragmentManager(), eventInfoArray);
	    mViewPager.setAdapter(mSectionsPagerAdapter);
	}

	/**
	 * A {@link FragmentStatePagerAdapter} that returns a fragment corresponding to
	 * one of the sections/tabs/pages.
	 */
	public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

	    /**
	     * The constructor replaces this empty list with its argument; getCount treats a null list
	     * as zero pages.
	     */
	    ArrayList<EventInfo> mEventInfoArray = new ArrayList<EventInfo>();

	    public SectionsPagerAdapter(FragmentManager fm, ArrayList<EventInfo> eventInfoArray) {
	        super(fm);
	        mEventInfoArray = eventInfoArray;
	    }

	    @Override
	    public Fragment getItem(int position) {
	        EventInfo eventInfo = mEventInfoArray.get(position);
	        // Only the index is passed to the page, which reads its event from EventListActivity's
	        // list, not from mEventInfoArray.
	        if (eventInfo == null) {
	            return null;
	        } else {
	            return LaunchpadSectionFragmentInCardView.newInstance(position);
	        }
	    }

	    @Override
	    public int getCount() {
	        return (mEventInfoArray == null) ?  0 : mEventInfoArray.size();
	    }

	    @Override
	    public CharSequence getPageTitle(int position) {
	        return mEventInfoArray.get(position).when;
	    }

	    @Override
	    public int getItemPosition(Object object) {
	        // POSITION_NONE makes the pager drop and recreate every page on each
	        // notifyDataSetChanged, so cards pick up changed events.
	        return POSITION_NONE;
	    }
	}

	/**
	 * Inner Class to handle the ui for cardview
	 */
	public static class LaunchpadSectionFragmentInCardView extends Fragment {

	    /**
	     * Static factory method
	     *
	     * @param index
	     * @return
	     */
	    public static LaunchpadSectionFragmentInCardView newInstance(int index) {
	        LaunchpadSectionFragmentInCardView fragment = new LaunchpadSectionFragmentInCardView();
	        Bundle args = new Bundle();
	        // The index is stored in the arguments Bundle, which the framework keeps when it
	        // recreates the fragment.
	        args.putInt("INDEX_OF_EVENTINFO", index);
	        fragment.setArguments(args);
	        return fragment;
	    }

	    TextView title;
	    TextView duration;
	    TextView start;
	    TextView conflict;
	    TextView hostName;
	    TextView accountType;
	    ImageView hostIcon;
	    ImageButton callIcon;
	    ImageView overFlowImageView;
	    int indexInList;
	    EventInfo eventInfo;
	    View rootView;

	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
	        indexInList =  getArguments().getInt("INDEX_OF_EVENTINFO");
	        // Reads the event from EventListActivity's shared list at this index, so that list
	        // must already hold at least indexInList + 1 entries.
	        eventInfo = EventListActivity.getmEventInfoArray().get(indexInList);
	        rootView = inflater.inflate(R.layout.eventlist, container, false);
	        ViewHolder viewHolder = new ViewHolder();
	        rootView.setTag(viewHolder);
	        title = (TextView) rootView.findViewById(R.id.title);
	        duration =  (TextView) rootView.findViewById(R.id.duration);
	        start =  (TextView) rootView.findViewById(R.id.start);
	        conflict =  (TextView) rootView.findViewById(R.id.conflict);
	        hostName =  (TextView) rootView.findViewById(R.id.hostName);
	        accountType =  (TextView) rootView.findViewById(R.id.accountType);
	        hostIcon =  (ImageView) rootView.findViewById(R.id.hosticon);
	        callIcon =  (ImageButton) rootView.findViewById(R.id.callicon);
	        overFlowImageView =  (ImageView) rootView.findViewById(R.id.overflow);
	        // When the event's flag is false, the call and overflow icons are hidden with
	        // INVISIBLE, so they still take up their space in the layout.
	        callIcon.setVisibility(eventInfo.isVerizonEvent ? View.VISIBLE : View.INVISIBLE);
            overFlowImageView.setVisibility(eventInfo.isVerizonEvent ? View.VISIBLE : View.INVISIBLE);
            title.setText(eventInfo.title);
            // Concatenating with an empty string gives setText a String; a null value becomes the
            // text null.
            duration.setText(""+eventInfo.durationStr);
            start.setText(""+eventInfo.when);

	        // The conflict text is set only for a positive count; otherwise the view keeps its
	        // layout text.
	        if (eventInfo.conflict > 0) {
	            conflict.setText(getActivity().getResources().getString(R.string.txt_conflicts));
	        }

	        hostName.setText(eventInfo.organizer);
	        accountType.setText("");
	        // A cached profile for the organizer is attached first, so the check below can skip
	        // the request when that profile is present and current.
	        if(ProfileCacheManager.getInstance().getProfile(eventInfo.organizer) != null) {
	            eventInfo.setProfile(ProfileCacheManager.getInstance().getProfile(eventInfo.organizer));
	        }
	        // A request is made when the event needs a refresh or has no profile; otherwise the
	        // details are filled at once from the attached profile.
	        if (eventInfo.isRefreshRequired() || !eventInfo.isProfileAvailable()) {
	            //request the organizer profile; the view holder is updated with the result
	            ProfileRequestHandler profileRequestHandler = new ProfileRequestHandler(eventInfo, viewHolder);
	            profileRequestHandler.initProfileRequest(getActivity());
	        } else {
	            setEventDetails(eventInfo);
	        }
	        return rootView;
	    }

	    /**
	     * Set Event Details of the event which is being passed.
	     * @param eventInfo
	     */
	    private void setEventDetails(EventInfo eventInfo) {
	            // The raw organizer shown earlier stays unless the profile supplies a non-empty
	            // display name, and the blank account type stays unless it supplies a company
	            // name.
	            if (eventInfo != null && eventInfo.isProfileAvailable()) {
	                String profileName = eventInfo.getDisplayName();
	                if (!TextUtils.isEmpty(profileName)) {
	                   hostName.setText(profileName);
	                }
	                hostIcon.setTag(eventInfo.organizer);
	                new AvatarTask(getActivity(), hostIcon, eventInfo.getProfile().getmServerImageUrl(), false, eventInfo.organizer)
	                .execute(eventInfo.organizer);
	                String companyName = eventInfo.getProfile().getmCompanyName();
	                if (!TextUtils.isEmpty(companyName)) {
	                    accountType.setText(companyName);
	                }
	            }
	    }
	    /**
	     * Receives the result of the profile request.
	     */
	    public class ViewHolder implements Serializable, IViewHolder{

	        private static final long serialVersionUID = 5166251352466552120L;
	        /**
	         * Update the view.
	         * @param data
	         * @param bSucceed
	         */
	        @Override
	        public void updateView(Object data, boolean bSucceed) {
	            // On success, data must be an EventInfo. On failure, names fall back to the device
	            // contacts and the avatar is loaded with no server image URL. A page the pager has
	            // already destroyed is left alone.
	            if (getActivity() == null) {
	                return;
	            }
	            if(bSucceed) {
	                EventInfo eventInfo  = (EventInfo)data;
	                setEventDetails(eventInfo);
	            } else {
	                //failure case: look up the native contacts for the display name.
	                new ContactLookupTask().execute();
	                // The failure branch ignores data and uses this page's own eventInfo field,
	                // starting AvatarTask with a null server image URL.
	                hostIcon.setTag(eventInfo.organizer);
	                new AvatarTask(getActivity(), hostIcon, null, false, eventInfo.organizer)
	                .execute(eventInfo.organizer);
	            }
	        }
	    }


	    /**
	     * Looks up the organizer's email in device contacts on a background thread. It returns the
	     * display name at index 0 and the organization at index 1, each empty when nothing is
	     * found.
	     */
	    class ContactLookupTask extends AsyncTask<Void, Void, String[]> {

	        @Override
	        protected String[] doInBackground(Void... params) {
	            String[] name = {"", ""};
	            int id = AddressBookUtil.lookupByEmailId(getActivity(), eventInfo.organizer);
	            // A non-positive id means no contact matched, so both names stay empty and the
	            // views are left unchanged.
	            if (id > 0) {
	                name[0] = AddressBookUtil.getDisplayName(getActivity(), id);
	                name[1] = AddressBookUtil.getOrganizationName(getActivity(), id);
	                HostProfile tempProfile = eventInfo.getProfile();
	                // Contact values fill the profile's name or company only where that field is
	                // null or empty, so a value already in the profile is never overwritten.
	                if (tempProfile != null) {
	                    //set back the name and organization if not set
	                    if (!TextUtils.isEmpty(name[0])) {
	                        String profileName = tempProfile.getmProfileName();
	                        if (profileName == null || profileName.isEmpty()) {
	                            eventInfo.getProfile().setProfileName(name[0]);
	                        }
	                    }

	                    if (!TextUtils.isEmpty(name[1])) {
	                        String orgName = tempProfile.getmCompanyName();
	                        if (orgName == null || orgName.isEmpty()) {
	                            eventInfo.getProfile().setCompanyName(name[1]);
	                        }
	                    }
	                }
	            }
	            return name;
	        }

	        @Override
	        protected void onPostExecute(String[] result) {
	            // Only non-empty results replace the text, so a failed lookup leaves the organizer
	            // and the blank account type as they were.
	            if (!TextUtils.isEmpty(result[0])) {
	                hostName.setText(result[0]);
	            }
	            if (!TextUtils.isEmpty(result[1])) {
	                accountType.setText(result[1]);
	            }
	        }
	    }

	    @Override
	    public void onResume() {
	        // The card re-reads its event on resume because the shared list may have changed. If
	        // the list shrank so that this index is out of range, the card falls back to index 0;
	        // for example, index 3 with a list of 2 becomes 0. Only the icon visibility is
	        // refreshed here, not the texts.
	        ArrayList<EventInfo> eventInfoArray = EventListActivity.getmEventInfoArray();
	        int listSize = eventInfoArray.size();
	        if(listSize > 0) {
	            if(listSize <= indexInList) {
	                indexInList = 0;
	            }
	            eventInfo = EventListActivity.getmEventInfoArray().get(indexInList);
	            callIcon.setVisibility(eventInfo.isVerizonEvent ? View.VISIBLE : View.INVISIBLE);
	            overFlowImageView.setVisibility(eventInfo.isVerizonEvent ? View.VISIBLE : View.INVISIBLE);
	        }
	        super.onResume();
	    }
	}
}
