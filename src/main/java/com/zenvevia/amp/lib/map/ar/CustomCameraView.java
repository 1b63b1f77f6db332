/*
 * Shows the back camera's live preview and draws labels over it for the map locations that lie
 * within the camera's field of view. The surface callback opens the camera when the surface is
 * created, reads its view angles, and on each surface change picks a preview size and rotation and
 * starts the preview. A caller passes the location list, the current fix, the device orientation
 * and the compass bearing to addIfVisible. That method sets the bearing bounds, keeps the
 * locations that are near enough and within those bounds, sorts them and invalidates the view.
 * onDraw and onTouchEvent then place each label with the same getX and getY math, so a tap lands
 * on the same rectangle that was drawn.
 */
package com.zenvevia.amp.lib.map.ar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.location.Location;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.Toast;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.map.AmpLocation;
import com.zenvevia.amp.lib.postcard.CameraManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

@SuppressWarnings("deprecation")
public class CustomCameraView extends SurfaceView {

	SurfaceHolder previewHolder;
	Camera camera;
	Activity mCtx;

	/**
	 * Camera field of view in degrees, read in setViewingAngles, or 45 when that read fails.
	 */
	float horizontalAngle;
	float verticalAngle;
	
	/**
	 * Replaced by addIfVisible and clearLocations. It is null until one of them runs, and onDraw
	 * and onTouchEvent both check for that.
	 */
	private volatile List<AmpLocation> visibleLocations;

	private int screenWidth;
	private int screenHeight;
	private int statusHeight;
	private int tabHeight;

	/**
	 * Compared with Location.distanceTo, so it is in metres; locations farther away are hidden
	 * unless they carry the priority keyword.
	 */
	private float mMaxDistance;

	boolean isPreviewRunning = false;

	/**
	 * Compass bearings of the view's edges, in degrees. When the view crosses north, rightBound is
	 * smaller than leftBound, and getX and inBounds treat that as a wrapped span.
	 */
	float leftBound;
	float rightBound;
	
	private final String TAG = "CustomCameraView";
	/**
	 * Label box height and the padding on each side of the text, in pixels; the screen buffers are
	 * margins that getY takes off the usable area before spacing labels.
	 */
	private int INFO_HEIGHT = 60;
	private int INFO_X_MARGIN = 20;
	private static int X_SCREEN_BUFFER = 15;
	private static int Y_SCREEN_BUFFER = 15;
	/**
	 * Set on every addIfVisible call and compared against the ArMapFragment orientation constants
	 * when drawing and hit-testing.
	 */
	private int deviceOrientation;
	private int mapId = 0;
    @Inject NavigationManager navManager;
	
	public CustomCameraView(Activity ctx, int screenWidth, int screenHeight, int orientation,
            int tabHeight, float maxDistance, int mapId) {
        // Only stores layout values and registers the surface callback; the camera itself is
        // opened later, in surfaceCreated.
        super(ctx);

        mCtx = ctx;
        this.mapId = mapId;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        statusHeight = 20; //TODO: figure out how to get height of status bar
        this.tabHeight = tabHeight;
        this.mMaxDistance = maxDistance;

        SurfaceHolder.Callback callBack = new SurfaceHolder.Callback() {
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Runs when the surface goes away; the camera is released here and opened again in
                // the next surfaceCreated.
                camera.stopPreview();
                isPreviewRunning = false;
                camera.release();
            }

            public void surfaceCreated(SurfaceHolder holder) {
                // SurfaceView skips onDraw by default, so without this the location labels would
                // never be painted.
                setWillNotDraw(false);

                camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);

                // Must run after the camera is open, since it reads the camera's parameters.
                setViewingAngles();

                try {
                    camera.setPreviewDisplay(previewHolder);
                } catch (IOException e) {
                    Toast.makeText(ctx, "There was a problem opening the camera.", Toast.LENGTH_SHORT).show();
                }

            }

            //When the surface's dimensions are changed
            public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
                // Runs after surfaceCreated. Any RuntimeException here leaves isPreviewRunning
                // false and the preview stopped.
                try {
                    Camera.Parameters parameters = camera.getParameters(); //Get the camera's original parameters
                    parameters.setPictureFormat(PixelFormat.JPEG);

                    Camera.Size size = getOptimalSize(parameters);

                    // setOrientation may set a display orientation, but
                    // setCameraDisplayOrientation runs after startPreview and sets it again from
                    // the sensor's mounting angle.
                    parameters = setOrientation(parameters);
                    parameters.setPreviewSize(size.width, size.height);

                    camera.setParameters(parameters);
                    camera.startPreview();

                    setCameraDisplayOrientation(camera);

                    isPreviewRunning = true;
                } catch (RuntimeException re) {
                    // preview setup failed; the preview stays stopped
                }
            }
        };

        previewHolder = getHolder();
        // Needed on older Android versions for a camera preview surface; newer versions ignore it.
        previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        previewHolder.addCallback(callBack);
    }

	/**
	 * Swaps the screen sides so the width passed on is the longer one; for example, a 1080x1920
	 * portrait screen becomes width 1920 and height 1080.
	 */
	private Camera.Size getOptimalSize(Camera.Parameters parameters) {
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		int width = screenWidth;
		int height = screenHeight;

		// the camera works in landscape, so width is the longer side
		if (width <= height) {
			height = screenWidth;
			width = screenHeight;
		}

		return CameraManager.getOptimalPreviewSize(sizes, width, height);
	}

	@SuppressWarnings("deprecation")
	private Camera.Parameters setOrientation(Camera.Parameters param){
		Display display = ((WindowManager) mCtx.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();

		int result = 0;
		if (display.getRotation() == Surface.ROTATION_0) {
			result = 90;
			camera.setDisplayOrientation(90);
			Log.d(TAG, "display orientation: rotation 0");
		}
		if (display.getRotation() == Surface.ROTATION_90) {
			Log.d(TAG, "display orientation: rotation 90");
		}
		if (display.getRotation() == Surface.ROTATION_180) {
			Log.d(TAG, "display orientation: rotation 180");
		}
		if (display.getRotation() == Surface.ROTATION_270) {
			result = 180;
			camera.setDisplayOrientation(180);
			Log.d(TAG, "display orientation: rotation 270");
		}

		param.set("rotation", result);
		param.setRotation(result);
		return param;
	}
	
	/**
	 * If getParameters throws NullPointerException, for example when camera is still null, each
	 * angle falls back to 45 degrees on its own.
	 */
	private void setViewingAngles(){
		try{
			this.horizontalAngle = camera.getParameters().getHorizontalViewAngle();
		}catch(NullPointerException e){
		    // Fall back to 45 degrees if the camera's angle cannot be accessed
            this.horizontalAngle = 45;
        }
		
		try{
			this.verticalAngle = camera.getParameters().getVerticalViewAngle();
		}catch(NullPointerException e){
			// Fall back to 45 degrees if the camera's angle cannot be accessed
			this.verticalAngle = 45;
		}
	}
	
	/**
	 * Centres a span of viewAngle degrees on the given bearing. For example, bearing 10 with a 60
	 * degree angle gives an offset of 30, so leftBound is -20 + 360 = 340 and rightBound is 40.
	 * The lock keeps the two bounds updating as a pair.
	 */
	public void calculateViewingSpan(float orientation){
		
		float viewAngle;
		
		// In the two landscape orientations the screen's long axis lies along the camera's vertical angle,
		// so that angle sets the span.
		if (deviceOrientation == ArMapFragment.LANDSCAPE_LEFT ||
			deviceOrientation == ArMapFragment.LANDSCAPE_RIGHT) {
			viewAngle = this.verticalAngle;
		} else {
			viewAngle = this.horizontalAngle;
		}
		
		synchronized(this) {
			
			float offSet = viewAngle / 2;
			
			leftBound = orientation - offSet;
			if (leftBound < 0) {
			    leftBound = leftBound + 360;
			}
			rightBound = orientation + offSet;
			if (rightBound > 360) {
			    rightBound = rightBound - 360;
			}
		}
		
	}
	
	/**
	 * Maps a bearing to a pixel position along the screen's long axis (landscape) or its width
	 * (portrait). Example: with bounds 340 and 40, right becomes 400, and bearing 10 becomes 370;
	 * the fraction is (370 - 340) / 60 = 0.5, so a 1080 px wide portrait screen gives 540.
	 */
	private int getX(float bearing) {
	    
	    float right = rightBound;
	    float bearing_tmp = bearing;
	    
	    if (rightBound < leftBound) {
	        right = rightBound + 360;
	    }
	    if (bearing < leftBound) {
	        bearing_tmp = bearing + 360;
	    }
	    
	    float angleSpanFraction = (bearing_tmp - leftBound) / (right - leftBound);
	    
	    if (deviceOrientation == ArMapFragment.LANDSCAPE_LEFT ||
                deviceOrientation == ArMapFragment.LANDSCAPE_RIGHT) {
	        return Math.round(screenHeight * angleSpanFraction);  //inversed screen width and height in landscape mode
	    } else {
	        return Math.round(screenWidth * angleSpanFraction);
	    }
	}
	
	/**
	 * Spaces size labels evenly across the usable area, with slot index + 1. In portrait, a screen
	 * height of 1920 minus status 20, tab 100 and buffers 30 gives 1770; with two labels that is
	 * 590 per slot, so the labels sit at 590 and 1180.
	 */
	private int getY(int index, int size) {
        
        int smallScreenWidth = screenWidth - (X_SCREEN_BUFFER*2);
        int smallScreenHeight = screenHeight - statusHeight - tabHeight - (Y_SCREEN_BUFFER*2);
        
        if (deviceOrientation == ArMapFragment.LANDSCAPE_LEFT ||
                deviceOrientation == ArMapFragment.LANDSCAPE_RIGHT) {
            int allotedSpace = smallScreenWidth / (size + 1);
            int toReturn = allotedSpace * (index + 1);
            // LANDSCAPE_LEFT counts from the opposite edge, so slots are mirrored.
            if (deviceOrientation == ArMapFragment.LANDSCAPE_LEFT) {
                // Example: with screenWidth 1080, smallScreenWidth is 1050; with two labels each
                // slot is 350, so index 0 gets 350 and is mirrored to 1080 - 350 = 730.
                toReturn = screenWidth - toReturn;  //landscape on its "side"
            }
            return toReturn; 
        } else {
            return smallScreenHeight / (size  + 1) * (index + 1);
        }
    }
	
	/**
	 * Expects a bearing in 0 to 360. For the wrapped bounds 340 and 40, bearing 350 is tested
	 * against 340 to 400 and bearing 20 against -20 to 40, so both are inside, while 100 is
	 * outside.
	 */
	public boolean inBounds(float orientation) {
	    
	    if (leftBound <= rightBound) {
	        return (orientation >= leftBound && orientation <= rightBound);
	    } else {
	        if (orientation >= leftBound) {
	            return (orientation >= leftBound && orientation <= rightBound + 360);
	        } else {
	            return (orientation >= leftBound - 360 && orientation <= rightBound);
	        }
	    }
	}
	
	/**
	 * Applies the same filter as addIfVisible, but it only builds a text report; it relies on the
	 * bounds left by the last calculateViewingSpan and sets no bearing or distance on the
	 * locations.
	 */
	public String printDebugData(List<AmpLocation> locationsToDraw, Location location,
			int orientation, float bearing) {
	    String locations = "";
        float bearingTo; float distance;
        
	    for (AmpLocation al: locationsToDraw) {
	    		    	
	    	Location loc = new Location("none");
	    	loc.setLatitude(al.getLatitude());
	    	loc.setLongitude(al.getLongitude());
	    	bearingTo = location.bearingTo(loc);
	    	distance = location.distanceTo(loc);
	    	
	    	// Location.bearingTo returns -180 to 180; it is shifted to 0 to 360 to match the
	    	// bounds.
	    	if (bearingTo < 0) {
	    	    bearingTo = bearingTo + 360;
	    	}
	    	
	    	//TODO - remove this ar_priority shit
	    	boolean priority = false;
	    	// A case-insensitive ArPriorityItem keyword lifts the distance limit only; the
	    	// location must still be within the bearing bounds.
	    	for (String k: al.getKeywords()) {
	    		if (k.equalsIgnoreCase("ArPriorityItem")) {
	    			priority = true;
	    		}
	    	}
	    	
	    	if ((distance <= mMaxDistance || priority) && inBounds(bearingTo)) {
	    	    
	        	synchronized (this) {
	        		
	        		locations += al.getName() + " at " + al.getLatitude() + ", "
    						+ al.getLongitude() + " with bearing " + bearingTo + " at distance "
    						+ distance + " is visible \n";
	        	}
	    	}
	    }
	    
		return locations;
	}
	
	public void addIfVisible(List<AmpLocation> locationsToDraw, Location location,
			int deviceOrientation, float bearing) {
	    
		// A fresh list is made on every call, so locations from an earlier call never carry over.
		visibleLocations = new ArrayList<AmpLocation>();
		this.deviceOrientation = deviceOrientation;

		// A bearing of exactly 0 counts as no reading, like a null list or fix, and leaves the
		// overlay empty.
		if (locationsToDraw == null || location == null || bearing == 0) {
            invalidate();
            return;
        }
		
		if (bearing < 0) {
            bearing = bearing + 360;
        }
		
		// Must run before the loop, because inBounds reads the bounds it sets.
		calculateViewingSpan(bearing);
		float bearingTo; float distance;
		
		for (AmpLocation al: locationsToDraw) {
		    
			Location loc = new Location("none");
			loc.setLatitude(al.getLatitude());
			loc.setLongitude(al.getLongitude());
			bearingTo = location.bearingTo(loc);
			distance = location.distanceTo(loc);
			
			if (bearingTo < 0) {
			    bearingTo = bearingTo + 360;
			}
			
			//TODO - remove this ar_priority shit
			boolean priority = false;
			for (String k: al.getKeywords()) {
			    if (k.equalsIgnoreCase("ArPriorityItem")) {
			        priority = true;
			    }
			}
			
			if ((distance <= mMaxDistance || priority) && inBounds(bearingTo)) {
			    
			    // Stored on the location so onDraw and onTouchEvent can place it with getX without
			    // recomputing the bearing.
			    al.setBearing(bearingTo);
			    al.setDistance(distance);
			    
				synchronized (this) {
					visibleLocations.add(al);
				}
				
			}
		}
		
        // Sorts farthest first. This list order sets each label's getY slot, and since onDraw
        // paints in the same order, nearer labels are painted over farther ones.
        Collections.sort(visibleLocations, new Comparator<AmpLocation>() {
            public int compare(AmpLocation al1, AmpLocation al2) {
                if (al1.getDistance() > al2.getDistance()) {
                    return -1;
                } else if (al1.getDistance() < al2.getDistance()) {
                    return 1;
                } else {
                    return 0;
                }

            }
        });
        invalidate();
	}
	
	public void clearLocations() {
		visibleLocations = new ArrayList<AmpLocation>();
		invalidate();
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent event) {
	    
	    // Taps are handled only in the three orientations that onDraw draws labels for.
	    if (visibleLocations == null || (deviceOrientation != ArMapFragment.LANDSCAPE_RIGHT && deviceOrientation != ArMapFragment.LANDSCAPE_LEFT
	            && deviceOrientation != ArMapFragment.PORTRAIT)) {
	        return super.onTouchEvent(event);
	    }
	    
		int eventAction = event.getAction();
    	
		int X = (int) event.getX();
    	int Y = (int) event.getY();
    	
    	Log.d(TAG, "touched:" + X + "," + Y);
    	
    	switch (eventAction) {
        	case MotionEvent.ACTION_DOWN:
	    	
	    	float textWidth;
			Rect touchRect = null;
	    	
	    	// Uses the same size and index order as onDraw so that each slot matches the drawn
	    	// label.
	    	int size = visibleLocations.size();
	    	int index = 0;
	    	for (AmpLocation ala: visibleLocations) {
	    		int pointX = getX(ala.getBearing());
    			int pointY = getY(index, size);
    			
    			// In landscape the axes are swapped: the rectangle's horizontal extent comes from
    			// getY and its vertical extent from getX. LANDSCAPE_RIGHT also mirrors pointX,
    			// just as onDraw does.
    			if (deviceOrientation == ArMapFragment.LANDSCAPE_LEFT) {
    				textWidth = getPaint().measureText(ala.getName()) + (INFO_X_MARGIN * 2);
        			touchRect = new Rect(pointY - (INFO_HEIGHT/2),
        					(int)(pointX - (textWidth / 2)),
        					(pointY - (INFO_HEIGHT/2) + INFO_HEIGHT),
        					(int)((int)(pointX - (textWidth / 2)) + textWidth));
    			} else if (deviceOrientation == ArMapFragment.LANDSCAPE_RIGHT){
    				textWidth = getPaint().measureText(ala.getName()) + (INFO_X_MARGIN * 2);
    				pointX = screenHeight - pointX;
        			touchRect = new Rect(pointY - (INFO_HEIGHT/2),
        					(int)(pointX - (textWidth / 2)),
        					(pointY - (INFO_HEIGHT/2) + INFO_HEIGHT),
        					(int)((int)(pointX - (textWidth / 2)) + textWidth));
    			} else {
	    			textWidth = getPaint().measureText(ala.getName()) + (INFO_X_MARGIN * 2);
	    			touchRect = new Rect( (int)(pointX - (textWidth / 2)),
	    					pointY - (INFO_HEIGHT/2),
	    					(int)((int)(pointX - (textWidth / 2)) + textWidth),
	    					(pointY - (INFO_HEIGHT/2) + INFO_HEIGHT));
    			}
				
				// The edges are inclusive, and the first label matched in farthest-first order
				// wins.
				if ((X >= touchRect.left && X <= touchRect.right) 
						&& Y >= touchRect.top && Y <= touchRect.bottom) {
					
					Log.d(TAG, "touched " + ala.getName() );
					
		            Item item = ItemManager.getItemForId(ala.getItemId());
		            Intent intent = LibraryApplication.getNavigationManager().getIntentForItem(item);
		            
		            // A per-item bypasslocationpage setting, with its default taken from the app's
		            // resources; when it is true, the tap opens nothing.
		            Boolean bypassLocationPageAppDefault = mCtx.getResources().getBoolean(R.bool.bypass_location_page);
		            Boolean bypassLocationPage = SettingsManager.getBooleanSetting(Integer.valueOf(ala.getItemId()), "bypasslocationpage", bypassLocationPageAppDefault.booleanValue());
		            
		            if(intent != null && !bypassLocationPage)
		            	  mCtx.startActivity(intent);

					// Leaves the for loop only; the event still goes on to the superclass call
					// below.
					break;
				}
	    		index++;
	    	}
	    	
	    }
    return super.onTouchEvent(event);
    }
	
    public Paint getPaint() {
        // A new Paint on each call; onTouchEvent measures text with it so that its widths match
        // those used in onDraw.
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(18);
        paint.setTextAlign(Paint.Align.CENTER);
        return paint;
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        // Paired with a restore on both the early return and the normal exit.
        c.save();
        
        if (visibleLocations == null || visibleLocations.size() <= 0) {
            c.restore();
            return;
        }

        Paint paint = getPaint();

        Paint background = new Paint();
        background.setAlpha(100);
        background.setColor(Color.BLACK);
        background.setStyle(Paint.Style.FILL);
        
        float textWidth;
        float textBuffer;
        Path path;
        
        int size = visibleLocations.size();
        int index = 0;
        for (AmpLocation al: visibleLocations) {
        	
        	int x = getX(al.getBearing());
        	int y = getY(index, size);
        	
        	String loc = al.getName();
        	textWidth = paint.measureText(loc);
        	textBuffer = INFO_X_MARGIN * 2;
        	
        	// PORTRAIT draws horizontal labels; the two landscape orientations draw text along a
        	// vertical path; any other orientation draws no labels.
        	if (deviceOrientation == ArMapFragment.PORTRAIT){
        		
        		// The box is centred on the bearing position, padded by INFO_X_MARGIN on each side
        		// and INFO_HEIGHT tall; the text baseline is dropped by half the text size so the
        		// text sits near the box's middle.
        		RectF bounds = new RectF((int)(x - ((textWidth + textBuffer)/2)),
        				y - (INFO_HEIGHT/2),
        				(int)((int)(x - ((textWidth + textBuffer)/2)) + (textWidth + textBuffer)),
        				(y - (INFO_HEIGHT/2) + INFO_HEIGHT));
        		c.drawRoundRect(bounds, 4, 4, background);
        		c.drawText(loc, x, y + (paint.getTextSize()/2), paint);
        		
        	} else if (deviceOrientation == ArMapFragment.LANDSCAPE_LEFT || deviceOrientation == ArMapFragment.LANDSCAPE_RIGHT) {
        		path = new Path();
        		int xAdj = x;
        		int left = 0;
        		if (deviceOrientation == ArMapFragment.LANDSCAPE_LEFT) {
        			// A 500 px vertical path centred on the bearing position. It runs downward in
        			// LANDSCAPE_LEFT and upward in LANDSCAPE_RIGHT, so the text reads in opposite
        			// directions.
        			path.moveTo(y - (paint.getTextSize()/2) , x - 250);
        			path.lineTo(y - (paint.getTextSize()/2) , x + 250);
        		} else {
        			// Mirrors the bearing position along the long axis, matching pointX in
        			// onTouchEvent.
        			xAdj = screenHeight - x;
        			path.moveTo(y + (paint.getTextSize()/2) , xAdj + 250);
        			path.lineTo(y + (paint.getTextSize()/2) , xAdj - 250);
        		}
        		// With the axes swapped, this is the box's top edge on the screen.
        		left = (int)(xAdj - ((textWidth + textBuffer)/2));
        		
        		RectF bounds = new RectF(y - (INFO_HEIGHT/2),
        				left,
        				(y - (INFO_HEIGHT/2) + INFO_HEIGHT),
        				left + (textWidth + textBuffer));
        		c.drawRoundRect(bounds, 4, 4, background);
        		c.drawTextOnPath(al.getName(), path, 0, 0, paint);
        		
        	}
        		      	
        	index++;
        }

        c.restore();
    }
			
	/**
	 * Combines the sensor's mounting angle with the screen rotation, using the formula for a back
	 * camera. Example: a sensor orientation of 90 with ROTATION_0 gives (90 - 0 + 360) % 360 = 90,
	 * and with ROTATION_270 gives 180. If no back camera is found, camera 0's info is used.
	 */
	public void setCameraDisplayOrientation(Camera cameraToRotate) {

	     Camera.CameraInfo info = new Camera.CameraInfo();

	     // use the first back-facing camera, or camera 0 if there is none
	     int cameraId = 0;
	     for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
	          Camera.getCameraInfo(i, info);
	          if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
	                cameraId = i;
	                break;
	          }
	     }

	     Camera.getCameraInfo(cameraId, info);
	     int rotation = mCtx.getWindowManager().getDefaultDisplay().getRotation();
	     int degrees = 0;
	     switch (rotation) {
	          case Surface.ROTATION_0: degrees = 0; break;
	          case Surface.ROTATION_90: degrees = 90; break;
	          case Surface.ROTATION_180: degrees = 180; break;
	          case Surface.ROTATION_270: degrees = 270; break;
	     }

	     int result = (info.orientation - degrees + 360) % 360;
	     cameraToRotate.setDisplayOrientation(result);
	     Camera.Parameters parameters = cameraToRotate.getParameters();
	     // Sets the orientation of captured JPEGs to match the preview.
	     parameters.setRotation(result);
	     cameraToRotate.setParameters(parameters);
	}
}
