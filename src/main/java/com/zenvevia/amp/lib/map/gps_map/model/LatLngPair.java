package com.zenvevia.amp.lib.map.gps_map.model;

public class LatLngPair {
}
