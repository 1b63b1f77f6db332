package com.zenvevia.amp.lib.sn;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.photoshare.AbstractPhotoFragment;

/**
 * Post a photo to the profile: take one with the camera or choose one, then the upload screen
 * opens with it.
 */
public class ProfilePostFragment extends AbstractPhotoFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState, R.layout.profile_post);

		view.findViewById(R.id.take_photo_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleTakePhoto();
			}
		});
		view.findViewById(R.id.choose_photo_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleChoosePhoto();
			}
		});
		return view;
	}
}
