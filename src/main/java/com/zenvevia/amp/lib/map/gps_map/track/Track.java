/*
 * Holds one recorded track: its points in order, its start and end times, its time zone, and
 * running totals of distance, average speed and maximum speed. addNewPoint updates the totals from
 * each point's own speed and distance as the point is appended. addPoint and setPoints change the
 * list without touching the totals, and the setters overwrite the totals directly. Elapsed time
 * comes from the start and end calendars, while the duration text comes from a second count that
 * is set separately.
 */
package com.zenvevia.amp.lib.map.gps_map.track;

import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class Track 
{
	private final String TAG = Track.class.getSimpleName();
	private int id;
	private String name;
	private Calendar startTime;
	private Calendar endTime;
	private int durationSeconds;
	private String notes;
	private double distance = 0.0;
	private double avgSpeed = 0.0;
	private double maxSpeed = 0.0;
    private final int SECONDS_IN_DAY = 86400;
    private final int SECONDS_IN_HOUR = 3600;
    private final int SECONDS_IN_MINUTE = 60;
	
	private boolean hasPhotos;

	private List<TrackPoint> points = new ArrayList<TrackPoint>();
	// To know if we should show or not
    private boolean visible;
    private String timezoneId;
	
	/**
	 * Constructor
	 */
	public Track()
	{
		this.name = "";
		// The start time defaults to the moment of construction in the default zone, and
		// timezoneId records that zone's ID.
		this.startTime =  new GregorianCalendar();
		this.startTime.getTimeZone().getID();
		this.timezoneId = this.startTime.getTimeZone().getID();

		this.notes = "";
		this.id = 0;

		this.distance = 0.0;
		this.avgSpeed = 0.0;
		this.maxSpeed = 0.0;
		this.visible = true;
		
		this.hasPhotos = false;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Calendar getStartTime() {
		return this.startTime;
	}

	public void setStartTime(Calendar time) {
		this.startTime = time;
	}

	public String getNotes() {
		return this.notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public List<TrackPoint> getPoints() {
		return this.points;
	}
    
    /**
     * @return true if the track has at least one point
     */
    public boolean isValid() {
        return ((this.points.size()>0) ? true : false);
    }
    
    /**
     * An empty track yields a fresh placeholder at 0,0 with the current time and zero values, and
     * it is not added to the list. getEndPoint does the same.
     */
    public TrackPoint getStartPoint() {
        if (this.points.size()>0) {
            return this.points.get(0);
        } 
        return new TrackPoint(new LatLngPair(0, 0), new Date(), 0, 0, 0, 0);
    }
    
    public TrackPoint getEndPoint() {
        if (this.points.size()>0) {
            return this.points.get(this.points.size()-1);
        } 
        return new TrackPoint(new LatLngPair(0, 0), new Date(), 0, 0, 0, 0);
    }
	
	public void setPoints(List<TrackPoint> points) {
		this.points = points;
	}

	public void addNewPoint(TrackPoint point) {
		// Any point can raise maxSpeed, including the first one.
		if(point.getSpeed()>this.maxSpeed) {
			this.maxSpeed = point.getSpeed();
		}
		// The average is updated before the point is appended, with n the count already held: avg
		// = (avg*(n-1) + speed)/n. The first point is skipped, so its speed never enters the
		// average. Example: after one point, adding speed 10 gives (0*0+10)/1 = 10, and then speed
		// 20 gives (10*1+20)/2 = 15. A negative speed leaves the average unchanged.
		if(this.points.size()>0 && point.getSpeed()>=0) {
			this.avgSpeed = (this.avgSpeed * (this.points.size()-1) + point.getSpeed()) / this.points.size();
	    }
		this.distance += point.getDistance();
        points.add(point);
	}
    /**
     * Appends without updating the distance or either speed.
     */
    public void addPoint(TrackPoint point) {
        points.add(point);
    }

	public void setDistance(float dist) {
		this.distance = dist;
	}
	public double getDistance()
	{
		return distance;
	}

	public void setAvgSpeed(float speed) {
		this.avgSpeed = speed;
	}
	public double getAvgSpeed()
	{
		return this.avgSpeed;
	}

	public void setMaxSpeed(float speed) {
		this.maxSpeed = speed;
	}
	public double getMaxSpeed()
	{
		return maxSpeed;
	}

	public void setEndTime(Calendar cal) {
		this.endTime = cal;
	}

	public Calendar getEndTime()
	{
		return this.endTime;
	}

	public void setTimezoneId(String id) {
		this.timezoneId = id;
	}
	public String getTimezoneId() {
		return this.timezoneId;
	}
	
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	public boolean isVisible() {
		return this.visible;
	}
	
	public void setHasPhotos(boolean hasPhotos) {
		this.hasPhotos = hasPhotos;
	}
	public boolean hasPhotos() {
		return this.hasPhotos;
	}

	@Override
	public String toString() {
		return "Track [TAG=" + TAG + ", id=" + id + ", startTime="
				+ startTime + ", endTime=" + endTime + ", points=" + points
				+ ", distance=" + distance + ", avgSpeed=" + avgSpeed
				+ ", maxSpeed=" + maxSpeed + "]";
	}

	/**
	 * @return length of the time the trail stayed open in millis (up to now if no endtime)
	 */
	public long getElapsedTime() {
		long elapsedTime;
		// The result is in milliseconds. While endTime is null the track counts as still open and
		// is measured up to now.
		if (endTime != null) {
			elapsedTime = endTime.getTimeInMillis() - startTime.getTimeInMillis();
		} else {
			Date now = new Date();			
			elapsedTime = now.getTime() - startTime.getTimeInMillis();
		}
		return elapsedTime;
	}

	public void setDurationSeconds(int duration) {
		durationSeconds = duration;
	}
    /**
     * Builds the text from durationSeconds, showing at most two units and never seconds. Example:
     * 90061 s gives 1 day, leaving 3661 s, which gives 1 hour; with two units the minutes are
     * dropped. 3725 s gives 1 hour and 2 minutes. Under 60 s the result is empty.
     */
    public String getDurationString() {
        StringBuilder builder = new StringBuilder();
        int seconds = durationSeconds;
        int unitCount = 0;
        if (seconds>=(SECONDS_IN_DAY)) {
            unitCount++;
            int days = seconds/SECONDS_IN_DAY;
            seconds = seconds % SECONDS_IN_DAY;
            builder.append(days);
            builder.append(" day ");
        }
        if(seconds>=(SECONDS_IN_HOUR)) {
            unitCount++;
            int hours = seconds/SECONDS_IN_HOUR;
            seconds = seconds % SECONDS_IN_HOUR;
            builder.append(hours + "  hour ");
        }
        if (unitCount>=2) {
            return builder.toString();
        }
        if(seconds>=(SECONDS_IN_MINUTE)) {
            unitCount++;
            int minutes = seconds/SECONDS_IN_MINUTE;
            seconds = seconds % SECONDS_IN_MINUTE;
            builder.append(minutes + "  minute ");
        }
        return builder.toString();
    }
}
