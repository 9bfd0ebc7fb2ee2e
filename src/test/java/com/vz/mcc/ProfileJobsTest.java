/*
 * Exercises the profile screens against the test service and the contacts provider. The tests view
 * and edit the user's own profile, send mail to a meeting's host, and save the host to the address
 * book. Avatars that do not decode as images are also checked. Each test signs in, launches a
 * screen and settles, then checks both what the screen shows and what the service or the provider
 * now holds.
 */
package com.vz.mcc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.PhoneLookup;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.vz.mcc.host.Phone;
import com.vz.mcc.host.WebService;
import com.vz.mcc.utils.AddressBookUtil;
import com.vz.mcc.utils.ImageUtils;

public class ProfileJobsTest extends Harness {

	@Test
	public void viewAndEditMyProfile() throws Exception {
		signIn();
		ViewProfileActivity profile = launch(ViewProfileActivity.class);
		settle();
		assertEquals("Ann Lee", text(profile, R.id.userprofile_name));
		assertEquals("Example Corp", text(profile, R.id.company_name));
		// Edit mode is opened from the options menu and starts with the current first name filled
		// in.
		shadowOf(profile).clickMenuItem(R.id.edit_profile);
		assertEquals("Ann", text(profile, R.id.first_name));
		((EditText) profile.findViewById(R.id.last_name)).setText("Leigh");
		((EditText) profile.findViewById(R.id.company_text)).setText("New Co");
		shadowOf(profile).clickMenuItem(R.id.save_profile);
		settle();
		// The saved fields reach the service's record for the user, and the view mode shows the
		// new name and company.
		JSONObject ann = WebService.person("ann.lee@example.com");
		assertEquals("Leigh", ann.getString("LastName"));
		assertEquals("New Co", ann.getString("Company"));
		assertEquals(View.GONE, profile.findViewById(R.id.edit_profile_layout).getVisibility());
		assertEquals("Ann Leigh", text(profile, R.id.userprofile_name));
		assertEquals("New Co", text(profile, R.id.company_name));
	}

	@Test
	public void savingWithoutFirstNameShowsErrorAndChangesNothing() throws Exception {
		signIn();
		ViewProfileActivity profile = launch(ViewProfileActivity.class);
		settle();
		shadowOf(profile).clickMenuItem(R.id.edit_profile);
		((EditText) profile.findViewById(R.id.first_name)).setText("");
		shadowOf(profile).clickMenuItem(R.id.save_profile);
		settle();
		assertEquals(app.getString(R.string.error_invalid_first_name), ShadowToast.getTextOfLatestToast());
		assertEquals("Ann", WebService.person("ann.lee@example.com").getString("FirstName"));
		assertEquals(View.VISIBLE, profile.findViewById(R.id.edit_profile_layout).getVisibility());
	}

	@Test
	public void profileTheServiceDoesNotKnowSaysSoAndCloses() throws Exception {
		signIn();
		// The user's own record is found by the line number and removed, so the profile request
		// finds nothing and the screen closes.
		WebService.people.remove(WebService.person(Phone.LINE_NUMBER));
		ViewProfileActivity profile = launch(ViewProfileActivity.class);
		settle();
		assertEquals(app.getString(R.string.no_profile_info), ShadowToast.getTextOfLatestToast());
		assertTrue(profile.isFinishing());
	}

	@Test
	public void hostProfileEmailsAndAddsToContacts() throws Exception {
		signIn();
		HostProfileActivity host = launch(HostProfileActivity.class, organizer("bob.ray@example.com"));
		settle();
		assertEquals("Bob Ray", text(host, R.id.profile_name));
		host.findViewById(R.id.send_email).performClick();
		Intent chooser = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps a SENDTO mailto intent whose subject is the meeting title taken from
		// the EventTitle extra.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals(Uri.fromParts("mailto", "bob.ray@example.com", null), mail.getData());
		assertEquals("Budget review", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// Saving the host as a contact shows a toast and closes the screen. The saved name is then
		// found by the host's phone number.
		host.findViewById(R.id.add_to_contacts).performClick();
		settle();
		assertEquals(app.getString(R.string.save_contact_success), ShadowToast.getTextOfLatestToast());
		assertTrue(host.isFinishing());
		assertEquals("Bob Ray", contactName("3055550122"));
	}

	@Test
	public void addingAContactTheAddressBookHoldsSaysItExists() throws Exception {
		signIn();
		// The same host is added twice. The second add finds the contact already there and shows
		// the "exists" message.
		for (int i = 0; i < 2; i++) {
			HostProfileActivity host = launch(HostProfileActivity.class, organizer("cara.diaz@example.com"));
			settle();
			host.findViewById(R.id.add_to_contacts).performClick();
			settle();
		}
		assertEquals(app.getString(R.string.save_contact_exists), ShadowToast.getTextOfLatestToast());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void avatarsThatAreNotImagesGiveNoPicture() throws Exception {
		// The service answers the picture's address with a JSON reply, not an image.
		String picture = AppConfig.getBuildURL() + "/v1/User/Info";
		// Saving the contact still succeeds, but none of the three image lookups returns a
		// picture.
		assertTrue(AddressBookUtil.addToContacts(app, "Bob Ray", "3055550122", "bob.ray@example.com", "Example Corp", "", picture));
		assertNull(AddressBookUtil.getProfileImage(app, "bob.ray@example.com"));
		assertNull(AddressBookUtil.getProfileImageByPhone(app, "3055550122"));
		assertNull(ImageUtils.downloadImage(app, picture, "bob.ray@example.com"));
	}

	private Intent organizer(String email) {
		// Builds the host profile intent that the host tests launch. The meeting title rides along
		// as EventTitle and becomes the mail subject.
		return new Intent(app, HostProfileActivity.class).putExtra("Request_Type_Argument", 565).putExtra("Leader_Flag", false)
				.putExtra("Profile_Value", email).putExtra("Email", email).putExtra("EventTitle", "Budget review");
	}

	private String contactName(String number) {
		// Looks the number up through the PhoneLookup filter URI. Null means no contact has it,
		// and the cursor is closed even when reading throws.
		Cursor c = app.getContentResolver().query(Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, number),
				new String[] { PhoneLookup.DISPLAY_NAME }, null, null, null);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
