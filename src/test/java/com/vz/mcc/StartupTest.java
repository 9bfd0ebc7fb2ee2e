package com.vz.mcc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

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
		Activity splash = launch(SplashActivity.class);
		settle(2000);
		assertEquals(TnCActivity.class, follow(splash).getClass());
	}

	@Test
	public void expiredSessionGoesFromSplashToLogin() throws Exception {
		signIn();
		Utils.updateSharedPreference(app, "AuthExpDate", String.valueOf(System.currentTimeMillis() / 1000L - 60));
		Activity splash = launch(SplashActivity.class);
		settle(2000);
		assertEquals(LoginSelectActivity.class, follow(splash).getClass());
	}
}
