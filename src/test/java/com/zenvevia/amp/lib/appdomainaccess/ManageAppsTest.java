package com.zenvevia.amp.lib.appdomainaccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zenvevia.amp.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Manage apps: a downloaded app domain (its files folder and database) is listed, ticked and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class ManageAppsTest {

	private static int rowOf(ListView list, String appDomainId) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object row = adapter.getItem(i);
			if (row instanceof ChildApp && appDomainId.equals(((ChildApp) row).getAppDomainId())) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void aDownloadedDomainIsDeletedWithItsFilesAndDatabase() throws Exception {
		File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "55");
		folder.mkdirs();
		new FileOutputStream(new File(folder, "page.html")).close();
		File database = RuntimeEnvironment.getApplication().getDatabasePath(AppDomainAccessUtils.getDBName() + "55");
		database.getParentFile().mkdirs();
		SQLiteDatabase.openOrCreateDatabase(database, null).close();
		assertTrue(AppDomainAccessUtils.checkIfAppDomainDownloaded("55"));

		AppDomainAccessManagementActivity activity = Robolectric.buildActivity(AppDomainAccessManagementActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.child_app_list);
		assertTrue(rowOf(list, "55") >= 0);

		shadowOf(activity).clickMenuItem(R.id.app_management_menu);
		int row = rowOf(list, "55");
		((CheckBox) list.getAdapter().getView(row, null, list).findViewById(R.id.child_app_checkbox)).setChecked(true);
		// the delete button heads the list while editing
		list.getAdapter().getView(0, null, list).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(folder.exists());
		assertFalse(database.exists());
		assertFalse(AppDomainAccessUtils.checkIfAppDomainDownloaded("55"));
		assertEquals(-1, rowOf(list, "55"));
	}
}
