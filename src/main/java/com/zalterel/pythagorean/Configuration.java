/*
 * Lets the user build a cipher key by tapping major and minor chord buttons, shows it in an
 * editable text field, and on confirmation hands it to the Pythagorean cipher. Each tap appends a
 * chord to a running list and rewrites the field with the joined sequence. The confirm button
 * copies the field text into the cipher and asks whether to save. Accepting stores the key values
 * in the preferences that Machine reads. Either answer then returns to Machine with the configured
 * flag set and closes this screen.
 */
package com.zalterel.pythagorean;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.zalterel.pythagorean.simulator.Chord;
import com.zalterel.pythagorean.simulator.Pythagorean;
import com.zalterel.pythagorean.simulator.Pythagorean4;

import java.util.ArrayList;
import java.util.List;

public class Configuration extends Activity implements View.OnClickListener, View.OnKeyListener {
	/**
	 * Fourteen chord buttons: checkButtonKey maps the first seven to the major chords C to B and
	 * the last seven to the minor chords Cm to Bm.
	 */
	private static int[] ids = new int[]{R.id.Button39,R.id.Button40,R.id.Button41,R.id.Button42,R.id.Button43,R.id.Button44,R.id.Button45,
		R.id.Button49,R.id.Button50,R.id.Button51,R.id.Button52,R.id.Button53,R.id.Button54,R.id.Button55};
	
	private EditText tpassw;
	private List<Chord> notes;
	private Pythagorean pythagorean = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        // requestWindowFeature has to run before setContentView, or the platform throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        //Load the view
		setContentView(R.layout.configure);
		
		pythagorean = Pythagorean4.getInstancia();//Instance once loaded
        
		//Take the reference to the widgets
		findViewById(R.id.ButtonKC).setOnClickListener(this);
		this.tpassw = findViewById(R.id.text_passw);
		tpassw.setMovementMethod(new ScrollingMovementMethod());
		// Starts from the key the cipher already holds, so confirming without tapping any chord
		// keeps that key.
		tpassw.setText(pythagorean.getStringKey());
		tpassw.clearFocus();
		for( int i=0; i < ids.length; i++ )
			Configuration.this.findViewById(ids[i]).setOnClickListener(this);

		// Chords are only ever appended to this list while the screen lives; nothing in this class
		// removes one.
		this.notes = new ArrayList<Chord>();
	}
	
	/**
	 * Returns false for any id that is not a chord button, which lets onClick go on to test for
	 * the confirm button.
	 */
	private boolean checkButtonKey(int id){
		switch (id) {
		case R.id.Button39:
			this.notes.add(Chord.C);
			return true;
		case R.id.Button40:
			this.notes.add(Chord.D);
			return true;
		case R.id.Button41:
			this.notes.add(Chord.E);
			return true;
		case R.id.Button42:
			this.notes.add(Chord.F);
			return true;
		case R.id.Button43:
			this.notes.add(Chord.G);
			return true;
		case R.id.Button44:
			this.notes.add(Chord.A);
			return true;
		case R.id.Button45:
			this.notes.add(Chord.B);
			return true;
		case R.id.Button49:
			this.notes.add(Chord.Cm);
			return true;
		case R.id.Button50:
			this.notes.add(Chord.Dm);
			return true;
		case R.id.Button51:
			this.notes.add(Chord.Em);
			return true;
		case R.id.Button52:
			this.notes.add(Chord.Fm);
			return true;
		case R.id.Button53:
			this.notes.add(Chord.Gm);
			return true;
		case R.id.Button54:
			this.notes.add(Chord.Am);
			return true;
		case R.id.Button55:
			this.notes.add(Chord.Bm);
			return true;
		default:
			return false;
		}
	}
	
	private String getNewKey(){
		// With no chords tapped the key is empty rather than a lone separator; otherwise chord
		// strings are joined with " - " and no trailing separator, so three chords X, Y, Z give "X
		// - Y - Z".
		if( notes.size() == 0 ) return "";
		
		String key = "";
		for (int i = 0; i < this.notes.size() -1; i++)
			key = key + this.notes.get(i).toString() + " - ";
		return key + this.notes.get(this.notes.size()-1).toString();
	}
	
	public void onClick(View v) {
		// Each chord tap replaces the whole field text, so manual edits are lost on the next tap.
		if(checkButtonKey(v.getId())){
			//Make a string from the selected chords
			this.tpassw.setText(this.getNewKey());
		} else if(v.getId() == R.id.ButtonKC){
			// save the encryption key settings
			pythagorean.setStringKey( this.tpassw.getText().toString() );
			// The key is set on the cipher before the dialog appears, so Cancel still leaves the
			// new key in memory and only Accept writes it to preferences; Message shows its dialog
			// from its own constructor.
			new Message(Configuration.this, this.getResources().getText(R.string.questionSave)){

 				@Override
				public void acceptQuestion() {
					SharedPreferences.Editor editor = getSharedPreferences(Machine.PREFS_NAME, 0).edit();
					tpassw.setText( pythagorean.getStringKey() );
					// Stores the values form under "key", which Machine's initPythagorean later
					// passes back to setKey.
					editor.putString("key", pythagorean.getValuesKey());
	        			editor.commit();
					Bundle b = new Bundle();
					// "configured" tells Machine not to reload the key from preferences, so it
					// keeps the key just set here.
					b.putBoolean("configured", true);
					startActivity(new Intent(Configuration.this, Machine.class).putExtras(b));
					Configuration.this.finish();
				}

				@Override
				public void cancelQuestion() {
					Bundle c = new Bundle();
					c.putBoolean("configured", true);
					startActivity(new Intent(Configuration.this, Machine.class).putExtras(c));
					Configuration.this.finish();
				}
			};
		}
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_UP) {
			event.isPrintingKey();
		}
		// Returning false lets every key event continue to the default handling.
		return false;
	}
}
