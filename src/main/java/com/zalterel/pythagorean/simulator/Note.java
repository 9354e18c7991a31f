package com.zalterel.pythagorean.simulator;

import java.util.ArrayList;
import java.util.List;

/**
 * The first twelve constants form the chromatic scale from C, and the rest are alternate
 * spellings.
 */
public enum Note {
	C("C", false, false, 523.25),
	Csharp("C#", true, false, 554.37f),
	D("D", false, false, 587.33f),
	Ebemol("Eb", false, true, 622.25),
	E("E", false, false, 659.25),
	F("F", false, false, 698.46f),
	Fsharp("F#", true, false, 739.99f),
	G("G", false, false, 783.99f),
	Gsharp("G#", true, false, 830.61f),
	A("A", false, false, 880.00),
	Bbemol("Bb", false, true, 932.33f),
	B("B", false, false, 987.77f),
	C2("C2", false, false, 1046.50),
	Dbemol("Db", false, true, 554.99f),
	Dsharp("D#", true, false, 622.95f),
	Gbemol("Gb", false, true, 740.82f),
	Abemol("Ab", false, true, 831.54f),
	Asharp("A#", true, false, 933.38f);

	public final String code;
	public final boolean sharp;
	public final boolean bemol;
	public final double freq;
	
	protected static final String BEMOL = "b";
	protected static final String SHARP = "#";
	protected static final String COMPNOTES = "/";
	protected static final String AUMIN = "a";
	protected static final String DISMIN = "d";
	protected static final String MINOR = "m";
	protected static final String SUSPEN = "s";
	/**
	 * These are the semitone steps in chromatic order, and all interval arithmetic indexes this
	 * array. C2 and the alternate spellings are left out, so they have no index of their own.
	 */
	private static final Note[] NOTES = new Note[] {
	C,Csharp,D,Ebemol,E,F,Fsharp,G,Gsharp,A,Bbemol,B};

	Note(String code, boolean sharp, boolean bemol, double freq) {
		this.code = code;
		// If both flags are passed as true, both end up false, so a note is never sharp and flat
		// at once.
		this.sharp = sharp && !bemol;
		this.bemol = bemol && !sharp;
		this.freq = freq;
	}
	
	/**
	 * C2, Dbemol, Dsharp, Gbemol, Abemol and Asharp are not in NOTES, so they fall through and
	 * count as index 0, the same as C.
	 */
	public int getIndexNote() {
		for(int i = 0; i < NOTES.length; i++) {
			if(this.equals(NOTES[i]))
				return i;
		}
		return 0;
	}
	
	public Note getNext(int t) {
		// t must keep the sum non-negative, or the index is negative. For example, B (11) with t=2
		// gives 13 % 12 = 1, which is Csharp.
		return NOTES[(getIndexNote()+t)%NOTES.length];
	}
	
	public Note getPrev(int t) {
		int i = getIndexNote();
		// This wraps below C. For example, D (2) with t=5: 2 < 5, so the index is 12 - (5 - 2) =
		// 9, which is A.
		return NOTES[(i < (t%NOTES.length)) ?
				NOTES.length-((t%NOTES.length)-i) : i-(t%NOTES.length)];
	}
	
	// Devuelve si pertenece a escala Mayor
	public boolean isScale(Note n) {
		// The offsets 0, 2, 4, 5, 7, 9 and 11 are the semitone steps of a major scale built on
		// this note.
		if(this.equals(n)) return true;
		if(getNext(2).equals(n)) return true;
		if(getNext(4).equals(n)) return true;
		if(getNext(5).equals(n)) return true;
		if(getNext(7).equals(n)) return true;
		if(getNext(9).equals(n)) return true;
		if(getNext(11).equals(n)) return true;
		return false;
	}
	
	// Devuelve si pertenece a escala Menor
	public boolean isScaleMinor(Note n) {
		// Offsets 2, 4 and 9 are the roots of the minor chords of this major key (ii, iii, vi).
		if(getNext(2).equals(n)) return true;
		if(getNext(4).equals(n)) return true;
		if(getNext(9).equals(n)) return true;
		return false;
	}
	
	// Devuelve si pertenece a escala Mayor
	public boolean isScaleMayor(Note n) {
		// Offsets 0, 5 and 7 are the roots of the major chords (I, IV, V).
		if(this.equals(n)) return true;
		if(getNext(5).equals(n)) return true;
		if(getNext(7).equals(n)) return true;
		return false;
	}
	
	// Devuelve si pertenece a escala Disminuida
	public boolean isScaleDismin(Note n) {
		// Offset 11 is the root of the diminished chord (vii).
		if(getNext(11).equals(n)) return true;
		return false;
	}
	
	// Devuelve si la letra de la nota es numerica
	private static boolean isNumberNote(char c) {
		char[] numbers = {'0','1','2','3','4','5','6','7','8','9'};
		boolean result = false;
		for(int i = 0; i < numbers.length; i++) {
			if(c == numbers[i]) {
				result = true;
				break;
			}
		}
		return result;
	}
	
	// Devuelve true si se encuentra entre 2 notas la letra indicada
	private static boolean betweenNumbersNotes(String nota, String termino) {
		// The result is true only when the symbol sits between two digits, so such a symbol is not
		// read as an accidental.
		int index = nota.indexOf(termino);
		boolean result = false;
		if(index == -1) return result;
		// Si el termino es el primero o el último, se determina directamente que es una nota
		if(index == 1 || index == nota.length()-1)
			return result;
		if(isNumberNote(nota.charAt(index-1)) && isNumberNote(nota.charAt(index+1)))
			result = true;
		return result;
	}
	
	// Devuelve la primera nota hasta encontrar un nota compuesta
	private static String hasComposedNote(String n) {
		// Only the part before the first "/" is kept, so "C#/G" is checked as "C#" and the bass
		// note cannot add an accidental.
		return n.substring(0, n.indexOf(COMPNOTES.charAt(0)));
	}
	
	private boolean hasSharp(String n) {
		if(n.contains(COMPNOTES))
			n = hasComposedNote(n);
		return n.contains(SHARP) && !betweenNumbersNotes(n, SHARP);
	}
	
	private boolean hasBemol(String n) {
		if(n.contains(COMPNOTES))
			n = hasComposedNote(n);
		return n.contains(BEMOL) && !betweenNumbersNotes(n, BEMOL);
	}
	
	// Devuelve bemoles y sostenidos
	public static Note parse(String txt) {
		// txt must be non-empty. The result is always one of the twelve notes in NOTES, so Db
		// becomes Csharp and Cb becomes B. An unknown letter yields A.
		switch(txt.charAt(0)) {
			case 'A': return A.hasBemol(txt)?Gsharp :(A.hasSharp(txt)?Bbemol :A);
			case 'B': return B.hasBemol(txt)?Bbemol :(B.hasSharp(txt)?C :B);
			case 'C':
				return C.hasBemol(txt)?B :(C.hasSharp(txt)?Csharp :C);
			case 'D': return D.hasBemol(txt)?Csharp :(D.hasSharp(txt)?Ebemol :D);
			case 'E': return E.hasBemol(txt)?Ebemol :(E.hasSharp(txt)?F :E);
			case 'F': return F.hasBemol(txt)?E :(F.hasSharp(txt)?Fsharp :F);
			case 'G': return G.hasBemol(txt)?Fsharp :(G.hasSharp(txt)?Gsharp :G);
		}
		return A;
	}
	
	// Devuelve true si se encuentra entre dos letras la ultima letra como m
	private static boolean betweenLettersM(String n) {
		char[] firsts = {AUMIN.charAt(0)};
		char[] lasts = {DISMIN.charAt(0),'i'};
		// An "m" followed by "a" or preceded by "d" or "i" is not a minor mark. For example,
		// "Cmaj" and "Cdim" are not minor, while "Cm" is minor because it is shorter than three
		// characters.
		int index = n.indexOf(MINOR);
		if(index == -1) return false;
		if(n.length() < 3) return false;
		if(index < n.length()-1)
			for(int i = 0; i < firsts.length; i++)
				if(n.charAt(index+1) == firsts[i])
					return true;
		if(index > 0)
			for(int i = 0; i < lasts.length; i++)
				if(n.charAt(index-1) == lasts[i])
					return true;
		return false;
	}
	
	// Devuelve true si se encuentra entre dos letras la ultima letra como d
	private static boolean betweenLettersD(String n) {
		char[] firsts = {DISMIN.charAt(0)};
		char[] lasts = {AUMIN.charAt(0)};
		// A "d" preceded by "a" or followed by "d" is not a diminished mark, so "Cadd9" is not
		// diminished.
		int index = n.indexOf(DISMIN);
		if(index == -1) return false;
		if(n.length() < 3) return false;
		if(index > 0)
			for(int i = 0; i < lasts.length; i++)
				if(n.charAt(index-1) == lasts[i])
					return true;
		if(index < n.length()-1)
			for(int i = 0; i < firsts.length; i++)
				if(n.charAt(index+1) == firsts[i])
					return true;
		return false;
	}
	
	// Devuelve si el acorde es Menor
	public static boolean isMinor(String n) {
		return n.contains(MINOR) && !betweenLettersM(n);
	}
	
	// Devuelve si el acorde es Disminuido
	public static boolean isDismin(String n) {
		return n.contains(DISMIN) && !betweenLettersD(n);
	}
	
	// Devuelve el numero de notas de la escala diatonica
	public static int getNumNotes() {
		return NOTES.length;
	}
	
	// Devuelve el numero de diferencia de notas
	public int getDiffNotes(Note dif) {
		// dif must be one of the twelve in NOTES, because getNext never yields the other constants
		// and the loop would not end. For example, E to C takes 8 steps.
		int aux = 0;
		while(true) {
			if(getNext(aux).equals(dif)) break;
			aux++;
		}
		return aux;
	}
	
	// Devuelve el numero de diferencia de notas desplazado al menor
	public int getAbsNotes(Note dif) {
		// This gives the shorter way round the circle. For E and C it is min(8, 4) = 4.
		int aux1 = getDiffNotes(dif);
		int aux2 = dif.getDiffNotes(this);
		return (aux1 < aux2)?aux1:aux2;
	}
	
	// Devuelve una nota indexado la posicion T escala cromatica
	public static Note getNote(int t) {
		return NOTES[t%NOTES.length];
	}
	
	// Devuelve una nota indexada a la posición T de las notas
	public static Note getNote(Note[] keyNotes, int t) {
		return keyNotes[t%keyNotes.length];
	}
	
	// Devuelve si es una nota sostenido o bemol
	public boolean isSharpOrBemol() {
		switch(this) {
			case Csharp: case Ebemol: case Fsharp: case Gsharp: case Bbemol: 
			case Dbemol: case Dsharp: case Gbemol: case Abemol: case Asharp: return true;
		}
		return false;
	}
	
	// Devuelve si es una nota natural sostenido o bemol
	public boolean isSharpOrBemol(Note n) {
		switch(this) {
			case Csharp: return n==C;
			case Ebemol: return n==E;
			case Fsharp: return n==F;
			case Gsharp: return n==G;
			case Bbemol: return n==B;
			case Dbemol: return n==C;
			case Dsharp: return n==E;
			case Gbemol: return n==F;
			case Abemol: return n==G;
			case Asharp: return n==B;
		}
		return false;
	}
	
	// Devuelve la nota natural de la nota sostenido o bemol
	public Note getSharpOrBemol() {
		// Each accidental maps to the natural note with the same letter. Natural notes return
		// null.
		switch(this) {
			case Csharp: return C;
			case Ebemol: return E;
			case Fsharp: return F;
			case Gsharp: return G;
			case Bbemol: return B;
			case Dbemol: return C;
			case Dsharp: return E;
			case Gbemol: return F;
			case Abemol: return G;
			case Asharp: return B;
		}
		return null;
	}
	
	// Devuelve si es una tonalidad con sostenidos
	public boolean isSharpKey() {
		switch(this) {
			case Csharp: case Fsharp: case Gsharp: case Dsharp: case Asharp: return true;
		}
		return false;
	}
	
	// Devuelve si es una tonalidad con bemoles
	public boolean isBemolKey() {
		switch(this) {
			case Ebemol: case Bbemol: case Dbemol: case Gbemol: case Abemol: return true;
		}
		return false;
	}
	
	// Devuelve la nota equivalente de la escala cromatica
	public Note getNatural() {
		// This maps the alternate spellings onto the spelling used in NOTES, so the result works
		// with getNext and getDiffNotes.
		switch(this) {
			case Dbemol: return Csharp;
			case Dsharp: return Ebemol;
			case Gbemol: return Fsharp;
			case Abemol: return Gsharp;
			case Asharp: return Bbemol;
		}
		return this;
	}
	
	// Devuelve los valores del acorde de forma String
	public static String getValuesString(List<Note> lst) {
		if(lst.size() == 0) return "";
		String txt = "";
		for(int i = 0; i < lst.size()-1; i++) {
			txt += lst.get(i).toString() + "-";
		}
		txt += lst.get(lst.size()-1).toString();
		return txt;
	}
	
	// Devuelve la nota cercana a una frecuencia
	public static Note find(double freq) {
		Note ret = C;
		double min = Double.MAX_VALUE;
		for(Note n:values()) {
			// The search covers every constant, including C2 and the alternate spellings. Because
			// the test is strict "<", a tie keeps the earlier constant.
			if(Math.abs(n.freq-freq) < min) {
				min = Math.abs(n.freq-freq);
				ret = n;
			}
		}
		return ret;
	}
	
	// Devuelve bemoles y sostenidos
	public static Note parse2(String txt) {
		// Unlike parse, this keeps the spelling (Db stays Dbemol), which lets it read back what
		// getValuesString writes.
		switch(txt.charAt(0)) {
			case 'A': return A.hasBemol(txt)?Abemol :(A.hasSharp(txt)?Asharp :A);
			case 'B': return B.hasBemol(txt)?Bbemol :(B.hasSharp(txt)?C :B);
			case 'C':
				return C.hasBemol(txt)?B :(C.hasSharp(txt)?Csharp :C);
			case 'D': return D.hasBemol(txt)?Dbemol :(D.hasSharp(txt)?Dsharp :D);
			case 'E': return E.hasBemol(txt)?Ebemol :(E.hasSharp(txt)?F :E);
			case 'F': return F.hasBemol(txt)?E :(F.hasSharp(txt)?Fsharp :F);
			case 'G': return G.hasBemol(txt)?Gbemol :(G.hasSharp(txt)?Gsharp :G);
		}
		return A;
	}
	
	// Devuelve la lista de notas indicando al separador
	public static List<Note> getStringNotes(String txt) {
		List<Note> result = new ArrayList<>();
		// The "-" separator matches the one written by getValuesString.
		String[] noteStrings = txt.split("-");
		for (int i = 0; i < noteStrings.length; i++) {
			result.add(parse2(noteStrings[i]));
		}
		return result;
	}
	
	@Override
	public String toString() {
		return code;
	}
}
