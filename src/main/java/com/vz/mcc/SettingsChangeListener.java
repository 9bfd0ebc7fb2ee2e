package com.vz.mcc;

/**
 * The receiver of a pick gets the response listener first, so it can answer with a new label
 * for the row.
 */
public interface SettingsChangeListener {
	
	public void onSettingsChanged(int nSelectedIndex, String newSettingSelected);
	
	public void setSettingsChangeResponseListener(MyDayFragment.SettingsChangeResponseListener l);
}
