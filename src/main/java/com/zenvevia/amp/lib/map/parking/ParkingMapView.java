package com.zenvevia.amp.lib.map.parking;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.map.AmpLocation;
import com.zenvevia.amp.lib.map.AmpMapView;
import com.zenvevia.amp.lib.map.MyPoint;
import com.zenvevia.amp.lib.map.gps_map.parking.ParkingLot;
import com.zenvevia.amp.lib.map.gps_map.parking.ParkingService.ParkingButtonInfo;
import com.zenvevia.amp.lib.map.gps_map.parking.ParkingService.ParkingDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Draws percent-full or FULL labels over a static map image. A tap on a lot's button rectangle
 * opens that lot's item.
 */
public class ParkingMapView extends AmpMapView {
	private AbstractParkingMapActivity mCtx;
	private Map<Integer, ParkingDetails> mapInfo;
	private ArrayList<ParkingButtonInfo> infoButtons;
	/**
	 * Shared by all instances. It is bound to the looper of the thread that builds the first view.
	 */
	private static Handler mHandler;
	private final float TEXT_SIZE = 28;
	private boolean currentFlash = false;
	/**
	 * True once onDetachedFromWindow has stopped the flash task, so that onAttachedToWindow starts
	 * it again.
	 */
	private boolean flashStopped = false;
	private static final String TAG = "ParkingMapView";
	@Inject NavigationManager navManager;
	
	
	/**
	 * This method represents a "dumb" Parking Map. The icons are only shown in (and limited to) the drawn portion of a static map image.
	 */
	public ParkingMapView(AbstractParkingMapActivity activity,
			List<ParkingLot> theLots,
			Map<Integer, ParkingDetails> mapInfo,
			ArrayList<ParkingButtonInfo> infoButtons,
			boolean locationAware,
			boolean useLookupTable) {
		//we could've been both locationAware and not locationAware, so set min and max to 0,0
		super(activity, new AmpLocation(0,0), new AmpLocation(0,0), locationAware, useLookupTable); 
		
		activity.getComponent().inject(this);
		this.setupMapView(activity,
				theLots, 
				mapInfo, 
				infoButtons, 
				locationAware, 
				useLookupTable);
	}

	
	/**
	 * This method represents a "smart" ParkingMapView, bounded by the given gps min and max locations.
	 */
	public ParkingMapView(AbstractParkingMapActivity activity,
			List<ParkingLot> theLots,
			Map<Integer, ParkingDetails> mapInfo,
			ArrayList<ParkingButtonInfo> infoButtons,
			AmpLocation minLocation, 
			AmpLocation maxLocation, 
			boolean locationAware,
			boolean useLookupTable) {
		//TODO as of right now, we're always locationAware - minLocation and maxLocation are always initialized
		super(activity, minLocation, maxLocation, locationAware, useLookupTable); 
		
		activity.getComponent().inject(this);
		this.setupMapView(activity,
				theLots, 
				mapInfo, 
				infoButtons, 
				locationAware, 
				useLookupTable);
	}
	
	
	private void setupMapView(AbstractParkingMapActivity activity,
			List<ParkingLot> theLots, 
			Map<Integer, ParkingDetails> mapInfo,
			ArrayList<ParkingButtonInfo> infoButtons, 
			boolean locationAware,
			boolean useLookupTable) 
	{
		mCtx=activity;
		this.mapInfo = mapInfo;
		this.infoButtons = infoButtons;
		// populate text layers
		texts = populateLayers(theLots);
		
		if (mHandler == null)
		{
			mHandler = new Handler();
		}
		//Schedule the flashing
		mHandler.removeCallbacks(mFlashTask);
		mHandler.postDelayed(mFlashTask, 0);	
	}

	/**
	 * Lots with no entry in mapInfo are skipped. A reading of 100 gives a red, flashing "FULL".
	 * Any other value, e.g. 45, gives a steady "45%" in the lot's color.
	 */
	private List<TextLayer> populateLayers(List<ParkingLot> theLots) {
		List<TextLayer> texts = new ArrayList<TextLayer>();

		for(ParkingLot theLot : theLots)
		{
			Log.d(TAG, "have a lot with id: " + theLot.getItemId());
			
			ParkingDetails detail = mapInfo.get(theLot.getItemId());
			if(detail != null)
			{
				MyPoint thePoint = null;
				thePoint = new MyPoint(detail.getParkingXVal(), detail.getParkingYVal());
				Paint thePaint = new Paint();
				thePaint.setTextSize(TEXT_SIZE); // gets multiplied by current zoom in text layer method
				thePaint.setTypeface(Typeface.DEFAULT_BOLD);
	
				String text;
				boolean isFlashing;
				// check to see if the spot is full. if it is, make it flash
				if(theLot.getPercentFull()==100)
				{
					thePaint.setColor(Color.RED);
					// text and flashing setup
					// set to FULL
					text = "FULL";
					isFlashing = true;
				}
				else
				{
					thePaint.setColor(detail.getParkingColor());
					// text and flashing setup
					// set to %
					text = Integer.toString(theLot.getPercentFull()) + "%";
					isFlashing = false;
				}
	
				// add layer
				texts.add(new TextLayer(text, thePoint, thePaint, isFlashing));
			} else{
				Log.d(TAG, "didnt find a match for id=" + theLot.getItemId());
			}
		}
		return texts;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// Nothing is drawn until the map image is loaded.
		if (getMapImage() == null)
		{
			return;
		}
		
		for(TextLayer t: texts)
		{
			// add text layers
			// get text layer info and draw
			String text = t.getText();
			MyPoint point = t.getPoint();
			Paint paint = t.getPaint();
			boolean isFlashing = t.isFlashing();
			// Label positions are in image pixels and are converted on every draw, so they follow
			// pan and zoom.
			MyPoint p = pxlToCvs(point);
			addTextLayer(canvas, text, p, paint, isFlashing);
		}
	}  
	
	/**
	 * Converts a button box from image pixels to canvas coordinates. For example, top-left
	 * (100,50) with width 80 and height 40 spans (100,50) to (180,90) before conversion.
	 */
	public Rect rectForButton(ParkingButtonInfo info)
	{
		int x = info.getTopLeftX();
		int y = info.getTopLeftY();
		MyPoint p1 = pxlToCvs(new MyPoint(x, y));
		MyPoint p2 = pxlToCvs(new MyPoint(x + info.getWidth(), y + info.getHeight()));
		return new Rect((int)p1.x,(int)p1.y,(int)p2.x,(int)p2.y);
	}
	
	public boolean pointInRect(MyPoint point, Rect r)
	{
		// The comparisons are strict, so a touch exactly on an edge does not count.
		if(point.x > r.left && point.x < r.right && point.y > r.top && point.y < r.bottom)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	// function to add a text layers to image
	public void addTextLayer(Canvas canvas, String text, MyPoint thePoint, Paint thePaint, boolean isFlashing ){
		
		boolean addLayer;
		// Flashing labels are drawn only while currentFlash is true, so they show every other
		// second. Other labels are always drawn.
		if(isFlashing==true && currentFlash!=true){
			addLayer = false;
		}
		else
		{
			addLayer = true;
		}
		if(addLayer)
		{
			// resize text size based on map zoom
			float sizeScale = (float) getCurrentZoom();
			// This mutates the layer's own Paint. At zoom 1.5 the size becomes 42.
			thePaint.setTextSize(sizeScale * TEXT_SIZE);
			
			canvas.drawText(text, (float) thePoint.x, (float) thePoint.y, thePaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int action = event.getAction();
		int x = (int)event.getX();
		int y = (int)event.getY();
		// Only the initial press is checked. The event still goes to super, so pan and zoom keep
		// working.
		if(action == MotionEvent.ACTION_DOWN)
		{
			Log.d(TAG, "Touched " + x + "," + y);
			for(ParkingButtonInfo info : infoButtons)
			{
				ParkingLot lot = mCtx.allLots.get(info.getItemId());
				// Buttons for lots without a usable reading are ignored, the same rule
				// createMapView uses for labels.
				if(lot != null && lot.getPercentFull() != -1)
				{
					Rect r = rectForButton(info);
					if(pointInRect(new MyPoint(x,y), r))
					{
						Log.d(TAG, "touched rect with y " + info.getTopLeftY());
						Intent intent = navManager.getIntentForItemId(info.getItemId());
						if (intent != null && lot != null)
						{
							// The current reading is passed to the lot's detail screen.
							intent.putExtra("parkingPercentFull", lot.getPercentFull());
							mCtx.startActivity(intent);
						}
					}
				}
			}
		}
		return super.onTouchEvent(event);
	}
	
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		if (flashStopped)
		{
			flashStopped = false;
			mHandler.postDelayed(mFlashTask, 0);
		}
	}

	@Override
	protected void onDetachedFromWindow()
	{
		mHandler.removeCallbacks(mFlashTask);
		flashStopped = true;
		super.onDetachedFromWindow();
	}

	/**
	 * Toggles the flash state and repaints every 1000 ms, then reposts itself. It is removed
	 * when the view is detached from its window and posted again when attached after that.
	 */
	private Runnable mFlashTask = new Runnable() {
		public void run() {
		
			currentFlash = !currentFlash;
			ParkingMapView.this.invalidate();
			mHandler.postDelayed(mFlashTask, 1000);
		}
		
	};

	List<TextLayer> texts;
	/**
	 * One label with its text, position in image pixels, paint and flash flag.
	 */
	public static class TextLayer
	{
		String text;
		Paint paint;
		MyPoint point;
		boolean flashing;
		
		public MyPoint getPoint() {
			return point;
		}

		public void setPoint(MyPoint point) {
			this.point = point;
		}

		public TextLayer(String text, MyPoint point, Paint paint, boolean flashing)
		{
			super();
			this.text = text;
			this.point = point;
			this.paint = paint;
			this.flashing = flashing;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public Paint getPaint() {
			return paint;
		}

		public void setPaint(Paint paint) {
			this.paint = paint;
		}

		public boolean isFlashing() {
			return flashing;
		}

		public void setFlashing(boolean flashing) {
			this.flashing = flashing;
		}
	}
}
