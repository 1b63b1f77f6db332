/*
 * Holds one sample of a track: a position, a timestamp, altitude, a group number, the speed and
 * distance since the previous point, a display string for that distance, instructions, GPS
 * accuracy and an optional sub-track of positions. Track reads getSpeed and getDistance to build
 * its running totals. Every field is a plain value set through the constructors or setters, and
 * nothing here computes any of them.
 */
package com.zenvevia.amp.lib.map.gps_map.track;

import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;

import java.util.Date;
import java.util.List;

public class TrackPoint
{
    private LatLngPair gp;
	private double altitude;
    private Date timestamp;
    private int trackGroup;
    private List<LatLngPair> subTrack;
    private double speedSinceLast;
    private double distanceSinceLast;
    private String distanceSinceLastString;
    private String instructions;
    private float accuracy;
    
    public TrackPoint(LatLngPair gp, Date time, double altitude, int trackGroup, double distanceSinceLast, double speedSinceLast)
    {
        this.gp = gp;
        this.timestamp = time;
        this.altitude = altitude;
        this.trackGroup = trackGroup;
        this.distanceSinceLast = distanceSinceLast;
        this.speedSinceLast = speedSinceLast;
        this.accuracy = 0;
    }
    /**
     * Position-only form: the timestamp is the moment of construction, and altitude, group,
     * distance, speed and accuracy all start at zero.
     */
    public TrackPoint(LatLngPair gp)
    {
        this.gp = gp;
        this.timestamp = new Date();
        this.altitude = 0;
        this.trackGroup = 0;
        this.distanceSinceLast = 0;
        this.speedSinceLast = 0;
        this.accuracy = 0;
    }
    
    

    public int getTrackGroup()
    {
        return trackGroup;
    }
    
    public void setTrackGroup(int trackGroup)
    {
        this.trackGroup = trackGroup;
    }
    
    /**
     * @return the point
     */
    public LatLngPair getPoint()
    {
        return gp;
    }
    
    /**
     * Returns the same object as getPoint.
     */
    public LatLngPair getLatLng()
    {
        return gp;
    }

    /**
     * @param gp the point to set
     */
    public void setPoint(LatLngPair gp)
    {
        this.gp = gp;
    }

    /**
     * @return the time
     */
    public Date getTime()
    {
        return timestamp;
    }

    /**
     * @param time the time to set
     */
    public void setTime(Date time)
    {
        this.timestamp = time;
    }

    /**
     * @return the altitude
     */
    public double getAltitude()
    {
        return altitude;
    }

    /**
     * @param altitude the altitude to set
     */
    public void setAltitude(float altitude)
    {
        this.altitude = altitude;
    }
    
	public void setSpeed(double speed)
	{
		this.speedSinceLast = speed;
	}
    public double getSpeed()
    {
        return this.speedSinceLast;
    }
    
	public void setDistance(double distance)
	{
		this.distanceSinceLast = distance;
	}
    public double getDistance()
    {
        return this.distanceSinceLast;
    }

	public void setAccuracy(float mAccuracy)
	{
		this.accuracy  = mAccuracy;
		
	}
    public float getAccuracy()
    {
        return this.accuracy;
    }
    
    /**
     * Stays null until setDistanceString is called, since neither constructor sets it.
     */
    public String getDistanceString()
    {
        return this.distanceSinceLastString;
    }
    public void setDistanceString(String distanceSinceLast)
    {
        this.distanceSinceLastString = distanceSinceLast;
    }

    public void setInstructions(String mInstructions)
    {
        this.instructions = mInstructions;
        
    }
    public String getInstructions()
    {
        return this.instructions;
    }

    /**
     * Keeps the given list itself and replaces any earlier sub-track rather than adding to it.
     */
    public void addSubTrack(List<LatLngPair> mSubTrack)
    {
        this.subTrack = mSubTrack;
    }
    public List<LatLngPair> getSubTrack()
    {
        return this.subTrack;
    }

    @Override
    public String toString()
    {
        // Reads gp's fields directly, so gp must be non-null here.
        return "TrackPoint [gp=" + gp.latitude + "," + gp.longitude + ", altitude=" + altitude + ", trackGroup=" + trackGroup + ", speedSinceLast=" + speedSinceLast + ", distanceSinceLast="
                + distanceSinceLast + ", distanceSinceLastString=" + distanceSinceLastString + ", instructions=" + instructions + ", accuracy=" + accuracy + "]";
    }
}
