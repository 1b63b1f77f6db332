/*
 * Scrolls a row of adapter views sideways using one offset, mCurrentX, which is kept between 0 and
 * mMaxX. On every layout the children are placed again, shifted left by that offset. Drags, flings
 * and arrow scrolls all end in scrollToX, which clamps the offset and requests a layout. Flings
 * and arrow scrolls are stepped by mFlingRunnable, which reposts itself while the Scroller runs.
 * Each layout recomputes mMaxX from the rows' total width and then shows or hides the arrows.
 */
package com.zenvevia.amp.lib.map;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A list that lays its rows out side by side and scrolls them horizontally, by dragging, flinging
 * or the arrow buttons. The arrows are shown only while there is more to see on their side.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	public ImageView leftArrow;
	public ImageView rightArrow;
	/**
	 * These are set from outside; while a background is null, updateArrows leaves that side alone,
	 * and a null arrow image only skips its own visibility change.
	 */
	public FrameLayout leftArrowBackground;
	public FrameLayout rightArrowBackground;

	/**
	 * Runs the flings and the arrow scrolls; a tap is only taken when it has finished.
	 */
	public Scroller mFlingTracker;

	private ListAdapter mAdapter;
	private GestureDetector mGesture;
	private int mCurrentX;
	/**
	 * Unbounded until the first layout sets it to the rows' total width less the view width, never
	 * below 0.
	 */
	private int mMaxX = Integer.MAX_VALUE;

	/**
	 * Any data change or invalidation goes back to the start and empties the children, so the next
	 * layout rebuilds them.
	 */
	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			reset();
		}

		@Override
		public void onInvalidated() {
			reset();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFlingTracker = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// A drag first stops a running fling or arrow scroll, so the runnable cannot pull
				// the offset back; distanceX is positive as the finger moves left, raising the
				// offset.
				mFlingTracker.forceFinished(true);
				scrollToX(mCurrentX + (int) distanceX);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The velocity is negated so that a leftward swipe raises the offset; the fling
				// stays within 0 to mMaxX, e.g. with mMaxX 300 it stops at 300 at any speed.
				mFlingTracker.fling(mCurrentX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
				post(mFlingRunnable);
				return true;
			}
		});
	}

	private Runnable mFlingRunnable = new Runnable() {
		@Override
		public void run() {
			// Moves the list to each interim position until computeScrollOffset returns false.
			if (mFlingTracker.computeScrollOffset()) {
				scrollToX(mFlingTracker.getCurrX());
				post(this);
			}
		}
	};

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		reset();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	private void reset() {
		mCurrentX = 0;
		mFlingTracker.forceFinished(true);
		// reset empties the children, so the count test in onLayout then rebuilds every row, while
		// plain scrolls keep and reuse the existing views.
		removeAllViewsInLayout();
		requestLayout();
	}

	/**
	 * The rows are made once per layout from the adapter and placed one after the other from the
	 * current scroll position.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		int height = bottom - top;
		if (getChildCount() != mAdapter.getCount()) {
			removeAllViewsInLayout();
			for (int i = 0; i < mAdapter.getCount(); i++) {
				View child = mAdapter.getView(i, null, this);
				LayoutParams params = child.getLayoutParams();
				if (params == null) {
					params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				}
				addViewInLayout(child, -1, params, true);
			}
		}
		// Rows follow each other from the offset: with offset 120 and rows 100 wide, the first
		// spans -120 to -20 and the second -20 to 80.
		int x = -mCurrentX;
		int totalWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
			totalWidth += child.getMeasuredWidth();
		}
		// Rows totalling 500 in a 320 wide view give 180; rows narrower than the view give 0, so
		// nothing scrolls.
		mMaxX = Math.max(0, totalWidth - (right - left));
		updateArrows();
	}

	private void scrollToX(int x) {
		mCurrentX = Math.max(0, Math.min(x, mMaxX));
		requestLayout();
	}

	private void updateArrows() {
		if (leftArrowBackground != null) {
			setArrowVisible(leftArrow, leftArrowBackground, mCurrentX > 0);
		}
		if (rightArrowBackground != null) {
			setArrowVisible(rightArrow, rightArrowBackground, mCurrentX < mMaxX);
		}
	}

	private void setArrowVisible(ImageView arrow, FrameLayout background, boolean visible) {
		int visibility = visible ? View.VISIBLE : View.GONE;
		background.setVisibility(visibility);
		if (arrow != null) {
			arrow.setVisibility(visibility);
		}
		if (visible) {
			// Raises the shown background above its siblings so that it is drawn over the rows.
			background.bringToFront();
		}
	}

	/**
	 * Scrolls right by one icon.
	 */
	public void handleRightScrollButton(int iconWidth) {
		smoothScrollBy(iconWidth);
	}

	/**
	 * Scrolls left by one icon.
	 */
	public void handleLeftScrollButton(int iconWidth) {
		smoothScrollBy(-iconWidth);
	}

	private void smoothScrollBy(int dx) {
		// The target is clamped, so at offset 250 with mMaxX 300 an 80 wide step scrolls only 50.
		int target = Math.max(0, Math.min(mCurrentX + dx, mMaxX));
		mFlingTracker.forceFinished(true);
		mFlingTracker.startScroll(mCurrentX, 0, target - mCurrentX, 0);
		post(mFlingRunnable);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children see the event first and the gesture detector always sees it too, so a drag that
		// starts on a row still scrolls.
		boolean handled = super.dispatchTouchEvent(ev);
		handled |= mGesture.onTouchEvent(ev);
		return handled;
	}
}
