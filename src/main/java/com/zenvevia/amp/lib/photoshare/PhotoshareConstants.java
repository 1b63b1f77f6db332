package com.zenvevia.amp.lib.photoshare;

public interface PhotoshareConstants {
}
