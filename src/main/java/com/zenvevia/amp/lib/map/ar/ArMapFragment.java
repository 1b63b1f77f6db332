/*
 * Shows a camera-based augmented reality view that overlays a map's saved locations in the
 * direction the device is pointing. onCreateView picks the map and the maximum distance. onResume
 * checks for camera, location and compass hardware, then starts the camera view, location updates
 * and sensor listeners; onPause tears them down. Location fixes set whether the user is within
 * range of any location and supply the magnetic declination. Accelerometer and magnetic readings
 * give a smoothed true-north bearing and a smoothed roll; the roll decides portrait or landscape.
 * plotLocations then asks the camera view to draw what is visible, while an info panel reports
 * first-run instructions or the reason nothing can be shown.
 */
package com.zenvevia.amp.lib.map.ar;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.MainActivity;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.locations.AmpLocationListener;
import com.zenvevia.amp.lib.locations.AmpLocationManager;
import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.zenvevia.amp.lib.map.AmpLocation;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

public class ArMapFragment extends AmpFragment implements SensorEventListener, AmpLocationListener {
    
    /**
     * Argument key whose value is parsed as an integer map id in onCreateView.
     */
    public static final String IEP_AR_LINK_MAP_ID = "linkmapid";
    /**
     * Argument key for a float distance limit; an empty, unparseable or zero value falls back to
     * MAX_DISTANCE_DEFAULT_METERS.
     */
    public static final String IEP_AR_MAXIMUM_DISTANCE_METERS = "armaximumdistance";
    
    private CustomCameraView cv;
    private FrameLayout mainLayout;
    private LinearLayout startupInfoView;
    
    private SensorManager sensorMan;
    @Inject AmpLocationManager locMan;
    /**
     * Built on each location fix and read by onSensorChanged; while it is null, no bearing is
     * averaged or plotted.
     */
    private GeomagneticField geoField;
    private boolean haveLocation;
    private Location curLocation;
    /**
     * Latest raw true-north bearing in degrees, written by onSensorChanged and reported in the
     * debug text.
     */
    private static volatile float direction;
    
    private MainActivity parentActivity;
    private TabHost parentTabs;
    
    private List<AmpLocation> locations;
    
    private TextView bearingText;
    
    private int mapId;
    
    /**
     * Counts sensor events since onResume; the first MIN_ROLL_THRESHOLD of them always count as
     * portrait so the roll buffer can fill first.
     */
    private int rollCount;
    
    private float maxLocationDistanceMeters;
    public final static int MIN_ROLL_THRESHOLD = 30;
    public final static int LANDSCAPE_RIGHT = 1;
    public final static int LANDSCAPE_LEFT = 2;
    public final static int PORTRAIT = 3;
    
    /**
     * Holds PORTRAIT, LANDSCAPE_LEFT or LANDSCAPE_RIGHT once sensor events arrive, and is passed
     * to the camera view when plotting.
     */
    private int currentOrientation;
    
    private boolean hasAllHardware;
    /**
     * True only when the latest location lies closer than maxLocationDistanceMeters to at least
     * one location of the map.
     */
    private boolean inBounds;
    /**
     * Tracks whether startupInfoView is currently attached, so updateErrorForLocation does not
     * rebuild it on every fix.
     */
    private boolean showingMessage;
    private static float MAX_DISTANCE_DEFAULT_METERS = 8200;
    
    private final String TAG = "ArMapActivity";
    
    private static final boolean DEBUG_MODE = false;
    
    /**
     * Ring buffer of recent bearings; -1 marks an empty slot, since valid bearings are not
     * negative.
     */
    private float[] directionBuffer;
    private int directionBufferIndex;
    private final int BUFFER_SIZE = 10;
    
    /**
     * Ring buffer of recent roll angles in whole degrees; Integer.MIN_VALUE marks an empty slot.
     */
    private float[] rollBuffer;
    private int rollBufferIndex;
    
    /**
     * Becomes true after more than BUFFER_SIZE averaged bearings, so nothing is plotted from a
     * nearly empty buffer.
     */
    private boolean haveSensorData;

    /**
     * Last accelerometer and magnetometer readings; both are kept because each rotation matrix
     * needs the two together.
     */
    private float[] mGData = new float[3];
    private float[] mMData = new float[3];
    private float[] mR = new float[16];
    private float[] mI = new float[16];
    private float[] mOrientation = new float[3];

    /**
     * Bearing used for the last plot; -1 forces the next plot to redraw even if the average has
     * not changed.
     */
    private float lastAverage;
    private int numSensorReadings = 0;
    OrientationEventListener orientationListener;



	@Override
	public void onCreate(Bundle bundle) {
		((HasActivityComponent) getActivity()).getComponent().inject(this);
		super.onCreate(bundle);
	}
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class wraps the new FrameLayout, which then holds the camera view and the info
        // panel.
        mainLayout = (FrameLayout)onCreateView(inflater, container, savedInstanceState, new FrameLayout(getActivity()));
        
        String linkMapId = getArguments().getString(IEP_AR_LINK_MAP_ID);
        if (linkMapId != null)
        {
        	mapId = Integer.parseInt(linkMapId);
        }       
        // A missing id argument leaves mapId at 0, so the map id from LocationInfoManager is used
        // instead.
        if(mapId == 0)
        {
        	mapId = LocationInfoManager.getMapId();
        }	
        
        locations = LocationInfoManager.getLocationsForMap(mapId);

        String maxDistanceText = getArguments().getString(IEP_AR_MAXIMUM_DISTANCE_METERS);
        if (maxDistanceText != null && !"".equals(maxDistanceText))
        {
            try 
            {
                maxLocationDistanceMeters = Float.parseFloat(maxDistanceText);
            }catch (NumberFormatException e)
            {
                maxLocationDistanceMeters = 0;
            }
        }
        // Covers both a missing argument and an unparseable one, for example "abc" sets 0 and then
        // becomes 8200.
        if (maxLocationDistanceMeters == 0)
        {
            maxLocationDistanceMeters = MAX_DISTANCE_DEFAULT_METERS;
        }
        
        
        setupStartupInfoView();
        
        return mainLayout;
    }

    /**
     * Builds plain text with the device model, location, orientation, bearing, every sensor name
     * and the camera view's own debug data, then hands it to an ACTION_SEND chooser.
     */
    private void handleSendClick() 
    {
    	
        String debugInfo = "Model:"+Build.MODEL+" Version:"+Build.VERSION.RELEASE;
        if (curLocation != null)
        	debugInfo += "\nLocation:"+curLocation.getLatitude()+","+curLocation.getLongitude()+"\n";
        
        if (currentOrientation == PORTRAIT)
        {
            debugInfo += "Orientation:Portrait";
        }else if (currentOrientation == LANDSCAPE_LEFT){
            debugInfo += "Orientation:Landscape Left";
        }else {
            debugInfo += "Orientation:Landscape Right";
        }
        
        debugInfo += "\nBearing:"+direction+"\n";

        List<Sensor> sensors = sensorMan.getSensorList(Sensor.TYPE_ALL);
        for (Sensor sensor : sensors) 
            debugInfo += "\nSensor:"+sensor.getName()+"\n";
        if (cv != null) 
            debugInfo += cv.printDebugData(locations, curLocation, currentOrientation, getAverageDirection());
        
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"ar-debug@example.com"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT,"AR Debug Data");
        emailIntent.setType("plain/text");
        emailIntent.putExtra(Intent.EXTRA_TEXT, debugInfo);
        
        this.startActivity(emailIntent);
        
    }

    
    @Override
    public void onResume() {
        super.onResume();
        
        PackageManager packageManager = this.getActivity().getPackageManager();
        
        // Every flag is reset on each resume, so each missing feature below clears hasAllHardware
        // again.
        hasAllHardware = true;
        this.haveLocation = false;
        haveSensorData = false;
        rollCount = 0;
        
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA))
        {
            Log.d(TAG,"starting camera");
            startCamera();
        }
        else hasAllHardware=false;
        
        // setupLocationManager also shows the startup panel at once, because curLocation is still
        // null at this point and that counts as out of bounds.
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION))
            setupLocationManager();
        else hasAllHardware=false;
        
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS))
            setupSensor();
        else hasAllHardware=false;
        
        SharedPreferences settings = this.getActivity().getSharedPreferences("Ar_Prefs", 0);
        boolean shownInfo = settings.getBoolean("shownArInfo", false);
        
        // On later runs the panel is still shown whenever a location update finds a problem,
        // through updateErrorForLocation.
        if (!shownInfo)
        {
            showStartupText();
            Log.d(TAG,"show start up");
        }
        
        else showingMessage = false;
    }

    /**
     * Returns the distance to the nearest map location, capped at maxLocationDistanceMeters. With
     * a limit of 8200 and a nearest location 9000 m away, it returns 8200, which the caller treats
     * as out of bounds; an empty list also returns the limit.
     */
    public float getClosestLocationDistance(Location location)
    {
        float minDistance = maxLocationDistanceMeters;
        for (AmpLocation amplocation:locations)
        {
            Location targetLocation = amplocation.getLocation();
            float distanceFromLocation = location.distanceTo(targetLocation);
            if (distanceFromLocation < minDistance)
            {
                minDistance = distanceFromLocation;
                
                
            }
        }
        return minDistance;
    }
    
    public void setupStartupInfoView()
    {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated once per view creation and added or removed from mainLayout as needed; its
        // parent tells whether it is attached.
        startupInfoView =  (LinearLayout)inflater.inflate(R.layout.ar_message, null);
        
    }
    public void showStartupText()
    {
    	 SharedPreferences settings = getActivity().getSharedPreferences("Ar_Prefs", 0);
         boolean shownInfo = settings.getBoolean("shownArInfo", false);
         
        boolean shouldShow = false;
        
        // Instructions appear only on the first run when everything is ready. Otherwise an error
        // is shown, checked in order: no location yet, then out of range, then missing hardware.
        if (inBounds && hasAllHardware && haveLocation)
        {
            startupInfoView.findViewById(R.id.error_message).setVisibility(View.GONE);
            if (!shownInfo)
            {
                shouldShow = true;
                startupInfoView.findViewById(R.id.additional_ar_instructions).setVisibility(View.VISIBLE);
            }
        }
        else
        {
           

            shouldShow = true;
            startupInfoView.findViewById(R.id.additional_ar_instructions).setVisibility(View.GONE);
            TextView errorText = (TextView) startupInfoView.findViewById(R.id.error_message);
            if(!haveLocation)
            {
            	Log.d(TAG,"don't have location yet.");
                errorText.setText("Determining your location...");
            }
            else if (!inBounds)
            {
                Log.d(TAG,"have an out of bounds location:"+curLocation.getLatitude()+","+curLocation.getLongitude());
                errorText.setText(getResources().getString(R.string.augmented_reality_location_warning));
            }
            else
            {
                Log.d(TAG,"missing hardware");
                errorText.setText(getResources().getString(R.string.augmented_reality_hardware_warning));
            }
            startupInfoView.setVisibility(View.VISIBLE);
            errorText.setVisibility(View.VISIBLE);          
            
        }
        // The click listener is set again on every call; each time it replaces the previous one.
        setupStartButton();
        if (shouldShow)
        {
            // A panel that is already attached is moved in front of the camera view rather than
            // added twice.
            if (startupInfoView.getParent() == null)
            {
                Log.d(TAG,"add startupInfoView");
                mainLayout.addView(startupInfoView);
            }
            else {
                Log.d(TAG,"view already added");
                mainLayout.bringChildToFront(startupInfoView);
            }
            showingMessage = true;
        }
        else if (startupInfoView.getParent() != null)
            {
                Log.d(TAG,"remove startupInfoView");
                mainLayout.removeView(startupInfoView);
                showingMessage = false;
            }
    }

    public void setupStartButton()
    {
        
        Button startArButton = (Button)startupInfoView.findViewById(R.id.start_ar_button);    
        startArButton.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Saving the flag means later calls only show the panel for errors, not for
                // instructions.
                mainLayout.removeView(startupInfoView);
                showingMessage = false;
                
                SharedPreferences settings = getActivity().getSharedPreferences("Ar_Prefs", 0);
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("shownArInfo", true);
                editor.commit();
                               
            }
        });
    }
    
    
    //assumes location has been changed, and updates inBounds and the startup message if necessary
    public void updateErrorForLocation(Location location) 
    {
        Log.d(TAG,"start update error for location");
        SharedPreferences settings = getActivity().getSharedPreferences("Ar_Prefs", 0);
        boolean shownInfo = settings.getBoolean("shownArInfo", false);
        
        if (!showingMessage && !shownInfo)
            showStartupText();
        if (startupInfoView != null)
        {
            if (location != null)
            {
                Log.d(TAG,"updating error for location:"+location.getLatitude()+","+location.getLongitude());
                // The result equals the limit when no location is closer, so the greater-or-equal
                // test marks that case out of bounds.
                float closestAllowableLocation = getClosestLocationDistance(location);
                Log.d(TAG,"closest distance is:"+closestAllowableLocation);
                if (closestAllowableLocation >= maxLocationDistanceMeters)
                {
                    inBounds = false;
                    Log.d(TAG,"out of bounds");
                }
                else inBounds = true;
            }
            else
            {
                inBounds = false;
            }
            
            showStartupText();
        }
    }
    
    public void startCamera()
    {
        int width = LibraryApplication.getScreenWidth();
        int height = LibraryApplication.getScreenHeight();
        
        Rect rectangle= new Rect();
        Window window= getActivity().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        // The top of the visible frame is used as the status bar height and passed to the camera
        // view with the screen size.
        int statusBarHeight= rectangle.top;
       
        cv = new CustomCameraView(getActivity(), width, height, statusBarHeight, MIN_ROLL_THRESHOLD, maxLocationDistanceMeters, mapId);
        
        mainLayout.addView(cv);
        addDebugButton();
    }
    
    public void stopCamera()
    {
        // The view is rebuilt by startCamera on the next onResume, so cv is null between pause and
        // resume and callers check for that.
        mainLayout.removeView(cv);
        cv = null;
    }
    
    @Override
    public void onPause() {
       super.onPause();
       stopCamera();
       Log.d(TAG,"doing all my unregistering");
       if (locMan != null)
           locMan.removeUpdates(this);
       if (sensorMan != null) 
           sensorMan.unregisterListener(this);
       
       // Restores the status and tab bars in case the fragment paused while in landscape mode.
       showTabBar();
    }

    protected void setupLocationManager() {

        if (locMan != null)
        	locMan.requestLocationUpdates(this, 100, 0);
        
        updateErrorForLocation(curLocation);
        

    }

    protected void setupSensor() {
        // Both buffers start empty so averaging restarts from fresh readings after each resume.
        directionBuffer = new float[BUFFER_SIZE];
        Arrays.fill(directionBuffer, -1f);
        numSensorReadings = 0;
        rollBuffer = new float[BUFFER_SIZE];
        directionBufferIndex = 0;
        rollBufferIndex = 0;
        
        sensorMan = (SensorManager)getActivity()
            .getSystemService(Context.SENSOR_SERVICE);
        Sensor accel = sensorMan.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magField = sensorMan.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        
        // Each sensor is registered separately; onSensorChanged tells them apart by type.
        sensorMan.registerListener(this, 
                         accel, 
                         SensorManager.SENSOR_DELAY_UI);
        
      
        sensorMan.registerListener(this, 
              magField, 
              SensorManager.SENSOR_DELAY_UI);
      
        
        
    }
    
    @Override
    public void onLocationChanged(Location location) 
    {
       if ( this.curLocation == null )
           this.curLocation = location;
       
       if (this.curLocation.getLatitude() == location.getLatitude() &&
           this.curLocation.getLongitude() == location.getLongitude())
       {
       }
      
       // The declination depends on position and time, so it is rebuilt on each fix and added to
       // the magnetic bearing in onSensorChanged.
       geoField = new GeomagneticField(
               Double.valueOf(location.getLatitude()).floatValue(),
               Double.valueOf(location.getLongitude()).floatValue(),
               Double.valueOf(location.getAltitude()).floatValue(),
               System.currentTimeMillis()
       );  
       
      curLocation = location;
      Log.d(TAG,"current location is "+curLocation);
       haveLocation = true;
       
       // Bounds are updated first, because plotLocations draws nothing while inBounds is false.
       updateErrorForLocation(curLocation);
 
       plotLocations();
       
        
    }
    
    //combines accelerometer and magnetic field readings into roll, pitch and direction
    @Override
    public void onSensorChanged(SensorEvent event) {

        int type = event.sensor.getType();
        float[] data;
        if (type == Sensor.TYPE_ACCELEROMETER) {
            // The event's values are copied into the matching buffer, so each rotation matrix
            // combines the newest reading of each sensor.
            data = mGData;
        } else if (type == Sensor.TYPE_MAGNETIC_FIELD) {
            data = mMData;
        } else {
            // we should not be here.
            return;
        }
        for (int i=0 ; i<3 ; i++)
            data[i] = event.values[i];

        SensorManager.getRotationMatrix(mR, mI, mGData, mMData);
        // Swapping Y and Z makes the angles refer to the back camera's viewing direction while the
        // device is held upright.
        SensorManager.remapCoordinateSystem(mR, SensorManager.AXIS_X, SensorManager.AXIS_Z, mR);
        SensorManager.getOrientation(mR, mOrientation);
        // radians to degrees
        float incl = mOrientation[2] * 57.29578f;
        float pitch = mOrientation[1] * 57.29578f;


        int incInDeg = (int) (incl);
        int pitchInDeg = (int)(pitch);

        
        addRollToAvg(incInDeg);
        rollCount++;
        // Example: at rollCount 31 with an average roll of 85 and a pitch of 10, the orientation
        // becomes LANDSCAPE_RIGHT and the bars are hidden if it was portrait.
        if (rollCount <= MIN_ROLL_THRESHOLD )
        {
            
            currentOrientation = PORTRAIT;
        }
        else {
            float averageRoll = getAverageRoll();
            if ((averageRoll >=80 ||  averageRoll <=-80) && pitchInDeg <= 30 && pitchInDeg >= -30)
            {
                if (currentOrientation == PORTRAIT)
                {
                    Log.d(TAG,"rotated to landscape. roll count is:"+rollCount);
                    hideTabBar();
                }
                if (averageRoll >= 80)
                    currentOrientation = LANDSCAPE_RIGHT;
                else
                    currentOrientation = LANDSCAPE_LEFT;
            }
            else 
                {
                    if (currentOrientation == LANDSCAPE_RIGHT || currentOrientation == LANDSCAPE_LEFT)
                        Log.d(TAG,"rotated to portrait. rollcount is:"+rollCount);
                    // Called on every non-landscape event; it only acts when parentActivity is
                    // set.
                    showTabBar();
                    currentOrientation = PORTRAIT;

                }
                
        }
        
       
        
        direction = (float) Math.toDegrees(mOrientation[0]);
        
        if (geoField != null) 
        { 
            
            direction += geoField.getDeclination(); // converts magnetic north into true north
            if (direction < 0) 
                direction = direction+360; //wrap into 0..360
            
            addDirectionToAvg(direction);
            numSensorReadings++;
            // The eleventh averaged reading is the first one that allows plotting.
            if (numSensorReadings > BUFFER_SIZE)
            {
                haveSensorData = true;
            }

            // A pitch outside plus or minus 30 degrees means the camera faces too far up or down,
            // so markers are cleared rather than drawn.
            if (pitchInDeg <= 30 && pitchInDeg >= -30)
            {
                if (haveSensorData)
                {
                    
                    plotLocations();
                }
            }
            else
            {
                if (cv!=null) cv.clearLocations();
                lastAverage = -1f;
            }
            }
            
        }   
        
    private void hideTabBar()
    {
        if (parentActivity != null)
        {
            hideStatusBar();
                
            parentTabs.getTabWidget().setVisibility(View.GONE);
        }
    }
    
    private void showTabBar()
    {
        if (parentActivity != null)
        {
            showStatusBar();

            parentTabs.getTabWidget().setVisibility(View.VISIBLE);
        }
    }

    public void showStatusBar ()
    {
        android.view.WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getActivity().getWindow().setAttributes(attrs);
    }
    
    public void hideStatusBar()
    {
        android.view.WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getActivity().getWindow().setAttributes(attrs);
    }
    
    
    
    /**
     * A reading more than 15 degrees away from the current average empties the buffer and restarts
     * it with that reading, without moving the index. For example, a jump from an average of 100
     * to 130 discards the history. Close readings fill the next slot and wrap around after
     * BUFFER_SIZE entries.
     */
    public void addDirectionToAvg(float newDirection)
    {
        if (Math.abs(newDirection - getAverageDirection()) > 15)
        {
            Arrays.fill(directionBuffer, -1f);
            directionBuffer[directionBufferIndex] = newDirection;
        }
        else {
            directionBuffer[directionBufferIndex] = newDirection;
            directionBufferIndex++;
            if (directionBufferIndex >= directionBuffer.length)
                directionBufferIndex = 0;
        }
    }
    
    public float getAverageDirection()
    {
        // The sum is an int, so each element and the final division lose their fractions; for
        // example, 10.7 and 11.9 add up to 21 and give 10.
        int total = 0;
        int directionsAddedIntoTotal = 0;
        for (float element:directionBuffer)
        {
            if (element >= 0)
            {
                total += element;
                directionsAddedIntoTotal++;
            }
        }
        float result;
        if (directionsAddedIntoTotal > 0)
            result = total / directionsAddedIntoTotal;
        else
            result = 0; 

        return result;
    }
    
    /**
     * Uses the same rules as addDirectionToAvg: a change of more than 15 degrees from the average
     * clears the buffer with the empty-slot marker before storing the reading.
     */
    public void addRollToAvg(float newRoll)
    {
        if (Math.abs(newRoll - getAverageRoll()) > 15)
        {
            Arrays.fill(rollBuffer, Integer.MIN_VALUE);
            rollBuffer[rollBufferIndex] = newRoll;
        }
        else {
            rollBuffer[rollBufferIndex] = newRoll;
            rollBufferIndex++;
            if (rollBufferIndex >= rollBuffer.length)
                rollBufferIndex = 0;
            }
    }
    
    public float getAverageRoll()
    {
        // Integer division again gives a whole-degree result; an empty buffer returns 0, which
        // lies within the portrait range.
        int total = 0;
        int rollsAddedIntoTotal = 0;
        for (float element:rollBuffer)
        {
            if (element != Integer.MIN_VALUE)
            {
                total += element;
                rollsAddedIntoTotal++;
            }
        }
        float result;
        if (rollsAddedIntoTotal > 0)
            result = total / rollsAddedIntoTotal;
        else
            result = 0;

        return result;
    }
    
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        
    }

    public void plotLocations() {
        // All three conditions are needed: enough bearings averaged, a fix received, and a fix
        // within range of some location.
        if (haveSensorData && haveLocation && inBounds)
        {
            float direction = getAverageDirection();
            // An unchanged average skips redrawing, so steady aiming does not rebuild the overlay
            // on every sensor event.
            if (direction == lastAverage)
                return;
            else
                lastAverage = direction;
            
            if (bearingText != null)
                bearingText.setText(Float.toString(direction));
            
            if (cv != null)
                cv.addIfVisible(locations, curLocation, currentOrientation, direction);
        }
        
    }
    
    private void addDebugButton()
    {
    }
    @Override
    public void onLocationSourceUnavailable() {}
}
