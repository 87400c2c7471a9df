/*
 * Reports free external storage in whole megabytes.
 */
package com.nordabex.spiraapps.utils;

import android.os.Environment;
import android.os.StatFs;

public class FileUtils {

    /** Free space on external storage that this app may use, in MB. */
    public static long getExternalAvailableSpaceInMB() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // The product is a long before the division, e.g. 262144 blocks of 4096 bytes give
        // 1073741824 bytes, which is 1024 MB.
        return statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong() / (1024 * 1024);
    }
}
