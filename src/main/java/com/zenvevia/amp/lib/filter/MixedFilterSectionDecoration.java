/*
 * Draws section header strips above RecyclerView rows whose view holder implements SectionItem and
 * reports that a section is needed. getItemOffsets leaves a gap of headerHeight pixels above such
 * rows. onDraw fills that gap on each frame by inflating a header, coloring it from app domain
 * settings, measuring it against the list and drawing it.
 */
package com.zenvevia.amp.lib.filter;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.uielements.AmpTextView;

public class MixedFilterSectionDecoration extends RecyclerView.ItemDecoration {
    private static final String TAG = MixedFilterSectionDecoration.class.getSimpleName();

    /**
     * Height in pixels of the gap above a sectioned row. The header itself is drawn at its own
     * measured height, so the two should match to avoid overlap or empty space.
     */
    private int headerHeight;

    public MixedFilterSectionDecoration(int headerHeight) {
        this.headerHeight = headerHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        final RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        // Rows whose holder is not a SectionItem keep the default offsets set by super.
        if (!(holder instanceof SectionItem))
            return;

        SectionItem sectionItem = (SectionItem) holder;
        if (sectionItem.isSectionNeeded()) {
            Log.d(TAG, "getItemOffsets: is needed at " + parent.getChildAdapterPosition(view));
            outRect.top = headerHeight;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only the children currently attached are visited, and a new header view is inflated for
        // each sectioned row on every draw.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            final RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
            if (!(holder instanceof SectionItem))
                continue;

            SectionItem sectionItem = (SectionItem) holder;
            if (sectionItem.isSectionNeeded()) {
                AmpTextView header = (AmpTextView) inflateHeaderView(parent);
                header.setTextColor(ColorService.getColorInt(LibraryApplication.getAppDomainSetting("buttontextcolor")));
                header.setBackgroundColor(ColorService.getColorInt(LibraryApplication.getAppDomainSetting("buttoncolor")));
                header.setText(sectionItem.getSectionHeader());

                fixLayoutSize(header, parent);
                drawHeader(c, view, header);
            }
        }
    }

    private void drawHeader(Canvas c, View view, View header) {
        c.save();
        // Places the header's bottom at the row's top: a row at top 300 with a 48-pixel header is
        // drawn from 252 to 300. restore undoes the shift for later drawing.
        c.translate(0, view.getTop() - header.getHeight());
        header.draw(c);
        c.restore();
    }

    private View inflateHeaderView(RecyclerView parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_section_header, parent, false);
    }

    /**
     * The header is never added to the list, so it must be measured and laid out by hand before
     * drawing. Its width comes from the list's width less padding and its layout params, and its
     * height is left unconstrained.
     */
    private void fixLayoutSize(View view, ViewGroup parent) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);

        int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(), view.getLayoutParams().width);
        int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(), view.getLayoutParams().height);

        view.measure(childWidthSpec, childHeightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }
}
