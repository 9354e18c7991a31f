/*
 * Holds the twelve chromatic notes from C upward; get indexes them directly with no wraparound, so
 * rel must be 0 to 11, and getSharpOrBemol maps 0 to 4 onto the five accidentals, sending any
 * other value to Csharp.
 */
package com.zalterel.pythagorean.simulator;

public class ChromaticScale {

	private static final Note[] notes = {Note.C,Note.Csharp,Note.D,Note.Ebemol,Note.E,Note.F,
		Note.Fsharp, Note.G,Note.Gsharp, Note.A,Note.Bbemol,Note.B};

	public static Note get(int rel){
		return notes[rel];
	}

	public static int size(){
		return notes.length;
	}

	public static Note getTonic(){
		return notes[0];
	}
	
	public static Note getSharpOrBemol(int rel){
		switch (rel){
			case 0: return Note.Csharp;
			case 1: return Note.Ebemol;
			case 2: return Note.Fsharp;
			case 3: return Note.Gsharp;
			case 4: return Note.Bbemol;
			default:return Note.Csharp;
		}
	}
	
	public static int sizeSharpOrBemol(){
		return 5;
	}
}
