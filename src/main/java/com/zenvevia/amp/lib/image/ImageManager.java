/*
 * Moves remote images into local storage in three steps. getUpdatedImageList reads the Image rows
 * not yet marked 'filesDir'. saveImage downloads one image and records its MD5 file name on the
 * ImageUrl. updateDbForSavedImages marks the saved rows so that later lists skip them. saveImage
 * must run before the update, because the update writes the image name that saveImage set. Both
 * database methods hold the main database's lock and release it in finally.
 */
package com.zenvevia.amp.lib.image;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.zenvevia.amp.lib.FileService;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.di.HasApplicationComponent;
import com.zenvevia.amp.lib.http.HttpAmpService;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.web.WebViewManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ImageManager implements ImageService{
	private final String TAG = "ImageManager";
	@Inject protected HttpAmpService httpAmpService;
	
	@Inject
	public ImageManager(){
		((HasApplicationComponent)LibraryApplication.context).getComponent().inject(this);
	}
	
	public ArrayList<ImageUrl> getUpdatedImageList(){
		ArrayList<ImageUrl> returnList = new ArrayList<ImageUrl>();
		DatabaseService dbService = DatabaseManager.getMainDatabase();
		try{
			dbService.lock();
			// Rows whose Location is NULL are excluded too, because a != comparison with NULL is
			// never true in SQL.
			Cursor imageCursor = dbService.rawQuery("SELECT _id, Url FROM Image WHERE Location != 'filesDir'");
			
			while(imageCursor.moveToNext()){
				int id = imageCursor.getInt(imageCursor.getColumnIndex("_id"));
				String url = imageCursor.getString(imageCursor.getColumnIndex("Url"));
				returnList.add(new ImageUrl(id, url));
			}
			imageCursor.close();
		}finally{
			dbService.unlock();
		}
		return returnList;
	}
	
	public boolean saveImage(ImageUrl image){
		// The same %20-escaped URL is used for the request and for the MD5 name.
		String url = image.getUrl().replaceAll(" ", "%20");
		this.httpAmpService.setUrl(url);
        InputStream inputStream = this.httpAmpService.get();
        String imageNameMd5 = WebViewManager.getMD5ImagePath(url);
        image.setImageName(imageNameMd5);
        return FileService.save(inputStream, imageNameMd5);
	}
	
	public void updateDbForSavedImages(List<ImageUrl> imagesToUpdate){
		DatabaseService dbService = DatabaseManager.getMainDatabase();
		try{
			dbService.lock();
			for(ImageUrl imageUrl : imagesToUpdate){
				ContentValues cv = new ContentValues();
				cv.put("Location", "filesDir");
				Log.d(TAG, "updating db with image named " + imageUrl.getImageName());
				// Url is overwritten with the local file name, so the remote URL is no longer
				// stored in the row.
				cv.put("Url", imageUrl.getImageName());
				
                dbService.update("Image", cv, "_id=?", Integer.toString(imageUrl.getId()));
			}
		}finally{
			dbService.unlock();
		}
	}
	
	/**
	 * Carries a row's ID and URL, plus the local file name that saveImage fills in.
	 */
	public static class ImageUrl{
		private int id;
		private String url;
		private String imageName;
		
		public ImageUrl(int id, String url){
			this.id = id;
			this.url = url;
		}
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		public String getImageName() {
			return imageName;
		}
		public void setImageName(String imageName) {
			this.imageName = imageName;
		}
		
	}
}
