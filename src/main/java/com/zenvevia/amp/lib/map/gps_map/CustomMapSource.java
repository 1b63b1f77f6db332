package com.zenvevia.amp.lib.map.gps_map;

public class CustomMapSource {
}
