/*
 * Shows the fullscreen title screen with its custom font and, when the start button is tapped,
 * makes sure the preferences file holds an ID before closing itself and opening Machine.
 */
package com.zalterel.pythagorean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class Presentation extends Activity{
	
	public static final String CONF_NAME = "Playfair.min";


	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		// Android requires window features to be requested before setContentView, so this call
		// must stay above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		TextView title = findViewById(R.id.textView1);
		Typeface font = ResourcesCompat.getFont(this, R.font.greek_freak);
		title.setTypeface(font);

		findViewById(R.id.bstart).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				initializeValues();
			}			
			});

	}
	
	/**
	 * On first run, or when ID is empty, stores CONF_NAME as ID and an empty key, using commit so
	 * the values are written before Machine starts; both branches then finish this activity and
	 * start Machine.
	 */
	private void initializeValues(){
		SharedPreferences pref = getSharedPreferences(CONF_NAME, Context.MODE_PRIVATE);
        String id = pref.getString("ID", null);    
        if (id == null || id.length() == 0){
        	SharedPreferences.Editor es = pref.edit();
            es.putString("ID", CONF_NAME);
            es.putString("key", "");
            es.commit();
            finish();
    		Intent i = new Intent(this, Machine.class);
    		startActivity(i);
        }else {
        	finish();
    		Intent i = new Intent(this, Machine.class);
    		startActivity(i);
        }
	}
}
