/*
 * Lists the twelve major and twelve minor triads, each holding three notes with the tonic first,
 * and moves between them by steps around two fixed twelve-chord cycles ordered by tonic from C.
 * getNext and getPrev never mix major and minor: a chord finds its index in its own cycle and the
 * result comes from that same cycle. Static helpers switch a chord between its major and minor
 * forms and parse a chord from text.
 */
package com.zalterel.pythagorean.simulator;

@SuppressWarnings("all")
public enum Chord {
	C(Note.C, Note.E, Note.G),
	Cm(Note.C, Note.Ebemol, Note.G),
	Csharp(Note.Csharp, Note.F, Note.Gsharp),
	Csharpm(Note.Csharp, Note.E, Note.Gsharp),
	D(Note.D, Note.Fsharp, Note.A),
	Dm(Note.D, Note.F, Note.A),
	Ebemol(Note.Ebemol, Note.G, Note.Bbemol),
	Ebemolm(Note.Ebemol, Note.Fsharp, Note.Bbemol),
	E(Note.E, Note.Gsharp, Note.B),
	Em(Note.E, Note.G, Note.B),
	F(Note.F, Note.A, Note.C),
	Fm(Note.F, Note.Gsharp, Note.C),
	Fsharp(Note.Fsharp, Note.Bbemol, Note.Csharp),
	Fsharpm(Note.Fsharp, Note.A, Note.Csharp),
	G(Note.G, Note.B, Note.D),
	Gm(Note.G, Note.Bbemol, Note.D),
	Gsharp(Note.Gsharp, Note.C, Note.Ebemol),
	Gsharpm(Note.Gsharp, Note.B, Note.Ebemol),
	A(Note.A, Note.Csharp, Note.E),
	Am(Note.A, Note.C, Note.E),
	Bbemol(Note.Bbemol, Note.D, Note.F),
	Bbemolm(Note.Bbemol, Note.Csharp, Note.F),
	B(Note.B, Note.Ebemol, Note.Fsharp),
	Bm(Note.B, Note.D, Note.Fsharp);
	
	private static final Chord[] CHORDS_MAJOR = 
		{Chord.C,Chord.Csharp,Chord.D,Chord.Ebemol,Chord.E,Chord.F,Chord.Fsharp,Chord.G,Chord.Gsharp,
			Chord.A,Chord.Bbemol,Chord.B};
	private static final Chord[] CHORDS_MINOR = 
		{Chord.Cm,Chord.Csharpm,Chord.Dm,Chord.Ebemolm,Chord.Em,Chord.Fm,Chord.Fsharpm,Chord.Gm,Chord.Gsharpm,
			Chord.Am,Chord.Bbemolm,Chord.Bm};
	
	private Note note1;
	private Note note2;
	private Note note3;
	
	Chord(Note note1, Note note2, Note note3){
		this.note1 = note1;
		this.note2 = note2;
		this.note3 = note3;
	}
	
	/**
	 * Indexes 0 to 2 give the notes in stored order; any other index falls back to the tonic.
	 */
	public Note get(int idx){
		switch(idx){
			case 0: return this.note1;
			case 1: return this.note2;
			case 2: return this.note3;
			default: return this.note1;
		}
	}
	
	public Note getTonic(){
		return this.note1;
	}
	
	/**
	 * r must be zero or more, because Java's remainder keeps the sign and a negative index would
	 * throw; r = 14 on a twelve-entry array picks entry 2.
	 */
	public static Chord getChord(Chord[] chords, int r){
		return chords[(r % (chords.length))];
	}
	
	public boolean isMinor(){
		switch(this){
			case Cm: return true;
			case Csharpm: return true;
			case Dm: return true;
			case Ebemolm: return true;
			case Em: return true;
			case Fm: return true;
			case Fsharpm: return true;
			case Gm: return true;
			case Gsharpm: return true;
			case Am: return true;
			case Bbemolm: return true;
			case Bm: return true;
			default: return false;
		}
	}
	
	public boolean isMajor(){
		return !isMinor();
	}
	
	/**
	 * Returns 0, the index of C, for a chord not in the major cycle, so callers check isMinor
	 * first as getNext does.
	 */
	public int getIndexMajor(){
		for (int i = 0; i < CHORDS_MAJOR.length; ++i){
			if(this.equals(CHORDS_MAJOR[i])){
				return i;
			}
		}
		return 0;
	}
	
	public int getIndexMinor(){
		for (int i = 0; i < CHORDS_MINOR.length; ++i){
			if(this.equals(CHORDS_MINOR[i])){
				return i;
			}
		}
		return 0;
	}
	
	/**
	 * Steps forward with wraparound: A is major index 9, so getNext(5) gives (9 + 5) % 12 = 2,
	 * which is D.
	 */
	public Chord getNext(int r){
		if(isMinor()){
			return CHORDS_MINOR[(getIndexMinor() + r) % CHORDS_MINOR.length];
		}
		return CHORDS_MAJOR[(getIndexMajor() + r) % CHORDS_MAJOR.length];
	}
	
	/**
	 * Steps backward without a negative index by adding the length when r % length exceeds the
	 * current index: D (index 2) with r = 5 gives 12 - (5 - 2) = 9, which is A; with r = 14 it
	 * gives 2 - 2 = 0, which is C.
	 */
	public Chord getPrev(int r){
		int mod = 0;
		if(isMinor()){
			mod = getIndexMinor();
			mod = mod < r % CHORDS_MINOR.length ? CHORDS_MINOR.length - ((r % CHORDS_MINOR.length) - mod): mod - r % CHORDS_MINOR.length;
			return CHORDS_MINOR[mod];
		}
		mod = getIndexMajor();
		mod = mod < r % CHORDS_MAJOR.length ? CHORDS_MAJOR.length - ((r % CHORDS_MAJOR.length) - mod): mod - r % CHORDS_MAJOR.length;
		return CHORDS_MAJOR[mod];
	}
	
	private static Chord getMajor(Chord c){
		switch(c){
			case C: return Chord.C;
			case Cm: return Chord.C;
			case Csharp: return Chord.Csharp;
			case Csharpm: return Chord.Csharp;
			case D: return Chord.D;
			case Dm: return Chord.D;
			case Ebemol: return Chord.Ebemol;
			case Ebemolm: return Chord.Ebemol;
			case E: return Chord.E;
			case Em: return Chord.E;
			case F: return Chord.F;
			case Fm: return Chord.F;
			case Fsharp: return Chord.Fsharp;
			case Fsharpm: return Chord.Fsharp;
			case G: return Chord.G;
			case Gm: return Chord.G;
			case Gsharp: return Chord.Gsharp;
			case Gsharpm: return Chord.Gsharp;
			case A: return Chord.A;
			case Am: return Chord.A;
			case Bbemol: return Chord.Bbemol;
			case Bbemolm: return Chord.Bbemol;
			case B: return Chord.B;
			case Bm: return Chord.B;
			default: return c;
		}
	}
	
	private static Chord getMinor(Chord c){
		switch(c){
			case C: return Chord.Cm;
			case Cm: return Chord.Cm;
			case Csharp: return Chord.Csharpm;
			case Csharpm: return Chord.Csharpm;
			case D: return Chord.Dm;
			case Dm: return Chord.Dm;
			case Ebemol: return Chord.Ebemolm;
			case Ebemolm: return Chord.Ebemolm;
			case E: return Chord.Em;
			case Em: return Chord.Em;
			case F: return Chord.Fm;
			case Fm: return Chord.Fm;
			case Fsharp: return Chord.Fsharpm;
			case Fsharpm: return Chord.Fsharpm;
			case G: return Chord.Gm;
			case Gm: return Chord.Gm;
			case Gsharp: return Chord.Gsharpm;
			case Gsharpm: return Chord.Gsharpm;
			case A: return Chord.Am;
			case Am: return Chord.Am;
			case Bbemol: return Chord.Bbemolm;
			case Bbemolm: return Chord.Bbemolm;
			case B: return Chord.Bm;
			case Bm: return Chord.Bm;
			default: return c;
		}
	}
	
	/**
	 * DIMIN maps to the major form, as this enum holds no diminished chords; any other type
	 * returns the chord unchanged.
	 */
	protected static Chord get(Chord c, TypeChord t){
		switch(t){
			case MAJOR: return getMajor(c);
			case DIMIN: return getMajor(c);
			case MINOR: return getMinor(c);
			default: return c;
		}
	}
	
	/**
	 * Reads only the first letter and whether the second is 'm': "Am" gives Am, "C#" gives C
	 * because '#' is not 'm', an unknown letter gives C, and null or empty gives null. No sharp or
	 * flat chord can come from this.
	 */
	protected static Chord get(String string){
		if(string == null || string.length() < 1) return null;
		char a = string.charAt(0);
		switch (a){
			case 'C': return string.length() == 1 || string.charAt(1) != 'm'? Chord.C : Chord.Cm;
			case 'D': return string.length() == 1 || string.charAt(1) != 'm'? Chord.D : Chord.Dm;
			case 'E': return string.length() == 1 || string.charAt(1) != 'm'? Chord.E : Chord.Em;
			case 'F': return string.length() == 1 || string.charAt(1) != 'm'? Chord.F : Chord.Fm;
			case 'G': return string.length() == 1 || string.charAt(1) != 'm'? Chord.G : Chord.Gm;
			case 'A': return string.length() == 1 || string.charAt(1) != 'm'? Chord.A : Chord.Am;
			case 'B': return string.length() == 1 || string.charAt(1) != 'm'? Chord.B : Chord.Bm;
			default: return Chord.C;
		}
	}
	
	/**
	 * Compares by identity, which is exact for enum constants.
	 */
	public boolean constains(Note note){
		return this.note1 == note || this.note2 == note || this.note3 == note;
	}
	
	/**
	 * The name is the tonic's text plus "m" for the twelve minor chords.
	 */
	public String toString(){
		String r = this.note1.toString();
		switch(this){
			case Cm: r += "m"; break;
			case Csharpm: r += "m"; break;
			case Dm: r += "m"; break;
			case Ebemolm: r += "m"; break;
			case Em: r += "m"; break;
			case Fm: r += "m"; break;
			case Fsharpm: r += "m"; break;
			case Gm: r += "m"; break;
			case Gsharpm: r += "m"; break;
			case Am: r += "m"; break;
			case Bbemolm: r += "m"; break;
			case Bm: r += "m"; break;
			default: break;
		}
		return r;
	}
	
	public int size(){
		return 3;
	}
}
