/*
 * Walks the sign-in journey through the real screens: terms, splash, the role list and the bridge
 * and identity pages of the login pager, the LinkedIn link flow, settings and logout. It also
 * checks ActivityUtils' error mapping and AuthInfo's expiry check. Tests press buttons by their
 * visible text, fill fields by id, and let the looper settle so the WebService answers. They then
 * check both the UI (pager page, toasts, dialogs, next started activity) and the service's records
 * (WebService.person, WebService.sessions). Pages are read through the static
 * LoginSelectActivity.mViewPager.
 */
package com.vz.mcc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.vz.mcc.data.AuthInfo;
import com.vz.mcc.data.SocialAccess;
import com.vz.mcc.host.Phone;
import com.vz.mcc.host.WebService;
import com.vz.mcc.service.WebServiceListener;
import com.vz.mcc.utils.ActivityUtils;
import com.vz.mcc.utils.Utils;

public class LoginJobsTest extends Harness {

	@Test
	public void acceptTerms() throws Exception {
		Activity terms = launch(TnCActivity.class);
		press(terms.getWindow().getDecorView(), "Accept");
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("AcceptedTC", 0));
		// Accept leads straight to the role list.
		assertEquals(LoginSelectActivity.class, follow(terms).getClass());
	}

	@Test
	public void chooseLeaderOrParticipant() throws Exception {
		LoginSelectActivity login = openLogin();
		// Row 0 moves the pager to the bridge page (1); back returns to the role list (0); row 1
		// moves to the identity page (2).
		choose(login, 0);
		assertEquals(1, LoginSelectActivity.mViewPager.getCurrentItem());
		login.onBackPressed();
		assertEquals(0, LoginSelectActivity.mViewPager.getCurrentItem());
		choose(login, 1);
		assertEquals(2, LoginSelectActivity.mViewPager.getCurrentItem());
		// The identity page's mobile field starts out holding the phone's own line number.
		assertEquals(Phone.LINE_NUMBER, text(page(login, 2), R.id.editMobileNo));
	}

	@Test
	public void leaderFindsTheBridge() throws Exception {
		LoginSelectActivity login = openLogin();
		// After a successful bridge lookup, the identity page is filled from the lookup's answer.
		lookUpBridge(login);
		assertEquals(2, LoginSelectActivity.mViewPager.getCurrentItem());
		View identity = page(login, 2);
		assertEquals("Ann", text(identity, R.id.editFirstName));
		assertEquals("Lee", text(identity, R.id.editLastName));
		assertEquals("ann.lee@example.com", text(identity, R.id.editEmailId));
		assertEquals(Phone.LINE_NUMBER, text(identity, R.id.editMobileNo));
	}

	@Test
	public void leaderFindsTheBridgeAfterTheScreenIsRecreated() throws Exception {
		ActivityController<LoginSelectActivity> controller = Robolectric.buildActivity(LoginSelectActivity.class).setup();
		choose(controller.get(), 0);
		// recreate builds a new activity instance after the role was chosen, and the lookup must
		// still work on it.
		LoginSelectActivity login = controller.recreate().get();
		lookUp(login, "8005550100", "2468135", "1357913");
		assertEquals(2, LoginSelectActivity.mViewPager.getCurrentItem());
		assertEquals("Ann", text(page(login, 2), R.id.editFirstName));
	}

	@Test
	public void registerIdentity() throws Exception {
		LoginSelectActivity login = openLogin();
		choose(login, 1);
		View identity = page(login, 2);
		type(identity, R.id.editFirstName, "Dee");
		type(identity, R.id.editLastName, "Fox");
		type(identity, R.id.editEmailId, "dee.fox@example.com");
		type(identity, R.id.editMobileNo, "4045550144");
		press(identity, "Register");
		// The longer settle gives the registration request time to answer before the next screen
		// is checked.
		settle(2500);
		assertEquals(SocialActivity1.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Dee", WebService.person("dee.fox@example.com").getString("FirstName"));
		assertEquals("4045550144", WebService.person("dee.fox@example.com").getString("PhoneNumber"));
		// The session is keyed by the same token the app stored in its preferences.
		assertTrue(WebService.sessions.containsKey(Utils.getSharedPreferenceValue(app, "AuthToken")));
	}

	@Test
	public void linkLinkedIn() throws Exception {
		signIn();
		Activity social1 = launch(SocialActivity1.class);
		press(social1.getWindow().getDecorView(), "Connect with LinkedIn");
		settle();
		Activity social2 = follow(social1);
		WebView web = (WebView) social2.findViewById(R.id.webView1);
		// The first URL loaded is the sign-in page; it is kept so the test can navigate back to
		// it.
		String signIn = shadowOf(web).getLastLoadedUrl();
		// a link to another site takes the bridge away, the way back to the sign-in site brings it back
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://elsewhere.example/help");
		// While another site is loaded, no object named Android is exposed to the page.
		assertNull(shadowOf(web).getJavascriptInterface("Android"));
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, signIn);
		// The sign-in page with allow=1 returns the page whose Android call callFromPage replays.
		String page = get(signIn + "&allow=1");
		callFromPage(shadowOf(web).getJavascriptInterface("Android"), page);
		assertEquals("LinkedIn Authorization Succeeded", ShadowToast.getTextOfLatestToast());
		assertTrue(WebService.person("ann.lee@example.com").getBoolean("Linked"));
		Activity social3 = follow(social2);
		// The third social screen loads the profile; once it settles, SocialProfileAvailable is
		// set and the event list is started next.
		settle(3000);
		assertTrue(Utils.getSharedPreferenceBooleanValue(app, "SocialProfileAvailable"));
		assertEquals(EventListActivity.class.getName(), shadowOf(social3).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void logOut() throws Exception {
		signIn();
		// The avatar file is named after the signed-in email; logout must delete it.
		File avatar = new File(app.getFilesDir(), "ann.lee@example.com.jpg");
		assertTrue(avatar.createNewFile());
		Activity settings = launch(SettingsActivity.class);
		settle();
		ListView menu = (ListView) settings.findViewById(R.id.preferences);
		// The logout row is chosen by position, 5, so reordering the settings menu moves this test
		// onto another item.
		menu.performItemClick(menu.getAdapter().getView(5, null, menu), 5, 5);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle(100);
		assertFalse(avatar.exists());
		// Settings starts the splash screen, which after its delay continues to the role list
		// because the session is gone.
		Activity splash = follow(settings);
		settle(2000);
		assertEquals(LoginSelectActivity.class, follow(splash).getClass());
	}

	@Test
	public void loginChecksRunInOrder() throws Exception {
		LoginSelectActivity login = openLogin();
		choose(login, 0);
		View bridge = page(login, 1);
		// Each step optionally types a value into a field (given by id name), presses the button,
		// and expects the named error string as the latest toast. The steps show that the first
		// failing check wins: all fields empty reports the dial-in number, adding the number
		// reports the leader passcode, and adding that reports the participant passcode.
		String[][] bridgeSteps = { { null, null, "bridge_dial_in_empty_error" }, { "editConfNo", "8005550100", "bridge_leader_passcode_empty_error" },
				{ "editLeaderPasscode", "2468135", "bridge_passcode_empty_error" } };
		check(bridge, "Next", bridgeSteps);
		login.onBackPressed();
		choose(login, 1);
		View identity = page(login, 2);
		// The prefilled mobile number is cleared so the phone checks fail in their turn.
		type(identity, R.id.editMobileNo, "");
		// An address without a domain must give the invalid-email error, and "555-1234" must give
		// the invalid-phone error once the email is valid.
		String[][] identitySteps = { { null, null, "error_invalid_first_name" }, { "editFirstName", "Dee", "error_invalid_last_name" },
				{ "editLastName", "Fox", "error_no_email" }, { "editEmailId", "dee.fox", "error_invalid_email" },
				{ "editEmailId", "dee.fox@example.com", "error_no_phone" }, { "editMobileNo", "555-1234", "error_invalid_phone" } };
		check(identity, "Register", identitySteps);
		settle(500);
		// Every press was stopped by a check, so no registration reached the service.
		assertTrue(WebService.sessions.isEmpty());
	}

	@Test
	public void goingBackToTheRoleListClearsTheBridgeAndIdentityPages() throws Exception {
		LoginSelectActivity login = openLogin();
		lookUpBridge(login);
		// Two backs go from identity to bridge to the role list, which clears the fields on both
		// pages.
		login.onBackPressed();
		login.onBackPressed();
		assertEquals(0, LoginSelectActivity.mViewPager.getCurrentItem());
		assertEquals("", text(page(login, 1), R.id.editConfNo));
		assertEquals("", text(page(login, 1), R.id.editLeaderPasscode));
		assertEquals("", text(page(login, 2), R.id.editFirstName));
		assertEquals("", text(page(login, 2), R.id.editEmailId));
	}

	@Test
	public void identityPageIsFilledAgainAfterGoingBackToTheBridge() throws Exception {
		LoginSelectActivity login = openLogin();
		choose(login, 0);
		// A first lookup on another bridge, a back, and a cleared mobile field come before the
		// known bridge. The identity page must then be refilled, including the line number, rather
		// than kept as it was.
		lookUp(login, "8665550199", "7654321", "1234567");
		login.onBackPressed();
		type(page(login, 2), R.id.editMobileNo, "");
		lookUp(login, "8005550100", "2468135", "1357913");
		assertEquals("Ann", text(page(login, 2), R.id.editFirstName));
		assertEquals(Phone.LINE_NUMBER, text(page(login, 2), R.id.editMobileNo));
	}

	@Test
	public void sessionExpiredAtTheServiceAsksToLogInAgain() throws Exception {
		signIn();
		// An expiry of 1 in the service's session makes its next answer report the session as
		// expired, which settings turns into the re-login dialog.
		WebService.sessions.get(Utils.getSharedPreferenceValue(app, "AuthToken")).put("AuthExpDate", 1L);
		Activity settings = launch(SettingsActivity.class);
		settle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.relogin_message), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle(100);
		Activity splash = follow(settings);
		settle(2000);
		assertEquals(LoginSelectActivity.class, follow(splash).getClass());
	}

	@Test
	public void connectionErrorIsShownOnTheLoginScreen() throws Exception {
		LoginSelectActivity login = openLogin();
		WebService.stop();
		try {
			lookUpBridge(login);
		} finally {
			WebService.start();
		}
		// The pager stays on the bridge page and the failure is reported in an alert.
		assertEquals(1, LoginSelectActivity.mViewPager.getCurrentItem());
		assertEquals("Connection Error. Please try again later.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void serviceErrorsGetTheCustomersMessages() throws Exception {
		// Each call gives the service code and message, then the code and message the listener
		// must receive. CODE_NO_DATA passes through unchanged, an unknown code 1 becomes the
		// generic server error, CODE_BAD_BRIDGE becomes the not-registered message, and 1350 and
		// 2300 become -9992 and -9991 with their texts.
		assertError(WebService.CODE_NO_DATA, "NO_DATA_FOUND", WebService.CODE_NO_DATA, "NO_DATA_FOUND");
		assertError(1, "Bad request", 1, app.getString(R.string.server_error));
		assertError(WebService.CODE_BAD_BRIDGE, "Invalid bridge", WebService.CODE_BAD_BRIDGE, app.getString(R.string.not_registered_error_msg));
		assertError(1350, "Error: LEADER_NOT_IN_CONFERENCE", -9992, "The leader has not joined the conference yet.");
		assertError(2300, "Error: NOT_SUBSCRIBED", -9991, "Your connection to the conference was reset. Please try again.");
	}

	@Test
	public void repliesWithoutAPersonOrJsonAreAnsweredWithoutACrash() throws Exception {
		final List<Object> answers = new ArrayList<Object>();
		WebServiceListener listener = new WebServiceListener() {
			@Override
			public void onSuccess(Object obj) {
				answers.add(((SocialAccess) obj).sPerson);
			}

			@Override
			public void onFailure(int code, String message, String operation) {
				answers.add(message);
			}
		};
		// A well-formed reply whose Result holds no profile still reaches onSuccess, with sPerson
		// null.
		new SocialAccess(app, listener, "LINKEDIN", "").onSuccessResponse(new JSONObject().put("result", new JSONObject()
				.put("Response", new JSONObject().put("RequestID", "R1").put("StatusMessage", "Success").put("StatusCode", 0))
				.put("SocialAccess", new JSONObject().put("Type", "LINKEDIN").put("URI", "u").put("Result", "<error>no profile</error>"))).toString());
		// A body that is not JSON reaches onFailure with the generic server-error message.
		new SocialAccess(app, listener, "LINKEDIN", "").onSuccessResponse("<html><body>Service unavailable</body></html>");
		assertEquals(Arrays.asList(null, app.getString(R.string.server_error)), answers);
	}

	@Test
	public void validateAuthenticationTellsNoExpiryExpiredAndValid() {
		AuthInfo auth = AuthInfo.getInstance();
		// The expiry is compared in seconds: 0 gives 0 (no expiry), now-5 gives 1 (expired), and
		// now+60 gives 2 (valid).
		long now = System.currentTimeMillis() / 1000L;
		auth.lAuthExpDate = 0L;
		assertEquals(0, auth.validateAuthentication());
		auth.lAuthExpDate = now - 5;
		assertEquals(1, auth.validateAuthentication());
		auth.lAuthExpDate = now + 60;
		assertEquals(2, auth.validateAuthentication());
	}

	private LoginSelectActivity openLogin() throws Exception {
		// With the terms already accepted, the splash goes to the role list; the 2 s settle covers
		// the splash's wait.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("AcceptedTC", 1).commit();
		Activity splash = launch(SplashActivity.class);
		settle(2000);
		return (LoginSelectActivity) follow(splash);
	}

	private void lookUpBridge(LoginSelectActivity login) throws Exception {
		choose(login, 0);
		lookUp(login, "8005550100", "2468135", "1357913");
	}

	private void lookUp(LoginSelectActivity login, String number, String leaderCode, String participantCode) throws Exception {
		View bridge = page(login, 1);
		type(bridge, R.id.editConfNo, number);
		type(bridge, R.id.editLeaderPasscode, leaderCode);
		type(bridge, R.id.editParticipantPasscode, participantCode);
		press(bridge, "Next");
		settle();
	}

	/**
	 * step[0] and step[2] are resource names resolved through getIdentifier; a null step[0] means
	 * press without typing. An unknown id name resolves to 0, findViewById finds nothing, and the
	 * cast to EditText fails.
	 */
	private void check(View page, String button, String[][] steps) {
		for (String[] step : steps) {
			if (step[0] != null) {
				type(page, app.getResources().getIdentifier(step[0], "id", app.getPackageName()), step[1]);
			}
			press(page, button);
			assertEquals(app.getString(app.getResources().getIdentifier(step[2], "string", app.getPackageName())), ShadowToast.getTextOfLatestToast());
		}
	}

	private void assertError(int code, String message, int expectedCode, String expectedMessage) {
		// got stays null if onFailure is never called, so the assertions fail. The code is stored
		// boxed and compared to the boxed expected int.
		final Object[] got = new Object[2];
		ActivityUtils.handleErrorMessage(new WebServiceListener() {
			@Override
			public void onSuccess(Object obj) {
			}

			@Override
			public void onFailure(int c, String m, String operation) {
				got[0] = c;
				got[1] = m;
			}
		}, code, message, "Test");
		assertEquals(expectedCode, got[0]);
		assertEquals(expectedMessage, got[1]);
	}

	private static void choose(LoginSelectActivity login, int row) throws Exception {
		ListView roles = (ListView) page(login, 0).findViewById(R.id.list_view_login_select);
		// Clicks through a row view freshly built by the adapter, using the row as both position
		// and id, then settles briefly for any page change.
		roles.performItemClick(roles.getAdapter().getView(row, null, roles), row, row);
		settle(100);
	}

	/** Page n of the pager, reached as the app reaches it. */
	private static View page(LoginSelectActivity login, int n) {
		// getChildAt returns the nth attached child, which equals page n only while the pager
		// keeps all three pages attached in order.
		return LoginSelectActivity.mViewPager.getChildAt(n);
	}

	private static void type(View page, int id, String value) {
		((EditText) page.findViewById(id)).setText(value);
	}

	private static String text(View page, int id) {
		return ((EditText) page.findViewById(id)).getText().toString();
	}

	private static void press(View root, String label) {
		View button = find(root, label);
		assertNotNull("no button " + label, button);
		button.performClick();
	}

	private static View find(View root, String label) {
		// Only a non-editable TextView whose text equals the label exactly counts, so a field that
		// happens to hold the label is never pressed. The first match in depth-first order wins.
		if (root instanceof TextView && !(root instanceof EditText) && label.contentEquals(((TextView) root).getText())) {
			return root;
		}
		// The instanceof check in the condition skips the loop for leaf views.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = find(((ViewGroup) root).getChildAt(i), label);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static String get(String url) throws Exception {
		// Reads the whole body as UTF-8; try-with-resources closes the stream even when reading
		// fails.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Runs the page's calls to the "Android" object as a WebView does: only methods marked @JavascriptInterface are reachable. */
	private static void callFromPage(Object bridge, String page) throws Exception {
		assertNotNull("no object named Android", bridge);
		// Matches the first call of the form Android.name('arg'), where arg contains no single
		// quote. Group 1 is the method name and group 2 the argument; later calls on the page are
		// ignored.
		Matcher call = Pattern.compile("Android\\.(\\w+)\\('([^']*)'\\)").matcher(page);
		assertTrue("page calls nothing: " + page, call.find());
		// getMethod finds only a public method taking one String, and throws NoSuchMethodException
		// otherwise.
		Method method = bridge.getClass().getMethod(call.group(1), String.class);
		assertTrue(method.getName() + " is not reachable from the page", method.isAnnotationPresent(JavascriptInterface.class));
		method.invoke(bridge, call.group(2));
	}
}
