/*
 * Opens files from the app cache folder, read-only, for URIs that contain /gallery_image/, and
 * reports their size. Other URIs give null from openFile and -1 from getDataLength.
 */
package com.zenvevia.amp.lib.gallery;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class GalleryContentProvider extends AbstractFileProvider {

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri,
			String mode) throws FileNotFoundException {
		//If fileURI is galleryImage then get the asset from cache folder

		try {
			if (uri.toString().contains("/gallery_image/")) {
				// The text after the marker is the path inside the cache folder:
				// .../gallery_image/thumbs/a.jpg maps to cacheDir/thumbs/a.jpg.
				String[] segments = uri.toString().split("/gallery_image/");
				String file = segments[1];				
				File temp = getContext().getCacheDir();
				File target = new File(temp, file);
				// Only serve files that stay inside the cache folder
				if (!target.getCanonicalPath().startsWith(temp.getCanonicalPath() + File.separator)) {
					return null;
				}
				return ParcelFileDescriptor.open(target, ParcelFileDescriptor.MODE_READ_ONLY);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public long getDataLength(Uri URI) { 
		if (URI.toString().contains("/gallery_image/")) {
			String[] segments = URI.toString().split("/gallery_image/");
			String file = segments[1];				
			File temp = getContext().getCacheDir();
			File fileObj =  new File(temp, file);
			// File.length gives 0 for a file that does not exist.
			return fileObj.length();
		}

		return -1;
	}
}
