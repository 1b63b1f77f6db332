// Stand-in for the Button SDK's com.usebutton.sdk.ButtonDropin: a view with an icon and a text that shows
// the offer Button's service makes for a button id and context. That service is not reachable here, so
// preparing reports failure and the button shows no offer; a click still reaches the listener.
package com.usebutton.sdk;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ButtonDropin extends LinearLayout {
	private final ImageView icon;
	private final TextView text;
	private String buttonId;
	private ButtonContext buttonContext;

	public interface Listener {
		void onPrepared(boolean success);

		void onClick(ButtonDropin buttonDropin);
	}

	public ButtonDropin(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		icon = new ImageView(context);
		text = new TextView(context);
		addView(icon);
		addView(text);
	}

	public void setButtonId(String buttonId) {
		this.buttonId = buttonId;
	}

	public void prepareForDisplay(ButtonContext buttonContext, final Listener listener) {
		this.buttonContext = buttonContext;
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(ButtonDropin.this);
			}
		});
		post(new Runnable() {
			@Override
			public void run() {
				listener.onPrepared(false);
			}
		});
	}

	public void setTextColorStates_Button(ColorStateList colors) {
		text.setTextColor(colors);
	}

	public void setIconSize_Button(int size) {
		icon.setLayoutParams(new LayoutParams(size, size));
	}

	public void setPadding_Button(int padding) {
		setPadding(padding, padding, padding, padding);
	}

	public void setGravity_Button(int gravity) {
		setGravity(gravity);
	}
}
