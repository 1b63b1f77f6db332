package com.zenvevia.amp.lib.sn;

import android.os.Bundle;

import com.zenvevia.amp.lib.di.HasActivityComponent;

/**
 * The profile screen that Profile items open when the app is not the network's own (is_pbn off).
 */
public class PbnProfileFragment extends AbstractProfileFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((HasActivityComponent) getActivity()).getComponent().inject(this);
	}
}
