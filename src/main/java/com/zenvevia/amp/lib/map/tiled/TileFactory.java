package com.zenvevia.amp.lib.map.tiled;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ProgressBar;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.connect.ConnectivityService;
import com.zenvevia.amp.lib.di.HasApplicationComponent;
import com.zenvevia.amp.lib.http.HttpAmpService;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.nav.IepChecker;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * 
 * The purpose of this class is to initialize a map and return map info in the
 * form of a TileMapInfo object.
 *
 */
public class TileFactory {
	private String PARENT_MAPS_PATH;
	private String MAPS_FOLDER_PATH;
	private String zipFileName;
	private String ZIP_FILE_PATH;
	private String mapUrl;
	private final String MAPS_FOLDER = "/maps/";
	private Context mCtx;
	private ProcessMapDelegate delegate;
	private static final String TAG = "TileFactory";
	private final int TILE_WIDTH = 256;
	private final int TILE_HEIGHT = 256;
	private int mapId;
	private boolean gpsFlag = false;

	public static interface ProcessMapDelegate {
		public void finishedProcessingMap(TileMapInfo tileInfo);

	}

	/**
	 * Only injection fills this instance, so context, paths and URL stay null.
	 * LibraryApplication.context must implement HasApplicationComponent.
	 */
	@Inject
	public TileFactory() {
		((HasApplicationComponent) LibraryApplication.context).getComponent().inject(this);
	}

	public TileFactory(Context ctx, ProcessMapDelegate delegate, int mapId, String mapUrl) {
		mCtx = ctx;
		this.mapId = mapId;
		this.delegate = delegate;
		if (mapUrl != null && mapUrl.trim().length() > 0) {
			this.mapUrl = mapUrl;
		} else {
			// A blank argument falls back to the "MapPath" extra property, then "MapUrl".
			this.mapUrl = findMapUrl();
		}

		// if its gps, set the flag and don't check for the map files (internally or externally)
		if (ItemManager.getItemForId(mapId) != null) {
			Map<String, String> extraProps = ItemManager.getItemForId(mapId).getItemExtraProps();
			if (extraProps != null) {
				IepChecker mapIepChecker = new IepChecker(extraProps);
				if (!Utils.isNullOrEmpty(mapIepChecker.getMapType())
						&& mapIepChecker.getTiledMapType().equalsIgnoreCase("Gps")) {
					gpsFlag = true;
				}
			}
		}

		Log.d(TAG, "mapUrl:" + this.mapUrl);
		// mapUrl must resolve from the argument or the database, since split needs a non-null
		// value.
		String mapUrlSplit[] = this.mapUrl.split("/");

		// the parent maps path is just the folder where we'll save all of our
		// maps...
		PARENT_MAPS_PATH = ctx.getFilesDir() + MAPS_FOLDER;

		// first get the zip file name so we know what the folder name is and
		// what the local map
		// file path will be
		zipFileName = mapUrlSplit[mapUrlSplit.length - 1];
		Log.d(TAG, "zipFileName:" + zipFileName);
		// The folder name is cut at the first dot, so "park.v2.zip" gives "maps/park/". The zip
		// must hold a top folder with that name, because it is extracted into PARENT_MAPS_PATH.
		if (zipFileName.contains("."))
			MAPS_FOLDER_PATH = ctx.getFilesDir() + MAPS_FOLDER + zipFileName.substring(0, zipFileName.indexOf(".")) + "/";
		else
			MAPS_FOLDER_PATH = ctx.getFilesDir() + MAPS_FOLDER + zipFileName + "/";
		// This matches where save() writes, since openFileOutput places zipFileName in the files
		// directory.
		ZIP_FILE_PATH = ctx.getFilesDir() + "/" + zipFileName;

	}

	public TileFactory(Context ctx, int mapId) {
		this(ctx, null, mapId, null);
	}

	/**
	 * Get the map folder name... this is based off of the zip file name
	 * 
	 * @return the zip file name without its extension
	 */
	public String getMapFolderName() {
		// There must be a dot in zipFileName, otherwise indexOf gives -1 and substring throws.
		return zipFileName.substring(0, zipFileName.indexOf("."));
	}

	public boolean isMapInstalled() {
		// Only the folder's existence is checked, not whether it holds tiles.
		return new File(MAPS_FOLDER_PATH).exists();
	}

	/**
	 * Flat layout with names "z-x-y.ext", so "3-5-2.png" is zoom 3, x 5, y 2. A name without a dot
	 * or with fewer than three parts throws past the catch, and the task then falls back to stored
	 * zoom limits.
	 */
	private TileMapInfo processMap() throws Exception {
		// we know they're installed now, so lets go get them, shall we?
		File mapDir = new File(MAPS_FOLDER_PATH);
		// listFiles returns null when the folder is missing, and the loop then throws to the
		// caller.
		File imgFiles[] = mapDir.listFiles();

		// collect the x,y,z info from the tile name
		TileMapInfo info = new TileMapInfo(MAPS_FOLDER_PATH);
		for (File imgFile : imgFiles) {
			String mapName = imgFile.getName();

			// first cut off the .ext
			String cutExt = mapName.substring(0, mapName.indexOf("."));

			// get the zoom x y
			String[] zoomInfo = cutExt.split("-");

			try {
				int z = Integer.parseInt(zoomInfo[0]);
				int x = Integer.parseInt(zoomInfo[1]);
				int y = Integer.parseInt(zoomInfo[2]);

				if (info.getZoomLevels() == null)
					info.setZoomLevels(new HashMap<Integer, ZoomInfo>());

				ZoomInfo curZoomInfo = info.getZoomLevels().get(z);
				if (curZoomInfo == null) {
					curZoomInfo = new ZoomInfo(z, TILE_WIDTH, TILE_HEIGHT);
					info.addZoomLevel(curZoomInfo);
				}

				curZoomInfo.addTile(x, y, TILE_WIDTH, TILE_HEIGHT);

			} catch (NumberFormatException e) {
				Log.e(TAG, "process files, numberFormatException:", e);
			}
		}

		return info;
	}

	/**
	 * Nested layout zoom/x/y.ext. A non-numeric x or y name abandons the rest of that zoom folder,
	 * but tiles already added stay.
	 */
	private TileMapInfo processMapFolders() throws Exception {
		// we know they're installed now, so lets go get them, shall we?
		File mapFolder = new File(MAPS_FOLDER_PATH);
		File zoomFolders[] = mapFolder.listFiles();

		// collect the x,y,z info from the tile names folder structure,
		// zoom/x/y.png
		TileMapInfo info = new TileMapInfo(MAPS_FOLDER_PATH);
		for (File zoomFolder : zoomFolders) {

			try {
				// first let's get all of our zoom levels into the info
				int z = Integer.parseInt(zoomFolder.getName());

				if (info.getZoomLevels() == null)
					info.setZoomLevels(new HashMap<Integer, ZoomInfo>());

				ZoomInfo curZoomInfo = info.getZoomLevels().get(z);
				if (curZoomInfo == null) {
					curZoomInfo = new ZoomInfo(z, TILE_WIDTH, TILE_HEIGHT);
					info.addZoomLevel(curZoomInfo);
				}

				// now lets load up all of the tiles in this zoom level
				File xFiles[] = zoomFolder.listFiles();
				if (xFiles == null || xFiles.length == 0)
					continue;

				for (File xFile : xFiles) {
					File yFiles[] = xFile.listFiles();
					if (yFiles == null || yFiles.length == 0)
						continue;

					for (File yFile : yFiles) {
						int x = Integer.parseInt(xFile.getName());
						int y = Integer.parseInt(yFile.getName().substring(0, yFile.getName().indexOf(".")));

						curZoomInfo.addTile(x, y, TILE_WIDTH, TILE_HEIGHT);

					}

				}

			} catch (NumberFormatException e) {
				Log.e(TAG, "process folders, numberFormatException:", e);
			}

		}// end zoom loop

		return info;
	}

	/**
	 * Find the map Url
	 */
	private String findMapUrl() {
		String mapUrl = null;

		DatabaseService ds = DatabaseManager.getMainDatabase();
		try {
			// The finally block releases the lock even if the read throws.
			ds.lock();
			mapUrl = ds.getItemExtraProperty(mapId, "MapPath");

			if (mapUrl == null)
				mapUrl = ds.getItemExtraProperty(mapId, "MapUrl");
		} finally {
			ds.unlock();
		}

		return mapUrl;
	}

	private void decompressMap() {
		Decompress d = new Decompress(ZIP_FILE_PATH, PARENT_MAPS_PATH);
		d.unzip();
	}

	private void deleteMapZip() {
		new File(ZIP_FILE_PATH).delete();
	}

	public String getZipFileName() {
		return zipFileName;
	}

	public String getMapUrl() {
		return mapUrl;
	}

	public Context getmCtx() {
		return mCtx;
	}

	public int getMapId() {
		return mapId;
	}

	public String getParentMapsPath() {
		return PARENT_MAPS_PATH;
	}

	public String getMapsFolderPath() {
		return MAPS_FOLDER_PATH;
	}

	public String getZipFilePath() {
		return ZIP_FILE_PATH;
	}

	private int findMinZoom() {
		int z = 0;

		String minZoom = null;
		DatabaseService ds = DatabaseManager.getMainDatabase();
		try {
			ds.lock();
			minZoom = ds.getItemExtraProperty(mapId, "minZoom");
		} finally {
			ds.unlock();
		}

		// An absent value gives 0, while a non-numeric one throws NumberFormatException on the UI
		// thread.
		if (!Utils.isNullOrEmpty(minZoom))
			z = Integer.parseInt(minZoom);

		return z;
	}

	private int findMaxZoom() {
		int z = 0;

		String maxZoom = null;
		DatabaseService ds = DatabaseManager.getMainDatabase();
		try {
			ds.lock();
			maxZoom = ds.getItemExtraProperty(mapId, "maxZoom");
		} finally {
			ds.unlock();
		}

		if (!Utils.isNullOrEmpty(maxZoom))
			z = Integer.parseInt(maxZoom);

		return z;
	}

	private void showError() {
		// let's show that we've had an error

		AlertDialog.Builder ab = new AlertDialog.Builder(mCtx);
		ab.setTitle("Error");
		ab.setMessage("There was an error processing your map.");
		ab.setNeutralButton(mCtx.getString(R.string.ok), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}

		});

		ab.show();

	}

	/*******************************************************
	 * 				Process Map Task
	 *
	 */
	public class ProcessMapTask extends AsyncTask<Void, Void, TileMapInfo>{
		
		ProgressDialog dialog;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// show a progress dialog while the map is processed
			dialog = new ProgressDialog(mCtx);
			dialog.setTitle("");
			dialog.setIndeterminate(true);
			dialog.setMessage("Preparing Map. . ."); // default
			dialog.setCancelable(false);
			dialog.show();
			
		}

		@Override
		protected TileMapInfo doInBackground(Void... params) {
			TileMapInfo info = null;
			// GPS maps have no tiles to scan, so info stays null and onPostExecute builds levels
			// from the stored zoom limits.
			if (!gpsFlag) {
				try {
					if (mCtx.getResources().getBoolean(R.bool.use_tile_folders)) {
						info = processMapFolders();
					} else {
						info = processMap();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return info;
		}

		@Override
		protected void onPostExecute(TileMapInfo info) {
			super.onPostExecute(info);
			
			// The loop excludes maxZoom, so minZoom 12 and maxZoom 16 add levels 12 to 15. If
			// neither is stored, no levels are added.
			if (info == null) {
				//this is here for the case that the map isn't installed and there's no internet,
				//so we still may have minZoom and maxZoom.
				info = new TileMapInfo(MAPS_FOLDER_PATH);
				int minZoom = findMinZoom();
				int maxZoom = findMaxZoom();
				for(int z = minZoom;z<maxZoom;z++){
					ZoomInfo curZoomInfo = new ZoomInfo(z, TILE_WIDTH, TILE_HEIGHT);
					Log.d(TAG+"-processMapFolders", "getTile zoom="+z);
					info.addZoomLevel(curZoomInfo);
				}
			}

			// delegate is null when built through the two-argument constructor, so a task must
			// only run with a delegate set.
			delegate.finishedProcessingMap(info);
			
			// Dismissing throws IllegalArgumentException if the dialog's window is already gone.
			try{
				dialog.dismiss();
			}catch(IllegalArgumentException e){
			}
		}

	}

	public ProcessMapTask createNewProcessMapTask() {
		return new ProcessMapTask();
	}

	/************
	 * Download map task
	 * 
	 * 
	 */

	public class DownloadMapTask extends AsyncTask<Void, String, TileMapInfo> {
		Dialog dialog;
		ProgressBar progressBar;
		int contentLength;

		private void setupDialog() {
			dialog = new Dialog(mCtx);
			dialog.setContentView(R.layout.tile_download_dialog);
			dialog.setTitle(mCtx.getString(R.string.static_map_downloading_message));
			progressBar = (ProgressBar) dialog.findViewById(R.id.download_progress);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			setupDialog();
			dialog.setCancelable(false);
			dialog.show();
		}

		/***
		 * Downloads the map zip from the map url into the app's files
		 * directory.
		 */
		public void downloadZip() {
			InputStream is = null;

			boolean saved = false;
			if (ConnectivityService.networkAvailable() && mapUrl != null) {
				// then lets go ahead and download the map!
				HttpAmpService hps = new HttpAmpService(mapUrl);
				// Spaces are encoded because the request takes the URL as a literal string.
				hps.setUrl(mapUrl.trim().replaceAll(" ", "%20"));
				try {
					hps.sendRequestOnly(null, "application/json");
					contentLength = hps.getContentLength();
					is = hps.getResponseStream();

					saved = save(is, zipFileName);
					if (!saved) {
						Log.e(TAG, "Failed to save " + zipFileName);
					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

			} else {
				Log.d(TAG, "no internet, can't download");
			}

			Log.d(TAG, "saved successfully?" + saved);

		}// end download

		/**
		 * Save the zip file that we download
		 * 
		 * @param is the downloaded data
		 * @param fileName name of the file in the app's files directory
		 * @return true if the file was written and closed
		 */
		public boolean save(InputStream is, String fileName) {
			boolean saved = false;
			FileOutputStream fos = null;
			try {
				Log.d(TAG, "saving " + fileName);
				fos = mCtx.openFileOutput(fileName, Context.MODE_PRIVATE);

				byte[] data = new byte[1024];
				int count = 0, total = 0;

				while ((count = is.read(data)) > 0) {
					fos.write(data, 0, count);
					total += count;
					// The running byte total is sent as text and compared against contentLength in
					// onProgressUpdate.
					this.publishProgress(Integer.toString(total));
				}

				fos.flush();
				// This is true only after every byte has been written and flushed. A failed close
				// resets it to false.
				saved = true;
			} catch (Exception e) {
				Log.e(TAG, "unable to save:" + fileName);
				e.printStackTrace();
			} finally {
				try {
					if (fos != null)
						fos.close();
				} catch (IOException e) {
					Log.e(TAG, "unable to save:" + fileName);
					e.printStackTrace();
					saved = false;
				}
			}

			return saved;
		}

		@Override
		protected TileMapInfo doInBackground(Void... params) {
			TileMapInfo info = null;

			// GPS maps have no tiles to download
			if (!gpsFlag) {
				downloadZip();
				// Decompression and zip deletion run even when the download failed, so processing
				// may pick up a folder left by an earlier install.
				this.publishProgress("Decompressing. . .");
				decompressMap();
				deleteMapZip();
				this.publishProgress("Preparing Map. . .");

				try {
					if (mCtx.getResources().getBoolean(R.bool.use_tile_folders)) {
						Log.d(TAG, "process folders");
						info = processMapFolders();
					} else {
						Log.d(TAG, "process no folders");
						info = processMap();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return info;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);

			if (values == null || values[0] == null || values[0].trim().length() <= 0)
				return;

			int size = -1;
			try {
				size = Integer.parseInt(values[0]);
			} catch (NumberFormatException e) {
				// Not a number
				Log.e(TAG, "Not a number:" + values[0]);
			}

			if (size > -1) {
				progressBar.setIndeterminate(false);
				progressBar.setMax(contentLength);
				progressBar.setProgress(size);
				dialog.setTitle(mCtx.getString(R.string.static_map_downloading_message));
			} else { // else we've completed our download and we're updating the message to reflect this.
				progressBar.setIndeterminate(true);
				dialog.setTitle(values[0]);

			}

		}

		@Override
		protected void onPostExecute(TileMapInfo info) {
			super.onPostExecute(info);

			// Here the dialog closes before the delegate runs, which is the reverse order from
			// ProcessMapTask.
			try{
				dialog.dismiss();
			}catch(IllegalArgumentException e){
			}
			if (info == null) {
				// this is here for the case that the map isn't installed and there's no internet,
				// so we still may have minZoom and maxZoom.
				info = new TileMapInfo(MAPS_FOLDER_PATH);
				int minZoom = findMinZoom();
				int maxZoom = findMaxZoom();
				for (int z = minZoom; z < maxZoom; z++) {
					ZoomInfo curZoomInfo = new ZoomInfo(z, TILE_WIDTH, TILE_HEIGHT);
					Log.d(TAG + "-processMapFolders", "getTile zoom=" + z);
					info.addZoomLevel(curZoomInfo);
				}
			}
			delegate.finishedProcessingMap(info);

		}

	}

	public DownloadMapTask createNewDownloadMapTask() {
		return new DownloadMapTask();
	}

	/** Map info classes **/
	public static class ZoomInfo {
		private int zoomLevel;
		private int mapWidth;
		private int mapHeight;
		private int maxXTile;
		private int maxYTile;
		/**
		 * These start at MAX_VALUE so the first tile always sets them. With no tiles they stay
		 * there while the maximums stay 0.
		 */
		private int minXTile = Integer.MAX_VALUE;
		private int minYTile = Integer.MAX_VALUE;
		private boolean invertY;

		@Override
		public String toString() {
			return "ZoomInfo [zoomLevel=" + zoomLevel + ", mapWidth=" + mapWidth + ", mapHeight=" + mapHeight + ", maxXTile=" + maxXTile
					+ ", maxYTile=" + maxYTile + ", minXTile=" + minXTile + ", minYTile=" + minYTile + ", invertY=" + invertY + "]";
		}

		/**
		 * 
		 * @param zoomLevel
		 *            the zoom level
		 * @param mapWidth
		 *            the map width in pixels
		 * @param mapHeight
		 *            the map height in pixels
		 * @param invertY
		 *            whether the y tile axis is inverted
		 */
		public ZoomInfo(int zoomLevel, int mapWidth, int mapHeight, boolean invertY) {
			this.zoomLevel = zoomLevel;
			this.mapWidth = mapWidth;
			this.mapHeight = mapHeight;
			this.maxXTile = 0;
			this.maxYTile = 0;
			setInvertY(invertY);
		}

		public ZoomInfo(int zoomLevel, int mapWidth, int mapHeight) {
			this(zoomLevel, mapWidth, mapHeight, false);
		}

		public int getZoomLevel() {
			return zoomLevel;
		}

		public void setZoomLevel(int zoomLevel) {
			this.zoomLevel = zoomLevel;
		}

		public int getMapWidth() {
			return mapWidth;
		}

		public void setMapWidth(int mapWidth) {
			this.mapWidth = mapWidth;
		}

		public int getMapHeight() {
			return mapHeight;
		}

		/**
		 * Width grows from the largest x seen, so x=3 with 256-pixel tiles gives 1024. Because
		 * maxXTile starts at 0, a column of only x=0 keeps the constructor width.
		 */
		public void addTile(int x, int y, int tileWidth, int tileHeight) {
			if (x > maxXTile) {
				mapWidth = (x + 1) * tileWidth;
				maxXTile = x;
			}
			if (y > maxYTile) {
				mapHeight = (y + 1) * tileHeight;
				maxYTile = y;
			}

			if (x < minXTile)
				minXTile = x;

			if (y < minYTile)
				minYTile = y;
		}

		public void setMapHeight(int mapHeight) {
			this.mapHeight = mapHeight;
		}

		public void addWidth(int width) {
			this.mapWidth += width;
		}

		public void addHeight(int height) {
			this.mapHeight += height;
		}

		public void setInvertY(boolean invertY) {
			this.invertY = invertY;
		}

		public boolean isInvertY() {
			return invertY;
		}

		public int getMaxXTile() {
			return maxXTile;
		}

		public int getMaxYTile() {
			return maxYTile;
		}

		public int getMinXTile() {
			return minXTile;
		}

		public int getMinYTile() {
			return minYTile;
		}

	}

	public static class TileMapInfo {
		private String mapName;
		private int minZoom = Integer.MAX_VALUE;
		private int maxZoom = 0;
		private Map<Integer, ZoomInfo> zoomLevels;

		/**
		 * Resource limits replace the field initializers. addZoomLevel only widens them, so the
		 * result covers both the resources and the added levels.
		 */
		public TileMapInfo(String mapName) {
			setMapName(mapName);
			minZoom = LibraryApplication.context.getResources().getInteger(R.integer.minZoom);
			maxZoom = LibraryApplication.context.getResources().getInteger(R.integer.maxZoom);
		}

		@Override
		public String toString() {
			return "TileMapInfo [mapName=" + mapName + ", minZoom=" + minZoom + ", maxZoom=" + maxZoom + "]";
		}

		public Map<Integer, ZoomInfo> getZoomLevels() {
			return zoomLevels;
		}

		public void setZoomLevels(Map<Integer, ZoomInfo> zoomLevels) {
			this.zoomLevels = zoomLevels;
		}

		public void addZoomLevel(ZoomInfo zoomInfo) {
			if (zoomLevels == null) {
				zoomLevels = new HashMap<Integer, ZoomInfo>();
			}

			// A repeated zoom level replaces the earlier ZoomInfo.
			zoomLevels.put(zoomInfo.getZoomLevel(), zoomInfo);

			// let's do min zoom and max zoom here...
			if (zoomInfo.getZoomLevel() < minZoom) {
				minZoom = zoomInfo.getZoomLevel();
			}

			if (zoomInfo.getZoomLevel() > maxZoom) {
				maxZoom = zoomInfo.getZoomLevel();
			}

		}

		public void setMapName(String mapName) {
			this.mapName = mapName;
		}

		public String getMapName() {
			return mapName;
		}

		public void setMinZoom(int minZoom) {
			this.minZoom = minZoom;
		}

		public int getMinZoom() {
			return minZoom;
		}

		public void setMaxZoom(int maxZoom) {
			this.maxZoom = maxZoom;
		}

		public int getMaxZoom() {
			return maxZoom;
		}

	}

}
