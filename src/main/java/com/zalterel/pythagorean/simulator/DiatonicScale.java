package com.zalterel.pythagorean.simulator;

public class DiatonicScale {

	/**
	 * The seven natural notes from C upward; rel must be 0..6.
	 */
	private static final Note[] notes = {Note.C,Note.D,Note.E,Note.F,Note.G,Note.A,Note.B};

	public static Note get(int rel){
		return notes[rel];
	}

	public static int size(){
		return notes.length;
	}
}
