package com.vz.mcc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import android.app.Activity;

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
}
