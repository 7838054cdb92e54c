/*
 * Glide decoder that turns any input stream into a nine-patch drawable. handles accepts every
 * stream, and decode builds the drawable through NinePatchChunk at high density, then wraps it in
 * NinePatchDrawableResource for Glide's cache.
 */
package com.dalrolio.ecg.chatui.ninepatch;

import android.content.Context;
import android.graphics.drawable.NinePatchDrawable;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.dalrolio.ecg.chatui.ninepatch.decoder.NinePatchChunk;

import java.io.IOException;
import java.io.InputStream;

public class StreamNinePatchDecoder implements ResourceDecoder<InputStream, NinePatchDrawable> {
	private final Context context;

	public StreamNinePatchDecoder(Context context) {
		this.context = context;
	}

	/**
	 * Always returns true, so this decoder claims every InputStream it is registered for, whatever
	 * the content.
	 */
	@Override
	public boolean handles(@NonNull InputStream source, @NonNull Options options) throws IOException {
		return true;
	}

	@Override
	public Resource<NinePatchDrawable> decode(@NonNull InputStream source, int width, int height, @NonNull Options options)
			throws IOException {
		// The requested width, height and options are ignored. The image is always read at
		// DENSITY_HIGH, whatever the device density.
		NinePatchDrawable res = NinePatchChunk.create9PatchDrawable(context, source, DisplayMetrics.DENSITY_HIGH, null);
		return new NinePatchDrawableResource(res);
	}
}
