/*
 * Decodes SDK images that are bundled as class-path resources into Drawables. The constructor
 * reads mimage.bin once into an id-to-file-name map. loadDrawable() resolves an id through that
 * map, opens the file beside ResourceAnchor and decodes it with density scaling. decodeDrawable()
 * picks a NinePatchDrawable when the bitmap carries a valid nine-patch chunk, and a BitmapDrawable
 * otherwise.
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
import android.util.TypedValue;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.HashMap;

class DrawableLoader {
	final ResourceManager manager;
	private HashMap resourceNames;

	public DrawableLoader(ResourceManager paramResourceManager) {
		this.manager = paramResourceManager;
		this.resourceNames = new HashMap();
		try {
			// mimage.bin: entry count, then (id, file name) pairs
			Class localClass = ResourceAnchor.class;
			InputStream localInputStream = localClass
					.getResourceAsStream("/com/pelrenia/gamecenter/sdk/resource/mimage.bin");
			DataInputStream localDataInputStream = new DataInputStream(
					localInputStream);
			// The count is a signed short, so the format holds at most 32767 entries; a read
			// failure keeps whatever pairs were already stored.
			short s = localDataInputStream.readShort();
			int i = 0;
			while (true) {
				if (i >= s) {
					localInputStream.close();
					return;
				}
				Integer localInteger = Integer.valueOf(localDataInputStream
						.readInt());
				String str = localDataInputStream.readUTF();
				this.resourceNames.put(localInteger, str);
				i++;
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	private Drawable createDrawable(Resources paramResources,
			Bitmap paramBitmap, byte[] paramArrayOfByte, Rect paramRect,
			String paramString) {
		Drawable localObject = null;
		if (paramArrayOfByte != null) {
			Drawable localDrawable = new NinePatchDrawable(paramResources,
					paramBitmap, paramArrayOfByte, paramRect, paramString);
			localObject = localDrawable;
		} else {
			BitmapDrawable localBitmapDrawable = new BitmapDrawable(
					paramResources, paramBitmap);
			localObject = localBitmapDrawable;
		}
		return localObject;
	}

	private Drawable decodeDrawable(Resources paramResources,
			TypedValue paramTypedValue, InputStream paramInputStream,
			String paramString, BitmapFactory.Options paramOptions) {
		Drawable localDrawable = null;
		if (paramInputStream != null) {
			// decodeResourceStream fills this rect with the nine-patch padding; it is dropped
			// along with the chunk when the bitmap is not a nine-patch.
			Rect localRect1 = new Rect();
			if (paramOptions == null)
				paramOptions = new BitmapFactory.Options();
			paramOptions.inScreenDensity = getDensity();
			Bitmap localBitmap = BitmapFactory.decodeResourceStream(
					paramResources, paramTypedValue, paramInputStream,
					localRect1, paramOptions);
			try {
				// The stream is closed here whether or not decoding succeeded, so callers must not
				// reuse it; failures on close are ignored.
				paramInputStream.close();
			} catch (Exception localException) {
			}
			if (localBitmap != null) {
				byte[] arrayOfByte = localBitmap.getNinePatchChunk();
				boolean bool = arrayOfByte != null
						&& NinePatch.isNinePatchChunk(arrayOfByte);
				if (!bool) {
					arrayOfByte = null;
					localRect1 = null;
				}
				localDrawable = createDrawable(paramResources, localBitmap,
						arrayOfByte, localRect1, paramString);
			}
		}
		return localDrawable;
	}

	// Screen density from the system property, 240 if it is not set
	int getDensity() {
		int i = 240;
		String str1 = NetworkChecker.getSystemProperty("ro.sf.lcd_density");
		boolean bool = TextUtils.isEmpty(str1);
		if (!bool) {
			String str2 = NetworkChecker.getSystemProperty("ro.sf.lcd_density");
			i = Integer.parseInt(str2);
		}
		return i;
	}

	Drawable loadDrawable(int paramInt) {
		Object localObject = (String) this.resourceNames.get(Integer
				.valueOf(paramInt));
		Drawable localDrawable = null;
		if (localObject != null) {
			Resources localResources = Resources.getSystem();
			DisplayMetrics localDisplayMetrics = localResources
					.getDisplayMetrics();
			// Images are stored at mdpi, so inDensity 160 set against the display's densityDpi
			// makes the decoder scale them, e.g. by 1.5 on a 240-dpi screen.
			String str = "/com/pelrenia/gamecenter/sdk/resource/" + (String) localObject;
			BitmapFactory.Options localOptions = new BitmapFactory.Options();
			localOptions.inDensity = 160;
			localOptions.inTargetDensity = localDisplayMetrics.densityDpi;
			localOptions.inScaled = true;
			int i = getDensity();
			localOptions.inScreenDensity = i;
			Class localClass = ResourceAnchor.class;
			InputStream localInputStream = localClass
					.getResourceAsStream(str);
			// Resources and TypedValue are null, so density comes only from these options; an
			// unknown id or a missing file gives null.
			localDrawable = decodeDrawable(null, null, localInputStream,
					(String) localObject, localOptions);
		}
		return localDrawable;
	}
}
