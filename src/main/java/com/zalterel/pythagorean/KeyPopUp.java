package com.zalterel.pythagorean;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Spinner;

/**
 * Shows itself on construction. Subclasses receive the spinner position chosen on accept.
 */
public abstract class KeyPopUp implements View.OnClickListener {
	private View layout = null;
	private PopupWindow pw = null;
	private Spinner spKeys;
	
	
	public KeyPopUp(Context context){
		//Charge the View to populate
		LayoutInflater inflater =  (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = inflater.inflate(R.layout.pop_keys, null);
		
		//Charge the PopUp
		pw = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		
		//Display the PopUp
		pw.showAtLocation(layout, Gravity.CENTER, 0, 0);
		
		// Create an ArrayAdapter using the string array and a default spinner layout
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context, 
					R.array.letterKeys, R.layout.spinner_item);
		
		// The adapter is attached after the popup is already showing.
		spKeys = layout.findViewById(R.id.spKeys);
		spKeys.setAdapter(adapter);
		
		//Add the listener to the accept button
		Button accept = layout.findViewById(R.id.acceptKey);
		accept.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		//Obtiene un valor del Spinner
		int position = spKeys.getSelectedItemPosition();
		
		//Cierra el PopUp
		pw.dismiss();
		
		//Procesa el elemento
		processSelectedItem(position);
	}

	public abstract void processSelectedItem(int position);
}
