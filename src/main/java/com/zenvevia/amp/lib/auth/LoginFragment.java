/*
 * Login screen fragment that inflates auth_login and hands screen setup, click handling and the
 * canceled state to one LoginScreenHelper. Closing finishes the host when it is a LoginActivity.
 * In any other host, the fragment rebuilds its own view in place instead.
 */
package com.zenvevia.amp.lib.auth;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpFragment;

public class LoginFragment extends AmpFragment implements View.OnClickListener, LoginScreen {
	private LoginScreenHelper helper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return onCreateView(inflater, container, savedInstanceState, R.layout.auth_login);
	}

	/**
	 * Whatever layout id is passed, the helper is set up on the view the base class returns, with
	 * this fragment as the screen.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, int layoutId) {
		View v = super.onCreateView(inflater, container, savedInstanceState, layoutId);

		getLoginScreenHelper().setupLoginScreenView(getActivity(), v, this);

		return v;
	}

	@Override
	public LoginScreenHelper getLoginScreenHelper() {
		// Created on first use, so onCreateView, onClick and getLoginCanceled share one helper for
		// the fragment's lifetime.
		if(helper == null) {
			helper = new LoginScreenHelper(this);
		}
		return helper;
	}

	@Override
	public void onClick(View v) {
		getLoginScreenHelper().handleOnClick(getActivity(), this, v);
	}

	@Override
	public void handleCloseScreen() {
		if (getActivity() instanceof LoginActivity) {
			getActivity().finish();
		} else {
			// As a home tab the screen stays open: detach then attach rebuilds its view, which
			// then shows the member signed in or out.
			getFragmentManager().beginTransaction().detach(this).attach(this).commit();
		}
	}

	@Override
	public boolean getLoginCanceled() {
		return getLoginScreenHelper().isCanceled();
	}
}
