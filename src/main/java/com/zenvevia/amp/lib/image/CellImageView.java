/*
 * Image view whose measured height comes from its parent and whose width follows the drawable's
 * aspect ratio.
 */
package com.zenvevia.amp.lib.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class CellImageView extends ImageView {
	public CellImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    Drawable d = getDrawable();

	    if(d!=null){
		    int height = View.MeasureSpec.getSize(heightMeasureSpec);
		    // Rounded up, so height 100 with a 300×200 drawable gives width 150. The width spec is
		    // ignored.
		    int width = (int) Math.ceil((float) height * (float) d.getIntrinsicWidth() / (float) d.getIntrinsicHeight());
		    setMeasuredDimension(width, height);
	    }
	    else{
	        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    }
	}
}
