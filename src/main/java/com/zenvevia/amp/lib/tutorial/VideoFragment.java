package com.zenvevia.amp.lib.tutorial;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Tutorial page that plays the tutorial video from its URL.
 */
public class VideoFragment extends Fragment {

	private static final String URL_EXTRA = "URL_EXTRA";

	/**
	 * The url is kept in arguments so the page can read it back when the fragment is recreated.
	 */
	public static VideoFragment newInstance(String url) {
		VideoFragment fragment = new VideoFragment();
		Bundle arguments = new Bundle();
		arguments.putString(URL_EXTRA, url);
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		VideoView videoView = new VideoView(getActivity());
		videoView.setMediaController(new MediaController(getActivity()));
		String url = getArguments() != null ? getArguments().getString(URL_EXTRA) : null;
		if (url != null) {
			videoView.setVideoURI(Uri.parse(url.trim()));
			videoView.start();
		}
		return videoView;
	}
}
