package com.zenvevia.amp.lib.uielements;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The interaction bar of a page: favorite, map and share, acting on its
 * {@link InteractionBar.InteractionBarHost}.
 */
public class PageInteractionBar extends InteractionBar {

	private InteractionBarHost host;
	private InteractionBarButton favoriteButton;
	private InteractionBarButton mapButton;
	private InteractionBarButton shareButton;

	public PageInteractionBar(Context context) {
		super(context);
	}

	public PageInteractionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param hideOnScroll whether the bar slides away while the page scrolls down
	 */
	public void init(InteractionBarHost host, AmpWebView webView, boolean hideOnScroll) {
		this.host = host;
		if (hideOnScroll) {
			init(webView);
		}
		removeAllViews();
		setVisibility(View.VISIBLE);

		favoriteButton = newButton(InteractionBarButton.BTN_TYPE_FAVORITE);
		favoriteButton.setSelected(host.isLeftButtonSelected());
		favoriteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PageInteractionBar.this.host.toggleLeftButton();
				favoriteButton.setSelected(PageInteractionBar.this.host.isLeftButtonSelected());
			}
		});

		mapButton = newButton(InteractionBarButton.BTN_TYPE_MAP);
		mapButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PageInteractionBar.this.host.doShowMap();
			}
		});

		shareButton = newButton(InteractionBarButton.BTN_TYPE_SHARE);
		shareButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PageInteractionBar.this.host.doShare();
			}
		});
	}

	public void hideMapButton() {
		if (mapButton != null) {
			mapButton.setVisibility(View.GONE);
		}
	}

	private InteractionBarButton newButton(int type) {
		InteractionBarButton button = new InteractionBarButton(getContext(), null);
		button.setButtonType(type);
		addButton(button);
		return button;
	}
}
