package com.zenvevia.amp.lib.uielements.carousel.containers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

/**
 * A horizontal carousel of the adapter's views that rests with one of them in the middle. It can
 * be flung or stepped to a position, and tells its {@link OnScrollPositionListener} where it
 * came to rest.
 */
@SuppressWarnings("deprecation")
public class FeatureCoverFlow extends Gallery {

	public interface OnScrollPositionListener {
		void onScrolledToPosition(int position);

		void onScrolling();
	}

	private OnScrollPositionListener scrollPositionListener;

	public FeatureCoverFlow(Context context) {
		super(context);
		init();
	}

	public FeatureCoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (scrollPositionListener != null) {
					scrollPositionListener.onScrolledToPosition(position);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	public void setOnScrollPositionListener(OnScrollPositionListener listener) {
		scrollPositionListener = listener;
	}

	/**
	 * @return the position of the view in the middle
	 */
	public int getScrollPosition() {
		return getSelectedItemPosition();
	}

	/**
	 * Scrolls to the given position; a position before the first or past the last goes to that
	 * end.
	 */
	public void scrollToPosition(int position) {
		if (getAdapter() == null || getAdapter().getCount() == 0) {
			return;
		}
		int target = Math.max(0, Math.min(position, getAdapter().getCount() - 1));
		if (target != getSelectedItemPosition() && scrollPositionListener != null) {
			scrollPositionListener.onScrolling();
		}
		setSelection(target, true);
	}

	@Override
	public boolean onScroll(android.view.MotionEvent e1, android.view.MotionEvent e2, float distanceX, float distanceY) {
		if (scrollPositionListener != null) {
			scrollPositionListener.onScrolling();
		}
		return super.onScroll(e1, e2, distanceX, distanceY);
	}
}
