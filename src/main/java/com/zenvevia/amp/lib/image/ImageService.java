package com.zenvevia.amp.lib.image;

import java.util.List;

/**
 * Stores the images of the Image table in the files directory and records where they went.
 */
public interface ImageService {
	boolean saveImage(ImageManager.ImageUrl image);

	void updateDbForSavedImages(List<ImageManager.ImageUrl> imagesToUpdate);
}
