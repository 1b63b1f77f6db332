/*
 * Latitude/longitude rectangle kept in two forms, four bound doubles and two corner pairs; each
 * constructor and setter updates both forms so they match. contains tests a point against the
 * bounds with inclusive edges.
 */
package com.zenvevia.amp.lib.map.gps_map.model;

public class MapBounds {

	private double northBound;
	private double southBound;
	private double eastBound;
	private double westBound;
	/**
	 * Public and reassignable; assigning these directly does not update the bound doubles.
	 */
	public LatLngPair northeast;
	public LatLngPair southwest;
	
	public MapBounds(double north, double south, double east, double west) {
		northBound=north;
		southBound=south;
		eastBound=east;
		westBound=west;
		
		northeast = new LatLngPair(north, east);
		southwest = new LatLngPair(south, west);
	}
	
	public MapBounds(LatLngPair northeast, LatLngPair southwest) {
		this.northeast = northeast;
		this.southwest = southwest;
		
		this.northBound = northeast.latitude;
		this.southBound = southwest.latitude;
		this.eastBound = northeast.longitude;
		this.westBound = southwest.longitude;
	}
	
	public double getNorthBound() {
		return northBound;
	}

	/**
	 * Rebuilds northeast from the new north and the current east; the southwest corner is
	 * unchanged.
	 */
	public void setNorthBound(double northBound) {
		this.northBound = northBound;
		northeast = new LatLngPair(northBound, eastBound);
	}

	public double getSouthBound() {
		return southBound;
	}

	public void setSouthBound(double southBound) {
		this.southBound = southBound;
		southwest = new LatLngPair(southBound, westBound);
	}

	public double getEastBound() {
		return eastBound;
	}

	public void setEastBound(double eastBound) {
		this.eastBound = eastBound;
		northeast = new LatLngPair(northBound, eastBound);
	}

	public double getWestBound() {
		return westBound;
	}
	
	public void setWestBound(double westBound) {
		this.westBound = westBound;
		southwest = new LatLngPair(southBound, westBound);
	}

	/**
	 * Inclusive on every edge: with south 10, north 20, west 30, east 40, point (20, 30) is inside
	 * while (20.1, 30) fails the latitude test.
	 */
	public boolean contains(LatLngPair subject) {
		boolean contains = false;
		
		if(subject.latitude >= southBound && subject.latitude <= northBound)
		{
			if( subject.longitude >= westBound && subject.longitude <= eastBound)
			{
				contains = true;
			}
		}
		
		return contains;
	}

	@Override
	public String toString() {
		return "MapBounds [northBound=" + northBound + ", southBound="
				+ southBound + ", eastBound=" + eastBound + ", westBound="
				+ westBound + "]";
	}
}
