/*
 * Shows a titled alert with one OK button, and pressing OK only cancels, which closes the dialog.
 */
package com.zenvevia.amp.lib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertService {

	public static void presentAlert(Context pContext, CharSequence title, CharSequence pMessage){
		AlertDialog.Builder builder = new AlertDialog.Builder(pContext);
		builder.setMessage(pMessage);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.setTitle(title);
		alert.show();
	}
}
