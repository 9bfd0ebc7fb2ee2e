/*
 * Launches SplashActivity in three stored states and checks the screen it starts: a signed-in user
 * reaches the meeting list, a fresh install the terms, an expired session the login choice.
 */
package com.vz.mcc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;

import com.vz.mcc.utils.Utils;

public class StartupTest extends Harness {

	@Test
	public void signedInUserGoesFromSplashToTheMeetingList() throws Exception {
		signIn();
		Activity splash = launch(SplashActivity.class);
		settle(2000);
		Activity next = follow(splash);
		assertEquals(EventListActivity.class, next.getClass());
		assertTrue(new File(app.getFilesDir(), "modelxnumxnumxnumxpin.zip").exists());
	}

	@Test
	public void freshInstallGoesFromSplashToTheTerms() throws Exception {
		// paused and resumed during its pause, the splash still opens one screen
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().pause().resume().get();
		settle(2500);
		assertEquals(TnCActivity.class, follow(splash).getClass());
		// With follow done, no further start may remain queued, so the pause and resume did not
		// open a second screen.
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void expiredSessionGoesFromSplashToLogin() throws Exception {
		signIn();
		// The expiry is stored as a string of epoch seconds, here set 60 seconds in the past.
		Utils.updateSharedPreference(app, "AuthExpDate", String.valueOf(System.currentTimeMillis() / 1000L - 60));
		Activity splash = launch(SplashActivity.class);
		settle(2000);
		assertEquals(LoginSelectActivity.class, follow(splash).getClass());
	}
}
