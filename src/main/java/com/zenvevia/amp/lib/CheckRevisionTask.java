/*
 * Checks in the background whether any cached tables need updating and hands the answer to an
 * optional listener on the UI thread. The constructor injects LoadingService through the
 * application's Dagger component, so LibraryApplication.context must implement
 * HasApplicationComponent before any instance is made.
 */
package com.zenvevia.amp.lib;

import android.os.AsyncTask;

import com.zenvevia.amp.lib.di.HasApplicationComponent;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.sync.LoadingService;

import java.util.Map;

import javax.inject.Inject;

public class CheckRevisionTask extends AsyncTask<Void, Void, Boolean> {

	private RevisionCheckListener listener;
	@Inject LoadingService loadingService;

	@Inject
	public CheckRevisionTask() {
		((HasApplicationComponent) LibraryApplication.context).getComponent().inject(this);
	}
	
	public void setRevisionCheckListener(RevisionCheckListener listener){
		this.listener = listener;
	}

	@Override
	protected Boolean doInBackground(Void... arg0) {
		// Any exception leaves tables null, which reports false, just as when nothing is out of
		// date.
		Map<String, TableRevision> tables = null;
    try {
        loadingService.setDatabase(DatabaseManager.getMainDatabase());
        tables = loadingService.getTablesToUpdate();
    } catch (Exception e) {
        e.printStackTrace();
    }
    
        return (tables != null) && (!tables.isEmpty());

	}
	@Override
	protected void onPostExecute(Boolean areDataOutOfDate) {
		super.onPostExecute(areDataOutOfDate);
		// With no listener set, the result is dropped.
		if (listener != null) {
			listener.revisionCheckComplete(areDataOutOfDate);
		}
	}

	public interface RevisionCheckListener {
		/**
		 *
		 * @param areDataOutOfDate true if there are out of date data in the cache.  false otherwise
		 */
		public void revisionCheckComplete(boolean areDataOutOfDate);
	}

}
