/*
 * Draws overlays on a map image and turns geographic locations into positions on that image, then
 * answers taps on those overlays. locationToPixel converts a location in one of three ways: a
 * database lookup, scaled Cartesian coordinates, or linear interpolation between two corner
 * locations. onDraw passes the stored points through pxlToCvs and paints, in order, the current
 * location, the parked-spot marker, the tour button and stops, landmarks and friends, and
 * slider-menu markers. Each pass rebuilds mList with the bounds of every slider marker, and
 * activeTextRect keeps the last label box drawn. onTouchEvent reads these, together with
 * showTextIndex, to choose which marker shows its label and which item screen to open.
 */
package com.zenvevia.amp.lib.map;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.MotionEvent;

import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.zenvevia.amp.lib.map.gps_map.locations.LocationSettings;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.tour.SocialTourItem;
import com.zenvevia.amp.lib.tour.SocialTourManager;
import com.zenvevia.amp.lib.tour.SocialTourStopActivity;
import com.zenvevia.amp.lib.util.PxConverter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

/**
 * Relies on inherited getMapImage, getMapBoundsPx, pxlToCvs and setCurrentZoom for the image, its
 * pixel size and the conversion used for drawing.
 */
public class AmpMapView extends AbstractMapView
{	
	private static final String TAG = "AmpMapView";
	private final int MY_SPOT_DRAWABLE = R.drawable.carspot;
	private final static int LOCATION_TEXT_COLOR = Color.BLACK;
	private final static int LOCATION_TEXT_BACKGROUND_COLOR = Color.WHITE;
	private final static int LOCATION_TEXT_BACKGROUND_ALPHA = 127; // 0-255
	
	/**
	 * Place type codes. drawPlaces draws LANDMARK with the red dot and FRIEND with the yellow dot,
	 * and only LANDMARK places respond to taps.
	 */
	final private int LANDMARK = 1;
	final private int FRIEND = 2;
	/**
	 * These three values are dp and are converted to pixels with PxConverter inside drawText on
	 * every call.
	 */
	private final static int LOCATION_TEXT_SIZE = 14; //in dp
	private final static int LOCATION_TEXT_PADDING = 3; //in dp
	private final static int LOCATION_TEXT_ROUNDED_CORNER_RADIUS = 5; //in dp
	
	/**
	 * These offsets are raw pixels, not dp. TEXT_MARGIN moves a label anchor off its marker, and
	 * the DEFAULT_TEXT_OFFSET values are added by drawText(double, double, ...) before the label
	 * box is built.
	 */
	private final static float TEXT_MARGIN = 10;
	private final static float DEFAULT_TEXT_OFFSET_X = 10;
	private final static float DEFAULT_TEXT_OFFSET_Y = 6;
	/**
	 * Placement codes shared by drawLocation and boundMarker. Any value outside LEFT..BELOW falls
	 * through to the centered default.
	 */
	private final static int CENTER = 0;
	private final static int LEFT = 1;
	private final static int ABOVE = 2;
	private final static int RIGHT = 3;
	private final static int BELOW = 4;

	/**
	 * Kept for every map. locationIsOnMap uses them, and so does interpolation when neither the
	 * lookup table nor Cartesian mode is active.
	 */
	private AmpLocation corner1Location;
	private AmpLocation corner2Location;
	private boolean isLocationAware;
	private boolean useLookupTable;
	/**
	 * When true, onDraw skips the current-location and parked-spot markers, and locationToPixel
	 * scales raw coordinates instead of interpolating between corners.
	 */
	private boolean isCartesianMap;
	/**
	 * Held in map-pixel space and converted with pxlToCvs on each draw, so it follows pans and
	 * zooms without being recomputed. currLocPxl works the same way.
	 */
	private MyPoint mySpotPxl;
	private Paint mPaint;
	
	/**
	 * Read from the map_offset_deg string resource. It rotates the tour button, the tour icons and
	 * the bearing pointer by the same angle.
	 */
	private double mapOffsetDeg;
	/**
	 * Stays null until updateCurrentBearing is called. While it is null, drawCurrentLocation draws
	 * the plain blue dot instead of the pointer.
	 */
	private Float currBearing;
	private Bitmap blueDot;
	private Bitmap bluePointer;
	private Bitmap yellowDot;
	private MyPoint currLocPxl;
	/**
	 * Landmarks and friends in one list, told apart by Place.type.
	 */
	private List<Place> places;
	private Bitmap redDot;
	/**
	 * A non-null, non-empty list turns on both the tour button drawing and the tour hit tests in
	 * onTouchEvent.
	 */
	private List<Item> tourLocations;
	private SliderMenuMap sliderMenuMap;
	
	/**
	 * location is computed once, when the place is added. If the location-to-pixel mapping changes
	 * later, stored places keep their old positions. id holds the item id for landmarks and 0 for
	 * friends.
	 */
	private class Place {
		public MyPoint location;
		public String name;
		public int type;
		public int id;
		public Place(MyPoint location, String name, int type, int id) {
			this.location = location;
			this.name = name;
			this.type = type;
			this.id = id;
		}
	}	
	private Bitmap tourImage;
	/**
	 * Distances in pixels from the view's left and bottom edges. drawTourButton and onTouchEvent
	 * both build the button rectangle from them, so they must stay in step.
	 */
	private  int TOUR_BUTTON_LEFT = 20;
	private  int TOUR_BUTTON_BOTTOM = 20;
	private Bitmap tourButtonOff;
	private Bitmap tourButtonOn;
	/**
	 * Flipped by each tap on the tour button. The tour icons are drawn, and can be tapped, only
	 * while it is true.
	 */
	private boolean tourShowing;

	/**
	 * Changes how locations added after this call are converted. Points already stored are not
	 * recomputed.
	 */
	public void setCartesianMap(boolean isCartesianMap) {
		this.isCartesianMap = isCartesianMap;
		invalidate();
	}
	
	public AmpLocation getCorner1Location()
	{
		return corner1Location;
	}
	
	public AmpLocation getCorner2Location()
	{
		return corner2Location;
	}
		
	@Inject NavigationManager navManager;
	private Activity mAct;
	
	/**
	 * The component injection runs first so navManager is available to touch handling. A
	 * map_offset_deg resource that is not a number makes parseDouble throw here.
	 */
	public AmpMapView(Activity mAct, AmpLocation corner1Location, AmpLocation corner2Location, boolean isLocationAware, boolean useLookupTable) {
		super(mAct);
		((HasActivityComponent)mAct).getComponent().inject(this);
		this.mAct = mAct;
		this.isLocationAware = isLocationAware;
		this.useLookupTable = useLookupTable;
		isCartesianMap = false;
		
	    mapOffsetDeg = Double.parseDouble(LibraryApplication.context.getResources().getString(AppDomain.getResID(this.mAct, "map_offset_deg")));
		// Corners are kept for every map, so non-Cartesian maps without a lookup table can map
		// locations to pixels.
		this.corner1Location = corner1Location;
		this.corner2Location = corner2Location;
		// The blue and yellow bitmaps are loaded only for location-aware maps and stay null
		// otherwise. drawLocation skips a null marker, so friends are not drawn on maps that are
		// not location aware.
		if(this.isLocationAware) {
			blueDot = BitmapFactory.decodeResource(LibraryApplication.context.getResources(), R.drawable.com_blue_dot);
			bluePointer = BitmapFactory.decodeResource(LibraryApplication.context.getResources(), R.drawable.com_blue_pointer);
			yellowDot = BitmapFactory.decodeResource(LibraryApplication.context.getResources(), R.drawable.com_yellow_dot);
			setCurrentZoom(0);
		}
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setFilterBitmap(true);
		redDot = BitmapFactory.decodeResource(LibraryApplication.context.getResources(), R.drawable.com_red_dot);
		
		tourImage = BitmapFactory.decodeResource(LibraryApplication.context.getResources(), R.drawable.icon_tour);
		tourButtonOn = BitmapFactory.decodeResource(LibraryApplication.context.getResources(), R.drawable.butt_tour);
		tourButtonOff = BitmapFactory.decodeResource(LibraryApplication.context.getResources(), R.drawable.butt_tour_off);
		tourShowing = false;
		
		places = new ArrayList<Place>();
	}

	/**
	 * Same as the five-argument constructor, but also stores the slider menu whose items
	 * drawSliderItemLocations reads. Without it no slider markers are drawn.
	 */
	public AmpMapView(Activity mAct, AmpLocation corner1Location, AmpLocation corner2Location, boolean isLocationAware, boolean useLookupTable, SliderMenuMap sliderMenuMap) {
		this(mAct, corner1Location, corner2Location, isLocationAware, useLookupTable);
		this.sliderMenuMap = sliderMenuMap;
	}

	/**
	 * Later draws cover earlier ones. The order is current location and parked spot, then tour
	 * button and icons, then places, then slider markers. Slider labels therefore sit on top, and
	 * their label box is the last one stored in activeTextRect.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		setWillNotDraw(false);
		if(getMapImage() != null) {
			if (isLocationAware && !isCartesianMap) {
				drawCurrentLocation(canvas);
				refreshMySpot(canvas);
			}
		}
		
		if (tourLocations != null && tourLocations.size() > 0)
		{
			drawTourButton(canvas);
			if (tourShowing)
			{
				drawTourLocations(canvas);
			}
		}
		
		// Places and slider markers are drawn even when no map image is set. Only the location
		// markers need the image.
		drawPlaces(canvas);
		if (visibleSliderItems != null)
		{
			drawSliderItemLocations(canvas);
		}
	}

	private void drawTourButton(Canvas canvas)
	{
		Matrix matrixButton = new Matrix();
		// Rotates the button about its own center by the map offset, then moves it so its
		// unrotated box sits TOUR_BUTTON_LEFT from the left and TOUR_BUTTON_BOTTOM above the
		// bottom. onTouchEvent tests taps against that unrotated box.
		matrixButton.setRotate((float)mapOffsetDeg, tourButtonOff.getWidth()/2, tourButtonOff.getHeight()/2);
		float butLeft = TOUR_BUTTON_LEFT;
		float butTop = getHeight() - TOUR_BUTTON_BOTTOM - tourButtonOff.getHeight();
		matrixButton.postTranslate(butLeft, butTop);
		
		if (tourShowing)
		{
			canvas.drawBitmap(tourButtonOn, matrixButton, null);
		}
		else
		{
			canvas.drawBitmap(tourButtonOff, matrixButton, null);
		}
	}
	
	/**
	 * Each tour item's location is converted on every draw, not cached. The icon is centered on
	 * the point and rotated about its own center by mapOffsetDeg.
	 */
	private void drawTourLocations(Canvas canvas)
	{
		for (Item item : tourLocations)
		{
			MyPoint tourPxl = locationToPixel(item.getLocation());
			MyPoint tourCvs = pxlToCvs(tourPxl);
			float tourLeft = (float)tourCvs.x - (tourImage.getWidth() / 2);
			float tourTop = (float)tourCvs.y - (tourImage.getHeight() / 2);
			Matrix matrixTour = new Matrix();
			matrixTour.setRotate((float)mapOffsetDeg, tourImage.getWidth()/2, tourImage.getHeight()/2);
			matrixTour.postTranslate(tourLeft, tourTop);
			canvas.drawBitmap(tourImage, matrixTour, null);
		}
	}

	/**
	 * Places the marker relative to the point, then places a label anchor relative to the marker.
	 * For example, a 20x30 marker centered at (100,100) has its top-left at (90,85). ABOVE text
	 * then gets the anchor (80,75), and drawText adds the default offsets to make (90,81).
	 */
	public void drawLocation(Canvas canvas, MyPoint point, Bitmap locationMarker, int markerPosition, String text, int textPosition)
	{
		if (canvas != null && point != null && locationMarker != null)
		{
			MyPoint pixelLocation = pxlToCvs(point);
			float leftBounds, topBounds;
			float markerWidth = locationMarker.getWidth();
			float markerHeight = locationMarker.getHeight();
			switch (markerPosition)
			{
				case LEFT:
					leftBounds = ((float)pixelLocation.x - markerWidth);
					topBounds = ((float)pixelLocation.y - markerHeight / 2);
					break;
				case ABOVE:
					leftBounds = ((float)pixelLocation.x - markerWidth / 2);
					topBounds = ((float)pixelLocation.y - markerHeight);
					break;
				case RIGHT:
					leftBounds = ((float)pixelLocation.x);
					topBounds = ((float)pixelLocation.y - markerHeight / 2);
					break;
				case BELOW:
					leftBounds = ((float)pixelLocation.x - markerWidth / 2);
					topBounds = ((float)pixelLocation.y);
					break;
				default: //CENTER
					leftBounds = ((float)pixelLocation.x - markerWidth / 2);
					topBounds = ((float)pixelLocation.y - markerHeight / 2);
					break;
			}
			// The marker is drawn before any text, so the label box covers the marker where they
			// overlap.
			canvas.drawBitmap(locationMarker, leftBounds, topBounds, mPaint);
			float textLeftBounds, textTopBounds;
			switch (textPosition)
			{
				case LEFT:
					textLeftBounds = leftBounds - TEXT_MARGIN;
					textTopBounds = ((float)pixelLocation.y);
					break;
				case ABOVE:
					textLeftBounds = leftBounds - TEXT_MARGIN;
					textTopBounds = topBounds - TEXT_MARGIN;
					break;
				case RIGHT:
					textLeftBounds = leftBounds + locationMarker.getWidth() + TEXT_MARGIN;
					textTopBounds = ((float)pixelLocation.y);
					break;
				case BELOW:
					textLeftBounds = ((float)pixelLocation.x);
					textTopBounds = topBounds + locationMarker.getHeight() + TEXT_MARGIN;
					break;
				default: //CENTER
					textLeftBounds = ((float)pixelLocation.x);
					textTopBounds = ((float)pixelLocation.y);
					break;
			}
			if (text != null)
				drawText(textLeftBounds, textTopBounds, text, canvas);		
		}
	}
	
	/**
	 * Uses the same placement arithmetic as drawLocation and draws the marker the same way, but it
	 * does not draw text. It returns the marker's box and label anchor so drawSliderItemLocations
	 * can draw labels later and onTouchEvent can hit-test. It returns null when the canvas, point
	 * or bitmap is missing.
	 */
	public MarkerBounds boundMarker(Canvas canvas, MyPoint point, Bitmap locationMarker, int markerPosition, int locId, String text, int textPosition, boolean showText)
	{
		MarkerBounds newMarker = null;
		
		if (canvas != null && point != null && locationMarker != null)
		{
			MyPoint pixelLocation = pxlToCvs(point);
			float leftBounds, topBounds;
			float markerWidth = locationMarker.getWidth();
			float markerHeight = locationMarker.getHeight();
			switch (markerPosition)
			{
				case LEFT:
					leftBounds = ((float)pixelLocation.x - markerWidth);
					topBounds = ((float)pixelLocation.y - markerHeight / 2);
					break;
				case ABOVE:
					leftBounds = ((float)pixelLocation.x - markerWidth / 2);
					topBounds = ((float)pixelLocation.y - markerHeight);
					break;
				case RIGHT:
					leftBounds = ((float)pixelLocation.x);
					topBounds = ((float)pixelLocation.y - markerHeight / 2);
					break;
				case BELOW:
					leftBounds = ((float)pixelLocation.x - markerWidth / 2);
					topBounds = ((float)pixelLocation.y);
					break;
				default: //CENTER
					leftBounds = ((float)pixelLocation.x - markerWidth / 2);
					topBounds = ((float)pixelLocation.y - markerHeight / 2);
					break;
			}
			canvas.drawBitmap(locationMarker, leftBounds, topBounds, mPaint);
			float textLeftBounds, textTopBounds;
			switch (textPosition)
			{
				case LEFT:
					textLeftBounds = leftBounds - TEXT_MARGIN;
					textTopBounds = ((float)pixelLocation.y);
					break;
				case ABOVE:
					textLeftBounds = leftBounds - TEXT_MARGIN;
					textTopBounds = topBounds - TEXT_MARGIN;
					break;
				case RIGHT:
					textLeftBounds = leftBounds + locationMarker.getWidth() + TEXT_MARGIN;
					textTopBounds = ((float)pixelLocation.y);
					break;
				case BELOW:
					textLeftBounds = ((float)pixelLocation.x);
					textTopBounds = topBounds + locationMarker.getHeight() + TEXT_MARGIN;
					break;
				default: //CENTER
					textLeftBounds = ((float)pixelLocation.x);
					textTopBounds = ((float)pixelLocation.y);
					break;
			}
			// When the label is to be shown, the anchor is moved to the point's own x so the label
			// centers over the pin. The top computed for the chosen position is kept.
			if (text != null && showText)
			{
				textLeftBounds = (float)pixelLocation.x;
			}
			newMarker = new MarkerBounds(topBounds, leftBounds, markerWidth, markerHeight, locId, text, canvas, textLeftBounds, textTopBounds, showText);
		}
		return newMarker;
	}
		
	/**
	 * Shortcut that centers the marker on the point and anchors the text above it.
	 */
	public void drawLocation(Canvas canvas, MyPoint point, Bitmap locationMarker, String text) {
		if (canvas != null && point != null && locationMarker != null)
		{
			drawLocation(canvas, point, locationMarker, CENTER, text, ABOVE);
	    }
	}

	private void drawPlaces(Canvas canvas)
	{
		for (Place place : places) {
			String text = place.name;
			Bitmap bitmap = redDot;
			if (place.type == FRIEND) {
				bitmap = yellowDot;
			}
			drawLocation(canvas, place.location, bitmap, text);
		}
	}
	
	/**
	 * Builds a white box centered on xy.x and raised triHeight (15 dp) above xy. It then draws the
	 * text, a filled triangle pointing down to xy, and a 4-pixel black outline around the box and
	 * pointer together. getTextBounds gives extents relative to the text baseline, so bounds.top
	 * is negative and the box grows upward from the baseline.
	 */
	private void drawText(MyPoint xy, String text, Canvas canvas)
	{
		float triHeight = PxConverter.convertDpToPixel(15);
		float padding = PxConverter.convertDpToPixel(LOCATION_TEXT_PADDING);		
		float roundedCornerRadius = PxConverter.convertDpToPixel(LOCATION_TEXT_ROUNDED_CORNER_RADIUS);		
		
		Rect bounds = new Rect();
		mPaint.setColor(LOCATION_TEXT_COLOR);			
		mPaint.setTextSize(PxConverter.convertDpToPixel(LOCATION_TEXT_SIZE));
		mPaint.getTextBounds(text, 0, text.length(), bounds);
		RectF rect = new RectF();
		rect.left = (int)xy.x + bounds.left - padding;
		rect.bottom = (int)xy.y + bounds.bottom + padding - triHeight;
		rect.right = (int)xy.x + bounds.right + padding;
		rect.top = (int)xy.y + bounds.top- padding - triHeight;
		
		int screenWidth = LibraryApplication.getScreenWidth();
		// The box starts left-aligned at xy.x. Subtracting half its width centers it. For example,
		// a 60-pixel box at x=200 spans 170 to 230.
		int widthHalfText = (int) ((rect.right - rect.left) * .5);
		rect.left -= widthHalfText;
		rect.right -= widthHalfText;
		// keep the label box horizontally inside the screen
		float curvePush = 0.0f;
		// Clamping applies only when the anchor itself is on screen. curvePush moves the text by
		// the same amount as the box. For example, rect.left = -12 gives curvePush = 12, so the
		// text moves 12 pixels right. Overflow on the right gives a negative push.
		if (xy.x > 0 && xy.x < screenWidth)
		{
			if (rect.left <= 0)
			{						
				curvePush = Math.abs(rect.left);
				rect.left = 1;
				rect.right = rect.left + widthHalfText * 2;			
			}
			else if (rect.right > screenWidth)
			{
				curvePush = screenWidth - rect.right;
				rect.right = screenWidth;
				rect.left = rect.right - widthHalfText * 2;	
			}
		}
		
		// Points of the pointer triangle: the tip at xy, then the box bottom edge at xy.x ±
		// triHeight/2. Only indices 0-3 and 6-7 are read below.
		float[] ltPoints = new float[12];
		ltPoints[0] = (float)xy.x;
		ltPoints[1] = (float)xy.y;
		ltPoints[2] = (float)(xy.x + triHeight * .5);
		ltPoints[3] = (float)rect.bottom;
		ltPoints[4] = (float)(xy.x + triHeight * .5);
		ltPoints[5] = (float)rect.bottom;
		ltPoints[6] = (float)(xy.x - triHeight * .5);
		ltPoints[7] = (float)rect.bottom;
		ltPoints[8] = (float)(xy.x - triHeight * .5);
		ltPoints[9] = (float)rect.bottom;
		ltPoints[10] = (float)xy.x;
		ltPoints[11] = (float)xy.y;
		Paint paint = new Paint();
		
		mPaint.setColor(LOCATION_TEXT_BACKGROUND_COLOR);
		// Records this box for onTouchEvent. Every drawText call overwrites it, so after a frame
		// it holds the last label drawn.
		activeTextRect = rect;
		canvas.drawRect(rect, mPaint);
		
		paint.setColor(LOCATION_TEXT_BACKGROUND_COLOR);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		mPaint.setColor(LOCATION_TEXT_COLOR);
		mPaint.setTextSize(PxConverter.convertDpToPixel(LOCATION_TEXT_SIZE));
		// The baseline is triHeight above xy, which places the text inside the box built from its
		// bounds.
		canvas.drawText(text, (float) xy.x - widthHalfText + curvePush, (float) xy.y - triHeight, mPaint);
		
		Path path = new Path();
		path.moveTo(ltPoints[0], ltPoints[1]);
		path.lineTo(ltPoints[2], ltPoints[3]);
		path.lineTo(ltPoints[6], ltPoints[7]);
		path.lineTo(ltPoints[0], ltPoints[1]);
		path.close();
		
		canvas.drawPath(path, paint);
		
		//Outline the box and pointer
		paint.setColor(LOCATION_TEXT_COLOR);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		path.reset();
		path.moveTo(ltPoints[0], ltPoints[1]);
		path.lineTo(ltPoints[2], ltPoints[3]);
		path.lineTo(rect.right, rect.bottom);
		path.lineTo(rect.right, rect.top);
		path.lineTo(rect.left, rect.top);
		path.lineTo(rect.left, rect.bottom);
		path.lineTo(ltPoints[6], ltPoints[7]);
		path.lineTo(ltPoints[0], ltPoints[1]);
		path.close();
		canvas.drawPath(path, paint);
	}

	/**
	 * Moves the anchor by the default offsets and does nothing when text is null, so callers may
	 * pass a null label.
	 */
	private void drawText(double x, double y, String text, Canvas canvas)
	{
		MyPoint xyLoc = new MyPoint(x + DEFAULT_TEXT_OFFSET_X, y + DEFAULT_TEXT_OFFSET_Y);
		if (text != null)
		{
			drawText(xyLoc, text, canvas);
		}
	}
	
	private void drawCurrentLocation(Canvas canvas)
	{		
		// A point of exactly (0,0) is treated as not yet known and is not drawn.
		if (currLocPxl != null && (currLocPxl.x != 0 || currLocPxl.y != 0))
		{
			MyPoint currLocCvs = pxlToCvs(currLocPxl);
			mPaint.setAlpha(255);

			if (currBearing != null && getResources().getBoolean(R.bool.show_blue_arrow))
			{
				Matrix matrix = new Matrix();
				// The angle is bearing + 45 + map offset. For example, bearing 90 with offset 0
				// rotates the pointer 135 degrees. The rotated copy has a larger bounding box, so
				// it is centered using its own size.
				matrix.setRotate((float)(currBearing + 45.0 + mapOffsetDeg), bluePointer.getWidth() / 2, bluePointer.getHeight() / 2);
				Bitmap rotatedBitmap = Bitmap.createBitmap(bluePointer, 0, 0, bluePointer.getWidth(), bluePointer.getHeight(), matrix, true);
				canvas.drawBitmap(rotatedBitmap, (float)currLocCvs.x - rotatedBitmap.getWidth()/ 2, (float)currLocCvs.y -rotatedBitmap.getHeight()/ 2, mPaint);
			}
			else
			{
				canvas.drawBitmap(blueDot, (float)currLocCvs.x - blueDot.getWidth() / 2, (float)currLocCvs.y - blueDot.getHeight() / 2, mPaint);				
			}
			
			// Both resource flags are read on every draw, so they control the pointer and the "you
			// are here" label without any state kept in this view.
			boolean showYouAreHere = mAct.getResources().getBoolean(R.bool.show_you_are_here);
			if (showYouAreHere)
			{				
				String youAreHereText = mAct.getResources().getString(R.string.you_are_here_text);
				drawText(currLocCvs.x, currLocCvs.y, youAreHereText, canvas);
			}
		}
	}
	
	/**
	 * Ids of slider items whose markers are drawn. It stays null until the first add, and onDraw
	 * skips slider drawing while it is null.
	 */
	private Set<Integer> visibleSliderItems;
	
	public void addVisibleSliderItem(Integer sliderItemId)
	{
		if (visibleSliderItems == null)
			visibleSliderItems = new HashSet<Integer>();
		visibleSliderItems.add(sliderItemId);		
		// Resetting showTextIndex to 1000 hides any open label. Marker indexes count from 0, so no
		// marker matches unless there are more than 1000.
		showTextIndex = 1000;
	}
	
	public void removeVisibleSliderItem(Integer sliderItemId)
	{
		if (visibleSliderItems != null)
		{
			visibleSliderItems.remove(sliderItemId);
		}
		showTextIndex = 1000;
	}
	
	/**
	 * mList is cleared and refilled on every draw. Its order, the slider items in iteration order
	 * and their locations in list order, decides which index showTextIndex refers to on the next
	 * touch.
	 */
	public void drawSliderItemLocations(Canvas canvas)
	{
		List<MarkerBounds> activeMarkers = new ArrayList<MarkerBounds>();
		
		mList.clear();
		
		if (sliderMenuMap != null && visibleSliderItems != null)
		{
			List<LocationInfoManager.SliderItem> slideItems = new ArrayList<LocationInfoManager.SliderItem>(sliderMenuMap.getSliderItems().values());
			int marker = 0;
			//max pin width and height 
			int mapId = sliderMenuMap.getMapId();

			// The per-map pin size setting is in dp and is multiplied by screen density. For
			// example, 40 with density 2.0 allows 80 pixels.
			int mappinmaxdimension = SettingsManager.getIntegerSetting(mapId, "mappinmaxdimension", LocationSettings.MAP_PIN_DEFAULT_WIDTH);
			int maxDimension = (int)(mappinmaxdimension * getResources().getDisplayMetrics().density);
			
			for(LocationInfoManager.SliderItem item : slideItems)
			{
				if(visibleSliderItems.contains(item.getId())) {
					List<AmpLocation> ampLocations = item.getLocations();
					BitmapDrawable markerDrawable = (BitmapDrawable)item.getMarker();
					markerDrawable = (BitmapDrawable)ImageFinder.resizeDrawableToMaxDimension(markerDrawable, maxDimension); //resize according to maxDimension
					// This local redDot is the item's resized marker and hides the field of the
					// same name within this loop.
					Bitmap redDot = markerDrawable.getBitmap();
					if(ampLocations != null)
					{
						for(AmpLocation location : ampLocations)
						{
							int locId = location.getItemId();							
							//draw the corresponding bitmap at the ampLocation
							MyPoint point = locationToPixel(location);
							// marker counts across all visible items, so the label shown is the
							// one at that running position in the rebuilt mList.
							boolean showText = marker == showTextIndex;							
							activeMarkers.add(boundMarker(canvas, point, redDot, ABOVE, locId, location.getName(), BELOW, showText));
							marker++;
						}
					}
				}
			}
			
			// Labels are drawn only after all markers, so no marker covers a label. The shown
			// label's box becomes activeTextRect for the next tap.
			for (MarkerBounds activeMarker : activeMarkers)
			{
				mList.add(activeMarker);
				if (activeMarker.showText && activeMarker.text != null)
				{
					drawText(activeMarker.textLeft, activeMarker.textTop, activeMarker.text, canvas);
				}
			}
		}
	}
	
	/**
	 * Ignored until a map image exists. gpsAccuracy is not used here.
	 */
	public void updateCurrentLocation(AmpLocation location, float gpsAccuracy)
	{	
		if(getMapImage() != null) {
			if (location != null)
			{					
				currLocPxl = locationToPixel(location);
				invalidate();
			}
		}
	}
	
	/**
	 * Stores the converted point and repaints. refreshMySpot draws it only on location-aware,
	 * non-Cartesian maps.
	 */
	public void drawMySpot(AmpLocation location)
	{	
		mySpotPxl = locationToPixel(location);
		invalidate();
	}
	
	
	private void refreshMySpot(Canvas canvas)
	{
		if (mySpotPxl != null) {
			MyPoint myLocCvs = pxlToCvs(mySpotPxl);
			// The bitmap is decoded again on every draw in which a spot is set.
			Bitmap mySpotBMap = BitmapFactory.decodeResource(LibraryApplication.context.getResources(), MY_SPOT_DRAWABLE);					
			canvas.drawBitmap(mySpotBMap, (float)myLocCvs.x - mySpotBMap.getWidth() / 2, (float)myLocCvs.y - mySpotBMap.getHeight() / 2, new Paint());
		}
	}

	/**
	 * Checks that the latitude and longitude fall inside the corner rectangle, edges included. For
	 * example, corners at latitude 40 and 39 with a location at 39.5 pass after the swap.
	 */
	public boolean locationIsOnMap(AmpLocation location) {
		if (location == null) {
			Log.d(TAG, "WARNING: locationIsOnMap was called with a null value");
			return false;
		}

		// Corners are stored for every map, as passed to the constructor.
		double lat1 = corner1Location.getLatitude();
		double lat2 = corner2Location.getLatitude();
		double long1 = corner1Location.getLongitude();
		double long2 = corner2Location.getLongitude();
		
		// If any were initialized incorrectly, switch them so they do show up on the map
		if(lat1 > lat2) {double temp = lat1; lat1 = lat2; lat2 = temp;}	
		if(long1 > long2) {double temp = long1; long1 = long2; long2 = temp;}	
			
		// Uses the raw corners, so this test does not depend on useLookupTable or isCartesianMap.
		if(location.getLatitude() < lat1 || location.getLatitude() > lat2)
			return false;
		if(location.getLongitude() < long1 || location.getLongitude() > long2) 
			return false;
		
		return true;
	}
	

	/**
	 * Friends get id 0 and are skipped by the landmark tap test. Unlike addLandmark, this method
	 * does not repaint.
	 */
	public void addFriend(AmpLocation location, String name) {
		if(location == null)
			return;
		MyPoint point = locationToPixel(location);
		places.add(new Place(point, name, FRIEND, 0));
	}
	
	/**
	 * Rebuilds the list without friends and swaps it in, which leaves landmarks in their order.
	 */
	public void removeAllFriends() {
		List<Place> temp = new ArrayList<Place>();
		for (Place place:places) {
			if (place.type != FRIEND) {
				temp.add(place);
			}
		}
		places = temp;
	}

	/**
	 * Stores the list itself. Items are converted to pixels on each draw and each tap, so later
	 * changes to their locations show up.
	 */
	public void setTourLocations(List<Item> tourLocations)
	{
		this.tourLocations = tourLocations;
	}
	
	/**
	 * The landmark's item id is what a tap hands to SocialTourManager or navManager.
	 */
	public void addLandmark(AmpLocation location, String name) {
		if(location != null) {
			MyPoint point = locationToPixel(location);
			places.add(new Place(point, name, LANDMARK, location.getItemId()));
		}
		invalidate();
	}
	
	public void removeAllLandmarks() {
		if(places != null) {
			for (int i = 0; i < places.size(); i++) {
				if (places.get(i).type == LANDMARK) { 
					// Stepping back keeps the element that moved into slot i from being skipped.
					places.remove(i);
					i--;
				}
			}
		}
	}
	
	/**
	 * Returns null for a null location. The lookup table wins when useLookupTable is set, then
	 * Cartesian scaling, then corner interpolation.
	 */
	private MyPoint locationToPixel(AmpLocation location) 
	{
		MyPoint xy = null;
		if (location != null) {
			xy = new MyPoint();
			if(useLookupTable) {
				xy = getPxlFromLookup(location);
			}
			else
			{
				if(isCartesianMap)
				{
					// Longitude is used directly as x and latitude as y, each passed through
					// convertPxToDpWithScale.
					xy = new MyPoint(convertPxToDpWithScale(location.getLongitude()), convertPxToDpWithScale(location.getLatitude()));
				}
				else if (corner1Location != null && corner2Location != null)
				{
					// Linear interpolation from corner1 to corner2. With map bounds 1000x800,
					// longitudes -80 to -79 and latitudes 40 to 39, the location (39.75, -79.5)
					// maps to x=500 and y=800*(-0.25)/(-1)=200.
					xy.x = (getMapBoundsPx().x * (location.getLongitude() - corner1Location.getLongitude()))/ (corner2Location.getLongitude() - corner1Location.getLongitude());
					xy.y = (getMapBoundsPx().y * (location.getLatitude() - corner1Location.getLatitude())) / (corner2Location.getLatitude() - corner1Location.getLatitude());
				}
			}
		}
		return xy;
	}
	
	/**
	 * Cleared while a DOWN event is handled. While it is false, any event goes straight to the
	 * superclass.
	 */
	boolean touchFlag = true;
	
	/**
	 * Index in mList of the slider marker whose label is shown, or 1000 when none is.
	 */
	int showTextIndex = 1000;
	RectF activeTextRect = new RectF();
	
	/**
	 * ACTION_UP first checks the tour button and tour icons. When tour locations exist, it returns
	 * before the landmark test. Landmarks are then checked on UP. The DOWN handling opens a shown
	 * label's item or selects a marker to label. Every unhandled path falls through to the
	 * superclass.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{				
		final float x = event.getX();
		int x_raw = (int) event.getRawX();
		final float y = event.getY();
		
		if (!touchFlag)
		{
			return super.onTouchEvent(event);
		}
		
		int action = event.getAction();
		
		if(action == MotionEvent.ACTION_UP)
		{
			if (tourLocations != null && tourLocations.size() > 0)
			{
				float butLeft = TOUR_BUTTON_LEFT;
				float butTop = getHeight() - TOUR_BUTTON_BOTTOM - tourButtonOff.getHeight();
				float butRight = TOUR_BUTTON_LEFT + tourButtonOff.getWidth();
				float butBottom = getHeight() - TOUR_BUTTON_BOTTOM;
				if (x >= butLeft && x <= butRight && y >= butTop && y <= butBottom)
				{
					// XOR with true flips the flag.
					tourShowing = tourShowing ^ true;
					invalidate();
				}
				
				//look for touch on tour item
				int itemId = 0;
				for (Item item : tourLocations)
				{
					MyPoint tourPxl = locationToPixel(item.getLocation());
					MyPoint tourCvs = pxlToCvs(tourPxl);								
					float tLeft = (float)tourCvs.x - (tourImage.getWidth() / 2);
					float tTop = (float)tourCvs.y - (tourImage.getHeight() / 2);
					float tRight = (float)tourCvs.x + (tourImage.getWidth() / 2);
					float tBottom = (float)tourCvs.y + (tourImage.getHeight() / 2);												
					// Tour icons are hit-tested only while they are shown. An itemId of 0 means
					// nothing was hit, so an item whose id is 0 cannot be opened this way.
					if (tourShowing && x >= tLeft && x <= tRight && y >= tTop && y <= tBottom)
					{
						itemId = item.getId();
						break;
					}				
				}
				
				if (itemId != 0) {
					Intent intent = navManager.getIntentForItemId(itemId); 
					if (intent != null)
					{							
						mAct.startActivity(intent);
					}
					return true;
				}
				return super.onTouchEvent(event);
			}
		}
		
		// check whether a landmark was touched
		if(event.getAction()==MotionEvent.ACTION_UP && places != null && places.size() > 0) {
			// The hit box is the red dot's size widened by 35 pixels on each side. The first
			// landmark in list order that contains the point wins.
			int landmarkId = 0;
			for (Place place:places) {
				if (place.type != LANDMARK) {
					continue;
				}
				MyPoint placeCvs = pxlToCvs(place.location);
				int offsetX = 35;
				int offsetY = 35;
				float redDotLeft = (float)placeCvs.x - (redDot.getWidth() / 2) - offsetX;
				float redDotTop = (float)placeCvs.y - (redDot.getHeight() / 2) - offsetY;
				float redDotRight = (float)placeCvs.x + (redDot.getWidth() / 2) + offsetX;
				float redDotBottom = (float)placeCvs.y + (redDot.getHeight() / 2) + offsetY;		
				if (x >= redDotLeft && x <= redDotRight && y >= redDotTop && y <= redDotBottom)
				{
					landmarkId = place.id;
					break;
				}
			}

			if (landmarkId != 0) {
				SocialTourItem socialTourItem = SocialTourManager.getTourStop(landmarkId);
				// A tour stop opens SocialTourStopActivity only when the TourIsSocial setting is
				// on. Otherwise navManager builds the intent, as for any item.
				if (socialTourItem != null && SettingsManager.getBooleanSetting("TourIsSocial", false))
				{
					Intent intent = new Intent(getContext(), SocialTourStopActivity.class); 
					intent.putExtra("Id", socialTourItem.getId());
					intent.putExtra("TourId", mAct.getIntent().getIntExtra("TourId", 0));
					String description = SettingsManager.getStringSetting(socialTourItem.getId(), "TourStopDescription", "");
					intent.putExtra("Description", description);
					intent.putExtra("Name", socialTourItem.getName());
					mAct.startActivity(intent);
				}
				else
				{			
				    Intent intent = navManager.getIntentForItemId(landmarkId);
				    if (intent != null) {
					    mAct.startActivity(intent);
				    }
				}
				return true;
			}
			return super.onTouchEvent(event);
		}
		
		//**** text touch event ******
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{			
			// A tap inside the shown label opens that marker's item. Otherwise the markers are
			// searched and the first one under the tap becomes the labeled one.
			touchFlag = false;
			boolean navigating = false;
			MarkerBounds bounds;
			int index = 0;
			// Both checks guard mList.get. The 1000 sentinel fails the size test whenever no label
			// is shown.
			if (showTextIndex < mList.size() && activeTextRect != null)
			{
				bounds = mList.get(showTextIndex);
				if (activeTextRect.contains(x, y))
				{	
					int parentId = ItemManager.getParentIdForItem(bounds.locId);
					boolean bypassLocationPage = mAct.getResources().getBoolean(R.bool.bypass_location_page);
					// The resource value is the default for the parent item's setting. Only when
					// that is false is the item's own setting read, with the parent result as its
					// default. The tap counts as handled even when bypassing.
					boolean bypass = SettingsManager.getBooleanSetting(parentId, "BypassLocationPage", bypassLocationPage);
					if (!bypass)
					{
						bypass = SettingsManager.getBooleanSetting(bounds.locId, "BypassLocationPage", bypass);
					}
					if (!bypass)
					{
						navManager.setLoadTreeId(true);
						Intent intent = navManager.getIntentForItem(bounds.locId);
						mAct.startActivity(intent);
					}					
					navigating = true;
				}
			}
			
			if (navigating == false)
			{
				for (MarkerBounds marker : mList)
				{
					bounds = marker;
					bounds.showText = false;
					// The vertical range is the marker box moved 50 pixels down. Each marker
					// passed before the hit gets showText cleared, and index counts them.
					if ((y >= bounds.top + 50 && y <= bounds.top + bounds.height + 50) && 
						(x >= bounds.left && x <= bounds.left + bounds.width))
					{
						
						bounds.showText = true;
						
						// Clears every other marker's flag. showTextIndex then picks the label at
						// the next draw, which rebuilds mList.
						clearFlags(index);
						showTextIndex = index;
						postInvalidate();
						break;
					}
					index++;
				}
			}
			
			touchFlag = true;
		}
		
		return super.onTouchEvent(event);
	}
	
	/**
	 * Filled only by drawSliderItemLocations, in drawing order.
	 */
	List<MarkerBounds> mList = new ArrayList<MarkerBounds>();
	
	private void clearFlags(int index) 
	{
		for (int i = 0; i < mList.size(); i++)
		{
			if (i != index)
			{
				MarkerBounds flag = mList.get(i);
				flag.showText = false;
			}
		}
	}

	/**
	 * The bearing is in degrees. Setting it replaces the blue dot with the rotated pointer when
	 * show_blue_arrow is true.
	 */
	public void updateCurrentBearing(float direction) {
		currBearing = direction;
		invalidate();
	}
	
	/**
	 * Matches the location's exact latitude and longitude in the Lookup table. The first row's X
	 * and Y are used. When no row matches, the new MyPoint is returned unchanged.
	 */
	private MyPoint getPxlFromLookup(AmpLocation location) {
		MyPoint xy = new MyPoint();
		String query = "SELECT X, Y FROM Lookup where Latitude = " + location.getLatitude() + " AND Longitude = " + location.getLongitude();
        DatabaseService db = DatabaseManager.getMainDatabase();
        try
        {
               // Unlocking in finally releases the database even if the query throws.
               db.lock();
               Cursor c = db.rawQuery(query);
               Log.d(TAG, "query is: " + query);
               if (c.moveToNext())
               {
            	   xy.x = c.getDouble(c.getColumnIndex("X"));
            	   xy.y = c.getDouble(c.getColumnIndex("Y"));
               }
               c.close();
        }
        finally
        {
               db.unlock();
        }
        return xy;
	}
	
	/**
	 * Subtracts half a pixel, then divides by the image resize scale. For example, px 200.5 at
	 * scale 0.5 gives 400.
	 */
	private double convertPxToDpWithScale(double px) {
		float scale = ImageFinder.getResizeScale();
		int originalWidth = ImageFinder.getOriginalWidth();
		// If the loaded map image already has its original width, a scale other than 1 is replaced
		// by 1 so coordinates are not rescaled.
		if(getMapImage().getWidth() == originalWidth && scale != 1.0f) {
			Log.d(TAG, "this scale is incorrect. the original width and mMap width is the same. setting scale to 1.");
			scale = 1.0f;
		}
		Log.d(TAG, "scale to reduce by: " + scale);
		return (px - 0.5) / scale;
	}

	/**
	 * One slider marker's drawn box and label anchor, in drawing coordinates. showText is also
	 * changed in place by onTouchEvent and clearFlags.
	 */
	private class MarkerBounds {
		MyPoint locPxl;
		float top;
		float left;
		float width;
		float height;
		int locId;
		String text;
		Canvas canvas;
		float textLeft;
		float textTop;
		boolean showText;
		public MarkerBounds(float top, float left, float width, float height, int locId, String text, Canvas canvas, float textLeft, float textTop, boolean showText) {
			this.top = top;
			this.left = left;
			this.width = width;
			this.height = height;
			this.locId = locId;
			this.text = text;
			this.canvas = canvas;
			this.textLeft = textLeft;
			this.textTop = textTop;
			this.showText = showText;
		}
	}
}
