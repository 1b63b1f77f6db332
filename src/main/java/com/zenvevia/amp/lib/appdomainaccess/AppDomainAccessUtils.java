package com.zenvevia.amp.lib.appdomainaccess;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;
import android.widget.Toast;

import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.schedule.EventService;
import com.zenvevia.amp.lib.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppDomainAccessUtils {
    public static final String TAG = "AppDomainAccessUtils";

    /**
     * Returns true only if the database file exists and opens read-only. A file that fails to open
     * counts as not downloaded. The handle is closed at once.
     */
    public static boolean checkIfAppDomainDownloaded(String appDomainId){
        boolean downloaded = true;
        SQLiteDatabase db = null;

        // The id is appended to the database name with no separator. For example, name "app" and
        // id "12" give ".../databases/app12".
        String path = LibraryApplication.context.getApplicationInfo().dataDir
                + "/databases/"
                + getDBName() + appDomainId;
        try {
            File f = new File(path);
            if (f.exists()) {
                db = SQLiteDatabase.openDatabase(path, null,
                        SQLiteDatabase.OPEN_READONLY);
            }
        } catch (SQLiteException e) {
            Log.d(TAG, "database does't exist:" + path);
        }

        if (db != null){
            db.close();
        } else {
            downloaded = false;
        }
        return downloaded;
    }

    /**
     * Throws NumberFormatException if app_domain_id is not an integer. For a nonzero id, "db_name"
     * is looked up by name through AppDomain.getResID, so the result can differ per app domain.
     */
    public static String getDBName(){
        String appDomainID = LibraryApplication.context.getResources().getString(R.string.app_domain_id);
        int parentAppDomainIDNum = Integer.parseInt(appDomainID);

        if (parentAppDomainIDNum == 0){ //if the app doesn't have multi app, use the english resources to get the db_name.
            return Utils.getStringFromEnglishRes(R.string.db_name);
        }else{
            String db_name = "db_name";
            int resourceID = AppDomain.getResID(LibraryApplication.context, db_name);
            return LibraryApplication.context.getResources().getString(resourceID);
        }
    }

    //deletes the database
    public static boolean deleteDatabase(String appDomainId){
        // False when no file existed. SQLiteDatabase.deleteDatabase also removes the journal, WAL
        // and shared-memory files.
        boolean deleted = false;

        String path = LibraryApplication.context.getApplicationInfo().dataDir
                + "/databases/"
                + getDBName() + appDomainId;
        try {
            File f = new File(path);
            if (f.exists()) {
                SQLiteDatabase.deleteDatabase(f);
                deleted = true;
            }
        } catch (SQLiteException e) {
            Log.d(TAG, "database does't exist:" + path);
        }

        return deleted;
    }

    //deletes the files directory and database for the sub app domain ID
    public static boolean deleteChildApp(String appDomainID){
        boolean deletedDb = deleteDatabase(appDomainID);//delete the database for that app domain

        boolean deletedFiles = false;
        //get the app domain files directory
        //delete the files directory
        File appDomainDir = new File(LibraryApplication.context.getFilesDir() + "/" + appDomainID);
        if (appDomainDir.exists()) {
            deleteRecursive(appDomainDir);
            deletedFiles = true;
        }

        // True only if both the database and the files directory existed. If only one exists, it
        // is still deleted but false is returned.
        if(deletedDb && deletedFiles){
            return true;
        }else{
            return false;
        }
    }

    // recursively delete a directory
    public static void deleteRecursive(File fileOrDirectory) {
        // Children go first so each directory is empty by the time delete() runs. Results of
        // delete() are ignored.
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);
        }
        fileOrDirectory.delete();
    }

    public static void goToParentApp(Activity activity){
        // The domain id is switched before the loading activity starts, so that activity loads the
        // parent domain.
        AppDomain.setAppDomainID(AppDomain.getParentAppDomainID());
        Class<?> clazz = ((LibraryApplication) LibraryApplication.context).getLoadingActivityClass();

        Intent loadingActivity = new Intent(activity, clazz);
        loadingActivity.putExtra("SHOW_VIDEO_EXTRA", true);
        loadingActivity.putExtra("ResetDatabase", false);
        loadingActivity.putExtra("ForceSync", false);
        activity.startActivity(loadingActivity);
        if (activity != null){
            activity.finish();
        }
    }

    //deletes the files and database of the given sub app domain. Then switches to parent app domain.
    public static void deleteAppAndGoToParent(Activity activity, String appDomainIDToDelete){
        boolean deleted = deleteChildApp(appDomainIDToDelete);//delete the app

        if (deleted){
            goToParentApp(activity);
        }else if (activity != null){
            Toast.makeText(activity, "Unable to delete app", Toast.LENGTH_SHORT).show();
        }
    }

    public static List<ChildApp> getChildApps(Context context, EventService eventManager){
        List<ChildApp> apps = new ArrayList<ChildApp>();
        //get the app domain files directory
        File fil = context.getFilesDir();

        //get child directories
        File[] directories = fil.listFiles();

        //for each directory get the files size, and if it is a directory that is not the parent app domain then add it to the list of child apps.
        for(File f : directories){
            // Any top-level directory whose name isn't the parent id, ignoring case, is taken to
            // be a child app.
            if (f.isDirectory() && !f.getName().equalsIgnoreCase(AppDomain.getParentAppDomainID())) {
                float size = dirSize(f);

                //also need to add the database size as well.
                String path = LibraryApplication.context.getApplicationInfo().dataDir
                        + "/databases/"
                        + getDBName() + f.getName();
                try {
                    File dbFile = new File(path);
                    if (dbFile.exists()) {
                        size += dbFile.length();
                    }
                } catch (Exception ex) {}

                // Bytes are divided by 1,000,000, so 2,500,000 bytes shows as "2.50 MB".
                // Formatting uses the default locale. "Unknown" is the name until
                // populateChildAppNames fills it in.
                apps.add(new ChildApp("Unknown", f.getName(), String.format("%.2f MB", size / 1000000f)));
            }
        }

        eventManager.populateChildAppNames(apps);
        return apps;
    }

    /**
     * Recursive sum of file lengths in bytes. Returns 0 for a missing directory.
     */
    private static long dirSize(File dir) {
        if(dir.exists()) {
            long result = 0;
            File[] fileList = dir.listFiles();
            for(int i = 0; i < fileList.length; i++) {
                if(fileList[i].isDirectory()) {
                    result += dirSize(fileList[i]);
                } else {
                    result += fileList[i].length();
                }
            }
            return result;
        }
        return 0;
    }
}
