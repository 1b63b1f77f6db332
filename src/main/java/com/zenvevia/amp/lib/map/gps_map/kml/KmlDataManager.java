/*
 * Finds, caches and downloads KML tile data and the shared style sheet for a map layer. getTiles
 * turns a tile range into download jobs on a TileSetDownloadHandler, while getDataSets loads one
 * tile from the app's files folder, a local cache folder or the packaged assets before it falls
 * back to getRemoteDataSet. Downloads store the body and its ETag side by side, so later requests
 * can ask the server only for changed data. A list of in-flight URLs keeps the same tile from
 * being fetched by two threads at once. The styles map, the current handler and listener, and the
 * cancel flag are shared state across calls, and cancelGetTrails stops the batch started by the
 * latest getTiles.
 */
package com.zenvevia.amp.lib.map.gps_map.kml;

import android.content.Context;

import com.zenvevia.amp.lib.FileService;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.connect.ConnectivityService;
import com.zenvevia.amp.lib.http.HttpAmpService;
import com.zenvevia.amp.lib.map.gps_map.model.MapBounds;
import com.zenvevia.amp.lib.map.gps_map.tile.Tile;
import com.zenvevia.amp.lib.map.gps_map.tile.TileManager;
import com.zenvevia.amp.lib.map.gps_map.tile.ZoomLevelTileBounds;
import com.zenvevia.amp.lib.map.gps_map.trail.NavigationDataSet;
import com.zenvevia.amp.lib.map.gps_map.trail.NavigationStyle;
import com.zenvevia.amp.lib.map.gps_map.trail.TrailManager;
import com.zenvevia.amp.lib.web.WebViewManager;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Class responsible for processing all requests to retrieve KML data. Provides
 * functionality to fetch data either locally or remotely and responsible for
 * cleaning of various data sources.
 */
public class KmlDataManager {

    /**
     * Download batch of the most recent getTiles call; getTiles cancels the previous batch before
     * replacing it, and cancelGetTrails cancels it too.
     */
    private TileSetDownloadHandler handler;
    public static final String TAG = "GisDataManager";
    public static final String STYLE_FILENAME = "styles.kml";
    public static final String KML_FOLDER_PATH = "kmlTiles/";
    /**
     * Listener of the latest getTiles call, kept so cancelGetTrails can tell it the download was
     * cancelled.
     */
    private TileSetDownloadHandler.OnTilesDownloadCompleteListener listener;

    /**
     * Volatile so the tile loop in getTiles sees a cancel made from another thread; getTiles sets
     * it back to false at its start.
     */
    private volatile boolean getTrailsCancelled = false;
    /**
     * Parsed style sheet, loaded once and then reused by getStyles and downloadStyleData; it stays
     * null until a style file has been read.
     */
    private Map<String,NavigationStyle> styles;
    /**
     * Remote tile URLs whose download is in progress; only touched while holding this object's
     * lock.
     */
    private List<String> waitingRequests = new ArrayList<String>();

    @Inject
    public KmlDataManager() {

    }

    /**
     * Converts map bounds to an inclusive tile range at the given zoom: the southwest corner gives
     * the lower X and one Y, the northeast corner gives the higher X and the other Y, and the Y
     * pair is handed over as higherTileY, lowerTileY.
     */
    public ZoomLevelTileBounds getBounds(MapBounds bounds, int zoom) {

        int lowerTileY = TileManager.tileYForLatitude(bounds.southwest.latitude, zoom, true);
        int higherTileY =  TileManager.tileYForLatitude(bounds.northeast.latitude, zoom, true);
        int lowerTileX = TileManager.tileXForLongitude(bounds.southwest.longitude, zoom);
        int higherTileX = TileManager.tileXForLongitude(bounds.northeast.longitude, zoom);


        return new ZoomLevelTileBounds(zoom, lowerTileX, higherTileX, higherTileY, lowerTileY, true);
    }

    public void cancelGetTrails() {
        getTrailsCancelled = true;
        if (handler != null)
            handler.cancel();
        if (listener != null)
            listener.onDownloadCancelled();
    }

    /**
     * Returns the cached styles, or loads them from styles.kml under kmlTiles/<md5 of the base
     * URL>/ in the files folder. A missing file is downloaded together with its ETag; an existing
     * file is refreshed only when an ETag file lies beside it. If no file exists afterwards, null
     * is returned and the next call tries again. Synchronized so only one thread performs the
     * load.
     */
    private synchronized Map<String,NavigationStyle> getStyles(String imagesBaseUrl) {
        if (styles != null) {
            //once the styles are set, there is no need to execute this again
            return styles;
        }

        String filePath = KML_FOLDER_PATH + WebViewManager.getMD5ImagePath(imagesBaseUrl) + "/";

        HttpAmpService networkService = new HttpAmpService(imagesBaseUrl + STYLE_FILENAME);

        if (!new File(LibraryApplication.context.getFilesDir() + "/" + filePath + STYLE_FILENAME).exists())
            downloadFileAndEtag(networkService, filePath, STYLE_FILENAME);
        else if (new File(LibraryApplication.context.getFilesDir() + "/" + filePath + STYLE_FILENAME + ".etag").exists()) {
            String etag = getEtagForFile(filePath + STYLE_FILENAME);
            downloadFileIfChanged(networkService, filePath, STYLE_FILENAME, etag);
        }

        // Reads whatever is on disk after the download attempt, so an older copy is still used
        // when the refresh did not save anything.
        File styleFile = new File(LibraryApplication.context.getFilesDir() + "/" + filePath + STYLE_FILENAME);
        if (styleFile.exists()) {
            styles = TrailManager.getNavigationStyle(FileService.readFile(styleFile));
        }

        return styles;
    }

    /**
     * Fetches the style sheet straight from the network and parses it into the cache without
     * saving a file; does nothing when styles are already loaded or the device is offline.
     */
    public void downloadStyleData(String imagesBaseUrl) {
        if (styles != null || !ConnectivityService.networkAvailable())
            return;

        String styleURL = imagesBaseUrl + STYLE_FILENAME;
        HttpAmpService kmlNetworkService = new HttpAmpService(styleURL);
        kmlNetworkService.sendRequestOnly(null,null,4, false, true);
        if (kmlNetworkService.isSuccess()) {
            styles = TrailManager.getNavigationStyle(FileService.getStringForInputStream(kmlNetworkService.getResponseStream()));
        }
    }

    /**
     * Queues downloads for every in-bounds tile of the range, reusing the trail tiles of any tile
     * found in trailTilesBeingAddedOrRemoved, then runs the batch. The listener hears
     * onDownloadStarted at most once, and onDownloadComplete right here when nothing had to be
     * downloaded.
     */
    public synchronized void getTiles(ZoomLevelTileBounds tileBounds, String imagesBaseUrl, MapBounds bounds,
                                      Map<Tile,List<KmlTrailTile>> trailTiles, Map<Tile,List<KmlTrailTile>> trailTilesBeingAddedOrRemoved,
                                      TileSetDownloadHandler.OnTilesDownloadCompleteListener providedListener) {

        // Stored so cancelGetTrails can notify the listener of this batch.
        listener = providedListener;

        // Stops the previous batch before a new handler replaces it; the cancel flag is cleared
        // only after that.
        if (handler != null)
            handler.cancel();
        handler = new TileSetDownloadHandler(providedListener, this);
        getTrailsCancelled = false;

        boolean downloadStarted = false;

        // Loaded once before the loop and shared by every queued tile; may be null when no style
        // file could be obtained.
        Map<String,NavigationStyle> styles = getStyles(imagesBaseUrl);

        // Walks the inclusive tile range row by row, so a 3 by 2 range creates six tiles before
        // the bounds test.
        for (int y = tileBounds.getMinYTile(); y <= tileBounds.getMaxYTile(); y++) {
            for (int x = tileBounds.getMinXTile(); x <= tileBounds.getMaxXTile(); x++) {

                // cancelGetTrails has already notified the listener.
                if (getTrailsCancelled)
                    return;

                Tile tile = new Tile(x,y,tileBounds.getZoomLevel());

                if (tileInBounds(tile, bounds)) {
                    // A tile already being added or removed reuses its trail tiles instead of
                    // being downloaded again.
                    if (!trailTilesBeingAddedOrRemoved.containsKey(tile)) {
                        if (!downloadStarted) {
                            downloadStarted = true;
                            providedListener.onDownloadStarted();
                        }
                        handler.addCallable(tile, tileBounds, imagesBaseUrl, styles, x, y);
                    } else {
                        handler.addTiles(tile, trailTilesBeingAddedOrRemoved.get(tile));

                    }
                }
            }
        }
        handler.execute();

        // When every tile was reused or none lay in bounds, no download ran, so completion is
        // reported here with the tiles the handler collected.
        if (!downloadStarted)
            providedListener.onDownloadComplete(handler.getTiles());

    }

    /**
     * Returns false when any of the four edge tests below matches; the longitude tests drop tiles
     * lying wholly west or east of the bounds.
     */
    private boolean tileInBounds(Tile tile, MapBounds bounds) {
        boolean shouldAddTile = true;

        //only want data that's in the region
        if (TileManager.tileLonEnd(tile.getX(),tile.getZoom()) < bounds.getWestBound())
            shouldAddTile = false;
        if (TileManager.tileLonStart(tile.getX(),tile.getZoom()) > bounds.getEastBound())
            shouldAddTile = false;

        // The latitude tests compare the tile's end with the north bound and its start with the
        // south bound, using the same true flag as getBounds.
        if (TileManager.tileLatEnd(tile.getY(), tile.getZoom(), true) > bounds.getNorthBound())
            shouldAddTile = false;
        if (TileManager.tileLatStart(tile.getY(), tile.getZoom(), true) < bounds.getSouthBound())
            shouldAddTile = false;

        return shouldAddTile;
    }

    /**
     * Deletes files under kmlTiles/cache/ whose last change is older than daysFromCurrent days
     * before now.
     */
    public void deleteExpiredCache(int daysFromCurrent) {
        File baseFile = new File(LibraryApplication.context.getFilesDir() + "/" + KML_FOLDER_PATH + "cache/");
        // The 24L makes the product a long: 30 days is 2,592,000,000 ms, more than an int can hold
        // (2,147,483,647).
        long expireTime = System.currentTimeMillis() - daysFromCurrent * 24L * 60 * 60 * 1000;

        deleteFiles(baseFile, expireTime);
    }

    /**
     * Walks the tree depth first; a missing path is ignored.
     */
    private void deleteFiles(File file, long expireTime) {
        if (!file.exists())
            return;

        if (file.isDirectory()) {
            File[] cachedTiles = file.listFiles();

            // An empty directory is deleted, while a non-empty one is only descended into, so a
            // directory emptied in this pass stays until a later run.
            if (cachedTiles.length == 0)
                file.delete();
            else {
                for(File tile : cachedTiles) {
                    deleteFiles(tile, expireTime);
                }
            }
        } else {
            if (file.lastModified() < expireTime)
                file.delete();
        }

    }

    /**
     * Check and see if the fetching of a file with a certain filepath is already in process
     * @param filepath Filepath that was fetched
     * @return True if fetching is already in process
     */
    private synchronized boolean alreadyQueued(String filepath) {
        return waitingRequests.contains(filepath);
    }

    /**
     * Removes a pending request from the list
     * @param filepath File path that was fetched
     */
    private synchronized void removeWaitingRequest(String filepath) {
        waitingRequests.remove(filepath);
    }

    /**
     * Adds a pending request to the list
     * @param filepath File path that is being fetched
     */
    private synchronized void addWaitingRequest(String filepath) {
        waitingRequests.add(filepath);
    }

    /**
     * Loads the data sets of one tile for each of the given base paths.
     */
    public void getDataSets(int top, int left, int zoom, List<String> paths, boolean useLocalCache, boolean refreshFromRemote){
        // Loads each path in turn, which may write downloaded tiles to disk; the per-path results
        // are not returned.
        for(String path : paths){
            getDataSets(top,left,zoom, path, useLocalCache, refreshFromRemote);
        }
    }

    /**
     * Loads the data sets of one tile from the files folder, the local cache or the app assets,
     * then fetches them remotely when nothing was found or a refresh is requested.
     */
    public List<NavigationDataSet> getDataSets(int top, int left, int zoom, String path, boolean useLocalCache, boolean refreshFromRemote){

        //retrieve filenames for cache and remote
        String md5Path = WebViewManager.getMD5ImagePath(path);
        // Two candidate folders, kmlTiles/<md5>/<zoom>/<top> and
        // kmlTiles/cache/<md5>/<zoom>/<top>; with zoom 14, top 5 and left 9 the file looked up in
        // each is .../14/5/9.kml.
        String rootFolderCacheFilepath = KML_FOLDER_PATH + md5Path + "/" + zoom + "/" + top;
        String localCacheFolderCacheFilepath = "kmlTiles/cache/" + md5Path + "/" + zoom + "/" + top;

        //data sets
        List<NavigationDataSet> dataSets;

        //etag
        String etag = null;

        //attempt to fetch file from root folder cache
        String filepathToSave = null;
        dataSets = getDataSetFromFiles(rootFolderCacheFilepath + "/" + left + ".kml");
        if (dataSets != null){
            // The ETag comes from the same folder as the data, so a later conditional request
            // matches that copy.
            etag = getEtagForFile(rootFolderCacheFilepath + "/" + left + ".kml");
            filepathToSave = rootFolderCacheFilepath;
        }

        //attempt to fetch file from local storage cache
        if (dataSets == null && useLocalCache) {
            dataSets = getDataSetFromFiles(localCacheFolderCacheFilepath + "/" + left + ".kml");
            if (dataSets != null) {
                etag = getEtagForFile(localCacheFolderCacheFilepath + "/" + left + ".kml");
                filepathToSave = localCacheFolderCacheFilepath;
            }
        }

        //attempt to fetch file from package assets
        if(dataSets == null){
            try{
                // The packaged assets use the same relative path as the files folder.
                String packageCacheFilePath = KML_FOLDER_PATH + md5Path + "/" + zoom + "/" + top + "/" + left + ".kml";

                dataSets = TrailManager.getNavigationDataSet(LibraryApplication.context.getAssets().open(packageCacheFilePath));

                //fetch eTag
                if(dataSets != null){
                    String etagFilePath = packageCacheFilePath + ".etag";
                    // A missing ETag asset throws an IOException that is caught below, leaving the
                    // asset data set loaded but etag null.
                    etag = FileService.getStringForInputStream(LibraryApplication.context.getAssets().open(etagFilePath));
                }
            }catch (IOException e){
                //this means the asset was not found
            }
        }

        //sets the filepath to save in each case
        if(filepathToSave == null) {
            // Data found in the files folder or cache is refreshed in place; otherwise new
            // downloads go to the cache folder when useLocalCache is set, else to the root folder.
            if (useLocalCache)
                filepathToSave = localCacheFolderCacheFilepath;
            else
                filepathToSave = rootFolderCacheFilepath;
        }

        //if network is available and we need to fetch data from remote source
        if (ConnectivityService.networkAvailable() && (dataSets==null || refreshFromRemote)) {

            //get the remote data
            dataSets = getRemoteDataSet(path, top, left, zoom, etag, dataSets, filepathToSave);

        }

        // Null when no source held the tile and the device was offline or the download saved
        // nothing.
        return dataSets;
    }

    /**
     * Downloads the tile file unless the same request is already running, and returns the
     * freshly loaded data sets or the given ones when nothing new was saved.
     */
    public List<NavigationDataSet> getRemoteDataSet(String path, int top, int left, int zoom, String etag, List<NavigationDataSet> dataSets, String cacheFilePathString) {
        String fileName = left + ".kml";

        // The remote URL is path + zoom/top/left.kml, so a path ending in a slash with zoom 14,
        // top 5 and left 9 gives path + "14/5/9.kml"; this string is also the key in
        // waitingRequests.
        String filepathValue = path + zoom + "/" + top + "/" + fileName;
        boolean queuedHere;
        // Checking and adding under one lock keeps two threads from both claiming the same URL;
        // the helpers lock this same object, so the nested locking is reentrant.
        synchronized (this) {
            queuedHere = !alreadyQueued(filepathValue);
            if (queuedHere)
                addWaitingRequest(filepathValue);
        }
        // A thread that finds the URL already queued skips the download and returns the dataSets
        // it was given.
        if (queuedHere) {
            HttpAmpService kmlNetworkService = new HttpAmpService(filepathValue);


            boolean downloadFileSuccess = false;
            // A conditional request is made only when there is both cached data and an ETag to
            // compare; otherwise the whole file is downloaded.
            if (dataSets != null && etag != null) {
                downloadFileSuccess = downloadFileIfChanged(kmlNetworkService, cacheFilePathString, left + ".kml", etag);
            } else {
                downloadFileSuccess = downloadFileAndEtag(kmlNetworkService, cacheFilePathString, left + ".kml");
            }

            // Reloads from the saved file so the returned data matches what is now on disk.
            if (downloadFileSuccess)
                dataSets = getDataSetFromFiles(cacheFilePathString + "/" + left + ".kml");

            // Releases the URL so later calls can fetch it again.
            removeWaitingRequest(filepathValue);
        }

        return dataSets;
    }

    private boolean downloadFileIfChanged(HttpAmpService kmlNetworkService, String filePath, String fileName, String currentFileEtag) {
        // Trims whitespace and strips at most one quote at each end, so "abc" in quotes becomes
        // abc before it is sent as If-None-Match.
        currentFileEtag = currentFileEtag.trim();
        if (currentFileEtag.charAt(currentFileEtag.length() - 1) == '"')
            currentFileEtag = currentFileEtag.substring(0, currentFileEtag.length() - 1);
        if (currentFileEtag.charAt(0) == '"')
            currentFileEtag = currentFileEtag.substring(1);
        kmlNetworkService.addHeader("If-None-Match", currentFileEtag);
        return downloadFileAndEtag(kmlNetworkService, filePath, fileName);
    }

    /**
     * Sends the request and, on success, saves the response ETag as fileName.etag and then the
     * body as fileName in filePath; returns whether the body was saved.
     */
    private boolean downloadFileAndEtag(HttpAmpService kmlNetworkService, String filePath, String fileName) {
        boolean success = false;

        kmlNetworkService.sendRequestOnly(null,null,4, false, true);

        if (kmlNetworkService.isSuccess()) {
            InputStream stream = kmlNetworkService.getResponseStream();

            String etag = kmlNetworkService.getResponseHeader("etag");

            if (etag != null) {
                InputStream etagStream = null;
                try {
                    // UTF-8 is always available in Java, so this catch does not fire in practice.
                    etagStream = new ByteArrayInputStream(etag.getBytes("UTF8"));
                } catch (UnsupportedEncodingException e) { }

                //if the etag header was found store it with the file
                if (etagStream != null)
                    FileService.save(filePath, etagStream, fileName + ".etag");
            }

            success = FileService.save(filePath, stream, fileName);
        }

        return success;

    }

    /**
     * Reads the ETag saved beside a file, with the path relative to the files folder; null when no
     * ETag file exists.
     */
    public static String getEtagForFile(String path) {
        File etagFile = new File(LibraryApplication.context.getFilesDir() + "/" + path + ".etag");

        String returnValue = null;
        if (etagFile.exists())
            returnValue = FileService.readFile(etagFile);

        return returnValue;
    }

    /**
     * Parses a KML file from the files folder; null when the file does not exist.
     */
    public static List<NavigationDataSet> getDataSetFromFiles(String path) {
        List<NavigationDataSet> returnValue = null;

        try {
            File kmlFile = new File(LibraryApplication.context.getFilesDir() + "/" + path);

            if (kmlFile.exists())
                returnValue = TrailManager.getNavigationDataSet(new FileInputStream(kmlFile));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return returnValue;
    }

    /**
     * Fetches metadata.txt under mapUrl as JSON into KmlMetadataTo and returns its reference zoom
     * levels; null when offline or when no metadata object came back.
     */
    public Map<Integer, Integer> getReferenceZoomLevels(String mapUrl) {
        Map<Integer, Integer> zoomLevels = null;
        boolean networkAvailable = false;

        // If the Android classes cannot be loaded, the network is assumed to be available and the
        // request is still attempted.
        try {
            Context context = LibraryApplication.context;
            networkAvailable = ConnectivityService.networkAvailable();
        } catch (NoClassDefFoundError e) {
            //junit tests may throw exception

            networkAvailable = true;
        }

        if (networkAvailable) {
            HttpAmpService metadataService = new HttpAmpService(mapUrl + "metadata.txt");
            KmlMetadataTo metadataTo = (KmlMetadataTo) metadataService.getJsonForGet(KmlMetadataTo.class, new Gson());

            if (metadataTo != null)
                zoomLevels = metadataTo.getReferenceLevels();
        }


        return zoomLevels;

    }
}
