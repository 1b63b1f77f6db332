/*
 * AsyncTask that closes the stream passed to execute on a background thread, printing any
 * IOException.
 */
package com.zenvevia.amp.lib;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;

class InputStreamTask extends AsyncTask<InputStream, Void, Void> {
    InputStream conn;

    @Override
    protected Void doInBackground(InputStream... params) {
        // Only the first argument is closed; any extra streams are ignored.
        conn = params[0];
        try {
            conn.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
