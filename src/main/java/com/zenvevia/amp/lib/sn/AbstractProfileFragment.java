/*
 * Builds the profile view from the fragment's arguments and the stored sign-in, and hands those
 * same arguments on to the post screen. onCreate injects through the host activity's component, so
 * the host must implement HasActivityComponent, and onCreateView then fills the layout.
 */
package com.zenvevia.amp.lib.sn;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.auth.Credentials;
import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.di.HasActivityComponent;

/**
 * Profile item: the signed-in member's name over the item's page, and a button that opens the
 * photo post screen with this item's extras.
 */
public class AbstractProfileFragment extends AmpFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((HasActivityComponent) getActivity()).getComponent().inject(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState, R.layout.profile);

		TextView name = (TextView) view.findViewById(R.id.profile_name);
		// With no member signed in this is null, and the view keeps the layout's own text.
		String memberName = Credentials.getLoggedInUserName(getActivity());
		if (memberName != null) {
			name.setText(memberName);
		}

		// The fragment must have been given arguments: getArguments() is null otherwise, and this
		// call throws.
		String content = getArguments().getString("Content");
		if (content != null) {
			WebView page = (WebView) view.findViewById(R.id.profile_page);
			page.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
		}

		Button post = (Button) view.findViewById(R.id.profile_post_button);
		post.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ProfilePostActivity.class);
				// The whole argument bundle, Content included, becomes the extras of
				// ProfilePostActivity.
				intent.putExtras(getArguments());
				startActivity(intent);
			}
		});
		return view;
	}
}
