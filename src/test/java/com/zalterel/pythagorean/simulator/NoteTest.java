/*
 * Checks Note's conversions between names, lists, text and frequencies, then its interval
 * arithmetic, scale membership tests and chord-name checks, and the same stepping on Chord. Each
 * assertion fixes one worked case, so a change in note order or spelling shows up as a single
 * failure.
 */
package com.zalterel.pythagorean.simulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NoteTest {

	@Test
	public void notesAsTextReadBackWithBothSpellings() {
		List<Note> notes = new ArrayList<>(Arrays.asList(Note.values()));
		// C2 is left out of the text round trip.
		notes.remove(Note.C2);
		String text = Note.getValuesString(notes);
		assertTrue(text.startsWith("C-C#-D-Eb-E"));
		assertEquals(notes, Note.getStringNotes(text));
		// parse2 keeps the flat spelling while parse maps "Db" to the sharp note.
		assertEquals(Note.Dbemol, Note.parse2("Db"));
		assertEquals(Note.Csharp, Note.parse("Db"));
		// 881, 554.9 and 2000 map to A, Dbemol and C2 respectively.
		assertEquals(Note.A, Note.find(881));
		assertEquals(Note.Dbemol, Note.find(554.9));
		assertEquals(Note.C2, Note.find(2000));
	}

	@Test
	public void intervalsScalesAndChords() {
		// B two steps up is C#, and D five steps down is A (C#, C, B, Bb, A).
		assertEquals(Note.Csharp, Note.B.getNext(2));
		assertEquals(Note.A, Note.D.getPrev(5));
		// From E up to C is eight semitones, while the absolute distance between them is four.
		assertEquals(8, Note.E.getDiffNotes(Note.C));
		assertEquals(4, Note.E.getAbsNotes(Note.C));
		assertEquals(Note.Csharp, Note.Dbemol.getNatural());

		assertTrue(Note.C.isScale(Note.B));
		assertFalse(Note.C.isScale(Note.Fsharp));
		assertTrue(Note.C.isScaleMinor(Note.A));
		assertFalse(Note.C.isScaleMinor(Note.G));
		assertTrue(Note.C.isScaleMayor(Note.F));
		assertTrue(Note.C.isScaleDismin(Note.B));

		assertTrue(Note.isMinor("Cm"));
		assertFalse(Note.isMinor("Cmaj"));
		assertTrue(Note.isDismin("Cdim"));
		assertFalse(Note.isDismin("Cadd9"));

		// Chords step like notes and keep their kind: C three back is A, Dm three back is Bm.
		assertEquals(Chord.A, Chord.C.getPrev(3));
		assertEquals(Chord.Bm, Chord.Dm.getPrev(3));
		assertEquals(Chord.D, Chord.A.getNext(5));
		assertTrue(Chord.Dm.constains(Note.F));
		assertFalse(Chord.D.constains(Note.F));
		assertEquals("Ebm", Chord.Ebemolm.toString());
	}
}
