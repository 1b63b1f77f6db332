package com.zenvevia.amp.lib.sn;

import android.os.Bundle;

import com.zenvevia.amp.lib.di.HasActivityComponent;

/**
 * The post screen of Profile items when the app is the network's own (is_pbn).
 */
public class ProfilePostModFragment extends ProfilePostFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((HasActivityComponent) getActivity()).getComponent().inject(this);
	}
}
