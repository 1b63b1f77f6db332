package com.zenvevia.amp.lib.weather;

import java.util.List;

/**
 * Current weather as the weather service's "weather" call returns it.
 */
public class WeatherTO 
{
	public static class WeatherInfo
	{
		private String main;
		private String description;
		private String icon;
		
		public String getIcon()
		{
			return icon;
		}

		@Override
		public String toString() {
			return "WeatherInfo [main=" + main + ", description=" + description
					+ ", icon=" + icon + "]";
		}
	}
	
	private class MainInfo
	{
		private double temp;
		
		@Override
		public String toString() {
			return "MainInfo [temp=" + temp + "]";
		}
	}

	private String name;
	private MainInfo main;
	private List<WeatherInfo> weather;
	
	public String getName()
	{
		return name;
	}
	
	public int getCurrentTemperature()
	{
		// Floors like the forecast temperatures: 71.6 gives 71.
		return (int)Math.floor(main.temp);
	}
	
	public String getCurrentWeather()
	{
		// Only the first weather entry is used.
		return weather.get(0).main;
	}
	
	public String getIcon()
	{
		return weather.get(0).getIcon();
	}

	@Override
	public String toString() {
		return "WeatherTO [name=" + name + ", main=" + main + ", weather="
				+ weather + "]";
	}
}
