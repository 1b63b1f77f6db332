package com.zenvevia.amp.lib.gallery;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

/**
 * A read-only provider of files: a subclass opens the file of a URI (openFile) and tells its
 * length. Apps that receive such a URI, as a shared image, can ask for its name, size and type.
 */
public abstract class AbstractFileProvider extends ContentProvider {

	private static final String[] OPENABLE_PROJECTION = { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE };

	/**
	 * @return the length of the file in bytes, or -1 when it is not known
	 */
	protected abstract long getDataLength(Uri uri);

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if (projection == null) {
			projection = OPENABLE_PROJECTION;
		}
		MatrixCursor cursor = new MatrixCursor(projection, 1);
		MatrixCursor.RowBuilder row = cursor.newRow();
		for (String column : projection) {
			if (OpenableColumns.DISPLAY_NAME.equals(column)) {
				row.add(uri.getLastPathSegment());
			} else if (OpenableColumns.SIZE.equals(column)) {
				long length = getDataLength(uri);
				row.add(length < 0 ? null : length);
			} else {
				row.add(null);
			}
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
		if (extension != null) {
			String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
			if (type != null) {
				return type;
			}
		}
		return "application/octet-stream";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("read-only");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("read-only");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("read-only");
	}
}
