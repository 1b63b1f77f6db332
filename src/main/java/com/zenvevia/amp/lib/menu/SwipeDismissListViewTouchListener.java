package com.zenvevia.amp.lib.menu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Lets the user dismiss a row of a list by swiping it to either side. A row swiped past half
 * its width, or flung, slides out and the callback is told its position; any other swipe slides
 * it back. Set it as the list's touch listener, and its {@link #makeScrollListener()} as the
 * list's scroll listener so that no swipe starts while the list scrolls.
 */
public class SwipeDismissListViewTouchListener implements View.OnTouchListener {

	public interface OnDismissCallback {
		/**
		 * @param reverseSortedPositions the positions dismissed, highest first
		 */
		void onDismiss(ListView listView, int[] reverseSortedPositions);
	}

	private final ListView listView;
	private final OnDismissCallback callback;
	private final int slop;
	private final int minFlingVelocity;
	private final int maxFlingVelocity;
	private final long animationTime;

	private int viewWidth = 1;
	private float downX;
	private boolean swiping;
	private VelocityTracker velocityTracker;
	private int downPosition;
	private View downView;
	private boolean paused;

	public SwipeDismissListViewTouchListener(ListView listView, OnDismissCallback callback) {
		ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
		slop = vc.getScaledTouchSlop();
		minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
		maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
		animationTime = listView.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
		this.listView = listView;
		this.callback = callback;
	}

	public void setEnabled(boolean enabled) {
		paused = !enabled;
	}

	public AbsListView.OnScrollListener makeScrollListener() {
		return new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				setEnabled(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisible, int visibleCount, int totalCount) {
			}
		};
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (viewWidth < 2) {
			viewWidth = listView.getWidth();
		}

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN: {
			if (paused) {
				return false;
			}
			// Finds the row under the finger.
			Rect rect = new Rect();
			int[] listViewCoords = new int[2];
			listView.getLocationOnScreen(listViewCoords);
			int x = (int) event.getRawX() - listViewCoords[0];
			int y = (int) event.getRawY() - listViewCoords[1];
			downView = null;
			for (int i = 0; i < listView.getChildCount(); i++) {
				View child = listView.getChildAt(i);
				child.getHitRect(rect);
				if (rect.contains(x, y)) {
					downView = child;
					break;
				}
			}
			if (downView != null) {
				downX = event.getRawX();
				downPosition = listView.getPositionForView(downView);
				velocityTracker = VelocityTracker.obtain();
				velocityTracker.addMovement(event);
			}
			return false;
		}

		case MotionEvent.ACTION_UP: {
			if (velocityTracker == null) {
				break;
			}
			float deltaX = event.getRawX() - downX;
			velocityTracker.addMovement(event);
			velocityTracker.computeCurrentVelocity(1000);
			float velocityX = velocityTracker.getXVelocity();
			float absVelocityX = Math.abs(velocityX);
			float absVelocityY = Math.abs(velocityTracker.getYVelocity());
			boolean dismiss = false;
			boolean dismissRight = false;
			if (Math.abs(deltaX) > viewWidth / 2) {
				dismiss = true;
				dismissRight = deltaX > 0;
			} else if (minFlingVelocity <= absVelocityX && absVelocityX <= maxFlingVelocity && absVelocityY < absVelocityX) {
				// A fling dismisses only in the direction of the swipe.
				dismiss = (velocityX < 0) == (deltaX < 0);
				dismissRight = velocityX > 0;
			}
			if (dismiss && swiping) {
				final View dismissView = downView;
				final int dismissPosition = downPosition;
				dismissView.animate().translationX(dismissRight ? viewWidth : -viewWidth).alpha(0).setDuration(animationTime)
						.setListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								dismissView.animate().setListener(null);
								// The row view is reused by the list, so it is put back.
								dismissView.setTranslationX(0);
								dismissView.setAlpha(1);
								callback.onDismiss(listView, new int[] { dismissPosition });
							}
						});
			} else if (downView != null) {
				downView.animate().translationX(0).alpha(1).setDuration(animationTime).setListener(null);
			}
			velocityTracker.recycle();
			velocityTracker = null;
			downX = 0;
			downView = null;
			downPosition = ListView.INVALID_POSITION;
			swiping = false;
			break;
		}

		case MotionEvent.ACTION_CANCEL: {
			if (velocityTracker == null) {
				break;
			}
			if (downView != null) {
				downView.animate().translationX(0).alpha(1).setDuration(animationTime).setListener(null);
			}
			velocityTracker.recycle();
			velocityTracker = null;
			downX = 0;
			downView = null;
			downPosition = ListView.INVALID_POSITION;
			swiping = false;
			break;
		}

		case MotionEvent.ACTION_MOVE: {
			if (velocityTracker == null || paused) {
				break;
			}
			velocityTracker.addMovement(event);
			float deltaX = event.getRawX() - downX;
			if (Math.abs(deltaX) > slop) {
				swiping = true;
				listView.requestDisallowInterceptTouchEvent(true);
				// Cancels the list's own touch handling, so the row is not also clicked.
				MotionEvent cancelEvent = MotionEvent.obtain(event);
				cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
				listView.onTouchEvent(cancelEvent);
				cancelEvent.recycle();
			}
			if (swiping) {
				downView.setTranslationX(deltaX);
				downView.setAlpha(Math.max(0f, Math.min(1f, 1f - 2f * Math.abs(deltaX) / viewWidth)));
				return true;
			}
			break;
		}
		}
		return false;
	}
}
