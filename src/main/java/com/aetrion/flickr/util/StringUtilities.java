/*
 * Joins an array or a collection into one string with a delimiter between items, and can wrap each
 * item in double quotes. Every overload ends in the Collection version. The class also holds a
 * regex that matches a leading "is" or "get".
 */
package com.aetrion.flickr.util;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.regex.Pattern;

public class StringUtilities {

    private StringUtilities() {
    }
    
    /**
     * The ^ anchors make a match possible only at the start of the input.
     */
    public static final Pattern getterPattern = Pattern.compile("^is|^get");

    public static String join(String[] strs, String delim) {
        return join(strs, delim, false);
    }
    
    public static String join(String[] strs, String delim, boolean quote) {
        return join(Arrays.asList(strs), delim, quote);
    }

    public static String join(Collection col, String delim) {
        return join(col, delim, false);
    }

    public static String join(Collection col, String delim, boolean quote) {
        StringBuffer list = new StringBuffer();
        for (Iterator it = col.iterator(); it.hasNext();) {
            if (quote) {
                list.append("\"" + it.next() + "\"");
            } else {
                list.append(it.next());
            }
            // The delimiter goes in only when another item follows, so ["a","b"] joined with ","
            // gives "a,b", and an empty collection gives "".
            if (it.hasNext()) {
                list.append(delim);
            }
        }
        return list.toString();
    }
}
