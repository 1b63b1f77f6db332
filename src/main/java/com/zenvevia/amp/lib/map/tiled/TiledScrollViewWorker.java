/*
 * Scrollable, pinch-zoomable view that shows a large image as 256-pixel tiles loaded on demand.
 * Each zoom level maps to a ConfigurationSet giving the image size and a file pattern. init sizes
 * a container to the current level. fillTiles runs on resize, after scrolling settles and on a
 * zoom change; it decodes the visible tiles that are missing in an AsyncTask and places them in
 * that container by row and column, then lays markers on top. Two-finger gestures step the level
 * through changeZoomLevel, which rebuilds the container and keeps the relative scroll position.
 */
package com.zenvevia.amp.lib.map.tiled;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.image.ImageFinder;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Displays tiled map
 *
 */
public class TiledScrollViewWorker extends TwoDScrollView {
	private static final String TAG = TiledScrollViewWorker.class.getSimpleName();

	private static final int DEFAULT_ZOOM_LEVEL = 1;

	private OnZoomLevelChangedListener onZoomLevelChangedListener = null;

	/**
	 * A point on the map with a description.
	 */
	public class Marker {
		/**
		 * Coordinates are pixels inside the tile container; onPostExecute centres the marker icon
		 * on them.
		 */
		private int x;
		private int y;
		private String description;

		public int getX() {
			return x;
		}

		public int getY() {
			return y;
		}

		public String getDescription() {
			return description;
		}

		public Marker(int x, int y, String description) {
			this.x = x;
			this.y = y;
			this.description = description;
		}

		@Override
		public String toString() {
			return "Marker{" +
							"x=" + x +
							", y=" + y +
							", description='" + description + '\'' +
							'}';
		}
	}

	private View.OnClickListener mOnMarkerOnClickListener;
	private List<Marker> mMarkers = new ArrayList<Marker>();
	/**
	 * Built by the first fill that finds this list empty, then re-attached on top after every
	 * fill.
	 */
	private List<ImageView> mMarkerViews = new ArrayList<ImageView>();
	private int mCurrentZoomLevel = DEFAULT_ZOOM_LEVEL;
	/**
	 * Raised by addConfigurationSet; canZoomFurtherUp uses it as the upper bound.
	 */
	private int maxZoomLevel = DEFAULT_ZOOM_LEVEL;
	/**
	 * Change in finger separation, in pixels, needed for one zoom step.
	 */
	private static final float ZOOMJUMP = 75;
	private float mOrigSeparation;

	/**
	 * Keyed by zoom level. readAttributes seeds level 1 from XML, and getCurrentConfigurationSet
	 * falls back to key 0 when the current level has no entry.
	 */
	Map<Integer, ConfigurationSet> mConfigurationSets = new HashMap<Integer, ConfigurationSet>();
	private final int TILE_WIDTH = 256;
	private final int TILE_HEIGHT = 256;
	private FrameLayout mContainer;

	static final int UPDATE_TILES = 123;
	/**
	 * Milliseconds onScrollChanged waits before filling tiles.
	 */
	static final int FILL_TILES_DELAY = 200;

	/**
	 * Runs fillTiles on the UI thread when the delayed UPDATE_TILES message arrives.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == UPDATE_TILES)
				try {
					fillTiles();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	};

	/**
	 * Loaded tiles are held softly so their views can be reclaimed; a cleared reference counts as
	 * missing in fillTiles and is pruned by cleanupOldTiles. A concurrent map is used because
	 * doInBackground reads it off the UI thread while onProgressUpdate writes it.
	 */
	private Map<Tile, SoftReference<ImageView>> tiles = new ConcurrentHashMap<Tile, SoftReference<ImageView>>();

	public TiledScrollViewWorker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// readAttributes must come first, since init sizes the container from the configuration
		// set it stores.
		readAttributes(attrs);
		init();
	}

	public TiledScrollViewWorker(Context context, AttributeSet attrs) {
		super(context, attrs);

		readAttributes(attrs);
		init();
	}

	public void setMarkerOnClickListener(View.OnClickListener listener) {
		mOnMarkerOnClickListener = listener;
	}

	public void setOnZoomLevelChangedListener(OnZoomLevelChangedListener listener) {
		this.onZoomLevelChangedListener = listener;
	}

	public void addMarker(int x, int y, String description) {
		mMarkers.add(new Marker(x, y, description));
	}

	/**
	 * Callers need an entry for the current level or for 0; with neither, this returns null.
	 */
	private ConfigurationSet getCurrentConfigurationSet() {
		if (mConfigurationSets.containsKey(mCurrentZoomLevel)) {
			return mConfigurationSets.get(mCurrentZoomLevel);
		} else {
			return mConfigurationSets.get(0);
		}
	}

	public void addConfigurationSet(int zoomLevel, ConfigurationSet configurationSet) {
		mConfigurationSets.put(zoomLevel, configurationSet);
		// Keeps the highest level ever added, e.g. adding levels 1 to 4 leaves it at 4.
		if (zoomLevel > maxZoomLevel){
			maxZoomLevel = zoomLevel;
		}
	}

	/**
	 * Read attributes from XML file.
	 */
	private void readAttributes(AttributeSet attrs) {
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TiledScrollView);

		// Tile width and height are only checked for presence; placement uses the 256-pixel
		// constants.
		int imageWidth = a.getInt(R.styleable.TiledScrollView_image_width, -1);
		int imageHeight = a.getInt(R.styleable.TiledScrollView_image_height, -1);
		int tileWidth = a.getInt(R.styleable.TiledScrollView_tile_width, -1);
		int tileHeight = a.getInt(R.styleable.TiledScrollView_tile_height, -1);
		String filePattern = a.getString(R.styleable.TiledScrollView_file_pattern);

		// Every attribute is required, and a missing one throws, so the view cannot be inflated
		// without them.
		if (imageWidth != -1 && imageHeight != -1 && tileWidth != -1 && tileHeight != -1 && filePattern != null) {
			ConfigurationSet configurationSet = new ConfigurationSet(filePattern, imageWidth, imageHeight);

			mConfigurationSets.put(DEFAULT_ZOOM_LEVEL, configurationSet);

		} else {
			throw new IllegalArgumentException("Please set all attributes correctly!");
		}
	}

	private void init() {
		// Create Container
		mContainer = new ZoomingFrameLayout(getContext());
		ConfigurationSet configurationSet = getCurrentConfigurationSet();
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(configurationSet.getImageWidth(), configurationSet
						.getImageHeight());
		mContainer.setMinimumWidth(configurationSet.getImageWidth());
		mContainer.setMinimumHeight(configurationSet.getImageHeight());
		mContainer.setLayoutParams(layoutParams);
		addView(mContainer, layoutParams);

	}


	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// call fill tiles when this has a size
		try {
			// Filling here covers the viewport once its real size is known.
			fillTiles();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Any pending update is dropped and a new one posted, so fillTiles runs once, 200 ms after
		// the last scroll event.
		Message msg = Message.obtain();
		msg.what = UPDATE_TILES;

		if (mHandler.hasMessages(UPDATE_TILES))
			mHandler.removeMessages(UPDATE_TILES);
		mHandler.sendMessageDelayed(msg, FILL_TILES_DELAY);
	}

	private void fillTiles() throws IOException {
		AsyncTask<Void, ImageView, Void> task = new AsyncTask<Void, ImageView, Void>() {

			@Override
			protected Void doInBackground(Void... arg0) {


				// create top left tile
				Rect containerVisibleRect = new Rect();
				mContainer.getDrawingRect(containerVisibleRect);

				// Determine covered tiles
				int x = containerVisibleRect.left + getScrollX();
				int y = containerVisibleRect.top + getScrollY();

				int xMax = getMeasuredWidth() + getScrollX() + TILE_WIDTH;
				int yMax = getMeasuredHeight() + getScrollY() + TILE_HEIGHT;

				// Rows and columns come from integer division by the tile size, e.g. scroll y 300
				// gives first row 300 / 256 = 1; adding one tile to the limits covers the partly
				// visible tile at the far edge.
				for (int yi = y; yi < yMax; yi += TILE_HEIGHT) {
					final int row = Double.valueOf(Math.ceil(yi / TILE_HEIGHT)).intValue();
					for (int xi = x; xi < xMax; xi += TILE_WIDTH) {
						final int col = Double.valueOf(Math.ceil(xi / TILE_WIDTH)).intValue();
						int zoom = mCurrentZoomLevel;

						Tile tile = new Tile(col, row, zoom);

						// if the tile is not already there
						if (!tiles.containsKey(tile) || tiles.get(tile).get() == null) {
							try {
								// The bitmap is decoded here, off the UI thread; a null from
								// getNewTile, meaning no bitmap, is ignored in onProgressUpdate.
								publishProgress(getNewTile(tile));
							} catch (IOException e) {
								// Tile not found
							}
						}
					}
				}
				return null;
			}

			@Override
			protected void onProgressUpdate(ImageView... values) {
				for (ImageView ta : values) {
					if (ta != null) {
						Tile tile = (Tile) ta.getTag();


						// Tiles decoded for an older level are dropped, since the zoom may have
						// changed while the task ran.
						if (tile != null && tile.z == mCurrentZoomLevel) {
							ta.setId(new Random().nextInt());

							// Layout and add tile
							int width = (ta.getDrawable().getIntrinsicWidth() < TILE_WIDTH) ? ta.getDrawable().getIntrinsicWidth() : TILE_WIDTH;
							int height = (ta.getDrawable().getIntrinsicHeight() < TILE_HEIGHT) ? ta.getDrawable().getIntrinsicHeight() : TILE_HEIGHT;
							FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
							// Tile (col, row) sits at pixel (col × 256, row × 256), e.g. col 2,
							// row 1 at (512, 256).
							layoutParams.leftMargin = tile.x * TILE_WIDTH;
							layoutParams.topMargin = tile.y * TILE_HEIGHT;
							layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
							ta.setScaleType(ImageView.ScaleType.FIT_START);
							ta.setLayoutParams(layoutParams);
							ta.setBackgroundColor(Color.GRAY);

							mContainer.addView(ta, layoutParams);

							// put it in the map
							tiles.put(tile, new SoftReference<ImageView>(ta));

						}

					}
				}

			}

			@Override
			protected void onPostExecute(Void result) {
				// Add the marker
				if (mMarkerViews.isEmpty()){
					Bitmap smallmarker = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_maps_indicator_current_position);
					for (Marker marker : mMarkers) {

						FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
						// The margins centre the icon on the point, e.g. x 100 with a
						// 32-pixel-wide icon gives leftMargin 84.
						lParams.leftMargin = marker.getX() - smallmarker.getWidth() / 2; //center marker on xy						
						lParams.topMargin = marker.getY() - smallmarker.getHeight() / 2; //center marker on xy	
						lParams.gravity = Gravity.TOP | Gravity.LEFT;		

						ImageView markerView = new ImageView(getContext());
						markerView.setTag(marker);
						markerView.setImageResource(R.drawable.ic_maps_indicator_current_position);        
						markerView.setLayoutParams(lParams);		
						if (mOnMarkerOnClickListener != null) {
							markerView.setOnClickListener(mOnMarkerOnClickListener);
						}
						mMarkerViews.add(markerView);
					}
				}
				for (ImageView markerView : mMarkerViews) {
					// Remove the marker from its current parent, then add it again on top of the tiles
					if (markerView.getParent() != null) {
						((ViewGroup) markerView.getParent()).removeView(markerView);
					}
					mContainer.addView(markerView, markerView.getLayoutParams());
				}
				TiledScrollViewWorker.this.invalidate();
			}
		};
		task.execute((Void[]) null);
	}

	/**
	 * @param tile
	 * @return ImageView Containing a tile.
	 */
	private ImageView getNewTile(Tile tile) throws IOException {
		ImageView ta = new ImageView(this.getContext());

		// Fills the current level's pattern, e.g. "%zoom%-%row%-%col%.jpg" at zoom 2, row 3, col 5
		// becomes "2-3-5.jpg".
		String pattern = getCurrentConfigurationSet().getFilePattern().replace("%zoom%", Integer.toString(mCurrentZoomLevel)).replace("%col%", Integer.valueOf(tile.x).toString()).replace("%row%", Integer.valueOf(tile.y).toString());
		Bitmap bitmap = ImageFinder.decode(pattern, null);

		if (bitmap != null) {
			ta.setImageBitmap(bitmap);
			ta.setMinimumWidth(bitmap.getWidth());
			ta.setMinimumHeight(bitmap.getHeight());
			ta.setMaxWidth(bitmap.getWidth());
			ta.setMaxHeight(bitmap.getHeight());

			// The tag carries the tile's level, row and column so that onProgressUpdate can
			// position it and drop tiles from an old level.
			ta.setTag(tile);

			return ta;
		}
		return null;
	}


	/**
	 * Removes tiles whose bounds no longer meet the visible scroll rectangle and prunes entries
	 * whose views were reclaimed; the concurrent map allows removal while its keys are iterated.
	 */
	public void cleanupOldTiles() {
		Rect containerVisibleRect = new Rect(getScrollX(), getScrollY(), getWidth() + getScrollX(), getHeight() + getScrollY());
		for (Tile tile : tiles.keySet()) {
			ImageView ta = tiles.get(tile).get();
			if (ta == null) {
				tiles.remove(tile);
				continue;
			}
			Rect hitRect = new Rect();
			ta.getHitRect(hitRect);
			if (!Rect.intersects(containerVisibleRect, hitRect)) {
				mContainer.removeView(ta);
				tiles.remove(tile);
			}
		}
	}

	private boolean inZoomMode = false;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		final int action = ev.getAction();
		int actionCode = action & MotionEvent.ACTION_MASK;
		// Exactly two pointers means zoom mode; any other count falls through to scrolling.
		if (ev.getPointerCount() == 2) {
			inZoomMode = true;
		} else {
			inZoomMode = false;
		}
		if (inZoomMode) {
			// handle two fingers for zoom action

			switch (actionCode) {

				case MotionEvent.ACTION_POINTER_UP:

					// After one finger of a pinch lifts, the remaining finger's events are
					// swallowed until ACTION_UP, so the view does not jump-scroll.
					ignoreLastFinger = true;

					break;

				case MotionEvent.ACTION_POINTER_DOWN:

					// Start two finger zooming
					mOrigSeparation = calculateSeparation(ev);
					break;

				case MotionEvent.ACTION_MOVE:
					float newSep = this.calculateSeparation(ev);
					int newZoomLevel = mCurrentZoomLevel;
					// check for zoom up or down
					if (newSep - mOrigSeparation > ZOOMJUMP) {
						newZoomLevel++;
						mOrigSeparation = newSep;
					} else if (mOrigSeparation - newSep > ZOOMJUMP) {
						newZoomLevel--;
						mOrigSeparation = newSep;
					}

					// Call change zoom level..
					changeZoomLevel(newZoomLevel);
					break;

			}
			return true;
		} else { // not zoom mode

			if (ignoreLastFinger) {

				if (actionCode == MotionEvent.ACTION_UP) {
					ignoreLastFinger = false;
				}

				return true;

			}

		}

		return super.onTouchEvent(ev);

	}

	/**
	 * Switches to the given zoom level if it is configured.
	 *
	 * @param newZoomLevel zoom level to switch to
	 */
	public void changeZoomLevel(int newZoomLevel) {

		// Check if this zoom level is available
		if (newZoomLevel == mCurrentZoomLevel || !mConfigurationSets.containsKey(newZoomLevel)) {
			return;
		}

		mCurrentZoomLevel = newZoomLevel;

		// Calculate the percentage we should scroll
		double scrollX = getScrollX();
		double scrollY = getScrollY();

		// Max height and width of the previous image
		double maxWidth = mContainer.getWidth();
		double maxHeight = mContainer.getHeight();

		// Remove old tiles:
		tiles.clear();
		// This drops the old container with its tiles and markers; the next fill re-attaches the
		// marker views to the new container.
		removeAllViews();
		init();

		// Keeps the same relative position, e.g. scroll 500 on an old width of 1000 and a new
		// width of 2000 scrolls to 1000.
		double maxWidthNew = getCurrentConfigurationSet().getImageWidth();
		double maxHeightNew = getCurrentConfigurationSet().getImageHeight();

		// Scroll to the same relative position:
		smoothScrollTo((int) ((scrollX / maxWidth) * maxWidthNew), (int) ((scrollY / maxHeight) * maxHeightNew));

		if (onZoomLevelChangedListener != null) {
			onZoomLevelChangedListener.onZoomLevelChanged(mCurrentZoomLevel);
		}

		// Fill tiles..
		try {
			fillTiles();
		} catch (IOException e) {
			Log.e(TAG, "Problem loading new tiles.",e);
		}
	}


	private float calculateSeparation(MotionEvent event) {

		// Euclidean distance between the first two pointers.
		final float x = event.getX(0) - event.getX(1);
		final float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	public boolean canZoomFurtherDown() {
		// Treats 1 as the lowest level, whatever levels are configured.
		return mCurrentZoomLevel > 1;
	}

	public void zoomDown() {
		changeZoomLevel(mCurrentZoomLevel - 1);
	}

	public boolean canZoomFurtherUp() {
		return mCurrentZoomLevel < maxZoomLevel;
	}

	public void zoomUp() {
		changeZoomLevel(mCurrentZoomLevel + 1);
	}

	/**
	 * Set when one finger of a pinch lifts and cleared on the final ACTION_UP.
	 */
	private boolean ignoreLastFinger = false;
}
