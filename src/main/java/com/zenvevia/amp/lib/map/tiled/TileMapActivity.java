/*
 * Shows one stored tile map and lets the user delete it. onCreate reads the map name and id from
 * the intent, builds a TileFactory with this activity as its delegate, and either processes an
 * installed map or starts a download. A processed TileMapInfo reaches finishedProcessingMap, which
 * registers one ConfigurationSet per available zoom level on the TiledScrollView and opens at the
 * middle level. The trash-can button removes the map folder and zip file, whose paths come from a
 * second TileFactory. The sponsor bar is shown on resume and paused on pause.
 */
package com.zenvevia.amp.lib.map.tiled;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AMPActivity;
import com.zenvevia.amp.lib.sponsor.SponsorService;

import java.io.File;

import javax.inject.Inject;

public class TileMapActivity extends AMPActivity implements TileFactory.ProcessMapDelegate {
	private final String TAG = TileMapActivity.class.getSimpleName();
	/**
	 * The placeholders are filled per tile by TiledScrollViewWorker.getNewTile; with the map-name
	 * prefix, zoom 2, row 3, col 5 becomes name + "2-3-5.jpg".
	 */
	private final String FILE_PATTERN = "%zoom%-%row%-%col%.jpg";
	
	@Inject
	SponsorService sponsorService;

	private int mapId;
	TiledScrollView tiledScrollView;
	TileFactory.TileMapInfo tileInfo;
	TileFactory tileFactory;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must run before onResume uses sponsorService.
		this.getComponent().inject(this);
		setTitle(getIntent().getStringExtra("Name"));
		setContentView(R.layout.tiled_map);
		tiledScrollView = (TiledScrollView)findViewById(R.id.tiled_view);
		mapId = getIntent().getIntExtra("Id", 0);
		// Passing this as the delegate is what lets a processed map come back into
		// finishedProcessingMap.
		tileFactory = new TileFactory(this, this, mapId, "");
		setupTrashCan();
		setupMap();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		sponsorService.pauseSponsorBar();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		sponsorService.checkSponsorBarAndShow(findViewById(R.id.sponsor_bar), this, getIntent().getIntExtra("Id", 0));
	}
	
	
	
	private void setupTrashCan() {
		final Button trashCanButton = (Button) findViewById(R.id.trashcan);
		trashCanButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteMap();
				
			}
		});
	}
	
	void deleteMap() {
		deleteTileMap(mapId);
	}

	void deleteTileMap(int mapid) {
		tileFactory = new TileFactory(this, mapId);
		
		String mapsFolderPath = tileFactory.getMapsFolderPath();
		String zipFilePath = tileFactory.getZipFilePath();
		
		if (mapsFolderPath != null) {
			File folder = new File(mapsFolderPath);
			if (folder.exists() && folder.isDirectory())
				deleteDirectory(folder);
		}

		if (zipFilePath != null)
			new File(zipFilePath).delete();
		
	}
	
	/**
	 * Children are deleted before their parent because File.delete does not remove a non-empty
	 * directory; finish() then closes the activity.
	 */
	private void deleteDirectory(File file) {
		File contents[] = file.listFiles();
		for (File content : contents) {
			if (content.isDirectory()) {
				deleteDirectory(content);
				content.delete();
			} else {
				content.delete();
			}
		}
		file.delete();
		finish();
	}
 
	private void setupMap() {
		if (tileFactory.isMapInstalled())
			tileFactory.createNewProcessMapTask().execute();
		else
			tileFactory.createNewDownloadMapTask().execute();
	}

	@Override
	public void finishedProcessingMap(TileFactory.TileMapInfo output) {
		if (output != null) {
			// Levels with no entry in getZoomLevels() are skipped, so the view only gets levels
			// that have data.
			for (int i = output.getMinZoom() ; i <= output.getMaxZoom() ; i++) {
				TileFactory.ZoomInfo zoomInfo = output.getZoomLevels().get(i);
				if (zoomInfo != null) {
					tiledScrollView.addConfigurationSet(i, new ConfigurationSet(output.getMapName() + FILE_PATTERN,
							zoomInfo.getMapWidth(), zoomInfo.getMapHeight()));
				}
			}
			// Integer division picks the middle level, e.g. min 1 and max 4 give 5 / 2 = 2.
			int averageZoom = (output.getMinZoom() + output.getMaxZoom()) / 2;
			tiledScrollView.setZoom(averageZoom);
			tiledScrollView.invalidate();
		}
	}
	
}
