package com.zalterel.pythagorean;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Displays a message with enter and cancel buttons
 *
 */
public abstract class Message extends AlertDialog.Builder {
	
	/**
	 * Creates a message with the non-translated text
	 * @param context The activity that performs the query
	 * @param msg The message to display
	 */
	public Message(final Context context, final CharSequence msg){
		// The dialog is created and shown inside the constructor, so calling builder setters after
		// `new` has no effect on it.
		super(context);
		this.setMessage(msg);
		this.setPositiveButton(context.getResources().getText(R.string.accept), new AlertDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				acceptQuestion();
			}
		});
		this.setNegativeButton(context.getResources().getText(R.string.cancel), new AlertDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cancelQuestion();
			}
		});
		AlertDialog alert = this.create();
		alert.setIcon(R.drawable.ic_launcher);
		alert.show();
	}
	 
	/**
	 * A one-button alert. It returns at once, so the caller continues without waiting for the
	 * user.
	 */
	public static void showAlert(final Context context, final CharSequence msg){
		AlertDialog builder = new AlertDialog.Builder(context).create();
		builder.setMessage(msg);
		builder.setButton(context.getResources().getText(R.string.accept), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//DO NOTHING
			}
		});
		builder.setIcon(R.drawable.ic_launcher);
		builder.show();
	}

	public abstract void acceptQuestion();
	
	/**
	 * Runs when the negative button is pressed.
	 */
	public abstract void cancelQuestion();
}
