// Stand-in for the outside properties reader: loads java.util.Properties from an app asset.
package org.common.lib.config;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropConfig {
    private final Properties properties = new Properties();

    public PropConfig(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            properties.load(in);
        } catch (IOException e) {
            // A missing file leaves every key at the caller's default.
        }
    }

    public String get(String key, String defValue) {
        return properties.getProperty(key, defValue);
    }
}
