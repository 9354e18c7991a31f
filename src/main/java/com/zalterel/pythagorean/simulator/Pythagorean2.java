/*
 * Encodes text as a list of notes and decodes such a list back to text, using the inherited
 * password chords in passw and the helper lookups of Pythagorean. cifrar turns each character of
 * alphanumberText(text) into two notes and orders each pair by whether the current password chord
 * holds both, one or neither of them. descifrar repeats that test on each received pair to choose
 * an initValues cell. Both methods start at chord 0 and step one chord per character, wrapping at
 * the end of passw.
 */
package com.zalterel.pythagorean.simulator;

import java.util.ArrayList;
import java.util.List;

public class Pythagorean2 extends Pythagorean {

    /**
     * Characters are taken in pairs, and the first character of a pair decides whether both are
     * mapped with findDesc (vowel) or findAsc. Each mapped value yields two notes through
     * findNote1 and findNote2, so every character adds exactly two notes and the result always has
     * an even size. Returns an empty list when the instance is not validated.
     */
    @Override
    public List<Note> cifrar(String text) {
        List<Note> notes = new ArrayList<Note>();

        if(!_validated) {
            return notes;
        }

        String textNum = alphanumberText(text);
        // Index into passw, advanced once per character and wrapped to 0, so with three chords the
        // characters use chords 0,1,2,0,1 and so on.
        int currPass = 0;

        for(int i=0; i+1<textNum.length(); i+=2) {

            char a1 = textNum.charAt(i);
            char a2 = textNum.charAt(i+1);

            if(isVocal(a1)) {

                int desc1;
                int desc2;
                desc1 = findDesc(a1);
                desc2 = findDesc(a2);

                Note nota11;
                Note nota12;

                nota11 = findNote1(desc1);
                nota12 = findNote2(desc1);

                // The pair is written reversed when the chord holds both or neither note, and in
                // natural order when it holds exactly one. The test gives the same answer for
                // either order, so descifrar can repeat it on the received notes.
                if((passw[currPass].constains(nota11) && passw[currPass].constains(nota12)) ||
                        (!passw[currPass].constains(nota11) && !passw[currPass].constains(nota12))) {
                    notes.add(nota12);
                    notes.add(nota11);
                }
                else {
                    notes.add(nota11);
                    notes.add(nota12);
                }

                currPass++;
                if(!(currPass<passw.length)) {
                    currPass = 0;
                }

                Note nota21;
                Note nota22;

                nota21 = findNote1(desc2);
                nota22 = findNote2(desc2);

                if((passw[currPass].constains(nota21) && passw[currPass].constains(nota22)) ||
                        (!passw[currPass].constains(nota21) && !passw[currPass].constains(nota22))) {
                    notes.add(nota22);
                    notes.add(nota21);
                }
                else {
                    notes.add(nota21);
                    notes.add(nota22);
                }

                currPass++;
                if(!(currPass<passw.length)) {
                    currPass = 0;
                }

            }
            else {

                int asc1;
                int asc2;
                asc1 = findAsc(a1);
                asc2 = findAsc(a2);

                Note nota11;
                Note nota12;

                nota11 = findNote1(asc1);
                nota12 = findNote2(asc1);

                if((passw[currPass].constains(nota11) && passw[currPass].constains(nota12)) ||
                        (!passw[currPass].constains(nota11) && !passw[currPass].constains(nota12))) {
                    notes.add(nota12);
                    notes.add(nota11);
                }
                else {
                    notes.add(nota11);
                    notes.add(nota12);
                }

                currPass++;
                if(!(currPass<passw.length)) {
                    currPass = 0;
                }

                Note nota21;
                Note nota22;

                nota21 = findNote1(asc2);
                nota22 = findNote2(asc2);

                if((passw[currPass].constains(nota21) && passw[currPass].constains(nota22)) ||
                        (!passw[currPass].constains(nota21) && !passw[currPass].constains(nota22))) {
                    notes.add(nota22);
                    notes.add(nota21);
                }
                else {
                    notes.add(nota21);
                    notes.add(nota22);
                }

                currPass++;
                if(!(currPass<passw.length)) {
                    currPass = 0;
                }

            }
        }

        // An odd-length text leaves one character that the pair loop (bound i+1 < length) skipped;
        // it is encoded alone against the chord currPass has reached.
        if(textNum.length() % 2 != 0) {
            char a = textNum.charAt(textNum.length()-1);
            if(isVocal(a)) {
                int desc;
                desc = findDesc(a);

                Note nota1;
                Note nota2;

                nota1 = findNote1(desc);
                nota2 = findNote2(desc);

                if((passw[currPass].constains(nota1) && passw[currPass].constains(nota2)) ||
                        (!passw[currPass].constains(nota1) && !passw[currPass].constains(nota2))) {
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

                Note nota1;
                Note nota2;

                nota1 = findNote1(asc);
                nota2 = findNote2(asc);

                if((passw[currPass].constains(nota1) && passw[currPass].constains(nota2)) ||
                        (!passw[currPass].constains(nota1) && !passw[currPass].constains(nota2))) {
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

        // Advances once per pair of notes, which matches the encoder's one step per character
        // because each character produced two notes.
        int currPass=0;

        for(int i=0; i+1<notes.size(); i+=2) {
            Note n1 = notes.get(i);
            Note n2 = notes.get(i+1);

            if((passw[currPass].constains(n1) && passw[currPass].constains(n2)) ||
                    (!passw[currPass].constains(n1) && !passw[currPass].constains(n2))) {
                // The both-or-neither test from cifrar decides which received note supplies the
                // initValues row (through findNote2) and which supplies the column (through
                // findNote1).
                text+= initValues[findNote2(n1)][findNote1(n2)];
            }
            else {
                text+= initValues[findNote2(n2)][findNote1(n1)];
            }

            currPass++;
            if(!(currPass<passw.length)) {
                currPass = 0;
            }
        }

        if(notes.size() % 2 != 0) {
            // A trailing unpaired note, which cifrar never produces, is read from row 0 of
            // initValues.
            text += initValues[0][findNote1(notes.get(notes.size()-1))];
        }

        return text;
    }
}
