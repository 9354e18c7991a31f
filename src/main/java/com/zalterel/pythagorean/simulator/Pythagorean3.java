/*
 * Variant of the note cipher in which each password chord governs three consecutive output notes,
 * plus key-adjustment hooks that compare a chord against key1 and key2. cifrar and descifrar both
 * derive from a cycling phase counter which one or two chords apply to each note pair, and they
 * must follow the same schedule. With chords P0..P3, twelve notes use P0 for notes 1-3, P1 for
 * 4-6, P2 for 7-9 and P3 for 10-12. setKey1 and setKey2 check three chord positions against slots
 * 0, 3 and 5 of a key, falling back to calcPositions1 or calcPositions2 when a slot does not
 * match.
 */
package com.zalterel.pythagorean.simulator;

import java.util.ArrayList;
import java.util.List;

public class Pythagorean3 extends Pythagorean {


    /**
     * Returns the index of the key entry identical (==) to the chord note at currPos. If
     * isSharpOrBemol(key[i]) holds first, the chord note's distances to that entry's left and
     * right neighbours pick one neighbour index, which is passed with i to setKey1(int,int), and
     * -1 is returned to signal that the update is done. Returns 0 when nothing matches.
     */
    private int calcPositions1(int currPos, Chord chord, Note[] key) {
        for(int i=0;i<key.length;i++) {
            if(chord.get(currPos) == key[i]) {
                return i;
            }
            if(chord.get(currPos).isSharpOrBemol(key[i])) {
                // Neighbours wrap at both ends: with 7 entries and i = 6 the left neighbour is
                // index 5 and the right is index 0, and for i = 0 the left is index 6.
                int numLeft = chord.get(currPos).getAbsNotes(i==0 ? key[key.length-1] : key[i-1]);
                int numRight = chord.get(currPos).getAbsNotes(i==key.length-1 ? key[0] : key[i+1]);

                // The closer neighbour wins; on a tie (numLeft == numRight) the right neighbour is
                // chosen, because the second test covers every remaining case.
                if (numLeft < numRight) {
                    setKey1(i == 0 ? key.length - 1 : i - 1, i);
                } else if (numRight <= numLeft){
                    setKey1(i == key.length - 1 ? 0 : i + 1, i);
                }
                return -1;
            }
        }

        return 0;
    }

     /**
      * Same search as calcPositions1, but the update goes through setKey2(int,int).
      */
     private int calcPositions2(int currPos, Chord chord, Note[] key) {
        for(int i=0;i<key.length;i++) {
            if(chord.get(currPos) == key[i]) {
                return i;
            }
            if(chord.get(currPos).isSharpOrBemol(key[i])) {
                int numLeft = chord.get(currPos).getAbsNotes(i==0 ? key[key.length-1] : key[i-1]);
                int numRight = chord.get(currPos).getAbsNotes(i==key.length-1 ? key[0] : key[i+1]);

                if (numLeft < numRight) {
                    setKey2(i == 0 ? key.length - 1 : i - 1, i);
                } else if (numRight <= numLeft){
                    setKey2(i == key.length - 1 ? 0 : i + 1, i);
                }
                return -1;
            }
        }

        return 0;
    }

    /**
     * Chord positions 0, 1 and 2 are checked against key1 slots 0, 3 and 5. A slot already holding
     * the chord note gets setKey with the position calcPositions found in key2. Otherwise
     * calcPositions1 searches key1, and its result goes to setKey1(slot, index) unless it is -1,
     * which means the search already updated the key; a failed search returns 0, which is applied
     * too.
     */
    @Override
    protected void setKey1(Chord chord) {
        int[] pos = calcPositions(chord, key2);
        // 1º acorde
        if(key1[0] == chord.get(0)) {
            setKey(0, pos[0]);
        }
        else {
            int res = calcPositions1(0, chord, key1);
            if(res!=-1) {
                setKey1(0, res);
            }
        }

        // 2º acorde
        if(key1[3] == chord.get(1)) {
            setKey(3, pos[1]);
        }
        else {
            int res = calcPositions1(1, chord, key1);
            if(res!=-1) {
                setKey1(3, res);
            }
        }

        // 3º acorde
        if(key1[5] == chord.get(2)) {
            setKey(5, pos[2]);
        }
        else {
            int res = calcPositions1(2, chord, key1);
            if(res!=-1) {
                setKey1(5, res);
            }
        }
    }

    /**
     * Mirror of setKey1(Chord) with key1 and key2 swapped: positions come from key1, and the
     * fallback search and the updates use key2.
     */
    @Override
    protected void setKey2(Chord chord) {
        int[] pos = calcPositions(chord, key1);
        // 1º acorde
        if(key2[0] == chord.get(0)) {
            setKey(0, pos[0]);
        }
        else {
            int res = calcPositions2(0, chord, key2);
            if(res!=-1) {
                setKey2(0, res);
            }
        }

        // 2º acorde
        if(key2[3] == chord.get(1)) {
            setKey(3, pos[1]);
        }
        else {
            int res = calcPositions2(1, chord, key2);
            if(res!=-1) {
                setKey2(3, res);
            }
        }

        // 3º acorde
        if(key2[5] == chord.get(2)) {
            setKey(5, pos[2]);
        }
        else {
            int res = calcPositions2(2, chord, key2);
            if(res!=-1) {
                setKey2(5, res);
            }
        }
    }

    /**
     * currTrip cycles 0,1,2 per pair of characters, and each character's two notes are tested
     * against a chord pair (first, second). Starting at currPass = 0 with chords P0..P3, phase 0
     * gives (P0,P0) then (P0,P1), phase 1 gives (P1,P1) then (P2,P2), and phase 2 gives (P2,P3)
     * then (P3,P3), leaving currPass at 4. Returns an empty list when not validated.
     */
    @Override
    public List<Note> cifrar(String text) {
        List<Note> notes = new ArrayList<Note>();

        if(!_validated) {
            return notes;
        }

        String textNum = alphanumberText(text);
        int currPass = 0;
        int currTrip = 0;

        for(int i=0; i+1<textNum.length(); i+=2) {

            char a1 = textNum.charAt(i);
            char a2 = textNum.charAt(i+1);

            if(isVocal(a1)) {
                int desc1;
                int desc2;
                desc1 = findDesc(a1);
                desc2 = findDesc(a2);

                Chord chord11;
                Chord chord12;
                // Phases 0 and 1 test the first character against a single chord, and phase 1 then
                // moves on so its second character starts a fresh chord; phase 2 straddles two
                // chords, advancing between them.
                if(currTrip == 0 || currTrip == 1) {
                    chord11 = passw[currPass];
                    chord12 = passw[currPass];
                    if(currTrip==1) {
                        currPass++;
                        if(!(currPass<passw.length)) {
                            currPass = 0;
                        }
                    }
                }
                else {
                    chord11 = passw[currPass];
                    currPass++;
                    if(!(currPass<passw.length)) {
                        currPass = 0;
                    }
                    chord12 = passw[currPass];
                }

                Note nota11;
                Note nota12;

                nota11 = findNote1(desc1);
                nota12 = findNote2(desc1);

                // Reversed order when the notes are both contained or both absent under either
                // assignment to the two chords, natural order otherwise. Each term has a partner
                // with the notes exchanged, so the decision holds for either order and descifrar
                // can recompute it.
                if((chord11.constains(nota11) && chord12.constains(nota12)) ||
                        (chord12.constains(nota11) && chord11.constains(nota12)) ||
                        (!chord11.constains(nota11) && !chord12.constains(nota12)) ||
                        (!chord12.constains(nota11) && !chord11.constains(nota12))) {
                    notes.add(nota12);
                    notes.add(nota11);
                }
                else {
                    notes.add(nota11);
                    notes.add(nota12);
                }

                Chord chord21;
                Chord chord22;
                // In phase 0 the second character straddles the current chord and the next one; in
                // phases 1 and 2 it stays within the current chord.
                if (currTrip == 0) {
                    // peek at the next chord without advancing
                    chord21 = passw[currPass];
                    int nextPass = currPass + 1;
                    if (!(nextPass < passw.length)) {
                        nextPass = 0;
                    }
                    chord22 = passw[nextPass];
                } else {
                    chord21 = passw[currPass];
                    chord22 = passw[currPass];
                }

                Note nota21;
                Note nota22;

                nota21 = findNote1(desc2);
                nota22 = findNote2(desc2);

                if ((chord21.constains(nota21) && chord22.constains(nota22)) ||
                        (chord22.constains(nota21) && chord21.constains(nota22)) ||
                        (!chord21.constains(nota21) && !chord22.constains(nota22)) ||
                        (!chord22.constains(nota21) && !chord21.constains(nota22))) {
                    notes.add(nota22);
                    notes.add(nota21);
                } else {
                    notes.add(nota21);
                    notes.add(nota22);
                }

                // Phase 1 already advanced before its second character, so only phases 0 and 2
                // step here; one full cycle of three phases consumes four chords.
                if (currTrip != 1) {
                    currPass++;
                    if (!(currPass < passw.length)) {
                        currPass = 0;
                    }
                }
            }
            else {

                int asc1;
                int asc2;
                asc1 = findAsc(a1);
                asc2 = findAsc(a2);

                Chord chord11;
                Chord chord12;
                if(currTrip == 0 || currTrip == 1) {
                    chord11 = passw[currPass];
                    chord12 = passw[currPass];
                    if(currTrip==1) {
                        currPass++;
                        if(!(currPass<passw.length)) {
                            currPass = 0;
                        }
                    }
                }
                else {
                    chord11 = passw[currPass];
                    currPass++;
                    if(!(currPass<passw.length)) {
                        currPass = 0;
                    }
                    chord12 = passw[currPass];
                }

                Note nota11;
                Note nota12;

                nota11 = findNote1(asc1);
                nota12 = findNote2(asc1);

                if((chord11.constains(nota11) && chord12.constains(nota12)) ||
                        (chord12.constains(nota11) && chord11.constains(nota12)) ||
                        (!chord11.constains(nota11) && !chord12.constains(nota12)) ||
                        (!chord12.constains(nota11) && !chord11.constains(nota12))) {
                    notes.add(nota12);
                    notes.add(nota11);
                }
                else {
                    notes.add(nota11);
                    notes.add(nota12);
                }

                Chord chord21;
                Chord chord22;
                if (currTrip == 0) {
                    // peek at the next chord without advancing
                    chord21 = passw[currPass];
                    int nextPass = currPass + 1;
                    if (!(nextPass < passw.length)) {
                        nextPass = 0;
                    }
                    chord22 = passw[nextPass];
                } else {
                    chord21 = passw[currPass];
                    chord22 = passw[currPass];
                }

                Note nota21;
                Note nota22;

                nota21 = findNote1(asc2);
                nota22 = findNote2(asc2);

                if ((chord21.constains(nota21) && chord22.constains(nota22)) ||
                        (chord22.constains(nota21) && chord21.constains(nota22)) ||
                        (!chord21.constains(nota21) && !chord22.constains(nota22)) ||
                        (!chord22.constains(nota21) && !chord21.constains(nota22))) {
                    notes.add(nota22);
                    notes.add(nota21);
                } else {
                    notes.add(nota21);
                    notes.add(nota22);
                }

                if (currTrip != 1) {
                    currPass++;
                    if (!(currPass < passw.length)) {
                        currPass = 0;
                    }
                }
            }

            currTrip++;
            if(!(currTrip<3)) {
                currTrip = 0;
            }
        }

        // A leftover character uses the chords it would have had as the first character of the
        // next pair: one chord in phases 0 and 1, the current and next chord in phase 2. currPass
        // is not advanced afterwards.
        if(textNum.length() % 2 != 0) {
            char a = textNum.charAt(textNum.length()-1);
            if(isVocal(a)) {
                int desc;
                desc = findDesc(a);

                Chord chord1;
                Chord chord2;
                if(currTrip == 0 || currTrip == 1) {
                    chord1 = passw[currPass];
                    chord2 = passw[currPass];
                }
                else {
                    chord1 = passw[currPass];
                    currPass++;
                    if(!(currPass<passw.length)) {
                        currPass = 0;
                    }
                    chord2 = passw[currPass];
                }

                Note nota1;
                Note nota2;

                nota1 = findNote1(desc);
                nota2 = findNote2(desc);

                if((chord1.constains(nota1) && chord2.constains(nota2)) ||
                        (chord2.constains(nota1) && chord1.constains(nota2)) ||
                        (!chord1.constains(nota1) && !chord2.constains(nota2)) ||
                        (!chord2.constains(nota1) && !chord1.constains(nota2))) {
                    notes.add(nota2);
                    notes.add(nota1);
                }
                else {
                    notes.add(nota1);
                    notes.add(nota2);
                }
            }
            else {
                int asc;
                asc = findAsc(a);

                Chord chord1;
                Chord chord2;
                if(currTrip == 0 || currTrip == 1) {
                    chord1 = passw[currPass];
                    chord2 = passw[currPass];
                }
                else {
                    chord1 = passw[currPass];
                    currPass++;
                    if(!(currPass<passw.length)) {
                        currPass = 0;
                    }
                    chord2 = passw[currPass];
                }

                Note nota1;
                Note nota2;

                nota1 = findNote1(asc);
                nota2 = findNote2(asc);

                if((chord1.constains(nota1) && chord2.constains(nota2)) ||
                        (chord2.constains(nota1) && chord1.constains(nota2)) ||
                        (!chord1.constains(nota1) && !chord2.constains(nota2)) ||
                        (!chord2.constains(nota1) && !chord1.constains(nota2))) {
                    notes.add(nota2);
                    notes.add(nota1);
                }
                else {
                    notes.add(nota1);
                    notes.add(nota2);
                }
            }
        }

        return notes;
    }

    /**
     * Deshifra un textox cifrado
     * @param notes con los sonidos a desifrar
     * @return el texto deshifrado
     */
    @Override
    public String descifrar(List<Note> notes) {
        String text="";

        if(!_validated) {
            return text;
        }

        int currPass=0;
        // Here the phase counts note pairs, meaning characters, and cycles 0..5. Phases 1 and 4
        // straddle two chords, 2 and 5 advance after one chord, and 0 and 3 stay put, reproducing
        // (P0,P0), (P0,P1), (P1,P1), (P2,P2), (P2,P3), (P3,P3).
        int currTrip = 0;

        for(int i=0; i+1<notes.size(); i+=2) {

            Chord chord1;
            Chord chord2;

            if(currTrip == 1 || currTrip == 4) {
                chord1 = passw[currPass];
                currPass++;
                if(!(currPass<passw.length)) {
                    currPass = 0;
                }
                chord2 = passw[currPass];
            }
            else {
                chord1 = passw[currPass];
                chord2 = passw[currPass];
                if(currTrip == 2 || currTrip == 5) {
                    currPass++;
                    if(!(currPass<passw.length)) {
                        currPass = 0;
                    }
                }
            }

            Note n1 = notes.get(i);
            Note n2 = notes.get(i+1);



            // The same order-independent test as cifrar chooses which received note gives the
            // initValues row (findNote2) and which gives the column (findNote1).
            if((chord1.constains(n1) && chord2.constains(n2)) ||
                    (chord2.constains(n1) && chord1.constains(n2)) ||
                    (!chord1.constains(n1) && !chord2.constains(n2)) ||
                    (!chord2.constains(n1) && !chord1.constains(n2))) {
                text+= initValues[findNote2(n1)][findNote1(n2)];
            }
            else {
                text+= initValues[findNote2(n2)][findNote1(n1)];
            }

            currTrip++;
            if(!(currTrip<6)) {
                currTrip = 0;
            }
        }

        if(notes.size() % 2 != 0) {
            // A lone trailing note, which cifrar never emits, is read from row 0 of initValues.
            text += initValues[0][findNote1(notes.get(notes.size()-1))];
        }

        return text;
    }
}
