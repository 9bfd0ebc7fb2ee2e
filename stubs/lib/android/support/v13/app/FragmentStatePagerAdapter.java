// Stand-in for the support-v13 FragmentStatePagerAdapter, which no registry serves: a pager adapter
// over the framework's android.app.FragmentManager that adds each page's fragment when the pager asks
// for it, and removes it, keeping its saved state, when the page leaves. Across a recreation it keeps
// the fragments the fragment manager restores.
package android.support.v13.app;

import java.util.ArrayList;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentStatePagerAdapter extends PagerAdapter {

	private final FragmentManager mFragmentManager;
	private FragmentTransaction mCurTransaction;
	private final ArrayList<Fragment.SavedState> mSavedState = new ArrayList<Fragment.SavedState>();
	private final ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
	private Fragment mCurrentPrimaryItem;

	public FragmentStatePagerAdapter(FragmentManager fm) {
		mFragmentManager = fm;
	}

	public abstract Fragment getItem(int position);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (mFragments.size() > position && mFragments.get(position) != null) {
			return mFragments.get(position);
		}
		if (mCurTransaction == null) {
			mCurTransaction = mFragmentManager.beginTransaction();
		}
		Fragment fragment = getItem(position);
		// The isAdded test is extra: the support class restores any saved state it holds for the
		// position.
		if (mSavedState.size() > position && mSavedState.get(position) != null && !fragment.isAdded()) {
			fragment.setInitialSavedState(mSavedState.get(position));
		}
		while (mFragments.size() <= position) {
			mFragments.add(null);
		}
		fragment.setMenuVisibility(false);
		fragment.setUserVisibleHint(false);
		mFragments.set(position, fragment);
		mCurTransaction.add(container.getId(), fragment);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		if (mCurTransaction == null) {
			mCurTransaction = mFragmentManager.beginTransaction();
		}
		while (mSavedState.size() <= position) {
			mSavedState.add(null);
		}
		mSavedState.set(position, fragment.isAdded() ? mFragmentManager.saveFragmentInstanceState(fragment) : null);
		if (position < mFragments.size()) {
			mFragments.set(position, null);
		}
		mCurTransaction.remove(fragment);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		if (fragment != mCurrentPrimaryItem) {
			if (mCurrentPrimaryItem != null) {
				mCurrentPrimaryItem.setMenuVisibility(false);
				mCurrentPrimaryItem.setUserVisibleHint(false);
			}
			if (fragment != null) {
				fragment.setMenuVisibility(true);
				fragment.setUserVisibleHint(true);
			}
			mCurrentPrimaryItem = fragment;
		}
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (mCurTransaction != null) {
			mCurTransaction.commitAllowingStateLoss();
			mCurTransaction = null;
			mFragmentManager.executePendingTransactions();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}

	@Override
	public Parcelable saveState() {
		// Always returns a bundle, with the states kept as a list, where the support class returns
		// null when it has nothing to save and keeps the states as an array.
		Bundle state = new Bundle();
		state.putParcelableArrayList("states", new ArrayList<Parcelable>(mSavedState));
		for (int i = 0; i < mFragments.size(); i++) {
			if (mFragments.get(i) != null && mFragments.get(i).isAdded()) {
				mFragmentManager.putFragment(state, "f" + i, mFragments.get(i));
			}
		}
		return state;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		// Unlike the support class, which skips a null state, this throws on one.
		Bundle bundle = (Bundle) state;
		bundle.setClassLoader(loader);
		mSavedState.clear();
		mFragments.clear();
		for (Parcelable saved : bundle.<Parcelable>getParcelableArrayList("states")) {
			mSavedState.add((Fragment.SavedState) saved);
		}
		for (String key : bundle.keySet()) {
			Fragment fragment = key.startsWith("f") ? mFragmentManager.getFragment(bundle, key) : null;
			if (fragment != null) {
				int position = Integer.parseInt(key.substring(1));
				while (mFragments.size() <= position) {
					mFragments.add(null);
				}
				fragment.setMenuVisibility(false);
				mFragments.set(position, fragment);
			}
		}
	}
}
