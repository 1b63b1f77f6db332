package com.zenvevia.amp.lib.menu.accordion.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An expandable list whose groups can open and close with an animation. Its adapter is an
 * {@link AnimatedExpandableListAdapter}: the children of a group that is opening fade in, and
 * those of a group that is closing fade out before the group closes.
 */
public class AnimatedExpandableListView extends ExpandableListView {

	private static final long ANIMATION_DURATION = 300;

	private AnimatedExpandableListAdapter adapter;

	public AnimatedExpandableListView(Context context) {
		super(context);
	}

	public AnimatedExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Takes an {@link AnimatedExpandableListAdapter}, or one wrapped in a
	 * {@link WrapperExpandableListAdapter}.
	 */
	@Override
	public void setAdapter(android.widget.ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		android.widget.ExpandableListAdapter inner = adapter;
		if (inner instanceof WrapperExpandableListAdapter) {
			inner = ((WrapperExpandableListAdapter) inner).getWrappedAdapter();
		}
		if (inner instanceof AnimatedExpandableListAdapter) {
			this.adapter = (AnimatedExpandableListAdapter) inner;
		} else {
			throw new ClassCastException(adapter + " must be an AnimatedExpandableListAdapter");
		}
	}

	public boolean expandGroupWithAnimation(int groupPos) {
		adapter.startAnimation(groupPos, true);
		return expandGroup(groupPos);
	}

	public boolean collapseGroupWithAnimation(final int groupPos) {
		// Only children on screen can fade; a group whose children are all off screen just closes.
		int groupFlatPos = getFlatListPosition(getPackedPositionForGroup(groupPos));
		int firstChildPos = groupFlatPos - getFirstVisiblePosition() + 1;
		if (firstChildPos >= getChildCount() || firstChildPos < 0 || adapter.getRealChildrenCount(groupPos) == 0) {
			return collapseGroup(groupPos);
		}
		Animation fade = new AlphaAnimation(1f, 0f);
		fade.setDuration(ANIMATION_DURATION);
		fade.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				collapseGroup(groupPos);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		int count = adapter.getRealChildrenCount(groupPos);
		boolean listening = true;
		for (int i = firstChildPos; i < getChildCount() && i < firstChildPos + count; i++) {
			if (listening) {
				getChildAt(i).startAnimation(fade);
				listening = false;
			} else {
				Animation other = new AlphaAnimation(1f, 0f);
				other.setDuration(ANIMATION_DURATION);
				getChildAt(i).startAnimation(other);
			}
		}
		return true;
	}

	/**
	 * An adapter whose children are given by {@link #getRealChildView} and
	 * {@link #getRealChildrenCount}; it fades in the children of a group that is opening.
	 */
	public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

		private int animatingGroup = -1;

		void startAnimation(int groupPosition, boolean expanding) {
			animatingGroup = expanding ? groupPosition : -1;
		}

		public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

		public abstract int getRealChildrenCount(int groupPosition);

		@Override
		public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			View view = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
			if (groupPosition == animatingGroup) {
				Animation fade = new AlphaAnimation(0f, 1f);
				fade.setDuration(ANIMATION_DURATION);
				view.startAnimation(fade);
				if (isLastChild) {
					animatingGroup = -1;
				}
			}
			return view;
		}

		@Override
		public final int getChildrenCount(int groupPosition) {
			return getRealChildrenCount(groupPosition);
		}
	}
}
