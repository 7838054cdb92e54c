/*
 * Maps numeric image ids to classpath resources listed in an index file and decodes them on demand
 * into drawables. The constructor reads the index once. loadDrawable looks the id up, scales the
 * image from a 160 dpi baseline to the device density, and returns a nine-patch or plain bitmap
 * drawable. ResourceManager owns the single instance and caches what it returns.
 */
package com.pelrenia.gamecenter.sdk;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.HashMap;

class ImageResources {
    /**
     * Id to file name, filled only by the constructor; it stays empty, or holds only the entries
     * read so far, if reading the index fails.
     */
    private HashMap imageNames = new HashMap();

    public ImageResources(ResourceManager manager) {
        try {
            InputStream inputStream = ResourceAnchor.class.getResourceAsStream("/com/pelrenia/gamecenter/sdk/resource/mimage.bin");
            DataInputStream inputStream2 = new DataInputStream(inputStream);
            // Index layout: a short entry count, then that many pairs of an int id and a
            // modified-UTF file name.
            int size = (int) inputStream2.readShort();
            for (int i = 0; i < size; i = i + 1) {
                int id = inputStream2.readInt();
                String name = inputStream2.readUTF();
                imageNames.put(Integer.valueOf(id), name);
            }
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    Drawable loadDrawable(int resourceId) {
        String name = (String) imageNames.get(Integer.valueOf(resourceId));
        // Ids missing from the index give null.
        if (name == null) {
            return null;
        }

        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        String path = "/com/pelrenia/gamecenter/sdk/resource/" + name;
        BitmapFactory.Options options = new BitmapFactory.Options();

        // With inScaled set, the decoder scales by inTargetDensity / inDensity, so on a 320 dpi
        // screen an image 100 pixels wide decodes 200 pixels wide.
        options.inDensity = 160;
        options.inTargetDensity = dm.densityDpi;
        options.inScaled = true;

        String screenDensityStr = NetworkUtils.getSystemProperty("ro.sf.lcd_density");
        // Falls back to 240 when the value returned for ro.sf.lcd_density is empty.
        int screenDensity = 240;
        if (!TextUtils.isEmpty(screenDensityStr)) {
            screenDensity = Integer.parseInt(screenDensityStr);
        }

        options.inScreenDensity = screenDensity;
        InputStream inputStream = ResourceAnchor.class.getResourceAsStream(path);
        Drawable resource = null;
        if (inputStream != null) {
            Rect padding = new Rect();

            screenDensityStr = NetworkUtils.getSystemProperty("ro.sf.lcd_density");
            screenDensity = 240;
            if (!TextUtils.isEmpty(screenDensityStr)) {
                screenDensity = Integer.parseInt(screenDensityStr);
            }

            options.inScreenDensity = screenDensity;
            // decodeResourceStream writes any nine-patch padding into padding; a decode failure
            // returns null, and the method then returns null too.
            Bitmap bitmap = BitmapFactory.decodeResourceStream(null, null, inputStream, padding, options);

            try {
                inputStream.close();
            } catch (Exception e2) {
            }
            if (bitmap != null) {
                byte[] chunk = bitmap.getNinePatchChunk();
                // Only a valid nine-patch chunk keeps its padding
                if (chunk == null || !NinePatch.isNinePatchChunk(chunk)) {
                    chunk = null;
                    padding = null;
                }
                if (chunk != null) {
                    resource = new NinePatchDrawable(null, bitmap, chunk, padding, name);
                } else {
                    resource = new BitmapDrawable(null, bitmap);
                }
            }
        } else {
            resource = null;
        }
        return resource;
    }
}
