/*
 * Both fields stay null until their setters run; they are package-private so that EventReporter
 * reads them directly.
 */
package core;

/**
 * Key and channel that EventReporter logs with each event.
 */
public class StatsConfig {

    static String appKey;
    static String channel;

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static void setChannel(String value) {
        channel = value;
    }
}
