package com.zenvevia.amp.lib.uielements;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The interaction bar of a page: a left button, map and share, acting on its
 * {@link InteractionBar.InteractionBarHost}. The left button is the favorite star, or for an
 * event the My Schedule check.
 */
public class PageInteractionBar extends InteractionBar {

	private InteractionBarHost host;
	private InteractionBarButton leftButton;
	private InteractionBarButton mapButton;
	private InteractionBarButton shareButton;

	public PageInteractionBar(Context context) {
		super(context);
	}

	public PageInteractionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param useScheduleOption whether the left button is the schedule check instead of the
	 *            favorite star
	 */
	public void init(InteractionBarHost host, AmpWebView webView, boolean useScheduleOption) {
		this.host = host;
		init(webView);
		removeAllViews();
		setVisibility(View.VISIBLE);

		leftButton = newButton(InteractionBarButton.BTN_TYPE_FAVORITE);
		setUseScheduleOption(useScheduleOption);
		leftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PageInteractionBar.this.host.toggleLeftButton();
				leftButton.setSelected(PageInteractionBar.this.host.isLeftButtonSelected());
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

	public void setUseScheduleOption(boolean useScheduleOption) {
		leftButton.setButtonType(useScheduleOption ? InteractionBarButton.BTN_TYPE_SCHEDULE : InteractionBarButton.BTN_TYPE_FAVORITE);
		leftButton.setSelected(host.isLeftButtonSelected());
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
