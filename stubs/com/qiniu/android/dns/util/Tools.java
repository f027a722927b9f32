// Stand-in for what happy-dns 0.2.13 lacks: util.Tools.getHostName(String url).
package com.qiniu.android.dns.util;

public final class Tools {

    /**
     * The host part of a URL ("http://a.example:80/p" gives "a.example"); a bare host is returned
     * as it is.
     */
    public static String getHostName(String url) {
        String rest = url;
        int scheme = rest.indexOf("://");
        if (scheme >= 0) {
            rest = rest.substring(scheme + 3);
        }
        int end = 0;
        while (end < rest.length() && "/:?#".indexOf(rest.charAt(end)) < 0) {
            end++;
        }
        return rest.substring(0, end);
    }
}
