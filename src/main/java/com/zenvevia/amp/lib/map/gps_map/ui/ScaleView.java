package com.zenvevia.amp.lib.map.gps_map.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.text.DecimalFormat;

/**
 * SCale View wrapper on the image used to display the scale
 * 
 */
public class ScaleView extends ImageView
{

	/**
	 * String associated with logs from this class
	 */
	public static final String TAG = "ScaleView";
	
	/**
	 * Latitude scale in millionths of a degree
	 */
	public int latScale;
	
	/**
	 * The number of pixels represented by the scale bar in the returned image
	 * will be used to calculate the current map scale
	 */
	public static final float PIXELS_IN_INDICATOR = 98.0f;
	
	/**
	 * Number of feet in 1 mile
	 */
	public static final float MILE_TO_FEET = 5280;
	
	/**
	 * Number of feet in 1 degree
	 */
	public static final float DEGREE_TO_FEET = 364320;
	
	
	/**
	 * Constructor for ScaleView
	 * @param context - applications context
	 * @param attrs - the attributes set
	 * @param defStyle - the style to be applied
	 */
	public ScaleView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	/**
	 * Constructor for ScaleView
	 * @param context - applications context
	 * @param attrs - the attributes set
	 */
	public ScaleView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	/** Get the value of the request latitude scale.
	 * @return the latitude scale in millionths of a degree.
	 */
	public int getLatScale()
	{
		return latScale;
	}

	/** Set the request scale of the image in millionths of a degree latitude.
	 * The image will be redrawn if the value changes.
	 * @param latScale - latitude in millionths of a degree.
	 */
	public void setLatScale(int latScale)
	{
		// The view redraws only when the value changes; writing the public latScale field directly
		// skips invalidate().
		if (latScale != this.latScale) {
			this.latScale = latScale;
			invalidate();
		}

	}


	/**
	 * Constructor for ScaleView
	 * @param context - applications context
	 */
	public ScaleView(Context context)
	{
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		redrawScale(canvas);
	}
	
	/**
	 * Builds the scale text for the map
	 * @return text for the scale value of the map
	 */
	private String getScaleText()
	{
		//this converts the lat scale to the actual scale of the map
		float scale = ((float)(latScale/1.0e6)*DEGREE_TO_FEET)/((float)getHeight()/PIXELS_IN_INDICATOR);
		
		// Example: latScale 10000 (0.01°) on a 196 px tall view gives 3643.2 ft / 2 = 1821.6,
		// shown as "1822 ft". latScale 100000 on a 98 px view gives 36432 ft, shown as "6.9 mi".
		// At height 0 the float division gives Infinity, or NaN when latScale is also 0, instead
		// of throwing.
		DecimalFormat df = new DecimalFormat("#.##");
		String result;
		// Below one mile the value is rounded to the nearest whole foot; from 5280 ft up it is
		// shown in miles with at most two decimals.
		if(scale<MILE_TO_FEET)
			result = df.format((int)(0.5+scale))+" ft";
		else
			result = df.format(scale/MILE_TO_FEET)+" mi";
		
		return result;
	}
	
	/**
	 * Draw the scale text along a vertical line through the middle of the view
	 */
	private void redrawScale(Canvas canvas)
	{
		Path path = new Path();
		int left = getPaddingLeft()+(getWidth()/2);
		// The path runs from bottom to top, so the text is drawn turned to read upward, centred on
		// the line.
		path.moveTo(left, getHeight());
		path.lineTo(left, 0);
		
		Paint pt = new Paint();
		pt.setColor(Color.WHITE);

		// This size is in raw pixels and is not scaled for screen density.
		pt.setTextSize(16);
		pt.setTextAlign(Paint.Align.CENTER);
		canvas.drawTextOnPath(getScaleText(), path, 0, 0, pt);

	}
	

}
