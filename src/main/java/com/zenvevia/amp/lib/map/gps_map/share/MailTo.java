package com.zenvevia.amp.lib.map.gps_map.share;

import android.net.Uri;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The parts of a mailto: link (RFC 2368): the addresses before the '?' and the headers after it,
 * such as subject, cc and body. Text before "mailto:" in the link is ignored.
 */
public class MailTo {

    private static final String MAILTO_SCHEME = "mailto:";

    private Map<String, String> headers = new HashMap<String, String>();

    private MailTo() {
    }

    public static MailTo parse(String url) {
        MailTo mailTo = new MailTo();
        String rest = url.substring(indexOfScheme(url) + MAILTO_SCHEME.length());
        String query = null;
        int q = rest.indexOf('?');
        if (q >= 0) {
            query = rest.substring(q + 1);
            rest = rest.substring(0, q);
        }
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] nameValue = pair.split("=", 2);
                if (nameValue[0].length() == 0) {
                    continue;
                }
                mailTo.headers.put(Uri.decode(nameValue[0]).toLowerCase(Locale.ROOT),
                        nameValue.length > 1 ? Uri.decode(nameValue[1]) : "");
            }
        }
        // Addresses given in a "to" header are added to those before the '?'.
        String address = Uri.decode(rest);
        String to = mailTo.headers.get("to");
        if (to != null && to.length() > 0) {
            address = address.length() > 0 ? address + ", " + to : to;
        }
        mailTo.headers.put("to", address);
        return mailTo;
    }

    private static int indexOfScheme(String url) {
        for (int i = 0; i + MAILTO_SCHEME.length() <= url.length(); i++) {
            if (url.regionMatches(true, i, MAILTO_SCHEME, 0, MAILTO_SCHEME.length())) {
                return i;
            }
        }
        return -1;
    }

    public String getTo() {
        return headers.get("to");
    }

    public String getCc() {
        return headers.get("cc");
    }

    public String getSubject() {
        return headers.get("subject");
    }

    public String getBody() {
        return headers.get("body");
    }
}
