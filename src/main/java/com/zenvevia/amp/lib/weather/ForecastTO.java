/*
 * Holds a multi-day forecast as a list of entries, each with a timestamp, a temperature set and
 * weather conditions. The getters turn these into display values: whole-degree minimum and
 * maximum, the first condition's icon, and a short weekday name.
 */
package com.zenvevia.amp.lib.weather;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ForecastTO 
{
	public class ForecastInfo
	{
		private long dt;
		private TemperatureInfo temp;
		private List<WeatherTO.WeatherInfo> weather;
		
		public int getMinTemperature()
		{
			// Floors rather than rounds, so 21.7 gives 21 and -3.2 gives -4.
			return (int)Math.floor(temp.min);
		}
		
		public int getMaxTemperature()
		{
			return (int)Math.floor(temp.max);
		}
		
		public String getIcon()
		{
			// Only the first weather entry is used. An empty list throws
			// IndexOutOfBoundsException.
			return weather.get(0).getIcon();
		}
		
		public String getFormattedWeekDay()
		{
			// dt counts seconds, and Date expects milliseconds. For example, dt 86400 becomes
			// 86,400,000.
			long millisecond = dt * 1000L;
			Date date = new Date(millisecond);
			
			// "EEE" gives the abbreviated weekday in the device's default locale and time zone.
			SimpleDateFormat DateFormat = new SimpleDateFormat("EEE");
			return DateFormat.format(date);
		}

		@Override
		public String toString() {
			return "ForecastInfo [dt=" + dt + ", temp=" + temp + ", weather="
					+ weather + "]";
		}
	}
	
	private class TemperatureInfo
	{
		private double day;
		private double min;
		private double max;
		private double night;
		/**
		 * Of these values, the getters read only min and max. The rest appear only in toString.
		 */
		private double even;
		private double morn;
		
		@Override
		public String toString() {
			return "TemperatureInfo [day=" + day + ", min=" + min + ", max="
					+ max + ", night=" + night + ", even=" + even + ", morn="
					+ morn + "]";
		}
	}
	

	private List<ForecastInfo> list;
	
	public List<ForecastInfo> getForecastInfo()
	{
		return list;
	}

	@Override
	public String toString() {
		return "ForecastTO [list=" + list + "]";
	}
}
