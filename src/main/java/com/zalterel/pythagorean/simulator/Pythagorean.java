package com.zalterel.pythagorean.simulator;

import java.util.ArrayList;
import java.util.List;

// Clase principal del algoritmo de Pitagóras
public class Pythagorean {
	
	// Vocales y consonantes
	final static char[] consonants = {'B','C','D','F','G','H','J','K','L','M','N','Ñ','P',
			'Q','R','S','T','V','W','X','Y','Z'};
	final static char[] vowels = {'A','E','I','O','U'};
	
	// Constantes necesarias para la validación de cadenas
	private static final int NUMALFABETO = 26;
	private final static int RANGOSUPMAY = 90;
	private final static int RANGOINFMAY = 65;
	private final static int RANGOSUPMIN = 122;
	private final static int RANGOINFMIN = 97;

	// Valores de las notas distribuido por el orden.
	protected Note[] key1, key2;
	
	// Matriz de sustitución
	protected char[][] initValues;
	
	// Clave
	protected Chord[] passw = null;
	
	// Validación de clave
	protected boolean _validated = false;
	
	// Constructor de la clase
	public Pythagorean() {
		init();
	}
	
	// Inicializa las matrices de la clase
	protected void init() {
		// Both keys start in the same order, so the row and column headers match until a key is
		// applied.
		this.key1 = new Note[DiatonicScale.size()];
		this.key2 = new Note[DiatonicScale.size()];
		
		for(int i = 0; i < DiatonicScale.size(); i++) {
			key1[i] = DiatonicScale.get(i);
			key2[i] = DiatonicScale.get(i);
		}
		initValues = new char[DiatonicScale.size()][DiatonicScale.size()];
		for(int i = 0; i < DiatonicScale.size()*DiatonicScale.size(); i++) {
			// The grid is filled with the consonants, then the vowels, then the consonants
			// backwards. For example, i=22 gives A and i=27 gives Z. With a side of 7 this is
			// exactly 22 + 5 + 22 = 49 cells, so each consonant appears twice and each vowel once.
			char c = (i<consonants.length)?
				consonants[i]:
			((i>=consonants.length+vowels.length)?
				(consonants[consonants.length-(i-(consonants.length+vowels.length))-1]):
			vowels[i-consonants.length]);
			initValues[i / DiatonicScale.size()][i % DiatonicScale.size()] = c;
		}
		_validated = false;
	}
	
	// Refactoriza la posición de notas haciendo un barrido de los acordes de la clave hacia la diatonica
	protected int[] calcPositions(Chord passw, Note[] key) {
		// A chord note missing from the key leaves its position at 0.
		int[] result = new int[passw.size()];
		int auxRes = 0;
		for(int i = 0; i < passw.size(); i++) {
			for(int j = 0; j < key.length; j++) {
				if(passw.get(i) == key[j]) {
					result[auxRes] = j;
					break;
				}
			}
			auxRes++;
		}
		return result;
	}
	
	// Intercambiar caracteres entre sí
	protected void setKey(int i, int j) {
		// This mirrors a cell across the diagonal. When i equals j, nothing changes.
		char aux = initValues[i][j];
		initValues[i][j] = initValues[j][i];
		initValues[j][i] = aux;
	}
	
	// Intercambiar columnas de las notas de la llave principal
	protected void setKey1(int i, int j) {
		Note aux = key1[i];
		key1[i] = key1[j];
		key1[j] = aux;
		
		for(int k = 0; k < DiatonicScale.size(); k++) {
			char aux1 = initValues[k][i];
			initValues[k][i] = initValues[k][j];
			initValues[k][j] = aux1;
		}
	}
	
	// Intercambiar filas de las notas de la llave secundaria
	protected void setKey2(int i, int j) {
		Note aux = key2[i];
		key2[i] = key2[j];
		key2[j] = aux;
		for(int k = 0; k < DiatonicScale.size(); k++) {
			char aux1 = initValues[i][k];
			initValues[i][k] = initValues[j][k];
			initValues[j][k] = aux1;
		}
	}
	
	// Intercambiar notas en base al acorde dado (acorde impar)
	protected void setKey1(Chord passw) {
		// The positions are computed once, before any swap, so later steps use the key as it was
		// on entry. The chord needs at least three notes.
		int[] pos1 = calcPositions(passw, key1);
		int[] pos2 = calcPositions(passw, key2);
		
		// Chord notes 0, 1 and 2 act on key slots 0, 3 and 5.
		if(key1[0] == passw.get(0))
			setKey(0, pos2[0]);
		else setKey1(0, pos1[0]);
		
		if(key1[3] == passw.get(1))
			setKey(3, pos2[1]);
		else setKey1(3, pos1[1]);
		
		if(key1[5] == passw.get(2))
			setKey(5, pos2[2]);
		else setKey1(5, pos1[2]);
	}
	
	// Intercambiar notas en base al acorde dado (acorde par)
	protected void setKey2(Chord passw) {
		int[] pos1 = calcPositions(passw, key1);
		int[] pos2 = calcPositions(passw, key2);
		
		if(key2[0] == passw.get(0))
			setKey(0, pos1[0]);
		else setKey2(0, pos2[0]);
		
		if(key2[3] == passw.get(1))
			setKey(3, pos1[1]);
		else setKey2(3, pos2[1]);
		
		if(key2[5] == passw.get(2))
			setKey(5, pos1[2]);
		else setKey2(5, pos2[2]);
	}

	// Ingreso de clave de forma String
	public void setKey(String passw) {
		if(passw == null || passw.isEmpty()) return;
		List<Chord> chords = new ArrayList<>();
		String[] values = passw.split(";");
		for(String val: values) {
			// Parts that Chord.get cannot read are dropped. An empty result leaves the key invalid.
			Chord ch = Chord.get(val);
			if(ch != null) {
				chords.add(ch);
			}
		}
		setKey(chords.toArray(new Chord[chords.size()]));
	}
	
	// Ingresar clave y validar
	public void setKey(Chord... passw) {
		// No reset happens here, so applying a second key builds on the current grid. setStringKey
		// calls init first.
		this.passw = passw;
		// Aplica cada acorde alternando entre las dos llaves
		for(int i = 0; i < this.passw.length; i++) {
			if(i % 2 == 0)
				setKey1(this.passw[i]);
			else setKey2(this.passw[i]);
		}
		// The subclasses index passw while ciphering, so a key needs at least one chord.
		_validated = this.passw.length > 0;
	}
	
	// Exclusión de los caracteres considerados no agregar
	protected String alphanumberText(String txt) {
		int ct;
		String result = "";
		// Only letters and Ñ/ñ (code points 209 and 241) survive, and lowercase is raised to
		// uppercase. Digits are dropped too, since the grid has no cell for them.
		for(int i = 0; i < txt.length(); i++) {
			ct = txt.charAt(i);
			// Letra mayúscula
			if(RANGOINFMAY <= ct && ct <= RANGOSUPMAY)
				result += (char)ct;
			// Letra minúscula convertirlo a mayúscula
			else if(RANGOINFMIN <= ct && ct <= RANGOSUPMIN) {
				// This subtracts 97 - 65 = 32, so 'a' (97) becomes 'A' (65).
				ct -= RANGOINFMIN - RANGOINFMAY;
				result += (char)ct;
			}
			else if(209 == ct || ct == 241)
				result += "Ñ";
		}
		return result;
	}
	
	// Devuelve un caracter basado en el índice dividendo escala
	protected char find(int c) {
		return initValues[c / DiatonicScale.size()][c % DiatonicScale.size()];
	}
	
	// Hace un barrido index: por filas hacia la derecha
	protected int findAsc(char c) {
		int co = 0;
		for(int i = 0; i < DiatonicScale.size(); i++) {
			for(int j = 0; j < DiatonicScale.size(); j++) {
				// A cell index is row * size + column.
				if(this.initValues[i][j] == c) return co;
				co++;
			}
		}
		// A character that is not found gives 0, the same as the first cell.
		return 0;
	}
	
	// Hace un barrido index: por filas hacia la izquierda
	protected int findDesc(char c) {
		// Searching from the end finds the last copy of a character, which is the second copy of a
		// consonant.
		int co = DiatonicScale.size()*DiatonicScale.size()-1;
		for(int i = DiatonicScale.size()-1; i >= 0; i--) {
			for(int j = DiatonicScale.size()-1; j >= 0; j--) {
				if(this.initValues[i][j] == c) return co;
				co--;
			}
		}
		return 0;
	}
	
	// Con el índice de caracter devuelve la nota de la clave1
	protected Note findNote1(int c) {
		// The column of the cell gives the note from key1.
		return key1[c % DiatonicScale.size()];
	}
	
	// Con el índice de caracter devuelve la nota de la clave2
	protected Note findNote2(int c) {
		// The row of the cell gives the note from key2.
		return key2[c / DiatonicScale.size()];
	}
	
	// Con la nota devuelve el índice del 0 a x
	protected int findNote1(Note n) {
		for(int i = 0; i < key1.length; i++)
			if(key1[i] == n) return i;
		return 0;
	}
	
	// Con la nota devuelve el índice del 0 a x
	protected int findNote2(Note n) {
		for(int i = 0; i < key2.length; i++)
			if(key2[i] == n) return i;
		return 0;
	}
	
	// Cifrar mensaje, si la clave no es valida devuelve una lista vacia
	public List<Note> cifrar(String txt){
		List<Note> result = new ArrayList<>();
		if(!_validated) return result;
		txt = alphanumberText(txt);
		for(int i = 0; i+1 < txt.length(); i+=2) {
			char c0 = txt.charAt(i);
			char c1 = txt.charAt(i+1);
			int a, b;
			// The first character decides the search direction for both characters of the pair.
			if(isVocal(c0)) {
				a = findDesc(c0);
				b = findDesc(c1);
			}
			else {
				a = findAsc(c0);
				b = findAsc(c1);
			}
			// Each character becomes two notes, column note then row note, so the output holds
			// twice as many notes as kept characters.
			result.add(findNote1(a));
			result.add(findNote2(a));
			result.add(findNote1(b));
			result.add(findNote2(b));
		}
		if(txt.length()%2 != 0) {
			char lastChar = txt.charAt(txt.length()-1);
			int lastPos = isVocal(lastChar)?findDesc(lastChar):findAsc(lastChar);
			result.add(findNote1(lastPos));
			result.add(findNote2(lastPos));
		}
		return result;
	}
	
	// Devuelve el mensaje descifrado
	public String descifrar(List<Note> notas) {
		if(!_validated) return "";
		String result = "";
		for(int i = 0; i+1 < notas.size(); i += 2) {
			// Each pair is read as a key1 column note followed by a key2 row note, the same order
			// cifrar writes. The result is uppercase with no spaces.
			char c = initValues[findNote2(notas.get(i+1))][findNote1(notas.get(i))];
			result += c;
		}
		if(notas.size()%2 != 0) {
			// A lone trailing note is read in row 0.
			char c = initValues[0][findNote1(notas.get(notas.size()-1))];
			result += c;
		}
		return result;
	}
	
	// Devuelve la clave hallada de forma String
	public String getStringKey() {
		if(passw == null || passw.length == 0) return "";
		String txt = "";
		for(int i = 0; i < passw.length-1; i++) {
			txt += passw[i].toString() + " - ";
		}
		txt += passw[passw.length-1].toString();
		return txt;
	}
	
	// Asignar un valor de clave de forma String
	public void setStringKey(String key) {
		if(key == null || key.isEmpty()) return;
		init();
		// " - " is the separator written by getStringKey, and setKey(String) splits on ";".
		setKey(key.replace(" - ", ";"));
	}
	
	// Devuelve los valores del acorde de forma String
	public String getValuesKey() {
		String txt = "";
		if(passw == null || passw.length == 0) return txt;
		for(int i = 0; i < passw.length-1; i++) {
			txt += passw[i].toString() + ";";
		}
		txt += passw[passw.length-1].toString();
		return txt;
	}
	
	// Devuelve si la clave está válida
	public boolean isValid() {
		return this._validated;
	}
	
	// Imprimir los valores de la matriz
	public String print() {
		String s = "";
		for(int i = 0; i < DiatonicScale.size(); i++) {
			s += key1[i].toString() + " ";
		}
		s += "\n";
		for(int i = 0; i < DiatonicScale.size(); i++) {
			s += key2[i].toString() + " ";
			for(int j = 0; j < DiatonicScale.size()-1; j++)
				s += initValues[i][j] + ","; 
			s += initValues[i][DiatonicScale.size()-1];
			s += "\n";
		}
		return s;
	}
	
	// Devuelve si el caracter es vocal
	protected boolean isVocal(char c) {
		return c == 'A' || c == 'E' || c == 'I' || c == 'O' || c == 'U';
	}
}
