/*
 * Holds one map pin dropped by the user: its name, notes, creation date, coordinates and numeric
 * id, plus the scaled bitmap and map marker attached while it is drawn. An id of -1 means the pin
 * has never been stored. Saving goes through DropPinMarkers.saveDropPin, which assigns the id.
 * toJsonObject and fromJSONString round-trip the stored fields (id, name, date, notes, lat, lon),
 * while the bitmap and map marker are never serialized.
 */
package com.zenvevia.amp.lib.map.gps_map.drop_pin;

import android.graphics.Bitmap;
import android.util.Log;

import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.lib.map.gps_map.model.MapMarker;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class DropPinMarker
{
	private static final String JSON_KEY_ID = "id";
	private static final String JSON_KEY_NAME = "name";
	private static final String JSON_KEY_NOTES = "notes";
	private static final String JSON_KEY_DATE = "date";

	private static final String JSON_KEY_LONG = "lon";
	private static final String JSON_KEY_LAT = "lat";
	private static final String DEFAULT_PIN_NAME_PREFIX = "My Spot #";

	private String name;
	private Date date;
	private String notes;
	private LatLngPair point;
	/**
	 * -1 marks a pin without a stored id; setId and DropPinMarkers.saveDropPin both test for it.
	 */
	private int id = -1;
	private Bitmap markerBitmap;
	private MapMarker marker;
	private String TAG ="DropPinMarker";

    public DropPinMarker()
    {
    }

    /**
     * With save true the pin is stored at once. Inside saveDropPin, setId already swaps the empty
     * name for the default before serializing, so the stored copy carries it too; for example, id
     * 7 gives "My Spot #7".
     */
    public DropPinMarker(LatLngPair point, boolean save)
    {
    	name = "";
    	date = new Date();
    	notes = "";
    	this.point = point;
    	Log.d(TAG, "New drop pin");

        if (save)
        {
        	id = DropPinMarkers.saveDropPin(this);
            name = getDefaultNameforId(id);
        }
    }

    public String getName()
    {
        return name;
    }
    public void setName(String name)
    {
        this.name = name;
    }

    public Date getDate()
    {
    	return date;
    }
    public void setDate(Date date)
    {
    	this.date = date;
    }

    public String getNotes()
    {
        return notes;
    }

    public void setNotes(String notes)
    {
    	this.notes = notes;
    }

    /**
     * Only the first assignment away from -1 replaces the name with the default; later calls keep
     * the current name.
     */
    public void setId(int id)
    {
    	if (this.id == -1)
    		name = getDefaultNameforId(id);
    	
        this.id = id;
    }
    
    public int getId()
    {
    	return id;
    }

    /**
     * A pin still at -1 gets the next id and is appended to storage; otherwise it replaces the
     * stored entry with the same id.
     */
    public void save()
    {
    	this.id = DropPinMarkers.saveDropPin(this);
    }

    public LatLngPair getPoint() {
        return point;
    }

    public void setPoint(LatLngPair point) {
        this.point = point;
    }

    public Bitmap getMarkerBitmap() { return this.markerBitmap; }

    public void setMarkerBitmap(Bitmap markerBitmap)
    {
        this.markerBitmap = markerBitmap;
    }

    public MapMarker getMarker() {
        return marker;
    }

    public void setMarker(MapMarker marker) {
        this.marker = marker;
    }

    public static String getDefaultNameforId(int id)
    {
    	return DEFAULT_PIN_NAME_PREFIX + id; 
    }

    /**
     * The date is written as milliseconds since the epoch. A JSONException is printed and the
     * partly filled object is still returned.
     */
    public JSONObject toJsonObject()
    {
        JSONObject json = new JSONObject();

        try
        {
        	json.put(JSON_KEY_ID, this.getId());
        	json.put(JSON_KEY_NAME, this.getName());
        	json.put(JSON_KEY_DATE, this.getDate().getTime());
        	json.put(JSON_KEY_NOTES, this.getNotes());
        	json.put(JSON_KEY_LAT, this.getPoint().getLatitude());
        	json.put(JSON_KEY_LONG, this.getPoint().getLongitude());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Returns null when the string is not valid JSON or any of the six keys is missing or has the
     * wrong type.
     */
    public static DropPinMarker fromJSONString(String jsonString)
    {
        JSONObject jObject;

        try
        {
        	jObject = new JSONObject(jsonString);
            DropPinMarker dropPin = new DropPinMarker();
            
            // setId has to run before setName, because the first setId overwrites the name with
            // the default and setName then restores the stored one.
            dropPin.setId(jObject.getInt(JSON_KEY_ID));
            dropPin.setName(jObject.getString(JSON_KEY_NAME));
        	dropPin.setDate(new Date(jObject.getLong(JSON_KEY_DATE)));
        	dropPin.setNotes(jObject.getString(JSON_KEY_NOTES));
        	dropPin.setPoint(new LatLngPair(jObject.getDouble(JSON_KEY_LAT), jObject.getDouble(JSON_KEY_LONG)));

            return dropPin;
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }

        return null;
    }

}
