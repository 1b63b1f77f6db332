package com.zenvevia.amp.lib.map.gps_map.share;

public class MailTo {
}
