package com.zenvevia.amp.lib.photoshare;

/**
 * Marks the screens that take and share photos (AbstractPhotoActivity, AbstractPhotoFragment,
 * PageFragment). Each keeps its own request codes and settings, so nothing is declared here.
 */
public interface PhotoshareConstants {
}
