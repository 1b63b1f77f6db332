package com.zenvevia.amp.lib.auth;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * The login form as a dialog over the current screen, for items that need a login. It is
 * dismissed once the login is done or canceled.
 */
public class LoginDialog extends Dialog implements View.OnClickListener, LoginScreen {
	private final Context ctx;
	private LoginScreenHelper helper;

	public LoginDialog(Context ctx) {
		super(ctx);
		this.ctx = ctx;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View v = getLayoutInflater().inflate(getLoginScreenHelper().getLoginLayoutId(), null);
		setContentView(v);
		getLoginScreenHelper().setupLoginScreenView(ctx, v, this);
	}

	@Override
	public LoginScreenHelper getLoginScreenHelper() {
		if (helper == null) {
			helper = new LoginScreenHelper(this);
		}
		return helper;
	}

	@Override
	public void onClick(View v) {
		getLoginScreenHelper().handleOnClick(ctx, this, v);
	}

	@Override
	public void handleCloseScreen() {
		dismiss();
	}

	@Override
	public boolean getLoginCanceled() {
		return getLoginScreenHelper().isCanceled();
	}
}
