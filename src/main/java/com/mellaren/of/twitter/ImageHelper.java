/*
 * Saves a Bitmap as a JPEG in a per-app "share_image" folder and returns the path it wrote, or
 * null when storage is not mounted or writing fails. saveImageToFile checks external storage
 * first. getShareFilePath then builds the folder, creating it if absent, and a timestamped file
 * name. saveBitmapToFile encodes in memory before it touches the file.
 */
package com.mellaren.of.twitter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageHelper {

    private static final String TAG = "ImageHelper";
    private static boolean DEBUG = true;
    private static String SHARE_DIR = "share_image";

    /**
     * Names have one-second resolution, so two saves within the same second get the same name, and
     * the second save truncates and overwrites the first file.
     */
    private static SimpleDateFormat sFormat = new SimpleDateFormat(
            "yyyyMMdd-HHmmss");
    private static String SHARE_FORMAT = "share_%s.jpg";
    
    /**
     * Never throws: any exception is caught and logged, and the caller just receives null.
     */
    public static String saveImageToFile(Context context, Bitmap bitmap) {
        String path = null;
        try {
            String state = Environment.getExternalStorageState();
            if(!Environment.MEDIA_MOUNTED.equals(state)) {
                //sd card is not available
                if (DEBUG) {
                    Log.e(TAG, "SD card is not avaiable/writeable right now.");
                }
            } else {
                //sd card is ok
                String dstPath = getShareFilePath(context);
                // Passing false keeps the caller's bitmap usable after the save.
                path = saveBitmapToFile(bitmap, dstPath, false);
            }
        } catch (Exception e) {
            if (DEBUG) {
                Log.e(TAG, "saveImageToFile", e);
            }
        }
        return path;
    }

    
    /**
     * Encodes the whole image into memory first, so the file is only created once encoding has
     * finished, and a file left by a failed write is deleted. Returns dstPath on success, or null
     * for a null or recycled bitmap or any exception.
     */
    private static String saveBitmapToFile(Bitmap bitmap, String dstPath,
                                             boolean needRecycle) {
        java.io.ByteArrayOutputStream byteArrayOutputStream = null;
        FileOutputStream fileOutputStream = null;
        File f = null;
        try {
            if (DEBUG) {
                Log.d(TAG, "dstPath:" + dstPath);
            }
            if (null != bitmap && !bitmap.isRecycled()) {
                Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
                byteArrayOutputStream = new java.io.ByteArrayOutputStream();
                int quality = 100;
                // lower the quality until the image fits into 1 MB
                do {
                    byteArrayOutputStream.reset();
                    bitmap.compress(format, quality, byteArrayOutputStream);
                    quality -= 25;
                }
                while (byteArrayOutputStream.size() / 1024 > 1024);

                f = new File(dstPath);
                if (!f.exists())
                    f.createNewFile();
                fileOutputStream = new FileOutputStream(f);
                byteArrayOutputStream.writeTo(fileOutputStream);
                // The finally block still runs after this return, so both streams are closed and
                // the optional recycle happens before the caller gets the path.
                return dstPath;
            } else {
                dstPath = null;
            }
        } catch (Exception e) {
            dstPath = null;
            if (DEBUG) {
                Log.e(TAG, "saveBitmapToFile", e);
            }
            if (f != null && f.exists()) {
                f.delete();
            }
        } finally {
            if (null != byteArrayOutputStream) {
                try {
                    byteArrayOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != fileOutputStream) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Recycling happens on both the success and failure paths, but only when the caller
            // asked for it.
            if (needRecycle && null != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return dstPath;
    }
    
    private static String getShareFilePath(Context context) {
        String dir = getLocalDirectoryPath(context, SHARE_DIR);

        // The folder and any missing parents are made; if that fails, creating the file later
        // throws, and the save returns null.
        if (!new File(dir).exists())
            new File(dir).mkdirs();

        String name = getShareFileName();
        // dir already ends with "/", so the result is the folder plus "share_" + yyyyMMdd-HHmmss +
        // ".jpg".
        return dir + name;
    }

    private static String getShareFileName() {
        return String.format(SHARE_FORMAT, sFormat.format(new Date()));
    }
    
    public static String getLocalDirectoryPath(Context context, String directoryName) {
        String path;
        // Both branches end with "/". The mounted branch nests
        // "/data/data/<package>/<directoryName>/" under the external storage root.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED))
            path = Environment.getExternalStorageDirectory() + "/data/data/"
                    + context.getPackageName() + "/" + directoryName + "/";
        else
            path = context.getCacheDir().getAbsolutePath() + "/" + directoryName + "/";
        return path;
    }
}
