// Stand-in for Google Play services maps' com.google.android.gms.maps.MapView: a real view that holds a
// GoogleMap, draws what the code put on it (tiles from its tile providers, shapes, markers, my location,
// the info window) and turns taps, long presses and drags into map and marker events.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.LruCache;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileOverlay;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MapView extends FrameLayout {
	// One tile thread: Robolectric's native graphics aborts ("JniConstants: Class not found") when several
	// threads load and decode tiles at once.
	private static final ExecutorService tileLoader = Executors.newSingleThreadExecutor();
	private final GoogleMap map;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final GestureDetector gestures;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Map<BitmapDescriptor, Bitmap> icons = new WeakHashMap<>();
	private final LruCache<String, Bitmap> tiles = new LruCache<>(256);
	private final Set<String> tilesRequested = new HashSet<>();
	private Bitmap defaultPin;
	private Marker infoWindowMarker;
	private View infoWindow;
	private Marker dragged;

	public MapView(Context context) {
		this(context, new GoogleMapOptions());
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Map attributes in the layout XML are ignored here and defaults are used, while the real
		// view reads its GoogleMapOptions from them.
		map = new GoogleMap(this, new GoogleMapOptions());
		gestures = new GestureDetector(context, new Gestures());
		setWillNotDraw(false);
	}

	public MapView(Context context, GoogleMapOptions options) {
		super(context);
		map = new GoogleMap(this, options);
		gestures = new GestureDetector(context, new Gestures());
		setWillNotDraw(false);
	}

	public void getMapAsync(final OnMapReadyCallback callback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onMapReady(map);
			}
		});
	}

	public void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null && savedInstanceState.containsKey("MapView.camera")) {
			double[] c = savedInstanceState.getDoubleArray("MapView.camera");
			map.setCamera(new CameraPosition(new LatLng(c[0], c[1]), (float) c[2], (float) c[3], (float) c[4]));
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		CameraPosition c = map.getCameraPosition();
		outState.putDoubleArray("MapView.camera", new double[] { c.target.latitude, c.target.longitude, c.zoom, c.tilt, c.bearing });
	}

	/**
	 * This does nothing here, unlike the real view, which needs its lifecycle calls forwarded to
	 * run and pause its map.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.setMyLocationEnabled(false);
		tiles.evictAll();
	}

	public void onLowMemory() {
		tiles.evictAll();
	}

	// ---- info window ----

	void showInfoWindow(Marker marker, View window) {
		if (infoWindow != null) {
			removeView(infoWindow);
		}
		infoWindowMarker = window != null ? marker : null;
		infoWindow = window;
		if (window != null) {
			// The window is a live view laid out above the marker, so later changes to it show at
			// once, while the real map draws a snapshot and shows changes only when showInfoWindow
			// is called again.
			addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}

	View frameInfoContents(View contents) {
		FrameLayout frame = new FrameLayout(getContext());
		frame.setBackgroundColor(Color.WHITE);
		int pad = dp(8);
		frame.setPadding(pad, pad, pad, pad);
		frame.addView(contents);
		return frame;
	}

	View defaultInfoContents(String title, String snippet) {
		LinearLayout box = new LinearLayout(getContext());
		box.setOrientation(LinearLayout.VERTICAL);
		TextView titleView = new TextView(getContext());
		titleView.setText(title);
		titleView.setTextColor(Color.BLACK);
		box.addView(titleView);
		if (snippet != null) {
			TextView snippetView = new TextView(getContext());
			snippetView.setText(snippet);
			snippetView.setTextColor(Color.DKGRAY);
			box.addView(snippetView);
		}
		return frameInfoContents(box);
	}

	boolean infoWindowContains(Point point) {
		return infoWindow != null && point.x >= infoWindow.getLeft() && point.x < infoWindow.getRight()
				&& point.y >= infoWindow.getTop() && point.y < infoWindow.getBottom();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (infoWindow != null) {
			RectF icon = iconRect(infoWindowMarker, map.getProjection());
			int w = infoWindow.getMeasuredWidth();
			int h = infoWindow.getMeasuredHeight();
			int x = Math.round(icon.centerX()) - w / 2;
			int y = Math.round(icon.top) - h;
			infoWindow.layout(x, y, x + w, y + h);
		}
	}

	// ---- markers ----

	private Bitmap icon(Marker marker) {
		BitmapDescriptor descriptor = marker.getIcon();
		if (descriptor == null) {
			if (defaultPin == null) {
				defaultPin = Bitmap.createBitmap(dp(22), dp(36), Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(defaultPin);
				Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
				p.setColor(0xffea4335);
				Path pin = new Path();
				pin.moveTo(dp(11), dp(36));
				pin.lineTo(dp(2), dp(15));
				pin.lineTo(dp(20), dp(15));
				pin.close();
				c.drawPath(pin, p);
				c.drawCircle(dp(11), dp(11), dp(10), p);
			}
			return defaultPin;
		}
		Bitmap bitmap = icons.get(descriptor);
		if (bitmap == null) {
			bitmap = descriptor.getBitmap(getContext());
			icons.put(descriptor, bitmap);
		}
		return bitmap;
	}

	private RectF iconRect(Marker marker, Projection projection) {
		Point p = projection.toScreenLocation(marker.getPosition());
		Bitmap bitmap = icon(marker);
		int w = bitmap != null ? bitmap.getWidth() : 0;
		int h = bitmap != null ? bitmap.getHeight() : 0;
		float left = p.x - marker.getAnchorU() * w;
		float top = p.y - marker.getAnchorV() * h;
		return new RectF(left, top, left + w, top + h);
	}

	/** The topmost visible marker whose icon is under point. */
	Marker markerAt(Point point) {
		Projection projection = map.getProjection();
		for (int i = map.markers.size() - 1; i >= 0; i--) {
			Marker marker = map.markers.get(i);
			if (marker.isVisible() && iconRect(marker, projection).contains(point.x, point.y)) {
				return marker;
			}
		}
		return null;
	}

	// ---- drawing ----

	@Override
	protected void onDraw(Canvas canvas) {
		if (map.getMapType() == GoogleMap.MAP_TYPE_NONE) {
			canvas.drawColor(Color.rgb(0xf0, 0xf0, 0xf0));
		} else {
			canvas.drawColor(Color.rgb(0xe8, 0xe4, 0xd8));
		}
		Projection projection = map.getProjection();
		// Every tile overlay is drawn, with no visibility, transparency or fade-in taken into
		// account, unlike the real map.
		for (TileOverlay overlay : map.tileOverlays) {
			drawTiles(canvas, overlay, projection);
		}
		// Layers go in a fixed order (tiles, polygons, circles, polylines, then markers), and
		// z-index sorts only within polygons and within polylines, while the real map orders tile
		// overlays and shapes together by z-index.
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		for (Polygon polygon : sorted(map.polygons)) {
			if (polygon.isVisible()) {
				Path path = path(polygon.getPoints(), projection);
				path.close();
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(polygon.getFillColor());
				canvas.drawPath(path, paint);
				stroke(canvas, path, polygon.getStrokeColor(), polygon.getStrokeWidth());
			}
		}
		// Circles are drawn whether visible or not. The radius in meters becomes latitude degrees
		// at about 111320 m per degree, which gives a round screen circle rather than the real
		// map's circle on the Earth's surface.
		for (Circle circle : map.circles) {
			Point c = projection.toScreenLocation(circle.getCenter());
			Point edge = projection.toScreenLocation(new LatLng(circle.getCenter().latitude + circle.getRadius() / 111320.0, circle.getCenter().longitude));
			float r = (float) Math.hypot(edge.x - c.x, edge.y - c.y);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(circle.getFillColor());
			canvas.drawCircle(c.x, c.y, r, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(circle.getStrokeColor());
			paint.setStrokeWidth(circle.getStrokeWidth());
			canvas.drawCircle(c.x, c.y, r, paint);
		}
		for (Polyline line : sorted(map.polylines)) {
			if (line.isVisible()) {
				stroke(canvas, path(line.getPoints(), projection), line.getColor(), line.getWidth());
			}
		}
		for (Marker marker : map.markers) {
			Bitmap bitmap = icon(marker);
			if (marker.isVisible() && bitmap != null) {
				RectF r = iconRect(marker, projection);
				canvas.drawBitmap(bitmap, r.left, r.top, null);
			}
		}
		if (map.myLocation != null) {
			Point p = projection.toScreenLocation(new LatLng(map.myLocation.getLatitude(), map.myLocation.getLongitude()));
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.WHITE);
			canvas.drawCircle(p.x, p.y, dp(8), paint);
			paint.setColor(0xff4285f4);
			canvas.drawCircle(p.x, p.y, dp(6), paint);
		}
	}

	private <T> List<T> sorted(List<T> shapes) {
		List<T> list = new ArrayList<>(shapes);
		java.util.Collections.sort(list, new java.util.Comparator<T>() {
			@Override
			public int compare(T a, T b) {
				return Float.compare(zIndex(a), zIndex(b));
			}
		});
		return list;
	}

	private static float zIndex(Object shape) {
		return shape instanceof Polyline ? ((Polyline) shape).getZIndex() : ((Polygon) shape).getZIndex();
	}

	private static Path path(List<LatLng> points, Projection projection) {
		Path path = new Path();
		for (int i = 0; i < points.size(); i++) {
			Point p = projection.toScreenLocation(points.get(i));
			if (i == 0) {
				path.moveTo(p.x, p.y);
			} else {
				path.lineTo(p.x, p.y);
			}
		}
		return path;
	}

	private void stroke(Canvas canvas, Path path, int color, float width) {
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(color);
		paint.setStrokeWidth(width);
		canvas.drawPath(path, paint);
	}

	/**
	 * Draws the tiles of overlay that cover the view, at the whole zoom level nearest the camera's.
	 * Tiles not loaded yet are asked of the overlay's provider on a background thread, as the real
	 * map does, and drawn once they arrive.
	 */
	private void drawTiles(Canvas canvas, TileOverlay overlay, Projection projection) {
		CameraPosition camera = map.getCameraPosition();
		int z = Math.max(0, Math.round(camera.zoom));
		int count = 1 << z;
		double size = projection.worldSize / count;
		double radius = Math.hypot(getWidth(), getHeight()) / 2;
		int x0 = (int) Math.floor((projection.centerX - radius) / size);
		int x1 = (int) Math.floor((projection.centerX + radius) / size);
		int y0 = Math.max(0, (int) Math.floor((projection.centerY - radius) / size));
		int y1 = Math.min(count - 1, (int) Math.floor((projection.centerY + radius) / size));
		canvas.save();
		// Tiles are turned by the bearing but never tilted, unlike the real map's tilted view.
		canvas.rotate(-camera.bearing, getWidth() / 2f, getHeight() / 2f);
		for (int x = x0; x <= x1; x++) {
			for (int y = y0; y <= y1; y++) {
				Bitmap tile = tile(overlay, ((x % count) + count) % count, y, z);
				if (tile != null) {
					float left = (float) (getWidth() / 2.0 + x * size - projection.centerX);
					float top = (float) (getHeight() / 2.0 + y * size - projection.centerY);
					canvas.drawBitmap(tile, new Rect(0, 0, tile.getWidth(), tile.getHeight()),
							new RectF(left, top, (float) (left + size), (float) (top + size)), null);
				}
			}
		}
		canvas.restore();
	}

	private Bitmap tile(final TileOverlay overlay, final int x, final int y, final int z) {
		final String key = System.identityHashCode(overlay) + "/" + z + "/" + x + "/" + y;
		Bitmap bitmap = tiles.get(key);
		// A tile that comes back null or fails to decode keeps its key in tilesRequested and is
		// never asked for again, even after evictAll, while the real map asks again later for a
		// tile whose provider gave null.
		if (bitmap == null && tilesRequested.add(key)) {
			tileLoader.execute(new Runnable() {
				@Override
				public void run() {
					Tile tile = overlay.getTileProvider().getTile(x, y, z);
					final Bitmap decoded = (tile == null || tile.data == null) ? null : BitmapFactory.decodeByteArray(tile.data, 0, tile.data.length);
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (decoded != null) {
								tiles.put(key, decoded);
								tilesRequested.remove(key);
								invalidate();
							}
						}
					});
				}
			});
		}
		return bitmap;
	}

	private int dp(int value) {
		return Math.round(value * getResources().getDisplayMetrics().density);
	}

	// ---- touch ----

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestures.onTouchEvent(event);
		if (dragged != null && (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL)) {
			map.drag(dragged, new Point(Math.round(event.getX()), Math.round(event.getY())), true);
			dragged = null;
		}
		return true;
	}

	private class Gestures extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			map.tap(new Point(Math.round(e.getX()), Math.round(e.getY())));
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			dragged = map.longPress(new Point(Math.round(e.getX()), Math.round(e.getY())));
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (dragged != null) {
				map.drag(dragged, new Point(Math.round(e2.getX()), Math.round(e2.getY())), false);
			} else {
				map.scroll(distanceX, distanceY);
			}
			return true;
		}
	}
}
