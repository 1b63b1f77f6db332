package com.zenvevia.amp.lib.util;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 *	Helper for simple file based interactions.
 */
public class FileUtils
{
    @SuppressWarnings("unused")
	private static String TAG = "FileUtils";

    /**
     * Tells us if a file exists at the specified url.
     *
     * @param urlString The url you want to check.
     *
     * @return True if the file exists, otherwise false.
     */
    public static boolean fileExistsAtUrl(String urlString)
    {
        HttpURLConnection con = null;
        try
        {
            // This setting applies only to this connection. Redirects
            // are not followed, so a 3xx response counts as not existing.
            con =
                    (HttpURLConnection) new URL(urlString).openConnection();
            con.setInstanceFollowRedirects(false);
            con.setRequestMethod("GET");
            // Only exactly 200 counts as existing; any exception also returns false.
            return (con.getResponseCode() == 200);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        finally
        {
            if (con != null)
            {
                con.disconnect();
            }
        }
    }
}
