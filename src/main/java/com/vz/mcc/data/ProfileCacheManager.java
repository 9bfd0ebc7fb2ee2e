/*
 * Keeps HostProfile objects keyed by phone number in a static map shared through a lazily created
 * singleton. refreshProfile and setProfile both replace any entry for that number, and
 * clearProfileCache empties the map.
 */
package com.vz.mcc.data;

import java.util.HashMap;

public class ProfileCacheManager {
	
	private static volatile ProfileCacheManager mProfileCacheManager = null;
	private static HashMap<String, HostProfile> hostProfileCache = new HashMap<String, HostProfile>();
	
	private ProfileCacheManager(){}
	
	public static ProfileCacheManager getInstance(){
		if(mProfileCacheManager == null){
			mProfileCacheManager = new ProfileCacheManager();
		}
		return mProfileCacheManager;
	}
	
	public void clearProfileCache(){
		if(hostProfileCache != null){
			hostProfileCache.clear();
		}
	}
	
	public void refreshProfile(String phoneNumber, HostProfile hostProfile){
		hostProfileCache.put(phoneNumber, hostProfile);
	}
	
	/**
	 * Returns null for an unknown number, or the stored value, which may itself be null.
	 */
	public HostProfile getProfile(String phoneNumber){
		HostProfile hostProfile = null;
		if(hostProfileCache.containsKey(phoneNumber)){
			hostProfile = hostProfileCache.get(phoneNumber);
		}
		return hostProfile;
	}
	
	public void setProfile(String phoneNumber, HostProfile hostProfile){
		hostProfileCache.put(phoneNumber, hostProfile);
	}


}
