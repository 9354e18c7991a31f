/*
 * Shows a focusable popup with a scrollable text field centred on screen as soon as it is
 * constructed; setText fills the field, and a tap on the close button, or on any view routed to
 * onClick, dismisses it.
 */
package com.zalterel.pythagorean;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

public class TextPopUp implements OnClickListener {

	protected View layout = null;
	protected PopupWindow pw = null;

	public TextPopUp(Context context) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.layout = inflater.inflate(R.layout.poptext, null);
		this.pw = new PopupWindow( this.layout, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true );
		this.pw.showAtLocation( this.layout, Gravity.CENTER, 0, 0 );

		findViewById(R.id.bclose).setOnClickListener(this);
	}

	public View findViewById(int id) {
		return this.layout.findViewById( id );
	}

	/**
	 * The scrolling movement method lets the TextView scroll text longer than its height; the view
	 * is looked up again on every call.
	 */
	public void setText(String text){
	    	TextView myField = (TextView) findViewById(R.id.text_cypher);
	    	myField.setMovementMethod(new ScrollingMovementMethod());
	    	myField.setText(text);
	}
	
	@Override
	public void onClick(View v) {
		this.pw.dismiss();
		switch (v.getId()) {
		case R.id.bclose:
			break;
		default:
			break;
		}
	}

}
