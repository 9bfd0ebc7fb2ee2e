/*
 * Holds one lazily created, process-wide map from string keys to string values.
 * getCountryCodeCache creates the map on first use, and clearCache empties and drops it so the
 * next call starts a new, empty map.
 */
package com.vz.mcc.data;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CountryCodeCache {
	private static ConcurrentHashMap<String, String> countryCodeCache;

	private CountryCodeCache() { /* Prevent from instantiation */
	}

	public static synchronized ConcurrentHashMap<String, String> getCountryCodeCache() {
		if (countryCodeCache == null) {
			countryCodeCache = new ConcurrentHashMap<String, String>();
		}
		return countryCodeCache;
	}

	/**
	 * Callers still holding the old map see it emptied, not replaced, because it is cleared before
	 * the reference is dropped.
	 */
	public static synchronized void clearCache() {
		if (countryCodeCache != null) {
			countryCodeCache.clear();
		}
		countryCodeCache = null;
	}

	@Override
	public String toString() {
		StringBuffer cache = new StringBuffer();
		// Appends each key, a space and its value, with no separator between entries.
		for (Map.Entry<String, String> entry : countryCodeCache.entrySet()) {
			cache.append(entry.getKey().toString()).append(" ")
					.append(String.valueOf(entry.getValue().toString()));
		}

		return cache.toString();
	}

}
