/*
 * Inflates the About screen and fills its list from the about_list string array. Each tapped row's
 * position goes to the hosting activity through OnSelectListener, so that activity must implement
 * the interface or the cast fails with a ClassCastException on the first click. The version view
 * keeps its layout text, and the app version from Utils is appended to it.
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

import com.vz.mcc.ui.view.MCCTextView;
import com.vz.mcc.utils.Utils;

/**
 * Fragment showing the About menu list and the application version.
 */
public class AboutFragment extends Fragment {

	private ListView listView = null;
	private String[] aboutItems = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.about, container,
				false);
		aboutItems = getResources().getStringArray(R.array.about_list);
		listView = (ListView)rootView.findViewById(R.id.about_list);
		// Rows follow the order of aboutItems, so the position passed to onSelect is also an index
		// into the same about_list array.
		listView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.single_line_list_item, aboutItems));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int pos, long id) {
				((OnSelectListener)getActivity()).onSelect(pos);
			}
		});
		MCCTextView version = (MCCTextView)rootView.findViewById(R.id.version);
		version.setText(version.getText() + Utils.getAppVersion(getActivity()));
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	/**
	 * Interface used when a particular item of the About list is selected.
	 *
	 */
	public interface OnSelectListener {
		public void onSelect(int pos);
	}
}
