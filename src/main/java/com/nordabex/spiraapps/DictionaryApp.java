/*
 * Application subclass that installs multidex, creates an AppOpenManager at startup and decides
 * where SQLite database files are stored. A private boolean preference (default true) picks the
 * app's external files directory over the normal internal database path. initSharedPreference
 * loads that flag lazily and caches it, and setOnSdCard, isOnSdCard and getDatabasePath each call
 * it before touching the flag. managePreviousDatabaseFile moves files from a legacy folder at the
 * external storage root into the external files directory.
 */
package com.nordabex.spiraapps;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import androidx.multidex.MultiDex;

import com.nordabex.spiraapps.utils.AppOpenManager;
import com.nordabex.spiraapps.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class DictionaryApp extends Application {

    public AppOpenManager appOpenManager;
    private SharedPreferences sharedPreferences;

    private static final String KEY_IS_ON_SDCARD = "KEY_IS_ON_SDCARD";

    private boolean isOnSdCard;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing in attachBaseContext, before onCreate, makes secondary dex classes loadable
        // before any other app code runs.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
      appOpenManager = new AppOpenManager(this);

    }

    /**
     * Checks for a legacy folder named after the last segment of the package name
     * on external storage. If it exists, every file in it is copied into
     * getExternalFilesDir(null) under its own name, and the legacy files and folder are deleted.
     */
    public void managePreviousDatabaseFile() {
        try {
            String packageName = getPackageName();
            // For example, package com.nordabex.spiraapps gives a folder named spiraapps at the
            // external storage root.
            File myAppFolder = new File(Environment.getExternalStorageDirectory(), packageName.substring(packageName.lastIndexOf('.') + 1) + File.separator);
            if (myAppFolder.exists() && myAppFolder.isDirectory()) {

                File destinationPath = getExternalFilesDir(null);
                File[] contents = myAppFolder.listFiles();
                byte[] data = new byte[1024];
                if (contents != null) {
                    for (int i = 0; i < contents.length; i++) {
                        try {
                            File source = contents[i];
                            if (source.isFile()) {
                                File destination = new File(destinationPath, source.getName());
                                FileInputStream fileInputStream = new FileInputStream(source);
                                try {
                                    FileOutputStream fileOutputStream = new FileOutputStream(destination);
                                    try {
                                        int length;
                                        while ((length = fileInputStream.read(data)) != -1) {
                                            fileOutputStream.write(data, 0, length);
                                        }
                                    } finally {
                                        fileOutputStream.close();
                                    }
                                } finally {
                                    fileInputStream.close();
                                }
                            }
                            // Each entry is deleted only after its copy finishes, since a copy
                            // exception jumps to the catch. Entries that are not files are passed
                            // to delete too, which removes a directory only if it is empty.
                            source.delete();
                        } catch (Exception err) {
                            // A failure on one entry is logged and the loop moves on to the next
                            // entry.
                            err.printStackTrace();
                        }
                    }
                }
                // File.delete removes only an empty directory, so the folder stays if any entry
                // could not be deleted.
                myAppFolder.delete();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initSharedPreference() {
        try {
            // The flag is read only once; later calls reuse the cached field. When the key is
            // absent, external storage is assumed.
            if (sharedPreferences == null) {
                sharedPreferences = getSharedPreferences("APP_MODE", MODE_PRIVATE);
                isOnSdCard = sharedPreferences.getBoolean(KEY_IS_ON_SDCARD, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnSdCard(boolean onSdCard) {
        initSharedPreference();
        // The field is set at once because apply persists asynchronously, so isOnSdCard sees the
        // new value immediately.
        isOnSdCard = onSdCard;
        sharedPreferences.edit().putBoolean(KEY_IS_ON_SDCARD, onSdCard).apply();
    }

    public boolean isOnSdCard() {
        initSharedPreference();
        return isOnSdCard;
    }

    @Override
    public File getDatabasePath(String name) {

        File databasePath = null;
        try {
            initSharedPreference();
            if (!isOnSdCard) {
                return super.getDatabasePath(name);
            }
            File folderPath = getExternalFilesDir(null);
            databasePath = new File(folderPath, name);

            // Fall back to internal storage when a new database would not fit on external storage
            if (!databasePath.exists() && FileUtils.getExternalAvailableSpaceInMB() < 35) {
                // An existing external database stays in use regardless of free space. A missing
                // one with, say, 20 MB free goes to internal storage.
                return super.getDatabasePath(name);
            }
            try {
                // The directory is created so SQLite can create the database file in it.
                if (!folderPath.exists()) folderPath.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is null if an exception occurs before the path is built.
        return databasePath;
    }

}
