package com.zenvevia.amp.lib.menu;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A view pager whose pages go round: past the last page comes the first again, and before the
 * first the last. Positions given to and taken from it are those of its adapter; behind them
 * the pager keeps a copy of the last page before the first and of the first after the last, and
 * moves from a copy to its page once the swipe has settled. With a single page it does not loop.
 * Swiping can be turned off.
 */
public class LoopViewPager extends ViewPager
{
	private LoopPagerAdapterWrapper wrapper;
	private OnPageChangeListener outerListener;
	private boolean pagingEnabled = true;

	public LoopViewPager(Context context)
	{
		super(context);
		init();
	}

	public LoopViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	/**
	 * Maps a position of the looping pager, where 0 is the copy of the last page, to the
	 * adapter's position.
	 */
	public static int toRealPosition(int position, int count)
	{
		position = position - 1;
		if (position < 0)
		{
			position += count;
		}
		else
		{
			position = position % count;
		}
		return position;
	}

	private void init()
	{
		super.addOnPageChangeListener(new OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				if (outerListener != null)
				{
					outerListener.onPageSelected(realPosition(position));
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
				if (outerListener != null)
				{
					outerListener.onPageScrolled(realPosition(position), positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{
				// Settled on a copy: moves to the page it copies.
				if (state == SCROLL_STATE_IDLE && isLooping())
				{
					int position = LoopViewPager.super.getCurrentItem();
					int count = wrapper.getRealCount();
					if (position == 0 || position == count + 1)
					{
						LoopViewPager.super.setCurrentItem(realPosition(position) + 1, false);
					}
				}
				if (outerListener != null)
				{
					outerListener.onPageScrollStateChanged(state);
				}
			}
		});
	}

	@Override
	public void setAdapter(PagerAdapter adapter)
	{
		wrapper = adapter == null ? null : new LoopPagerAdapterWrapper(adapter);
		super.setAdapter(wrapper);
		if (isLooping())
		{
			super.setCurrentItem(1, false);
		}
	}

	/**
	 * @return the adapter that was set, not the looping one around it
	 */
	@Override
	public PagerAdapter getAdapter()
	{
		return wrapper == null ? null : wrapper.adapter;
	}

	@Override
	public int getCurrentItem()
	{
		return realPosition(super.getCurrentItem());
	}

	@Override
	public void setCurrentItem(int item)
	{
		setCurrentItem(item, true);
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll)
	{
		super.setCurrentItem(isLooping() ? item + 1 : item, smoothScroll);
	}

	@Override
	@SuppressWarnings("deprecation")
	public void setOnPageChangeListener(OnPageChangeListener listener)
	{
		outerListener = listener;
	}

	public void setPagingEnabled(boolean enabled)
	{
		pagingEnabled = enabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		return pagingEnabled && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return pagingEnabled && super.onTouchEvent(event);
	}

	private boolean isLooping()
	{
		return wrapper != null && wrapper.getRealCount() > 1;
	}

	private int realPosition(int position)
	{
		return isLooping() ? toRealPosition(position, wrapper.getRealCount()) : position;
	}

	/**
	 * Shows the adapter's pages with a copy of the last before the first and of the first after
	 * the last.
	 */
	private class LoopPagerAdapterWrapper extends PagerAdapter
	{
		private final PagerAdapter adapter;

		LoopPagerAdapterWrapper(PagerAdapter adapter)
		{
			this.adapter = adapter;
			adapter.registerDataSetObserver(new DataSetObserver()
			{
				@Override
				public void onChanged()
				{
					LoopPagerAdapterWrapper.this.notifyDataSetChanged();
				}
			});
		}

		int getRealCount()
		{
			return adapter.getCount();
		}

		@Override
		public int getCount()
		{
			int count = getRealCount();
			return count > 1 ? count + 2 : count;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			return adapter.instantiateItem(container, realPosition(position));
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			adapter.destroyItem(container, realPosition(position), object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return adapter.isViewFromObject(view, object);
		}

		@Override
		public void startUpdate(ViewGroup container)
		{
			adapter.startUpdate(container);
		}

		@Override
		public void finishUpdate(ViewGroup container)
		{
			adapter.finishUpdate(container);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object)
		{
			adapter.setPrimaryItem(container, realPosition(position), object);
		}

		@Override
		public Parcelable saveState()
		{
			return adapter.saveState();
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader)
		{
			adapter.restoreState(state, loader);
		}
	}
}
