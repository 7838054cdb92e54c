/*
 * Pairs a decoded bitmap with its optional nine-patch chunk and builds a NinePatchDrawable from
 * the two.
 */
package com.dalrolio.ecg.chatui.ninepatch.decoder;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

public class ImageLoadingResult {

	public final Bitmap bitmap;
	public final NinePatchChunk chunk;

	protected ImageLoadingResult(Bitmap bitmap, NinePatchChunk chunk) {
		this.bitmap = bitmap;
		this.chunk = chunk;
	}

	/**
	 * Returns null when there is no bitmap. Without a chunk, the drawable gets no chunk bytes and
	 * empty padding; otherwise it gets the chunk's serialized bytes and its padding.
	 */
	public NinePatchDrawable getNinePatchDrawable(Resources resources, String name) {
		if (bitmap == null) {
			return null;
		}

		if (chunk == null) {
			return new NinePatchDrawable(resources, bitmap, null, new Rect(), name);
		}

		return new NinePatchDrawable(resources, bitmap, chunk.toBytes(), chunk.padding, name);

	}
}
