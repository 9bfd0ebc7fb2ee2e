// Stand-in for the phone around the app: what a handset gives it before it starts (the conference
// service reached over the network, the calendar and contacts providers, the granted permissions, a SIM
// with a line number). Whoever starts the app under Robolectric calls setUp() first.
package com.vz.mcc.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;

public class Phone {

	public static final String LINE_NUMBER = "2015550111";

	public static void setUp() throws Exception {
		WebService.start();
		CalendarProvider.install();
		ContactsProvider.install();
		Application app = RuntimeEnvironment.getApplication();
		// Grants every permission the manifest requests at once, where a phone asks the user for
		// the dangerous ones at run time.
		shadowOf(app).grantPermissions(app.getPackageManager()
				.getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setLine1Number(LINE_NUMBER);
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf(tm).setNetworkOperatorName("Stand-in Wireless");
	}
}
