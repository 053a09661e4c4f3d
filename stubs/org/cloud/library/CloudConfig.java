// Stand-in for the remote config client. No config server can be had here, so each value comes from
// the Java system property named by its key; an absent or malformed value gives the caller's default.
package org.cloud.library;

public class CloudConfig {

    public static String getString(String key, String defValue) {
        return System.getProperty(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        try {
            return Integer.parseInt(System.getProperty(key));
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static long getLong(String key, long defValue) {
        try {
            return Long.parseLong(System.getProperty(key));
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
