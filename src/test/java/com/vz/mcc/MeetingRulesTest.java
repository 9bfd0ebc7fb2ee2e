/*
 * Checks the rules behind meetings without going through their screens. It covers finding dial-in
 * numbers and passcodes in free text with both parsers, naming the country of a number, ordering
 * an event's admittances by the user's preferred city, country code and type, building the digits
 * to dial, and sending the bridge lookup. The passcodes and numbers fields collect results across
 * successive parser calls within one test, so later assertions count what earlier calls found. The
 * caches are cleared first so that no stored lookup changes the outcome.
 */
package com.vz.mcc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import com.vz.mcc.calendar.data.EventInfo;
import com.vz.mcc.data.Admittances;
import com.vz.mcc.data.CountryCodeCache;
import com.vz.mcc.data.SubscriptionTN;
import com.vz.mcc.data.SubscriptionTNCache;
import com.vz.mcc.data.SubscriptionTNCacheKey;
import com.vz.mcc.data.UserPreference;
import com.vz.mcc.host.WebService;
import com.vz.mcc.model.VZNumberDetails;
import com.vz.mcc.service.WebServiceListener;
import com.vz.mcc.utils.ParserWithRegex;
import com.vz.mcc.utils.ParserWithRegexParseCompleteListener;
import com.vz.mcc.utils.Utils;
import com.vz.mcc.utils.VZPhoneNumberUtils;

public class MeetingRulesTest extends Harness {

	/**
	 * JUnit creates a new instance for each test, so both lists start empty in every test.
	 */
	private final ArrayList<String> passcodes = new ArrayList<String>();
	private final ArrayList<Admittances> numbers = new ArrayList<Admittances>();

	@Before
	public void clearCaches() {
		SubscriptionTNCache.clearCache();
		CountryCodeCache.clearCache();
	}

	/** Each number found as "digits/region" ("digits/" for one without a region). */
	private static List<String> found(List<Admittances> list) {
		List<String> found = new ArrayList<String>();
		for (Admittances a : list) {
			// A number with an empty country code gets nothing after the slash.
			found.add(a.mPhoneNumber + "/" + (a.mCountryCode.length() > 0 ? a.mCountryCode : ""));
		}
		return found;
	}

	private static Admittances number(String number, String country, String code, String city, String type) {
		Admittances a = new Admittances();
		a.mPhoneNumber = number;
		a.mCountryName = country;
		a.mCountryCode = code;
		a.mCityName = city;
		a.mPhoneNumberType = type;
		return a;
	}

	@Test
	public void populateEventInfoFindsCodesAndNumbersAndReportsOnce() throws Exception {
		final List<String> reports = new ArrayList<String>();
		EventInfo event = new EventInfo();
		long start = System.currentTimeMillis();
		// The event lasts 5400000 ms, which is 90 minutes, shown as "1 hr 30 min". The two
		// trailing ids, 7 and 9, are the ones the listener must report, once each.
		event.populateEventInfo(app, 42, false, start, start + 5400000L, 0, 0, "Team sync", "Room 4", "bob.ray@example.com", 1, 0, 0,
				"Dial-in: 1 866-555-0142\nParticipant code: 1234567#", null, null, 0, new ParserWithRegexParseCompleteListener() {
					@Override
					public void onParseEventComplete(long id) {
						reports.add("event " + id);
					}

					@Override
					public void onParseNextEventComplete(long id) {
						reports.add("next " + id);
					}
				}, 7, 9);
		settle(3000);
		assertEquals(Arrays.asList("event 7", "next 9"), reports);
		assertEquals(Arrays.asList("1234567"), event.passcodes);
		// The leading 1 is dropped from the number and the region is named US. The '#' after the
		// code is not kept in the passcode.
		assertEquals(Arrays.asList("8665550142/US"), found(event.dialInAdmittances));
		assertEquals("1 hr 30 min", event.durationStr);
	}

	@Test
	public void regexParserFindsNumbersAndPasscodes() {
		// Parentheses, an 11-digit run and a spaced UK number are all found. Only the number with
		// a country code prefix, 44, gets a region (GB).
		ParserWithRegex.parseDataWithRegex("Bridge (800) 555-0100, backup 18665550199, UK 44 20 7946 0018", passcodes, numbers);
		assertTrue(found(numbers).toString(), found(numbers).containsAll(Arrays.asList("8005550100/", "8665550199/", "2079460018/GB")));
		assertEquals(3, numbers.size());
		// The passcodes are cleared but the numbers are kept, so the count of 3 at the end shows
		// that empty input adds nothing.
		passcodes.clear();
		ParserWithRegex.parseDataWithRegex("Code 7654321#, room -1234, ext 5555: or 12 34 56", passcodes, numbers);
		// Only the seven-digit code and the spaced 12 34 56 are taken as passcodes, the latter
		// joined into one. The negative and extension digits are not taken.
		assertEquals(new HashSet<String>(Arrays.asList("7654321", "123456")), new HashSet<String>(passcodes));
		ParserWithRegex.parseDataWithRegex("", passcodes, numbers);
		assertEquals(3, numbers.size());
	}

	@Test
	public void regexParserTakesThePasscodeAfterASecondNumberOfARun() {
		// Two numbers joined by hyphens to a seven-digit code; the code must still be found as a
		// passcode.
		ParserWithRegex.parseDataWithRegex("Toll: 800-555-0100 866-555-0199-1234567", passcodes, numbers);
		assertTrue(passcodes.toString(), passcodes.contains("1234567"));
	}

	@Test
	public void mexicanDialInNumbersAreRecognised() {
		ParserWithRegex.parseDataWithRegex("Mexico: +52 55 1234 5678", passcodes, numbers);
		// The +52 prefix is removed from the number and the region is named MX.
		assertEquals(Arrays.asList("5512345678/MX"), found(numbers));
		VZNumberDetails[] details = VZPhoneNumberUtils.getPhoneNumberDetails("+52 55 1234 5678");
		assertEquals(1, details.length);
		assertEquals("MEXICO", details[0].getCountry());
		assertEquals("52", VZPhoneNumberUtils.getIsoNumberMap().get("MEXICO"));
	}

	@Test
	public void phoneNumberDetailsNameTheCountryOrNothing() {
		VZNumberDetails[] details = VZPhoneNumberUtils.getPhoneNumberDetails("+44 20 7946 0018");
		assertEquals(1, details.length);
		assertEquals("GB", details[0].getRegion());
		assertEquals("UNITED KINGDOM", details[0].getCountry());
		// Input too short to be a number, and empty input, give null rather than an empty array.
		assertNull(VZPhoneNumberUtils.getPhoneNumberDetails("12"));
		assertNull(VZPhoneNumberUtils.getPhoneNumberDetails(""));
	}

	@Test
	public void learningParserCollectsNumbersAndPins() {
		Utils.parseData("Dial-in: 1-866-555-0142\nParticipant passcode: 1234567#", app, passcodes, numbers, 1);
		// Unlike the regex parser, this parser keeps the leading 1, gives no region and names the
		// place "Unknown Location".
		assertEquals(Arrays.asList("18665550142/"), found(numbers));
		assertEquals("Unknown Location", numbers.get(0).mCountryName);
		assertEquals(Arrays.asList("1234567"), passcodes);
		// Text without a number, and null text, add nothing to either list.
		Utils.parseData("Lunch at noon", app, passcodes, numbers, 1);
		Utils.parseData(null, app, passcodes, numbers, 1);
		assertEquals(1, numbers.size());
		assertEquals(1, passcodes.size());
	}

	@Test
	public void admittancesAreOrderedByCityThenCountryAndThePreferredOneIsStored() {
		// Creates the preference instance with the context, so that the calls to getInstance()
		// without arguments below return it.
		UserPreference.getInstance(app);
		EventInfo event = new EventInfo();
		event.mBridgeKey = new SubscriptionTNCacheKey("2125550100", "1357913");
		Admittances paris = number("0155550100", "France", "33", "Paris", "TOLL");
		Admittances tollFree = number("8005550100", "USA", "1", "", "TOLLFREE");
		Admittances newYork = number("2125550100", "USA", "1", "New York", "TOLL");
		Admittances sydney = number("1800555010", "Australia", "61", "", "TOLLFREE");
		Admittances london = number("2075550100", "United Kingdom", "44", "London", "TOLL");
		event.dialInAdmittances = new ArrayList<Admittances>(Arrays.asList(paris, tollFree, newYork, sydney, london));

		Utils.updateAdmittanceofEventUsingUserPreference(event, "London", "1", "TOLL");
		// The London entry matches the city and comes first, followed by the two USA entries
		// matching country code 1, toll before toll-free.
		assertEquals(Arrays.asList(london, newYork, tollFree, sydney, paris), event.dialInAdmittances);
		// The preferred entry is stored under the event's bridge key and read back through that
		// key.
		assertEquals("2075550100", UserPreference.getInstance().getPreferedAdmittances(event.mBridgeKey).mPhoneNumber);

		Utils.updateAdmittanceofEventUsingUserPreference(event, "", "81", "TOLLFREE");
		assertEquals(Arrays.asList(sydney, paris, london, tollFree, newYork), event.dialInAdmittances);
		// No city or country code matches here. The stored preference is not simply the first
		// entry of the new order.
		assertEquals("8005550100", UserPreference.getInstance().getPreferedAdmittances(event.mBridgeKey).mPhoneNumber);
	}

	@Test
	public void dialNumberIsTheCustomOneOrGetsTheLocationPrefixInItsCountry() {
		// Sets a dialing preference under which numbers in the USA get a 9 in front.
		UserPreference.getInstance(app).updateDialingPreference("USA", "N/A", false, true, "1", "9");
		Admittances tollFree = number("8005550100", "USA", "1", "", "TOLLFREE");
		assertEquals("98005550100", tollFree.getDialPhoneNumber());
		// A number outside the USA gets no prefix.
		assertEquals("2075550100", number("2075550100", "United Kingdom", "44", "London", "TOLL").getDialPhoneNumber());
		tollFree.setmCustomPhoneNumber("8005550111");
		// A custom number replaces the stored one and gets no prefix.
		assertEquals("8005550111", tollFree.getDialPhoneNumber());
	}

	@Test
	public void bridgeLookupIsStillSentAfterAnErrorReplyAndKeepsItsDialOutCountries() throws Exception {
		// Adds a dial-out country with an empty code, to check that such an entry is kept.
		WebService.bridges.get(0).getJSONObject("DialOutCountries").getJSONArray("DialOutCountry").put(new JSONObject().put("CountryCode", "").put("CountryName", "Other"));
		EventInfo event = new EventInfo();
		event.passcodes.add("1357913");
		event.dialInAdmittances.add(number("2125550100", "", "", "", ""));
		// The request only looks at events in the list's static array, so the event has to be
		// placed there.
		EventListActivity.getmEventInfoArray().add(event);
		final List<Object> answers = new ArrayList<Object>();
		WebServiceListener listener = new WebServiceListener() {
			@Override
			public void onSuccess(Object obj) {
				answers.add("ok");
			}

			@Override
			public void onFailure(int code, String message, String operation) {
				answers.add(code);
			}
		};
		new SubscriptionTN(app, listener).ifValidSendRequest();
		settle();
		// Before sign-in the lookup fails with code 104, and onSuccess is not called.
		assertEquals(Arrays.<Object>asList(104), answers);
		signIn();
		assertTrue(new SubscriptionTN(app, listener).ifValidSendRequest());
		settle();
		assertEquals(Arrays.<Object>asList(104, "ok"), answers);
		// The successful reply marks the event as a bridge event and fills in its dial-out
		// countries.
		assertTrue(event.isVerizonEvent);
		assertTrue(event.mDialOutCountries.toString(), event.mDialOutCountries.toString().contains(" Other"));
	}
}
