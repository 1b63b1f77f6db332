package com.zenvevia.amp.lib.map.tiled;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Decompress {
	private String _location;
	private String _zipFile;
	private String TAG = "Decompress";

	/**
	 * The location must end with a separator, because entry names are appended to it directly.
	 */
	public Decompress(String zipFile, String location) {
		_zipFile = zipFile;
		_location = location;

		new File(_location).mkdirs();
	}

    /**
     * Unzips the zip file into the target location.
     */
	public void unzip() {
		try {
			FileInputStream fin = new FileInputStream(_zipFile);
			BufferedInputStream bin = new BufferedInputStream(fin);
			ZipInputStream zin = new ZipInputStream(bin);
			ZipEntry ze = null;
			byte[] buffer = new byte[2048];
			// The separator is appended so that a sibling folder such as "maps2" does not pass the
			// startsWith check for "maps".
			String targetRoot = new File(_location).getCanonicalPath() + File.separator;

			while ((ze = zin.getNextEntry()) != null) {

				Log.d("Decompress", "Unzipping " + ze.getName());

				// skip entries that would be written outside the target folder
				if (!new File(_location + ze.getName()).getCanonicalPath().startsWith(targetRoot)) {
					Log.e("Decompress", "Skipping entry outside target: " + ze.getName());
					continue;
				}

				if (ze.isDirectory()) {
					new File(_location + ze.getName()).mkdirs();
				} else {

					OutputStream out = new BufferedOutputStream(new FileOutputStream(_location + ze.getName()));

					int size = -100;
					// read returns -1 at the end of the current entry, which ends this loop.
					while ((size = zin.read(buffer)) > 0) {
						out.write(buffer, 0, size);
					}
					zin.closeEntry();
					out.close();

				}

			}
			zin.close();
		}

		catch (Exception e) {
			// The first failure stops all remaining entries, and "finished unzipping" is still
			// logged.
			Log.e("Decompress", "unzip", e);
		}
		Log.d(TAG, "finished unzipping");

	}
}
