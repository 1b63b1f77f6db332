/*
 * Scrolls one child that may be larger than the view on both axes. Measuring lets the child keep
 * its own size, and scrollTo keeps every offset within the child's overhang. One Scroller drives
 * both smooth scrolls and flings, and computeScroll advances it frame by frame. A touch is taken
 * from the child once it moves past the touch slop, or at once if it lands during an animation.
 * onTouchEvent then scrolls by each finger delta and flings on release.
 */
package com.zenvevia.amp.lib.map.tiled;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * A scroll view that scrolls its one child both horizontally and vertically, by dragging and
 * flinging.
 */
public class TwoDScrollView extends FrameLayout {

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	/**
	 * Last touch point, written by both touch methods, from which each move's delta is taken.
	 */
	private float mLastMotionX;
	private float mLastMotionY;
	private boolean mIsBeingDragged = false;
	private int mTouchSlop;
	private int mMinimumVelocity;

	public TwoDScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TwoDScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mScroller = new Scroller(getContext());
		setFocusable(true);
		setWillNotDraw(false);
		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
	}

	/**
	 * The child is as large as it asks to be, not limited to this view's size.
	 */
	@Override
	protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
		LayoutParams lp = (LayoutParams) child.getLayoutParams();
		// Sizes of 0 or more are given exactly, while match_parent and wrap_content are negative
		// and become unspecified, so a child declared 2048 px wide measures 2048 inside an 800 px
		// view.
		child.measure(childSpec(lp.width), childSpec(lp.height));
	}

	@Override
	protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
			int parentHeightMeasureSpec, int heightUsed) {
		// Routes margin-aware measuring here too, so margins and used space are ignored.
		measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
	}

	private static int childSpec(int size) {
		if (size >= 0) {
			return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
		}
		return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
	}

	private int getScrollRangeX() {
		if (getChildCount() == 0) {
			return 0;
		}
		// A 2048 px child in an 800 px view gives 1248; a smaller child gives 0 and cannot scroll.
		return Math.max(0, getChildAt(0).getWidth() - getWidth());
	}

	private int getScrollRangeY() {
		if (getChildCount() == 0) {
			return 0;
		}
		return Math.max(0, getChildAt(0).getHeight() - getHeight());
	}

	@Override
	public void scrollTo(int x, int y) {
		// View.scrollBy and computeScroll both end here, so offsets stay in 0..range: x = 1500
		// with range 1248 scrolls to 1248, and x = -5 scrolls to 0.
		super.scrollTo(clamp(x, getScrollRangeX()), clamp(y, getScrollRangeY()));
	}

	private static int clamp(int n, int max) {
		return Math.max(0, Math.min(n, max));
	}

	public void smoothScrollTo(int x, int y) {
		smoothScrollBy(x - getScrollX(), y - getScrollY());
	}

	public void smoothScrollBy(int dx, int dy) {
		// Stops any running animation so the new one starts from the current offset.
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
		mScroller.startScroll(getScrollX(), getScrollY(), dx, dy);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			// Keeps requesting frames until computeScrollOffset reports the scroller finished.
			postInvalidate();
		}
	}

	public void fling(int velocityX, int velocityY) {
		mScroller.fling(getScrollX(), getScrollY(), velocityX, velocityY, 0, getScrollRangeX(), 0, getScrollRangeY());
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				mLastMotionX = ev.getX();
				mLastMotionY = ev.getY();
				// A touch that lands mid-animation is taken at once, so it can stop the moving
				// content.
				mIsBeingDragged = !mScroller.isFinished();
				break;
			case MotionEvent.ACTION_MOVE:
				// The down point is not updated here, so the slop is measured from where the touch
				// began.
				if (Math.abs(ev.getX() - mLastMotionX) > mTouchSlop || Math.abs(ev.getY() - mLastMotionY) > mTouchSlop) {
					mIsBeingDragged = true;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				mIsBeingDragged = false;
				break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);

		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				if (!mScroller.isFinished()) {
					mScroller.abortAnimation();
				}
				mLastMotionX = ev.getX();
				mLastMotionY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Dragging 30 px left gives deltaX = 30, which scrolls right so the content
				// follows the finger.
				int deltaX = (int) (mLastMotionX - ev.getX());
				int deltaY = (int) (mLastMotionY - ev.getY());
				mLastMotionX = ev.getX();
				mLastMotionY = ev.getY();
				scrollBy(deltaX, deltaY);
				break;
			case MotionEvent.ACTION_UP:
				mVelocityTracker.computeCurrentVelocity(1000);
				int velocityX = (int) mVelocityTracker.getXVelocity();
				int velocityY = (int) mVelocityTracker.getYVelocity();
				if (Math.abs(velocityX) > mMinimumVelocity || Math.abs(velocityY) > mMinimumVelocity) {
					// Negated because the scroll offset grows opposite to the finger's motion.
					fling(-velocityX, -velocityY);
				}
				// fall through
			case MotionEvent.ACTION_CANCEL:
				// Release falls through to here as well, so the tracker is recycled and the next
				// gesture obtains a new one.
				mIsBeingDragged = false;
				mVelocityTracker.recycle();
				mVelocityTracker = null;
				break;
		}
		// Returning true means this view receives the rest of the gesture after a down event.
		return true;
	}
}
