/*
 * Splits URLs into host and path and gives a rough test for URL-like strings, using plain index
 * searches rather than full parsing.
 */
package qrom.component.push.base.utils;

public final class UrlUtil {
    public static String[] splitUrl(String url) {
        String host = "";
        String path = "";
        if (!StringUtil2.isEmpty(url)) {
            int schemeEnd = url.indexOf("://");
            int hostStart = schemeEnd < 0 ? 0 : schemeEnd + 3;

            int pathStart = url.indexOf(47, hostStart);
            if (pathStart < 0) {
                host = url.substring(hostStart);
                path = "";
            } else {
                host = url.substring(hostStart, pathStart);
                path = url.substring(pathStart);
            }
        }

        String[] parts = new String[2];
        parts[0] = host;
        if (StringUtil2.isEmpty(path)) {
            path = "/";
        }

        parts[1] = path;
        return parts;
    }

    public static boolean isUrl(String url) {
        if (url != null && url.length() != 0) {
            url = url.trim().toLowerCase();
            int schemeIndex = url.indexOf("://");
            int dotIndex = url.indexOf(46);
            if (schemeIndex > 0 && dotIndex > 0 && schemeIndex > dotIndex) {
                return false;
            } else {
                return url.contains("://");
            }
        } else {
            return false;
        }
    }
}
