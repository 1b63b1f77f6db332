/*
 * Static helpers that write streams and bitmaps to app storage and read files back as text or
 * bytes. None of them throws checked I/O errors: the savers return false on failure and
 * getBytesForFile returns null. The two save overloads differ in where files land and in how the
 * input stream is closed, one on a background task and the other inline.
 */
package com.zenvevia.amp.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.StrictMode;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class FileService {
    private static final String TAG = "FileService";


    public FileService() {
    }

    public static boolean savePhoto(Bitmap bitmap, File photo) {
        FileOutputStream output = null;
        // Becomes true only when compress succeeded and the flush and close after it did not
        // throw.
        boolean ret = false;
        try {
            output = new FileOutputStream(photo);

            boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
            output.flush();
            output.close();
            ret = written;
        } catch (FileNotFoundException fnfEx) {
            fnfEx.printStackTrace();
        } catch (IOException ioEx) {
            ioEx.printStackTrace();
        } finally {
            // Runs again after the close above; it matters when an exception skipped that close
            // and the stream is still open.
            try {
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
            }
        }

        return ret;
    }

    public static String readFile(File dFile) {
        String ret = null;
        try {
            // A missing file yields null; otherwise getStringForInputStream reads and closes the
            // stream.
            InputStream in = new FileInputStream(dFile);
            ret = getStringForInputStream(in);
        } catch (FileNotFoundException e) {
        }
        return ret;
    }

    public static boolean save(InputStream in, String fileName) {
        Boolean ret = true;

        // Lets this thread do disk I/O without StrictMode penalties; the policy stays on the
        // thread after this method returns.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        OutputStream output = null;

        try {
            // The parent app writes straight into its files directory; any other domain gets a
            // subdirectory named by its domain ID, created on first use.
            if (AppDomain.amCurrentlyInParentApp()) {
                output = new BufferedOutputStream(LibraryApplication.context.openFileOutput(fileName, Context.MODE_PRIVATE));
            } else {
                String dirPath = LibraryApplication.context.getFilesDir() + "/" + AppDomain.getAppDomainID();
                File dir = new File(dirPath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File newFile = new File(dirPath + "/" + fileName);
                output = new BufferedOutputStream(new FileOutputStream(newFile));
            }

            byte[] buffer = new byte[1024];
            int size;
            // Copies in 1 KB chunks until read returns -1 at end of stream, or 0.
            while ((size = in.read(buffer)) > 0) {
                output.write(buffer, 0, size);
            }
        } catch (Exception e) {
            Log.e(TAG, "Save error", e);
            ret = false;
        } finally {

            try {
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
            }

            // the input stream is closed off the calling thread
            if (in != null) {
                new InputStreamTask().execute(in);
            }
        }

        return ret;
    }

    public static boolean save(String dirName, InputStream in, String fileName) {
        boolean ret = false;

        File dir;
        OutputStream output = null;
        try {
            String absolutePath = LibraryApplication.context.getFilesDir() + "/" + dirName;
            dir = new File(absolutePath);
            // The mkdirs result is ignored; if the directory cannot be made, the FileOutputStream
            // below throws and the method returns false.
            dir.mkdirs();
            // A dirName already ending in a slash is not doubled: "maps/" gives .../files/maps/
            // followed by fileName.
            if (!absolutePath.endsWith("/")) {
                absolutePath = absolutePath + "/";
            }

            File newFile = new File(absolutePath + fileName);
            // false means an existing file is overwritten rather than appended to.
            output = new BufferedOutputStream(new FileOutputStream(newFile, false));

            byte[] buffer = new byte[1024];
            int size;
            while ((size = in.read(buffer)) > 0) {
                output.write(buffer, 0, size);
            }
            ret = true;
        } catch (Exception e) {
            Log.e(TAG, "Save error", e);
        } finally {

            try {
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
            }

            try {
                if (in != null) {
                    // Unlike the other overload, the input is closed here on the calling thread.
                    in.close();
                }
            } catch (IOException e) {
            }
        }

        return ret;
    }

    public static String getStringForInputStream(InputStream inputStream) {

        if (inputStream == null) {
            Log.d(TAG, "input stream is null");
            return null;
        }

        StringBuilder sb = new StringBuilder();
        String line;

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8 * 1024);
            // Every line gets a trailing \n, so "a\r\nb" becomes "a\nb\n"; an empty stream gives
            // an empty string.
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
        } catch (IOException e) {
            // On a read error the text gathered so far is still returned, not null.
            Log.e(TAG, "IOException:", e);
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
            }
        }

        return sb.toString();
    }

    public static byte[] getBytesForFile(String iFile) {
        byte[] ret = null;
        InputStream is = null;

        try {
            is = new FileInputStream(new File(iFile));

            ByteArrayOutputStream buffer = new ByteArrayOutputStream();

            int nRead;

            byte[] data = new byte[1024];

            // Reads the whole file into memory, so memory use grows with file size.
            while ((nRead = is.read(data, 0, data.length)) != -1) {
                buffer.write(data, 0, nRead);
            }

            ret = buffer.toByteArray();
            buffer.close();
        } catch (IOException ex) {
            // FileNotFoundException is an IOException too, so a missing file also ends here and
            // returns null.
            Log.e(TAG, "Exception getting file:" + iFile);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
            }
        }

        return ret;
    }
}
