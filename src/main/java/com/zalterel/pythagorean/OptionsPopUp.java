/*
 * Shows a focusable popup with share, play and save buttons centred on screen as soon as it is
 * constructed, and routes a button tap to the matching IOptions callback. Every tap first
 * dismisses the popup, so it handles a single choice; addListener must be called before the user
 * can tap, because onClick calls the listener without a null check.
 */
package com.zalterel.pythagorean;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

public class OptionsPopUp implements OnClickListener {

	protected View layout = null;
	protected PopupWindow pw = null;
	private IOptions listener = null;

	public OptionsPopUp(Context context) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.layout = inflater.inflate(R.layout.popoptions, null);
		this.pw = new PopupWindow( this.layout, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true );
		this.pw.showAtLocation( this.layout, Gravity.CENTER, 0, 0 );

		findViewById(R.id.buttonShare).setOnClickListener(this);
		findViewById(R.id.buttonPlay).setOnClickListener(this);
		findViewById(R.id.buttonSave).setOnClickListener(this);

	}

	public View findViewById(int id) {
		return this.layout.findViewById( id );
	}

	/**
	 * Only one listener is kept; a later call replaces the earlier one.
	 */
	public void addListener(IOptions listener){
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		this.pw.dismiss();
		switch (v.getId()) {
		case R.id.buttonPlay:
			listener.goToPlay();
			break;
		case R.id.buttonSave:
			listener.goToSave();
			break;
		case R.id.buttonShare:
			listener.goToShare();
			break;
		default:
			break;
		}
	}

}
