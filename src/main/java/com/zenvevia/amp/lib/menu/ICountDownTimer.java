package com.zenvevia.amp.lib.menu;

import android.widget.TextView;

/**
 * Told each tick and the finish of an {@link EventCountdownTimer}, with the timer's text views.
 */
public interface ICountDownTimer
{
	/**
	 * @param values days, hours, minutes and seconds left, as from EventCountdownTimer.getCountDownText
	 */
	void onCountdownTick(String[] values, long millisUntilFinished, TextView timerTV, TextView titleTV);

	void onCountdownFinish(TextView timerTV, TextView titleTV);

	EventCountdownTimer getCountdownTimer(long eventDate);
}
