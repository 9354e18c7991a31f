/*
 * Adds a grid-based layer on top of the Pythagorean3 cipher. A square grid, initChanges, holds
 * each ChromaticScale note twice in row-major order plus the tonic; key3 labels its columns and
 * key4 its rows. setKey permutes the columns and rows once per chord. cifrar takes the
 * Pythagorean3 output, and where two consecutive notes are horizontal or vertical neighbours in
 * the grid it may replace them with their column and row labels. descifrar recovers the pair from
 * how those labels are spelled, then hands the list to Pythagorean3.descifrar, so both sides need
 * the same key.
 */
package com.zalterel.pythagorean.simulator;

import com.zalterel.pythagorean.Generator;

import java.util.ArrayList;
import java.util.List;

public class Pythagorean4 extends  Pythagorean3 { 
	/**
	 * Column labels of initChanges: setChange1 swaps entries here together with the grid columns,
	 * so key3[c] always names column c.
	 */
	protected Note[] key3;
	/**
	 * Row labels of initChanges, kept aligned with the grid rows by setChange2.
	 */
	protected Note[] key4;
	/**
	 * A flat index p addresses row p / n and column p % n, where n is
	 * ChromaticScale.sizeSharpOrBemol().
	 */
	protected Note[][] initChanges;
	private static Pythagorean4 instance;

	/**
	 * Runs after the Pythagorean3 constructor, so every new object starts with the unpermuted grid
	 * and labels.
	 */
	public Pythagorean4(){
		init4 ();
	}

	private void init4 () {
		key3 = new Note[ChromaticScale.sizeSharpOrBemol()];
		key4 = new Note[ChromaticScale.sizeSharpOrBemol()];
		for (int i =0; i< ChromaticScale.sizeSharpOrBemol(); i++) {
			key3[i] = ChromaticScale.getSharpOrBemol(i);
			key4[i] = ChromaticScale.getSharpOrBemol(i);
		}
		initChanges = new Note[ChromaticScale.sizeSharpOrBemol()][ChromaticScale.sizeSharpOrBemol()];

		// Note k of ChromaticScale goes to flat cells 2k and 2k+1. For example, k = 3 fills flat
		// cells 6 and 7. Cells beyond flat index 2*size() are left null.
		for (int i =0; i< ChromaticScale.size()*2; i+=2) {
			Note n = ChromaticScale.get(i/2);
			initChanges[i/ChromaticScale.sizeSharpOrBemol()][i%ChromaticScale.sizeSharpOrBemol()] = n;
			initChanges[(i+1)/ChromaticScale.sizeSharpOrBemol()][(i+1)%ChromaticScale.sizeSharpOrBemol()] = n;
		}
		// The tonic takes flat cell 2*size(), which is the last cell that findNote scans.
		initChanges[ChromaticScale.size()*2/ChromaticScale.sizeSharpOrBemol()][ChromaticScale.size()*2%ChromaticScale.sizeSharpOrBemol()] = ChromaticScale.getTonic();
	}


	public void setStringKey(final String key) {
		if (key == null || key.isEmpty())
			return;
		// Resets both the base state and the grid, so swaps from an earlier key are not stacked on
		// the new ones.
		init ();
		init4 ();
		// Turns " - " separators into ";" before calling the inherited string form of setKey.
		setKey(key.replace(" - ", ";"));
	}


	/**
	 * Gets the single instance of Pythagorean4.
	 *
	 * @return single instance of Pythagorean4
	 */
	public synchronized static Pythagorean4 getInstancia() {
		if (instance == null) {
			instance = new Pythagorean4();
		}
		return instance;
	}

	/**
	 * Any tonic without a case here falls back to Csharp.
	 */
	private Note getFirstNote (Note tonic) {
		switch (tonic) {
		case C:
			return Note.Csharp;
		case D:
			return Note.Ebemol;
		case E:
			return Note.Ebemol;	
		case F:
			return Note.Fsharp;
		case G:
			return Note.Gsharp;
		case A:
			return Note.Bbemol;
		case B:
			return Note.Bbemol;
		}
		return Note.Csharp;		
	}
	
	/**
	 * Takes the note at index 1 of a chord with the same root, except Bm, which uses index 2.
	 * Chords without a case return Csharp.
	 */
	private Note getSecondNote (Chord chord) {
		switch (chord) {
		case C:
		case Cm:
			return Chord.Cm.get(1);
		case D:
		case Dm:
			return Chord.D.get(1);
		case E:
		case Em:
			return Chord.E.get(1);
		case F:
		case Fm:
			return Chord.Fm.get(1);
		case G:
		case Gm:
			return Chord.Gm.get(1);
		case A:
		case Am:
			return Chord.A.get(1);
		case B:
			return Chord.B.get(1);
		case Bm:
			return Chord.Bm.get(2);				
		}
		return Note.Csharp;		
	}

	/**
	 * Swaps two column labels and the matching grid columns in one step, so each label stays over
	 * its column.
	 */
	protected void setChange1 (int note1, int note2) {
		Note aux = key3[note1];
		key3[note1] = key3[note2];
		key3[note2] = aux;	
		
		for (int i = 0; i< ChromaticScale.sizeSharpOrBemol(); i++) {
			Note aux2 = initChanges[i][note1];
			initChanges[i][note1] = initChanges[i][note2];
			initChanges[i][note2] = aux2;
		}		
	}
	
	/**
	 * Same as setChange1, but for row labels and grid rows.
	 */
	protected void setChange2 (int note1, int note2) {
		Note aux = key4[note1];
		key4[note1] = key4[note2];
		key4[note2] = aux;	
		
		for (int i = 0; i< ChromaticScale.sizeSharpOrBemol(); i++) {
			Note aux2 = initChanges[note1][i];
			initChanges[note1][i] = initChanges[note2][i];
			initChanges[note2][i] = aux2;
		}		
	}
	
	/**
	 * Compares the natural form of n with key3 entries by identity. A miss returns 0, so an
	 * unmatched note is read as column 0.
	 */
	private int findNote3(Note n) {
		Note n2 = n.getNatural();
		for (int i = 0; i < key3.length; i++) 
			if (key3[i] == n2)
				return i;
		return 0;
	}

	private int findNote4(Note n) {
		Note n2 = n.getNatural();
		for (int i = 0; i < key4.length; i++) 
			if (key4[i] == n2)
				return i;
		return 0;
	}
	
	@Override
	public void setKey(Chord...chords) {
		super.setKey(chords);		

		// Even-indexed chords swap columns and odd-indexed chords swap rows. The swaps are applied
		// in sequence, so chord order changes the grid. A note not found among the labels leaves
		// its position at 0.
		for (int i = 0; i< passw.length; i++) {
			if (i%2 == 0) {
				Note note1 = getFirstNote(passw[i].getTonic());
				Note note2 = getSecondNote (passw[i]);
				int position1 = 0;
				for (int j = 0; j < key3.length; j++) {
					if (note1 == key3[j]) {
						position1 = j;
						break;
					}
				}

				int position2 = 0;
				for (int j = 0; j < key3.length; j++) {
					if (note2 == key3[j]) {
						position2 = j;
						break;
					}
				}
				setChange1( position1,  position2);
			}
			else {
				Note note1 = getFirstNote(passw[i].getTonic());
				Note note2 = getSecondNote (passw[i]);
				int position1 = 0;
				for (int j = 0; j < key4.length; j++) {
					if (note1 == key4[j]) {
						position1 = j;
						break;
					}
				}

				int position2 = 0;
				for (int j = 0; j < key4.length; j++) {
					if (note2 == key4[j]) {
						position2 = j;
						break;
					}
				}
				setChange2( position1,  position2);				
			}
		}
	}
	
	/**
	 * Scans flat cells z through 2*size() and returns -1 when n is absent. Each note is stored
	 * twice, so a start of p1 + 1 finds its second copy.
	 */
	private int findNote(final int z, final Note n) {
		for (int i = z; i < (ChromaticScale.size()*2+1); i++ ) {
			if (n == initChanges[i/ChromaticScale.sizeSharpOrBemol()][i%ChromaticScale.sizeSharpOrBemol()])
				return i;
		}
		return -1;
	}
	
	private int findNote(final Note n) {
		return findNote(0, n);
	}
	
	/**
	 * Only Ebemol and Bbemol are respelled; every other note is returned unchanged.
	 */
	private Note findSharp (Note note) {
		switch (note) {
		case Ebemol:
			return  (Note.Dsharp);
		case Bbemol:
			return  (Note.Asharp);
		default:
			return(note);	
		}
	}	

	/**
	 * Only Csharp, Fsharp and Gsharp are respelled; every other note is returned unchanged.
	 */
	private Note findBemol (Note note) {
		switch (note) {
		case Csharp:
			return (Note.Dbemol);
		case Fsharp:
			return (Note.Gbemol);
		case Gsharp:
			return  (Note.Abemol);
		default:
			return(note);	
		}
	}
		
	/**
	 * Wraps around within the row. For a grid of width 4, i = 3 gives initChanges[0][0] and i = 6
	 * gives initChanges[1][3].
	 */
	public Note getRight (final int i) {
		return (i%ChromaticScale.sizeSharpOrBemol() == (ChromaticScale.sizeSharpOrBemol()-1)? initChanges[i/ChromaticScale.sizeSharpOrBemol()][0]: initChanges[i/ChromaticScale.sizeSharpOrBemol()][i%ChromaticScale.sizeSharpOrBemol()+1]);
	}
	
	/**
	 * Wraps around within the column: a cell in the last row reads row 0 of the same column.
	 */
	public Note getBottom ( final int i) {
		return (i/ChromaticScale.sizeSharpOrBemol() == (ChromaticScale.sizeSharpOrBemol()-1)? initChanges[0][i%ChromaticScale.sizeSharpOrBemol()]: initChanges[i/ChromaticScale.sizeSharpOrBemol() + 1][i%ChromaticScale.sizeSharpOrBemol()]);
	}

	@Override
	public List<Note> cifrar(final String text) {
		final List<Note> listaChiphered = super.cifrar(text);
		final List<Note> finalChiphered = new ArrayList<Note>();
		final int sizeCM = ChromaticScale.sizeSharpOrBemol();
		boolean finished = false;
		// An empty list makes get(0) throw IndexOutOfBoundsException.
		Note of1 = listaChiphered.get(0);
		for (int i = 1; i< listaChiphered.size(); i++) {
			Note of2 = listaChiphered.get(i);
			// Takes the first of the two copies of of1; the second copy is only tried when of2 is
			// not next to the first.
			final int p1 = findNote(of1);
			// A zero from Generator decides whether the horizontal neighbour or the vertical
			// neighbour is checked first.
			if (Generator.getInstance().nextInt(2) != 0) {
				Note na = getBottom(p1);
				int p2 = -1;
				if (of2 != na) {
					p2 = findNote(p1+1, of1);
					na = getBottom(p2);	
				}
				if (of2 == na) {
					int p = p1;
					if (p2 != -1)
						p = p2;
					// Even when of2 is adjacent, a further zero-or-one draw keeps the pair as
					// plain notes instead of encoding it.
					if (Generator.getInstance().nextInt(2) == 0) {
						finalChiphered.add(of1);
						finalChiphered.add(of2);
						i++;
						if (i < listaChiphered.size())
							of2 = listaChiphered.get(i);
						else {
							finished = true;
							break;
						}
					}else {
						if (Generator.getInstance().nextInt(2) == 0) {
							// For p = r*n + c, p % n selects the column label and p / n the row
							// label. A vertical pair is spelled with mixed accidentals; descifrar
							// reads mixed spelling as "one above the other".
							final Note s1 = key3[p%sizeCM];
							final Note s2 = key4[p/sizeCM];
							finalChiphered.add(findSharp(s1));
							finalChiphered.add(findBemol(s2));
							i++;
							if (i < listaChiphered.size())
								of2 = listaChiphered.get(i);
							else {
								finished = true;
								break;
							}
						}
						else {
							final Note s1 = key3[p%sizeCM];
							final Note s2 = key4[p/sizeCM];
							finalChiphered.add(findBemol(s1));
							finalChiphered.add(findSharp(s2));
							i++;
							if (i < listaChiphered.size())
								of2 = listaChiphered.get(i);
							else {
								finished = true;
								break;
							}
						}
					}
				}else {
					// Falls back to the horizontal neighbour, again trying the second copy of of1.
					na = getRight(p1);
					p2 = -1;
					if (of2 != na) {
						p2 = findNote(p1+1, of1);
						na = getRight(p2);
					}
					if (of2 == na) {
						int p = p1;
						if (p2 != -1)
							p = p2;
						if (Generator.getInstance().nextInt(2) == 0) {
							finalChiphered.add(of1);
							finalChiphered.add(of2);
							i++;
							if (i < listaChiphered.size())
								of2 = listaChiphered.get(i);
							else {
								finished = true;
								break;
							}
						}else {
							if (Generator.getInstance().nextInt(2) == 0) {
								final Note s1 = key3[p%sizeCM];
								final Note s2 = key4[p/sizeCM];
								// A horizontal pair uses matching spellings, both sharp or both
								// bemol, which descifrar reads as "side by side".
								finalChiphered.add(findSharp(s1));
								finalChiphered.add(findSharp(s2));
								i++;
								if (i < listaChiphered.size())
									of2 = listaChiphered.get(i);
								else {
									finished = true;
									break;
								}
							}
							else {
								final Note s1 = key3[p%sizeCM];
								final Note s2 = key4[p/sizeCM];
								finalChiphered.add(findBemol(s1));
								finalChiphered.add(findBemol(s2));
								i++;
								if (i < listaChiphered.size())
									of2 = listaChiphered.get(i);
								else {
									finished = true;
									break;
								}															
							}
						}
					}else {
						// of2 is next to neither copy of of1, so of1 is output alone and of2
						// becomes the next of1.
						finalChiphered.add(of1);
					}
				}
			}else {
				// Mirror of the branch above, with the horizontal check done first.
				Note na = getRight(p1);
				int p2 = -1;
				if (of2 != na) {
					p2 = findNote(p1+1, of1);
					na = getRight(p2);	
				}
				if (of2 == na) {
					int p = p1;
					if (p2 != -1)
						p = p2;
					if (Generator.getInstance().nextInt(2) == 0) {
						
						finalChiphered.add(of1);
						finalChiphered.add(of2);
						i++;
						if (i < listaChiphered.size())
							of2 = listaChiphered.get(i);
						else {
							finished = true;
							break;
						}
					}else {
						if (Generator.getInstance().nextInt(2) == 0) {
							final Note s1 = key3[p%sizeCM];
							final Note s2 = key4[p/sizeCM];
							finalChiphered.add(findSharp(s1));
							finalChiphered.add(findSharp(s2));
							i++;
							if (i < listaChiphered.size())
								of2 = listaChiphered.get(i);
							else {
								finished = true;
								break;
							}
						}
						else {
							final Note s1 = key3[p%sizeCM];
							final Note s2 = key4[p/sizeCM];
							finalChiphered.add(findBemol(s1));
							finalChiphered.add(findBemol(s2));
							i++;
							if (i < listaChiphered.size())
								of2 = listaChiphered.get(i);
							else {
								finished = true;
								break;
							}
						}
					}
				}else {
					na = getBottom(p1);
					p2 = -1;
					if (of2 != na) {
						p2 = findNote(p1+1, of1);
						na = getBottom(p2);
					}
					if (of2 == na) {
						int p = p1;
						if (p2 != -1)
							p = p2;
						if (Generator.getInstance().nextInt(2) == 0) {
							finalChiphered.add(of1);
							finalChiphered.add(of2);
							i++;
							if (i < listaChiphered.size())
								of2 = listaChiphered.get(i);
							else {
								finished = true;
								break;
							}
						}else {
							if (Generator.getInstance().nextInt(2) == 0) {
								final Note s1 = key3[p%sizeCM];
								final Note s2 = key4[p/sizeCM];
								finalChiphered.add(findSharp(s1));
								finalChiphered.add(findBemol(s2));
								i++;
								if (i < listaChiphered.size())
									of2 = listaChiphered.get(i);
								else {
									finished = true;
									break;
								}
							}
							else {
								final Note s1 = key3[p%sizeCM];
								final Note s2 = key4[p/sizeCM];
								finalChiphered.add(findBemol(s1));
								finalChiphered.add(findSharp(s2));
								i++;
								if (i < listaChiphered.size())
									of2 = listaChiphered.get(i);
								else {
									finished = true;
									break;
								}									
							}
						}
					}else {
						finalChiphered.add(of1);
					}
				}
			}
			// The next pair always starts at the note after the last one consumed.
			of1 = of2;
		}
		// Keeps the final note when it was not used up as the second half of a pair.
		if (!finished)
			finalChiphered.add(of1);
		return finalChiphered;
	}
	
	@Override
	public String descifrar (final List<Note> listaChiphered) {
		final List<Note> listaDecryption = new ArrayList<Note>();
		boolean finished = false;
		// Like cifrar, this throws on an empty list.
		Note of1 = listaChiphered.get(0);
		for (int i = 1; i< listaChiphered.size(); i++) {
			Note of2 = listaChiphered.get(i);
			// Matching spellings mark a horizontal pair. The row comes from key4, the column from
			// key3, and the output is that cell plus its right neighbour, wrapping to column 0
			// after the last column.
			if ((of1.isSharpKey() && of2.isSharpKey()) || (of1.isBemolKey() && of2.isBemolKey())){
				final int p1 = findNote3(of1);
				final int p2 = findNote4(of2);
				listaDecryption.add(initChanges[p2][p1]);
				listaDecryption.add(initChanges[p2][p1==(ChromaticScale.sizeSharpOrBemol()-1)?0:p1+1]);
				i++;
				if (i < listaChiphered.size())
					of2 = listaChiphered.get(i);
				else {
					finished = true;
					break;
				}
			}
			else if ((of1.isSharpKey() && of2.isBemolKey()) || (of1.isBemolKey() && of2.isSharpKey())) {
				// Mixed spellings mark a vertical pair: the output is that cell plus the one below
				// it, wrapping to row 0 after the last row.
				final int p1 = findNote3(of1);
				final int p2 = findNote4(of2);
				listaDecryption.add(initChanges[p2][p1]);
				listaDecryption.add(initChanges[p2==(ChromaticScale.sizeSharpOrBemol()-1)?0:p2+1][p1]);
				i++;
				if (i < listaChiphered.size())
					of2 = listaChiphered.get(i);
				else {
					finished = true;
					break;
				}
			}
			else
				listaDecryption.add(of1);
			of1 = of2;
		}
		if (!finished)
			listaDecryption.add(of1);
		// The grid layer is undone first, then the Pythagorean3 decoding runs on the recovered
		// notes.
		return super.descifrar(listaDecryption);
	}
	
	@Override
	public String print() {
		// Appends the key3 labels as a header, then one line per row: the key4 label followed by
		// that row's cells, separated by commas.
		String msg = super.print();
		msg += "\n#############\n";
		msg += "\n";
		
		for (int i =0; i < ChromaticScale.sizeSharpOrBemol(); i++)
			msg += key3[i].toString() + " ";
		
		msg += "\n";
		for (int i =0; i < ChromaticScale.sizeSharpOrBemol(); i++) {
			msg += key4[i].toString() + " ";
			for (int j =0; j < ChromaticScale.sizeSharpOrBemol()-1; j++) 
				msg += initChanges[i][j] + ",";
			msg += initChanges[i][ChromaticScale.sizeSharpOrBemol()-1] + "\n";
		}
		return msg;		
	}
}
