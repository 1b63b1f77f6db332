package com.zenvevia.amp.lib.map.gps_map.controller;

public interface MapController {
}
