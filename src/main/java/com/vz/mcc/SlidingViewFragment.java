/*
 * Hosts an EventListFragment inside a retained fragment and forwards event data to it.
 * onCreateView inflates the layout, hides the view-toggle image and places a new EventListFragment
 * in the list container. setSlidingViewAdapter and changeView both work on that instance, so
 * onCreateView must run before either is called.
 */
package com.vz.mcc;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vz.mcc.calendar.data.EventInfo;

import java.util.ArrayList;

public class SlidingViewFragment extends Fragment {

	private CardViewFragment mCardViewFragment;
	private EventListFragment mEventListFragment;
	/**
	 * Holds -1 until setCurrentCardSelectionIndex stores a selection.
	 */
	private int mCurrentEventSelectionIndex = -1;

	/*
	 * To switch between CardView and ListView.
	 */
	ImageView imageView;

	public interface SlidingViewCallback {
		public void slidingViewCardSelected(int position);

		public void slidingViewListSelected(int position);

		public void onSlideChange(int position);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		FragmentTransaction fTransaction = getFragmentManager()
				.beginTransaction();
		View rootView = inflater.inflate(R.layout.fragment_switch, container,
				false);

		imageView = (ImageView) rootView.findViewById(R.id.change_view);

		imageView.setVisibility(View.GONE);
		mEventListFragment = new EventListFragment();
		// replace discards whatever fills the list container, so each new view gets a fresh
		// EventListFragment, and mEventListFragment points to that one.
		fTransaction.replace(R.id.listviewfragment, mEventListFragment);
		fTransaction.commit();

		// Keeps this fragment instance, and fields such as the selection index, when the hosting
		// activity is recreated.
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

	int getCurrentCardSelectionIndex() {
		return mCurrentEventSelectionIndex;
	}

	public void setCurrentCardSelectionIndex(int selectionIndex) {
		mCurrentEventSelectionIndex = selectionIndex;
	}

	public void refreshViewForPosition(int position) {

	}

	public void slideCardViewBasedOnCurrentTime() {

	}

	private void showFragment(Fragment fragment) {
		FragmentTransaction fTransaction = getFragmentManager()
				.beginTransaction();
		if (fTransaction.isEmpty()) {
			// Shows the fragment with the standard fragment-open transition.
			fTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

			fTransaction.show(fragment);
			fTransaction.commit();
		}
	}

	private void hideFragment(Fragment fragment) {
		FragmentTransaction fTransaction = getFragmentManager()
				.beginTransaction();
		if (fTransaction.isEmpty()) {
			// Zero enter and exit animations make the fragment disappear with no transition.
			fTransaction.setCustomAnimations(
					0 /* enter */, 0 /* exit */);

			fTransaction.hide(fragment);
			fTransaction.commit();
		}
	}

	public void eventUpdate(View view) {
	}

	public void changeView() {
		// Acts only when the list is hidden and already has a view; in that case it swaps the
		// toggle icon and shows the list, and otherwise it does nothing.
		if (mEventListFragment.isHidden()
				&& mEventListFragment.getView() != null) {
			imageView.setImageResource(R.drawable.mydayzoomin);
			showFragment(mEventListFragment);
		}

	}

	void setSlidingViewAdapter(ArrayList<EventInfo> eventInfoArray) {

		// mEventListFragment is created in onCreateView, so this call needs the view to exist
		// first.
		mEventListFragment.setEventListAdapter(eventInfoArray);
	}

}
