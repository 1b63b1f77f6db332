/*
 * Draws a copy of the top group's header over the list's own rows, at an offset that the next
 * group's row can push upward. A touch inside that band counts as a tap on the group. dispatchDraw
 * sets the floating group, its view and its offset on each frame. The touch methods read those
 * fields, so the band responds only while a header was drawn in the last frame.
 */
package com.zenvevia.amp.lib.menu.accordion.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;

/**
 * An expandable list that keeps the group of the rows at its top floating over them while its
 * children scroll by, until the next group pushes it away. A tap on the floating group is a tap
 * on that group.
 */
public class FloatingGroupExpandableListView extends AnimatedExpandableListView {

	/**
	 * Asked for group views and ids; super.setAdapter unwraps it to reach the animated adapter.
	 */
	private WrapperExpandableListAdapter adapter;
	private View floatingGroupView;
	/**
	 * -1 means nothing floats.
	 */
	private int floatingGroupPosition = -1;
	private int floatingGroupOffset;

	public FloatingGroupExpandableListView(Context context) {
		super(context);
	}

	public FloatingGroupExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FloatingGroupExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		// Only a wrapper is accepted, although the parent view also takes a bare animated adapter.
		if (!(adapter instanceof WrapperExpandableListAdapter)) {
			throw new IllegalArgumentException("The adapter must be a WrapperExpandableListAdapter");
		}
		this.adapter = (WrapperExpandableListAdapter) adapter;
		super.setAdapter(adapter);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int lastGroup = floatingGroupPosition;
		// Cleared first so each early return leaves no floating group for touches to hit.
		floatingGroupPosition = -1;
		if (adapter == null || getChildCount() == 0) {
			return;
		}
		long packed = getExpandableListPosition(getFirstVisiblePosition());
		int group = getPackedPositionGroup(packed);
		// Floats only while a group's children are under the top edge.
		if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_NULL || group < 0 || !isGroupExpanded(group)
				|| (getPackedPositionType(packed) == PACKED_POSITION_TYPE_GROUP && getChildAt(0).getTop() >= getPaddingTop())) {
			return;
		}
		// The previous view is passed as convertView only when the same group is still on top.
		floatingGroupView = adapter.getGroupView(group, true, lastGroup == group ? floatingGroupView : null, this);
		int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
		int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		floatingGroupView.measure(widthSpec, heightSpec);
		// Laid out at the origin; the canvas translation below sets where it appears.
		floatingGroupView.layout(0, 0, floatingGroupView.getMeasuredWidth(), floatingGroupView.getMeasuredHeight());

		// The next group pushes the floating one up and out.
		floatingGroupOffset = getPaddingTop();
		int nextGroupFlat = getFlatListPosition(getPackedPositionForGroup(group + 1));
		int nextIndex = nextGroupFlat - getFirstVisiblePosition();
		if (group + 1 < adapter.getGroupCount() && nextIndex >= 0 && nextIndex < getChildCount()) {
			int nextTop = getChildAt(nextIndex).getTop();
			// With a 60 px header, 0 padding and the next group's row top at 40, the offset
			// becomes -20, so the header is drawn 20 px above the edge.
			if (nextTop < floatingGroupOffset + floatingGroupView.getMeasuredHeight()) {
				floatingGroupOffset = nextTop - floatingGroupView.getMeasuredHeight();
			}
		}
		floatingGroupPosition = group;

		canvas.save();
		canvas.translate(getPaddingLeft(), floatingGroupOffset);
		floatingGroupView.draw(canvas);
		canvas.restore();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (isOnFloatingGroup(ev)) {
			// Taking the down event keeps the rows beneath from seeing the gesture.
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (isOnFloatingGroup(ev)) {
			// Every event in the band is consumed, and only the release clicks, with the group's
			// flat position and id, as a tap on its row would.
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				int flat = getFlatListPosition(getPackedPositionForGroup(floatingGroupPosition));
				performItemClick(floatingGroupView, flat, adapter.getGroupId(floatingGroupPosition));
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private boolean isOnFloatingGroup(MotionEvent ev) {
		// Only the vertical band is checked, and getHeight equals the measured height given by
		// layout in dispatchDraw.
		return floatingGroupPosition >= 0 && floatingGroupView != null
				&& ev.getY() >= floatingGroupOffset && ev.getY() < floatingGroupOffset + floatingGroupView.getHeight();
	}
}
