// Stand-in for the outside app helper: reads the application's manifest meta-data.
package org.galvalor.stark.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class AppUtils {

    private static Bundle metaData(Context context) {
        try {
            return context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    // 0 when the key is absent.
    public static int getMetaDataInt(Context context, String key) {
        Bundle metaData = metaData(context);
        return metaData == null ? 0 : metaData.getInt(key);
    }

    // null when the key is absent.
    public static String getMetaDataString(Context context, String key) {
        Bundle metaData = metaData(context);
        return metaData == null ? null : metaData.getString(key);
    }
}
