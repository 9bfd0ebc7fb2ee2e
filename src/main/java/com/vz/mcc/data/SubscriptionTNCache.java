/*
 * Keeps one process-wide map from phone-number/passcode key to subscription details. The map is
 * created lazily by the synchronized accessor, and clearCache drops it so the next access starts
 * empty. Because it is a ConcurrentHashMap, single gets and puts from replies and event refreshes
 * are thread-safe.
 */
package com.vz.mcc.data;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SubscriptionTNCache {
	private static ConcurrentHashMap <SubscriptionTNCacheKey, SubscriptionTNCacheValue> 
															subscriptionTNCache = null;
	
	private SubscriptionTNCache() {}
	
	/**
	 * Returns the map of the following, creating it if needed:
	 * SubscriptionTNCacheKey:: SubscriptionTNCacheValue
	 * 
	 * @return concurrentHashMap of the (key, value) pair
	 */
	public static synchronized ConcurrentHashMap<SubscriptionTNCacheKey, SubscriptionTNCacheValue> 
										getSubscriptionTNCache() {			
		if(subscriptionTNCache == null) {
			subscriptionTNCache = new ConcurrentHashMap <SubscriptionTNCacheKey, SubscriptionTNCacheValue> ();
		}
		return subscriptionTNCache;
	}
	
	/**
	 * Clearing before nulling also empties the map for callers still holding the old reference;
	 * the next getSubscriptionTNCache creates a fresh map.
	 */
	public static synchronized void clearCache() {
		if(subscriptionTNCache!=null) { 
			subscriptionTNCache.clear();
		}
		subscriptionTNCache = null;
	}
	
	@Override
	public String toString() {
		SubscriptionTNCacheValue value = null;
		StringBuffer buffer = new StringBuffer();
		// Entries are concatenated as "key value" with no separator between them; each value's
		// text ends with "#".
		Iterator<Map.Entry<SubscriptionTNCacheKey, SubscriptionTNCacheValue>> iterator = subscriptionTNCache.entrySet().iterator();

		while(iterator.hasNext()) {
			Map.Entry<SubscriptionTNCacheKey, SubscriptionTNCacheValue> pair = iterator.next();
			value = pair.getValue();
			buffer.append(pair.getKey().toString()).append(" ").append(String.valueOf(value.toString()));
		}		
		return buffer.toString();
	}
}
