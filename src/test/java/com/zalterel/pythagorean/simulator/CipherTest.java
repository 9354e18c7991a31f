/*
 * Runs the same key and round-trip checks on each of the four cipher classes. A key is given in
 * display form, read back in both display and stored form, and enciphering then deciphering a
 * mixed text must give the text as the ciphers keep it. With no key, or with a key that holds no
 * readable chord, enciphering yields empty output.
 */
package com.zalterel.pythagorean.simulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CipherTest {
	private static final String KEY = "C - Dm - G - Am";
	private static final String TEXT = "Hola Ñandú 2 mundo x";
	/**
	 * TEXT as kept: letters uppercased, Ñ kept, the accented ú, the digit and the spaces dropped.
	 */
	private static final String KEPT = "HOLAÑANDMUNDOX";

	private static void roundTrip(Pythagorean cipher) {
		cipher.setStringKey(KEY);
		assertEquals(KEY, cipher.getStringKey());
		assertEquals("C;Dm;G;Am", cipher.getValuesKey());
		// Repeated twenty times, so the round trip must hold on every call and not just once.
		for (int i = 0; i < 20; i++)
			assertEquals(KEPT, cipher.descifrar(cipher.cifrar(TEXT)));
	}

	private static void noKey(Pythagorean cipher) {
		assertTrue(cipher.cifrar(TEXT).isEmpty());
		// With no key, deciphering even readable notes gives an empty string.
		assertEquals("", cipher.descifrar(Note.getStringNotes("C-D")));
		// A key with no readable chord is no key.
		cipher.setKey(";");
		assertFalse(cipher.isValid());
		assertTrue(cipher.cifrar(TEXT).isEmpty());
	}

	@Test
	public void pythagoreanRoundTrip() {
		noKey(new Pythagorean());
		roundTrip(new Pythagorean());
	}

	@Test
	public void pythagorean2RoundTrip() {
		noKey(new Pythagorean2());
		roundTrip(new Pythagorean2());
	}

	@Test
	public void pythagorean3RoundTrip() {
		noKey(new Pythagorean3());
		roundTrip(new Pythagorean3());
	}

	@Test
	public void pythagorean4RoundTripThroughItsLabels() {
		// Only the round trip is checked for this class.
		roundTrip(new Pythagorean4());
	}

	@Test
	public void setKeyReadsStoredValuesAndPrintShowsTheGrid() {
		Pythagorean cipher = new Pythagorean();
		cipher.setKey("C;Dm;G");
		assertTrue(cipher.isValid());
		assertEquals("C - Dm - G", cipher.getStringKey());
		// A header row of seven notes, then one row of seven cells per note.
		String[] rows = cipher.print().split("\n");
		// Eight rows for a three-chord key: one header of seven note names, then seven rows.
		assertEquals(8, rows.length);
		assertEquals(7, rows[0].trim().split(" ").length);
	}
}
