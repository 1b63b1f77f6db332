package com.zenvevia.amp.lib.util;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.zenvevia.amp.lib.LibraryApplication;

/**
 * Utility class that can be used to save preferences to the shared preferences for
 * the application.
 *
 */
public class AsyncPreferenceUtil
{

    private String prefFileName;

    /**
     * Creates a new instance of this helper class.
     * @param preferenceFileName The preference file you want to save to.
     */
    public AsyncPreferenceUtil(String preferenceFileName)
    {
        this.prefFileName = preferenceFileName;
    }

    /**
     * Saves a value to the prefs using an asynctask.  The object
     * that should be passed in needs to be one of the following types:
     * boolean, float, int, long, string
     * @param prefName The preference key.
     * @param value The value to save.
     */
    public void saveValue(String prefName, Object value)
    {
        new SavePrefsTask(prefName, value).execute();
    }

    /**
     * Async task helper class that saves our preference value.
     */
    private class SavePrefsTask extends AsyncTask<Void, Void, Void>
    {
        private String prefName;
        private Object prefValue;

        public SavePrefsTask(String name, Object value)
        {
            this.prefName = name;
            this.prefValue = value;
        }

        @Override
        protected Void doInBackground(Void... arg0)
        {
            SharedPreferences prefs = LibraryApplication.context.getSharedPreferences(AsyncPreferenceUtil.this.prefFileName, 0);
            SharedPreferences.Editor editor = prefs.edit();

            // The branch follows the boxed runtime type, so an int literal saved for a long key is
            // stored with putInt. A null or unsupported value throws on the background thread, not
            // to the caller of saveValue.
            if(prefValue instanceof Boolean){
                editor.putBoolean(prefName, (boolean)prefValue);
            }else if(prefValue instanceof Float){
                editor.putFloat(prefName, (float) prefValue);
            }else if(prefValue instanceof Integer){
                editor.putInt(prefName, (int) prefValue);
            }else if(prefValue instanceof Long){
                editor.putLong(prefName, (long) prefValue);
            }else if(prefValue instanceof String){
                editor.putString(prefName, (String) prefValue);
            }else{
                throw new RuntimeException("Trying to set invalid SharedPref:" + this.prefValue);
            }

            // commit() blocks, which is acceptable here because this runs off the main thread.
            editor.commit();
            return null;
        }
    }
}
