package com.zenvevia.amp.lib.map.gps_map.kml;

import com.zenvevia.amp.lib.map.gps_map.tile.Tile;
import com.zenvevia.amp.lib.map.gps_map.tile.ZoomLevelTileBounds;
import com.zenvevia.amp.lib.map.gps_map.trail.NavigationDataSet;
import com.zenvevia.amp.lib.map.gps_map.trail.NavigationStyle;
import com.zenvevia.amp.lib.map.gps_map.trail.Trail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Collects tile download tasks, runs them on a four-thread pool, and fires the listener once every
 * task has reported back through updateProgress.
 */
public class TileSetDownloadHandler
{
	// keep track if you are running, true or not
	private boolean executeInProgress;

	
	//list of data we keep to act on after all tiles download.
	Map<Tile, List<KmlTrailTile>> trails = new HashMap<Tile, List<KmlTrailTile>>();
	
	//list to keep track of complete methods.
	private List<TileDownloadCallable> callables = new ArrayList<TileDownloadCallable>();
	
	//thread executor which manages the 4 threads running
	private ExecutorService executorSvc = Executors.newFixedThreadPool(4);

	//listener thats listens for the download to completed so we can update the activity
	private OnTilesDownloadCompleteListener listener;
	private KmlDataManager dataManager;
	
	//keeps track of if the execution has been cancelled.
	private boolean isCancelled;
	
	/**
	 * Callables that finished while execute() was still submitting. They are removed from
	 * callables on the first report after the loop ends, so the list is not changed while it is
	 * being iterated.
	 */
	private List<TileDownloadCallable> toRemove;


	public TileSetDownloadHandler(OnTilesDownloadCompleteListener listener, KmlDataManager dataManager)
	{
		this.listener = listener;
		this.dataManager = dataManager;
		this.isCancelled = false;
	}
	
	/**
	 * Add a callable to the list of things that need to be executed on the executor pool.
	 * @param tile
	 * @param tilebounds
	 * @param urlTemplate
	 * @param styles
	 * @param x
	 * @param y
	 */
	public void addCallable(Tile tile, ZoomLevelTileBounds tilebounds, String urlTemplate, Map<String, NavigationStyle> styles,
			int x, int y)
	{
		callables.add(new TileDownloadCallable(tile, tilebounds, urlTemplate, styles, x, y));
	}

	/*
	 * Execute the list of callables in parallel (4 at a time)
	 */
	public void execute()
	{
		// While this flag is true, updateProgress only queues finished callables in toRemove and
		// does not remove them from callables.
		this.executeInProgress = true;
		for (TileDownloadCallable callable : callables)
		{
			// After cancel() the remaining callables are skipped, because a pool that has been
			// shut down rejects new tasks.
			if(!this.isCancelled)
			{
				executorSvc.submit(callable);
			}
		}
		synchronized (this)
		{
			this.executeInProgress = false;
			// Remove callables that finished during the loop, in case none are left to report.
			if(this.toRemove != null)
			{
				updateProgress(null, null);
			}
		}
	}
	
	public void cancel()
	{
		this.isCancelled = true;
		// Interrupts running downloads and discards those still queued.
		executorSvc.shutdownNow();
	}

	public void addTiles(Tile tile, List<KmlTrailTile> value)
	{
		this.trails.put(tile, value);
	}
	
	public Map<Tile, List<KmlTrailTile>> getTiles()
	{
		return trails;
	}

	/**
	 * This method keeps track of which callables have completed. We remove them from a master list, by a control contract.
	 * When the master list is empty, we know that all tasks have completed and the event can fire to notify it has completed.
	 * @param toRemove The callable object that completed.
	 * @param tiles The list of trails created for it.
	 */
	private synchronized void updateProgress(TileDownloadCallable toRemove, List<KmlTrailTile> tiles)
	{
		// A null list only marks the callable as done, and any trails already stored for the tile
		// stay.
		if(tiles != null)
		{
			this.trails.put(toRemove.getTile(), tiles);
		}
		
		//we dont want to remove while the execute loop is acting.
		if(this.executeInProgress)
		{
			if(this.toRemove == null)
			{
				this.toRemove = new ArrayList<TileSetDownloadHandler.TileDownloadCallable>();
			}
			this.toRemove.add(toRemove);
		}
		else
		{
			// Callables queued during execute() are removed before this one, so the empty check
			// below sees every finished task.
			if(this.toRemove != null)
			{
				for (TileDownloadCallable callable : this.toRemove)
				{
					this.callables.remove(callable);
				}
			}
			this.callables.remove(toRemove);
			this.toRemove = null;
		}
		
		// The listener fires only after the last callable is removed. The pool is then shut down,
		// so this handler cannot run another batch.
		if (callables.isEmpty())
		{
			//if the listener is not null, fire the method.
			if (listener != null)
			{
				listener.onDownloadComplete(this.trails);
			}
			//shutdown the threads.
			executorSvc.shutdownNow();
		}
	}
	
	
	/*
	 * Downloads are started an executed in parallel (4 at a time).
	 * They execute their code in the call method, and then call update progress to allow someone
	 * to know when they are finished.  
	 */
	private class TileDownloadCallable implements Callable<Void>
	{
		private ZoomLevelTileBounds bounds;
		private String templateUrl;
		private int x;
		private int y;
		private Tile tile;
		private Map<String, NavigationStyle> styles;

		/**
		 * Constructor saves all the data for run time so we can build our trails;
		 * 
		 * @param tile
		 * @param tilebounds
		 * @param urlTemplate
		 * @param styles
		 * @param x
		 * @param y
		 */
		public TileDownloadCallable(Tile tile, ZoomLevelTileBounds tilebounds, 
				String urlTemplate, Map<String, NavigationStyle> styles, int x, int y)
		{
			this.tile = tile;
			this.bounds = tilebounds;
			this.templateUrl = urlTemplate;
			this.styles = styles;
			this.x = x;
			this.y = y;
		}
		@Override
		public Void call() throws Exception
		{
			List<KmlTrailTile> tileTrails = null;
			try
			{
				List<KmlTrailTile> trails = new ArrayList<KmlTrailTile>();
				List<NavigationDataSet> dataSets = dataManager.getDataSets(
						this.x, this.y, bounds.getZoomLevel(), this.templateUrl, true, true);
				// If getDataSets returns null, no trails are stored for this tile and only the
				// final report below is made.
				if (dataSets != null)
				{
					// Each later data set gets a z-index one lower. For example, three data sets
					// get 1000, 999 and 998, so earlier sets get the higher value.
					int zIndexStart = 1000;
					
					// loop through data sets and create a trail for each.
					for (NavigationDataSet dataSet : dataSets)
					{
						for (Trail trail : dataSet.createTrails(zIndexStart, this.styles))
						{
							trails.add(new KmlTrailTile(tile,trail));
						}
						//decrement the zIndex
						zIndexStart--;
					}
					tileTrails = trails;
				}
			}
			catch (Exception e)
			{
				// just log if there was an exception.
				e.printStackTrace();
			}
			//make sure we tell it that we are done with this tile.
			updateProgress(this, tileTrails);
			return null;
		}
		/**
		 * @return the tile
		 */
		public Tile getTile()
		{
			return tile;
		}

	}

	/**
	 * listener that is implemented by any class that makes tile calls.
	 *
	 */
	public interface OnTilesDownloadCompleteListener
	{
		void onDownloadStarted();

		void onDownloadCancelled();

		void onDownloadComplete(Map<Tile, List<KmlTrailTile>> trails);
	}
}
