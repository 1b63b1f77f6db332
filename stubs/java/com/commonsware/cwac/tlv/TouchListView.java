// Stand-in for CWAC TouchListView (com.commonsware.cwac.tlv.TouchListView): a ListView whose rows are
// dragged by their grabber view. Letting go over another row reports drop(from, to) to the drop
// listener; in slide-right remove mode, letting go more than half the list's width to the right of where
// the drag began reports remove(which) instead.
package com.commonsware.cwac.tlv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class TouchListView extends ListView {
	private static final int SLIDE_RIGHT = 1;
	private DropListener dropListener;
	private RemoveListener removeListener;
	private int grabberId = -1;
	private int removeMode = -1;
	private int dragFrom = INVALID_POSITION;
	private float dragStartX;

	public TouchListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** itemHeight is the rows' normal height (the real view uses it to size the dragged row). */
	public void setAttrs(int itemHeight, int grabberId, int removeMode) {
		this.grabberId = grabberId;
		this.removeMode = removeMode;
	}

	public void setDropListener(DropListener l) {
		dropListener = l;
	}

	public void setRemoveListener(RemoveListener l) {
		removeListener = l;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && (dropListener != null || removeListener != null)) {
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (position != INVALID_POSITION && onGrabber(getChildAt(position - getFirstVisiblePosition()), ev)) {
				dragFrom = position;
				dragStartX = ev.getX();
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	private boolean onGrabber(View row, MotionEvent ev) {
		View grabber = row == null ? null : row.findViewById(grabberId);
		if (grabber == null) {
			return false;
		}
		int[] g = new int[2];
		int[] list = new int[2];
		grabber.getLocationOnScreen(g);
		getLocationOnScreen(list);
		float x = ev.getX() + list[0] - g[0];
		float y = ev.getY() + list[1] - g[1];
		return x >= 0 && y >= 0 && x < grabber.getWidth() && y < grabber.getHeight();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragFrom == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_UP) {
			if (removeMode == SLIDE_RIGHT && ev.getX() - dragStartX > getWidth() / 2f) {
				if (removeListener != null) {
					removeListener.remove(dragFrom);
				}
			} else {
				int to = pointToPosition((int) ev.getX(), (int) ev.getY());
				if (to == INVALID_POSITION) {
					to = ev.getY() < 0 ? getFirstVisiblePosition() : getLastVisiblePosition();
				}
				if (dropListener != null && to != INVALID_POSITION) {
					dropListener.drop(dragFrom, to);
				}
			}
			dragFrom = INVALID_POSITION;
		} else if (action == MotionEvent.ACTION_CANCEL) {
			dragFrom = INVALID_POSITION;
		}
		return true;
	}

	public interface DropListener {
		void drop(int from, int to);
	}

	public interface RemoveListener {
		void remove(int which);
	}
}
