/*
 * Main cipher screen. Each letter button appends its character to the source text. The Pythagorean
 * cipher encrypts that text into notes, which are shown as text, and the newest note is drawn on a
 * six-row staff of image views. A switch flips between cipher mode and decipher mode; decipher
 * mode opens an audio file picker, loads notes through Sounds and shows the decrypted text. The
 * share popup calls back through IOptions to copy, play or save the cipher as a WAV file in the
 * public Music folder. Save and read first request storage permission when it is denied, and the
 * permission callback resumes the same step.
 */
package com.zalterel.pythagorean;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalterel.pythagorean.simulator.Note;
import com.zalterel.pythagorean.simulator.Pythagorean;
import com.zalterel.pythagorean.simulator.Pythagorean4;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class Machine extends Activity implements View.OnClickListener, IOptions{
	/**
	 * Preferences file shared with Configuration, which writes the "key" entry read here.
	 */
	public static final String PREFS_NAME = "Playfair.min"; 
	/**
	 * Request code of the file picker; it differs from the two permission codes below, so
	 * onActivityResult and onRequestPermissionsResult can tell the flows apart.
	 */
	public static final int PICKFILE_RESULT_CODE = 102;

	/**
	 * Six staff rows of seven cells each. Column 0 holds the newest note, and updatePentagrama
	 * shifts older notes one column right, so the last column drops off. Row 5, the bottom row, is
	 * blanked with transparency instead of the staff background.
	 */
	private static int[][] pentaIds = new int[][]{
			{R.id.Button03,R.id.Button04,R.id.Button05,R.id.Button06,R.id.Button07,R.id.Button08,R.id.Button09},
			{R.id.Button13,R.id.Button14,R.id.Button15,R.id.Button16,R.id.Button17,R.id.Button18,R.id.Button19},
			{R.id.Button23,R.id.Button24,R.id.Button25,R.id.Button26,R.id.Button27,R.id.Button28,R.id.Button29},
			{R.id.Button33,R.id.Button34,R.id.Button35,R.id.Button36,R.id.Button37,R.id.Button38,R.id.Button39},
			{R.id.Button43,R.id.Button44,R.id.Button45,R.id.Button46,R.id.Button47,R.id.Button48,R.id.Button49},
			{R.id.Button53,R.id.Button54,R.id.Button55,R.id.Button56,R.id.Button57,R.id.Button58,R.id.Button59}
			};
	
	/**
	 * Letter keyboard buttons: onClick uses the first character of each button's label as the
	 * input, so the letter comes from the label, not from the id name.
	 */
	private static int[] ids = new int[]{R.id.ButtonQ,R.id.ButtonW,R.id.ButtonE,R.id.ButtonR,R.id.ButtonT,R.id.ButtonZ,R.id.ButtonU,R.id.ButtonI,
			R.id.ButtonO,R.id.ButtonA,R.id.ButtonS,R.id.ButtonD,R.id.ButtonF,R.id.ButtonG,R.id.ButtonH,R.id.ButtonJ,R.id.ButtonK,R.id.ButtonP,
			R.id.ButtonY,R.id.ButtonEnie,R.id.ButtonX,R.id.ButtonC,R.id.ButtonV,R.id.ButtonB,R.id.ButtonN,R.id.ButtonM,R.id.ButtonL};
	/**
	 * Day-level stamp, so saves on the same day get the same file name and the later one
	 * overwrites the earlier.
	 */
	private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
	public static final int REQUEST_PERMISSIONS_W = 100;
	public static final int REQUEST_PERMISSIONS_R = 101;
	
	
	private Pythagorean pythagorean = null;
	private TextView tcypher;
	private String source = null;
	/**
	 * isCipher and source are reset together whenever the mode flips; source holds every letter
	 * typed since then.
	 */
	private boolean isCipher;
	
	/** Activity creation */
    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        // Must precede setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.machine);

        //Charge the last instance (only one for call)
		pythagorean = Pythagorean4.getInstancia();

		// Restore preferences that are stored
	    SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
	    
	    // Configuration launches this screen with configured set after changing the key, so
	    // preferences are read only on other launches.
	    if( !getIntent().getBooleanExtra("configured", false) ){
	    	initPythagorean(settings);
	    }

		findViewById(R.id.ButtonKC).setOnClickListener(this);
		ImageButton shared = findViewById(R.id.shared);
		shared.setOnClickListener(this);
		this.tcypher = findViewById(R.id.text_cypher);
		tcypher.setMovementMethod(new ScrollingMovementMethod());
		for(int i = 0; i < ids.length; i++)
			findViewById(ids[i]).setOnClickListener(this);
		
		shared.bringToFront();
		
		//Define the switch (cipher/decipher)
		findViewById(R.id.switchCD).setOnClickListener(this);
		findViewById(R.id.radioCipher).setOnClickListener(this);
		findViewById(R.id.radioDecipher).setOnClickListener(this);
		// Starts in cipher mode with an empty source.
		this.isCipher = true;
		this.source = new String();
	}
    
    private void initPythagorean(SharedPreferences settings){    	
    	String key;
    	// Generate or Get the key for cfifrate
	    if(!pythagorean.isValid() ){
	    	key = settings.getString("key", "");
	    	pythagorean.setKey(key);
	    }
	    
	    pythagorean.print();
    }
    
    /**
     * Scrolls the staff one column right and draws n in column 0; cells are copied from right to
     * left so each j-1 is read before it is overwritten.
     */
    private void updatePentagrama(final Note n){
    	for(int i = 0; i < pentaIds.length; i++)    		
    		for(int j = pentaIds[i].length - 1; j > 0; j--){
    			ImageView image1 = findViewById(pentaIds[i][j]);
    			ImageView image2 = findViewById(pentaIds[i][j-1]);
    			// Compares constant states to check which note drawable a cell shows. Any other
    			// background counts as empty and is reset to the staff background, or to
    			// transparent on the bottom row.
    			if( image2.getBackground().getConstantState() == getResources().getDrawable(R.drawable.penta_note1).getConstantState() )
    				image1.setBackgroundResource(R.drawable.penta_note1);
    			else if( image2.getBackground().getConstantState() == getResources().getDrawable(R.drawable.penta_note2).getConstantState() )
    				image1.setBackgroundResource(R.drawable.penta_note2);
    			else if( image2.getBackground().getConstantState() == getResources().getDrawable(R.drawable.penta_note3).getConstantState() )
    				image1.setBackgroundResource(R.drawable.penta_note3);
    			else if( image2.getBackground().getConstantState() == getResources().getDrawable(R.drawable.penta_note4).getConstantState() )
    				image1.setBackgroundResource(R.drawable.penta_note4);
    			else if( image2.getBackground().getConstantState() == getResources().getDrawable(R.drawable.penta_note5).getConstantState() )
    				image1.setBackgroundResource(R.drawable.penta_note5);
    			else{
    				if( i == pentaIds.length - 1 )
    					image1.setBackgroundResource(android.R.color.transparent);
    				else image1.setBackgroundResource(R.drawable.penta_back);
    			}
    		}
    	// Clean image's
    	for(int i = 0; i < pentaIds.length; i++){
    		// Column 0 is cleared on every row before the new note is drawn.
    		ImageView image1 = findViewById(pentaIds[i][0]);
			if( i == pentaIds.length - 1 )
				image1.setBackgroundResource(android.R.color.transparent);
			else image1.setBackgroundResource(R.drawable.penta_back);
    	}
		
    	// Rows are counted from the end: with six rows, length-1 is row 5 and length-6 is row 0.
    	// For F, E, D and C, Generator picks one of two placements at random; for example, F draws
    	// rows 4 and 3 or only row 0. A note without a case leaves column 0 empty.
    	switch(n){
			case Asharp:
			case Bbemol:
			case A:	findViewById(pentaIds[pentaIds.length - 3][0]).setBackgroundResource(R.drawable.penta_note2);
					findViewById(pentaIds[pentaIds.length - 4][0]).setBackgroundResource(R.drawable.penta_note3); break;
			case Abemol:
			case Gsharp:
			case G:	findViewById(pentaIds[pentaIds.length - 3][0]).setBackgroundResource(R.drawable.penta_note1); break;
			case Gbemol:
			case Fsharp:
			case F:	if( Generator.getInstance().hasAction() ){
						findViewById(pentaIds[pentaIds.length - 2][0]).setBackgroundResource(R.drawable.penta_note2);
						findViewById(pentaIds[pentaIds.length - 3][0]).setBackgroundResource(R.drawable.penta_note3);
					}else{
						findViewById(pentaIds[pentaIds.length - 6][0]).setBackgroundResource(R.drawable.penta_note1);
					} break;
			case Dsharp:
			case Ebemol:
			case E:	if( Generator.getInstance().hasAction() ){
						findViewById(pentaIds[pentaIds.length - 2][0]).setBackgroundResource(R.drawable.penta_note1);
					}else{
						findViewById(pentaIds[pentaIds.length - 5][0]).setBackgroundResource(R.drawable.penta_note2);
						findViewById(pentaIds[pentaIds.length - 6][0]).setBackgroundResource(R.drawable.penta_note3);
					} break;
			case D:	if( Generator.getInstance().hasAction() ){
						findViewById(pentaIds[pentaIds.length - 1][0]).setBackgroundResource(R.drawable.penta_note5);
						findViewById(pentaIds[pentaIds.length - 2][0]).setBackgroundResource(R.drawable.penta_note3);
					}else{
						findViewById(pentaIds[pentaIds.length - 5][0]).setBackgroundResource(R.drawable.penta_note1);
					} break;
			case C:
			case Csharp:
					if( Generator.getInstance().hasAction() ){
						findViewById(pentaIds[pentaIds.length - 1][0]).setBackgroundResource(R.drawable.penta_note1);
						
					}else{
						findViewById(pentaIds[pentaIds.length - 4][0]).setBackgroundResource(R.drawable.penta_note2);
						findViewById(pentaIds[pentaIds.length - 5][0]).setBackgroundResource(R.drawable.penta_note3);
					}
				break;
			default:break;
		}
    }
    
    private void goCifrar(char c){
		// The whole source is re-encrypted on every key so the text shows all notes of the message
		// so far, while only the last note is drawn.
		if(isCipher){// try to cifrate
			this.source = source + c;
			List<Note> notes = pythagorean.cifrar(source);
			tcypher.setText(Note.getValuesString(notes));
			//Muestra en pantalla la nota que se ha cifrado
			if(notes.size() > 0){
				Note n = notes.get(notes.size()-1);
				updatePentagrama(n);
			}
		}else{
			source = source + c;
		}
	}
    
	/**
	 * Builds path + "/msg_pcipher_" + the eight-digit yyyyMMdd stamp + ".wav".
	 */
	private static String getFilepath(String path){
		return path+"/msg_pcipher_"+sdf.format(Calendar.getInstance().getTime())+".wav";
	}
	
	private static String getFilepath(){
		return getFilepath(
				Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getPath());
	}
	
    /**
     * Copies the cipher text to the clipboard, then goes through goToSave, which repeats these
     * checks and may ask for write permission first.
     */
    public void goToShare() {
		// goToShare, goToPlay, goToSave and letter input all run these checks in this order: a
		// valid key, cipher mode, then a non-empty source.
		if(!pythagorean.isValid()){
			Message.showAlert(Machine.this, this.getResources().getText(R.string.invalid_cipher));
			return;
		}else if(!isCipher){
			Message.showAlert(Machine.this, this.getResources().getText(R.string.invalid_cipher));
			return;
		}else if(source.isEmpty()){
			Message.showAlert(Machine.this, this.getResources().getText(R.string.invalid_txt));
			return;
		}
		
		Message.showAlert(this, getResources().getText(R.string.copy_cipher));
		ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText(getResources().getText(R.string.share_subject), tcypher.getText()));
		// Share -> Save File position
		goToSave();
	}
    
    @Override
	public void goToPlay() {
		if(!pythagorean.isValid()){
			Message.showAlert(Machine.this, this.getResources().getText(R.string.invalid_cipher));
			return;
		}else if(!isCipher){
			Message.showAlert(Machine.this, this.getResources().getText(R.string.invalid_cipher));
			return;
		}else if(source.isEmpty()){
			Message.showAlert(Machine.this, this.getResources().getText(R.string.invalid_txt));
			return;
		}
		
		// Encrypts the source again rather than reading the displayed text.
		Sounds m = new Sounds(pythagorean.cifrar(source));
		m.start();
	}
    
    /**
     * Writes the notes for the current source as audio to the dated file in Music. The stream
     * closes in finally even when saving fails, an IOException's message goes into the alert, and
     * the success alert shows the directory rather than the file name.
     */
    public void processSave(){
		try {
			String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getPath();
			// FileOutputStream creates the file or truncates an existing one.
			FileOutputStream fos = new FileOutputStream(getFilepath(path));
			try {
				List<Note> notes = pythagorean.cifrar(source);
				Sounds sd = new Sounds(notes);
				sd.save(fos);
				fos.flush();
				Message.showAlert(Machine.this, this.getResources().getText(R.string.save)+": "+path);
			} finally { fos.close(); }
		} catch (IOException e) { Message.showAlert(Machine.this, this.getResources().getText(R.string.not_saved)+": "+e.getMessage()); }
	}
    
    public void processRead(){
		// Create intent to pick an audio file
		Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
		String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getPath();
		galleryIntent.setType("audio/*");
		galleryIntent.setDataAndType(Uri.parse(path), "audio/*");
		// The picked file comes back in onActivityResult under PICKFILE_RESULT_CODE.
		startActivityForResult(Intent.createChooser(galleryIntent,
				this.getResources().getText(R.string.choose_file)), PICKFILE_RESULT_CODE);
    }
    
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            								@NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first grant result is checked; a denial does nothing further, so the user has
		// to trigger the action again.
		switch (requestCode) {
			case REQUEST_PERMISSIONS_W: 
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// permission was granted!!
					// Share -> Save File position
					processSave();
				}
				return;
			case REQUEST_PERMISSIONS_R: 
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// permission was granted!!
					processRead();
				}
				return;
		}
	}
    
	public void goToSave() {
		if(!pythagorean.isValid()){
			Message.showAlert(Machine.this, this.getResources().getText(R.string.invalid_cipher));
			return;
		}else if(!isCipher){
			Message.showAlert(Machine.this, this.getResources().getText(R.string.invalid_cipher));
			return;
		}else if(source.isEmpty()){
			Message.showAlert(Machine.this, this.getResources().getText(R.string.invalid_txt));
			return;
		}else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				== PackageManager.PERMISSION_DENIED) {//Check the permission access
			// Saving resumes in onRequestPermissionsResult once write access is granted.
			ActivityCompat.requestPermissions(this, 
				new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 
				REQUEST_PERMISSIONS_W);
			return;
		}
		
		processSave();
	}
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	switch(requestCode){
	    	case PICKFILE_RESULT_CODE:
	    		// A pick that does not return RESULT_OK is ignored, and an IOException is only
	    		// printed, with no alert.
	    		if(resultCode == Activity.RESULT_OK){
	    			try {
	    				InputStream fis = this.getContentResolver().openInputStream(data.getData());
	    				try {
	    					Sounds m = new Sounds();
	    					List<Note> notes = m.load(fis);
	    					// An empty note list leaves the text unchanged; decrypted text goes
	    					// both to the field and to a popup.
	    					if(notes.size() > 0){
	    						String txt = pythagorean.descifrar(notes);
	    						tcypher.setText(txt);
	    						new TextPopUp(this).setText(txt);
	    					}
						} finally { fis.close(); }
					} catch (IOException e) { e.printStackTrace(); }
	    		}
	    }
	}
    
    @Override
    public void onClick(View v) {
        switch(v.getId()){
        	case R.id.ButtonKC:
        		// Opens the key screen and finishes this one; Configuration later starts a new
        		// Machine.
        		Machine.this.startActivity( new Intent(Machine.this, Configuration.class) );
				Machine.this.finish();
        		break;
        	case R.id.switchCD:
        	case R.id.radioCipher:
        	case R.id.radioDecipher:
        		// Each of the three controls flips the mode rather than setting it, even a tap on
        		// the radio already selected, and clears the source and text.
        		isCipher = !isCipher;
        		this.source = new String();
				tcypher.setText(source);
				((ImageButton)findViewById(R.id.switchCD)).setImageResource(
						isCipher? R.drawable.switch_cipher : R.drawable.switch_decipher);
				// Entering decipher mode opens the file picker at once. If read permission is
				// denied, it asks first and the permission callback opens the picker.
				if(!isCipher){
					if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
							== PackageManager.PERMISSION_DENIED) {//Check the permission access
						ActivityCompat.requestPermissions(this, 
							new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 
							REQUEST_PERMISSIONS_R);
					}else processRead();
				}
        		break;
        	case R.id.shared:
        		// This activity is passed as the listener, so the popup's share, play or save
        		// choices reach the IOptions methods here.
        		OptionsPopUp opp = new OptionsPopUp(this);
        		opp.addListener(this);
        		break;
			default:
				// Letter keys only encrypt; in decipher mode they show the invalid-cipher alert
				// instead.
				if(!pythagorean.isValid()){
					Message.showAlert(Machine.this, this.getResources().getText(R.string.invalid_cipher));
					return;
				}else if(!isCipher){
					Message.showAlert(Machine.this, this.getResources().getText(R.string.invalid_cipher));
					return;
				}
	        	// Uses the first character of the pressed button's label.
	        	char c = ((Button)this.findViewById(v.getId())).getText().charAt(0);
		        goCifrar(c);
		}
    }
}
