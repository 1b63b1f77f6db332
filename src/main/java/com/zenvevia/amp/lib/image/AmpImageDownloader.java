/*
 * Supplies image streams to Universal Image Loader, trying bundled resources and files on disk
 * before the server, and caches each download in the files directory. The ImageParams extra gives
 * the size and crop used to build the extended URL. Its MD5-based name keys both the resource
 * lookup and the cache file. A server response is saved through FileService and then reopened from
 * disk, so the caller reads the cached file. The injected HttpAmpService is shared by all calls on
 * this instance and gets its URL set just before each get.
 */
package com.zenvevia.amp.lib.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.FileService;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.connect.ConnectionModeService;
import com.zenvevia.amp.lib.di.HasApplicationComponent;
import com.zenvevia.amp.lib.http.HttpAmpService;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;

public class AmpImageDownloader extends BaseImageDownloader{
	private static final String TAG = "AmpImageDownloader";
	
	@Inject protected HttpAmpService httpAmpService;

	/**
	 * Injects through the application component of LibraryApplication.context, which must
	 * implement HasApplicationComponent or the cast throws.
	 */
	@Inject
	public AmpImageDownloader() {
		super(LibraryApplication.context);
		((HasApplicationComponent)LibraryApplication.context).getComponent().inject(this);
	}
	
	public AmpImageDownloader(Context context) {
		super(context);
		((HasApplicationComponent)context).getComponent().inject(this);
	}

	@Override
	public InputStream getStream(String uri, Object extra)
			throws IOException {
		// Without ImageParams there is no size or name to build the URL from, so the loader gets
		// null.
		if (!(extra instanceof ImageParams)){
			return null;
		}
		
		ImageParams params = (ImageParams) extra;
		
		return getStream(uri, params.getImageName(), params.getWidth(), params.getHeight(), params.isCrop());
	}
	
	private InputStream getStream(String url, String name, int width, int height, boolean crop){
		InputStream stream = null;
		Context context = LibraryApplication.context;
		
		// With no explicit name, the last URL path segment is used, so "logo.png" comes from
		// ".../img/logo.png".
		if(name == null){
			String[] parts = url.split("/");
			name = parts[parts.length - 1].trim();
		}
		
		url = url.trim();
		
		String extendedUrl = getExtendedUrl(url, width, height, crop);
		String imageMd5Name = ImageFinder.getMd5FileName(extendedUrl, name);
		// FileService.save keeps a child app's files in a folder named by its domain ID.
		String md5Name = context.getFilesDir() + "/" + (AppDomain.amCurrentlyInChildApp() ? AppDomain.getAppDomainID() + "/" : "") + imageMd5Name;
		
		//Look up from local sources first
		stream = getLocalStream(name, extendedUrl, imageMd5Name, md5Name);
		if(stream != null) return stream;
		
		// if we are connected, try and fetch it from the server
		if(ConnectionModeService.getCurrentMode() == ConnectionModeService.CONNECTED_MODE && extendedUrl != null){
			this.httpAmpService.setUrl(extendedUrl.replaceAll(" ", "%20"));
            stream = this.httpAmpService.get();
		}
		
		// On a successful save the file is reopened from md5Name, the same path the save wrote to,
		// and that file stream is what the caller receives.
		if(stream == null || !FileService.save(stream, imageMd5Name))
		{
			return null;
		}else{
			stream = getStreamForCachedFile(md5Name);
           
		}
		
		if (stream != null){
			return stream;
		}
		
		
			return null;

	}
	

	private String getExtendedUrl(String url, int width, int height, boolean crop) {
		return ImageFinder.getExtendedUrl(LibraryApplication.context, width, height, crop, url);
	}
	
	/**
	 * Check if image is part of the build, or if it has been downloaded into file directory
	 * @return InputStream to return to caller
	 */
	private InputStream getLocalStream(String name, String extendedUrl, String imageMd5Name, String md5Name)	{
		
		InputStream returnStream = null;
		Context context = LibraryApplication.context;
		
		// Bundled resources are searched first by the MD5 name and then by the plain image name; 0
		// means no match.
		int resource = ImageFinder.checkResources(imageMd5Name);
		if (resource == 0){
			resource = ImageFinder.checkResources(name);
		}

		if (resource != 0){
			returnStream = getStreamFromDrawable(resource);
			if(returnStream != null) return returnStream;
		}

		try
		{
			// Next come the cached download at md5Name and then a file named only by the image
			// name. A missing file leaves the stream null.
			returnStream = new FileInputStream(new File(md5Name));
		}
		catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		catch (FileNotFoundException e){
			
		}
		
		if (returnStream == null){
			try
			{
				returnStream = new FileInputStream(new File(context.getFilesDir() + "/" + name));
			}
			catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
			catch (FileNotFoundException e){
				
			}
		}

		return returnStream;
	}
	
	private InputStream getStreamForCachedFile(String md5Name){
		// Returns the input stream for a cached file at the given path
		try {
			return new FileInputStream(new File(md5Name));
		}
		catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		catch (FileNotFoundException e) { }
		
		return null;
	}
	
	/**
	 * Re-encodes a bundled drawable as PNG bytes so it can be served as a stream; PNG ignores the
	 * quality value 0. A resource that is not a BitmapDrawable throws ClassCastException.
	 */
	private InputStream getStreamFromDrawable(int resourceId){
		BitmapDrawable bitmapDrawable = ((BitmapDrawable)context.getResources().getDrawable(resourceId));
		Bitmap bitmap =  bitmapDrawable.getBitmap();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);
		return new ByteArrayInputStream(bos.toByteArray());
	}
}
