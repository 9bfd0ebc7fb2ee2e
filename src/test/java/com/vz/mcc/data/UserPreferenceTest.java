/*
 * Checks UserPreference's round trip through its file. Values written through the singleton must
 * come back in a new instance after clearInstance, and lookups must find the stored subscription
 * and admittance. A user without a mobile number is kept only in memory, and an unreadable file
 * gives defaults and is truncated.
 */
package com.vz.mcc.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

import com.vz.mcc.Harness;

public class UserPreferenceTest extends Harness {

	@Test
	public void savedPreferencesAreReadBackAfterClearInstance() throws Exception {
		UserPreference pref = UserPreference.getInstance(app);
		pref.updateUserInfo(new UserInfo("Ann", "Lee", "ann.lee@example.com", "2015550111", 3, "AppRegister"));
		pref.updateNotification(false);
		pref.updateAlert(false);
		SubscriptionTNCacheKey bridge = new SubscriptionTNCacheKey("8005550100", "1357913");
		Admittances london = new Admittances("United Kingdom", "London", "TOLL", "44", "");
		london.mPhoneNumber = "2075550100";
		pref.updateAdmittances(london, bridge);
		pref.updateDialingPreference("United Kingdom", "London", false, true, "44", "");
		pref.clearInstance();
		UserPreference back = UserPreference.getInstance(app);
		// A distinct instance proves the values below were read back from storage, not kept in
		// memory.
		assertNotSame(pref, back);
		assertEquals("Lee", back.sLastName);
		assertEquals("ann.lee@example.com", back.sEmail);
		assertEquals("2015550111", back.sMobileNumber);
		assertFalse(back.isPushNotificationEnabled());
		assertFalse(back.isAlertsEnabled());
		assertEquals("London", back.mPreferedDialingLocationAdmittances.mCityName);
		// Read back as TOLLFREE though london was built with TOLL, so the later
		// updateDialingPreference call decides the stored type.
		assertEquals("TOLLFREE", back.mPreferedDialingLocationAdmittances.mAccessType);
		// A new key with the same number and code finds the stored admittance, so lookup goes by
		// value, not by object identity.
		assertEquals("2075550100", back.getPreferedAdmittances(new SubscriptionTNCacheKey("8005550100", "1357913")).mPhoneNumber);
	}

	@Test
	public void subscriptionIsFoundOnlyByItsId() {
		UserPreference pref = UserPreference.getInstance(app);
		Subscriptions bridge = new Subscriptions();
		bridge.mSubscriptionID = "S1001";
		pref.mUserSubscriptions.add(bridge);
		assertSame(bridge, pref.getSubscription("S1001"));
		assertNull(pref.getSubscription("S1002"));
	}

	@Test
	public void userInfoWithoutMobileNumberIsNotSaved() throws Exception {
		UserPreference pref = UserPreference.getInstance(app);
		pref.updateUserInfo(new UserInfo("Ann", "Lee", "ann.lee@example.com", " ", 3, "AppRegister"));
		// The blank mobile number still updates the in-memory fields; only the save is skipped, as
		// the reload below shows.
		assertEquals("Ann", pref.sFirstName);
		pref.clearInstance();
		assertEquals("", UserPreference.getInstance(app).sFirstName);
	}

	@Test
	public void unreadableFileStartsFromDefaultsAndIsEmptied() throws Exception {
		// Mode 0 is Context.MODE_PRIVATE; the file now holds text that is not a preference.
		FileOutputStream out = app.openFileOutput("userpreference.txt", 0);
		out.write("not a preference".getBytes("UTF-8"));
		out.close();
		UserPreference pref = UserPreference.getInstance(app);
		assertTrue(pref.isPushNotificationEnabled());
		assertTrue(pref.isAlertsEnabled());
		assertEquals("", pref.sEmail);
		assertEquals(0, new File(app.getFilesDir(), "userpreference.txt").length());
	}
}
