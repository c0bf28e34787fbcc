/*
 * Endpoint prefixes; each ends with "?" so callers can append query parameters directly.
 */
package core;

public class Urls {

    private static final String BASE = "http://themes.example.com/api/";

    public static final String APP_INFO_URL = BASE + "app/info?";

    public static final String THEME_LIST_URL = BASE + "theme/list?";
}
