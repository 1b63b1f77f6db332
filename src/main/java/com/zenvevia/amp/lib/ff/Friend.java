/*
 * Holds one friend's name, coordinates, pin, timeout flag, image URL and last log time, with the
 * time kept in three linked forms. The two-argument constructor copies a FriendStatusTo and cuts
 * the number out of its log-time string with getRealTimestamp. It then hands that number to
 * setTime, which stores the raw text and derives a Date and a short display string. setLogTime
 * runs the same derivation, while every other setter changes one field alone.
 */
package com.zenvevia.amp.lib.ff;

import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/* Friend data holder with position, pin and last log time */
public class Friend {
	private static final String TAG = "Friend";
	private String name;
	private double latitude;
	private double longitude;
	private int pin;
	private boolean sessionTimedOut;
	/**
	 * Raw text given to setTime, kept even when it fails to parse; setTime reads it as
	 * milliseconds since the epoch.
	 */
	private String logTimeSeconds;
	private String logTimeString;
	private String imageUrl;

    private Date logDate;
	
	public Friend(String name) {
		this.name = name;
	}

	/**
	 * Constructor to set Friend parameters.
	 * @param friend FriendStatusTo object.
	 * @param pin int friendfinder pin.
	 */
	public Friend(FriendStatusTo friend, int pin) {
		name = friend.getName();
		this.latitude = friend.getLatitude();
		this.longitude = friend.getLongitude();
        this.pin = pin;
        setTime(getRealTimestamp(friend.getLogTime()));
	}
	
	/**
	 * For "/Date(1500000000000-0500)/" the start is 5+1=6 and the first "-" searched from index 7
	 * is at 19, giving "1500000000000". With no "-" the cut ends at the first "+", then at the
	 * first ")", and with none of them it returns null; with no "(" the start is 0.
	 */
	private String getRealTimestamp(String time) {
		int dateStart = time.indexOf("(") + 1;
		int dateEnd = time.indexOf("-", 7);
		
		if(dateEnd == -1)
			dateEnd = time.indexOf("+");
		if(dateEnd == -1)
			dateEnd = time.indexOf(")");
	
		if(dateStart > -1 && dateEnd > -1) {
			return time.substring(dateStart, dateEnd);
		}
		return null;
	}
	
	/**
	 * A NumberFormatException, which a null or empty time also raises, only logs, so logDate and
	 * logTimeString keep their earlier values.
	 */
	private void setTime(String time) {
		try {
			long timeSeconds;
			SimpleDateFormat sdf = null;
			sdf = new SimpleDateFormat("MM/dd h:mm a");

			logTimeSeconds = time;
            timeSeconds = Long.parseLong(time);
			// Example: "1500000000000" becomes a Date that the pattern prints as month/day, hour,
			// minutes and AM/PM in the default time zone.
			logDate = new Date(timeSeconds);
			logTimeString = sdf.format(logDate);
		} catch(NumberFormatException nfe) {
			Log.e(TAG, "unable to parse number:"+time, nfe);
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public int getPin() {
		return pin;
	}

	public void setPin(int pin) {
		this.pin = pin;
	}

	public boolean getSessionTimedOut() {
		return sessionTimedOut;
	}

	public void setSessionTimedOut(boolean sessionTimedOut) {
		this.sessionTimedOut = sessionTimedOut;
	}

	public String getLogTime() {
		return logTimeSeconds;
	}

	public void setLogTime(String logTime) {
        logTimeSeconds = logTime;
        setTime(logTimeSeconds);
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

    public Date getLogDate() {
        return logDate;
    }

    /**
     * Sets only this field; logTimeSeconds and logTimeString are not re-derived from it.
     */
    public void setLogDate(Date logDate) {
        this.logDate = logDate;
    }

    public String getLogTimeString() {
        return logTimeString;
    }

    public void setLogTimeString(String logTimeString) {
        this.logTimeString = logTimeString;
    }

    @Override
	public String toString() {
		return "Friend [name=" + name + ", latitude=" + latitude
				+ ", longitude=" + longitude + ", pin=" + pin
				+ ", sessionTimedOut=" + sessionTimedOut + ", logTimeSeconds="
				+ logTimeSeconds + ", logTimeString=" + logTimeString
				+ ", imageUrl=" + imageUrl + ", logDate=" + logDate + "]";
	}
}
