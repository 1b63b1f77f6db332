// Stand-in for Etsy's AndroidStaggeredGrid (com.etsy.android.grid.StaggeredGridView). The only served
// version (com.etsy.android.grid:library:1.0.5) has no setItemMargin(int), which StaggeredTileFragment
// calls. This one is a ListView that shows the adapter's items in rows of columnCount cells, with the
// item margin between and around the cells; headers and footers stay with ListView. A click on a cell
// reports the adapter position plus the header count, and the adapter's id, as AdapterView does.
package com.etsy.android.grid;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class StaggeredGridView extends ListView {
	private int columnCount = 2;
	private int itemMargin;

	public StaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDivider(null);
	}

	public void setItemMargin(int margin) {
		itemMargin = margin;
	}

	public void setColumnCountPortrait(int count) {
		columnCount = count;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new Rows(adapter));
	}

	/** One list row per columnCount items of the given adapter. */
	private class Rows extends BaseAdapter {
		private final ListAdapter items;

		Rows(ListAdapter items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return (items.getCount() + columnCount - 1) / columnCount;
		}

		@Override
		public Object getItem(int row) {
			return row;
		}

		@Override
		public long getItemId(int row) {
			return row;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int row) {
			// Rows are not clicked as a whole; each cell reports its own click.
			return false;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			items.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			items.unregisterDataSetObserver(observer);
		}

		@Override
		public View getView(int row, View convertView, ViewGroup parent) {
			LinearLayout rowView = (LinearLayout) convertView;
			if (rowView == null) {
				rowView = new LinearLayout(getContext());
				rowView.setOrientation(LinearLayout.HORIZONTAL);
			}
			View[] oldCells = new View[rowView.getChildCount()];
			for (int c = 0; c < oldCells.length; c++) {
				oldCells[c] = rowView.getChildAt(c);
			}
			rowView.removeAllViews();
			rowView.setWeightSum(columnCount);
			rowView.setPadding(itemMargin, itemMargin, itemMargin, 0);
			for (int c = 0; c < columnCount && row * columnCount + c < items.getCount(); c++) {
				final int position = row * columnCount + c;
				final View cell = items.getView(position, c < oldCells.length ? oldCells[c] : null, rowView);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
				params.leftMargin = c > 0 ? itemMargin : 0;
				cell.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						performItemClick(cell, getHeaderViewsCount() + position, items.getItemId(position));
					}
				});
				rowView.addView(cell, params);
			}
			return rowView;
		}
	}
}
