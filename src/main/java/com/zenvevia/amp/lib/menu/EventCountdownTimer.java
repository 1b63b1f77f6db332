/*
 * Counts down to an absolute event time and passes each tick's day, hour, minute and second text,
 * plus two caller-supplied TextViews, to an ICountDownTimer listener. The static factories convert
 * the event timestamp into a remaining duration when the timer is built. The CountDownTimer base
 * then drives onTick and onFinish.
 */
package com.zenvevia.amp.lib.menu;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

public class EventCountdownTimer extends CountDownTimer
{

	/**
	 * The one-second tick used by the factory that takes no interval.
	 */
	private static final long COUNTDOWN_INTERVAL_DEFAULT = (long)1 * 1000;
	private ICountDownTimer mListener;
	private TextView mTimerTV;
	private TextView mTitleTV;

    public static EventCountdownTimer getEventCountdownTimer(Context context, long eventDate, long countDownInterval, ICountDownTimer listener, TextView timerTV, TextView titleTV) {
        return new EventCountdownTimer(context, eventDate, countDownInterval, listener, timerTV, titleTV);
    }

    public static EventCountdownTimer getEventCountdownTimer(Context context, long eventDate, ICountDownTimer listener, TextView timerTV, TextView titleTV) {
        return new EventCountdownTimer(context, eventDate, COUNTDOWN_INTERVAL_DEFAULT, listener, timerTV, titleTV);
    }

	private EventCountdownTimer(Context context, long eventDate, long countDownInterval, ICountDownTimer listener, TextView timerTV, TextView titleTV) {
		// The duration is measured at construction; an event already past gives zero or a negative
		// value.
		super(getMillisUntilEventDate(eventDate), countDownInterval);
        mListener = listener;
        mTimerTV = timerTV;
        mTitleTV = titleTV;
    }

    @Override
    public void onFinish() {
        // With no listener, ticks and the finish are dropped silently.
        if(mListener != null) {
            mListener.onCountdownFinish(mTimerTV, mTitleTV);
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if(mListener != null) {
            mListener.onCountdownTick(EventCountdownTimer.getCountDownText(millisUntilFinished), millisUntilFinished, mTimerTV, mTitleTV);
        }
    }
	
	public static long getMillisUntilEventDate(long eventDate)
	{
		return eventDate - System.currentTimeMillis();
	}
	
	public static String[] getCountDownText(long millisUntilFinished)
	{
		// Example: 90061000 ms gives 90061 s, so seconds 1; 1501 min, so minutes 1; 25 h, so hours
		// 1; days 1. The result is ["1","01","01","01"].
		int totalSeconds = (int) Math.floor(millisUntilFinished / 1000);
		int seconds = totalSeconds % 60;
		int totalMinutes = (int) Math.floor(totalSeconds / 60);
		int minutes = totalMinutes % 60;
		int totalHours = (int) Math.floor(totalMinutes / 60);
		int hours = totalHours % 24;
		int days = (int) Math.floor(totalHours / 24);
		
		String[] results = new String[]{
				String.valueOf(days),
				String.valueOf(hours),
				String.valueOf(minutes),
				String.valueOf(seconds)};
		
		// pad hours, minutes and seconds to two digits
		for(int index=1; index<4; index++)
		{
			// Days are left unpadded; only single-character values get a leading zero.
			if(results[index].length()==1)
			{
				results[index] = "0"+results[index];
			}
		}
		
		return results;
	}
}
