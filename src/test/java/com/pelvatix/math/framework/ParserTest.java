/*
 * Checks the meeting text parsers under Robolectric. The tests confirm that the parsers find a
 * dial-in number and code, and that they retrain when stored models are empty. They also check
 * that models GenerateRaw writes to disk parse like freshly trained ones, and that
 * PhoneNumberUtility reports region and country. Every parser check goes through tokens, which
 * flattens all results into one name=value string for contains and equality checks.
 */
package com.pelvatix.math.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ParserTest {

	private static final String MEETING = "Weekly status call\nDial-in: 1-866-555-0142\nParticipant code: 4417829";

	/**
	 * Calls parse before reading count and resultAtIndex. Returns an empty string when no result
	 * holds a token, which the date check relies on.
	 */
	private static String tokens(Parser parser, String text) {
		parser.parse(text);
		StringBuilder found = new StringBuilder();
		for (int i = 0; i < parser.count(); i++) {
			for (ParserToken token : parser.resultAtIndex(i).tokens) {
				found.append(token.name).append('=').append(token.value).append(';');
			}
		}
		return found.toString();
	}

	@Test
	public void multilineParserFindsTheNumberAndThePin() {
		String found = tokens(MultilineLearningParser.instance(), MEETING);
		assertTrue(found, found.contains("NUM=1-866-555-0142"));
		assertTrue(found, found.contains("PIN=4417829"));
		assertEquals("", tokens(MultilineLearningParser.instance(), "Apr 15, 2014"));
	}

	@Test
	public void emptyModelFilesAreRetrainedInsteadOfFailing() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// A copy of the models that stopped early leaves empty files behind.
		for (String classification : Corpus.default_corpus.keySet()) {
			// Opening and closing without writing leaves one zero-length file per classification.
			// The files are named like the model files the last test reads back.
			app.openFileOutput("modelx" + classification.toLowerCase() + ".zip", Context.MODE_PRIVATE).close();
		}
		String found = tokens(new SinglelineLearningParser(app), "Dial-in: 1-866-555-0142");
		assertTrue(found, found.contains("NUM=1-866-555-0142"));
	}

	@Test
	public void generateRawWritesModelsThatParseAsTheTrainedOnes() throws Exception {
		// Surefire runs in the build folder, so the program writes ./res/raw there.
		File raw = new File("res/raw");
		// File.delete does not remove a folder that still has files in it, so the contents go
		// first. listFiles gives null when the folder is absent.
		File[] written = raw.listFiles();
		for (int i = 0; written != null && i < written.length; i++) {
			written[i].delete();
		}
		raw.delete();
		// With no output folder GenerateRaw must throw a RuntimeException; returning normally
		// reaches fail.
		try {
			GenerateRaw.main(new String[0]);
			fail("no output folder, yet no error");
		} catch (RuntimeException expected) {
		}
		raw.mkdirs();
		GenerateRaw.main(new String[0]);
		SinglelineLearningParser trained = new SinglelineLearningParser();
		trained.retrain();
		// This parser is never retrained. Its classifiers come only from the written files, added
		// in the key order of its corpus.
		SinglelineLearningParser loaded = new SinglelineLearningParser();
		ArrayList<HiddenMarkovClassificationModel> models = new ArrayList<HiddenMarkovClassificationModel>();
		for (String classification : loaded.corpus.keySet()) {
			FileInputStream in = new FileInputStream(new File(raw, "modelx" + classification.toLowerCase() + ".zip"));
			models.add(HiddenMarkovClassificationModel.deserialize(in));
			in.close();
		}
		loaded.set_classifiers(models);
		// Each line is checked alone, with the line as the failure message, so a mismatch shows
		// which line differs.
		for (String line : MEETING.split("\n")) {
			assertEquals(line, tokens(trained, line), tokens(loaded, line));
		}
		assertTrue(tokens(loaded, "Conference line 1-866-555-0142, passcode 4417829").length() > 0);
	}

	@Test
	public void phoneNumberUtilityPrintsRegionAndCountry() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		// The finally block restores System.out even when main throws, so later tests still print
		// normally.
		try {
			PhoneNumberUtility.main(new String[] { "+44-20-7946-0018", "+52 55 1234 5678" });
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString(), printed.toString().contains("UNITED KINGDOM"));
		NumberDetails[] mexico = PhoneNumberUtility.getPhoneNumberDetails("+52 55 1234 5678");
		assertNotNull(mexico);
		assertEquals("MX", mexico[0].getRegion());
		assertEquals("MEXICO", mexico[0].getCountry());
		assertNull(PhoneNumberUtility.getPhoneNumberDetails("call me later"));
	}
}
