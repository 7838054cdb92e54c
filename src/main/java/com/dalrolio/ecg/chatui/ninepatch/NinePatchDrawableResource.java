/*
 * Wraps a decoded NinePatchDrawable as a Glide resource so Glide can cache it. It reports the
 * drawable's class and an estimated byte size, and initialize and recycle do nothing.
 */
package com.dalrolio.ecg.chatui.ninepatch;

import android.graphics.drawable.NinePatchDrawable;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.Initializable;
import com.bumptech.glide.load.resource.drawable.DrawableResource;

public class NinePatchDrawableResource  extends DrawableResource<NinePatchDrawable> implements Initializable {

	public NinePatchDrawableResource(NinePatchDrawable drawable) {
		super(drawable);
	}

	@NonNull
	@Override
	public Class<NinePatchDrawable> getResourceClass() {
		return NinePatchDrawable.class;
	}

	/**
	 * Estimates memory at four bytes per pixel of intrinsic size, so a 10x20 drawable gives 800.
	 * The result is never below 1, which means a null drawable or a zero dimension still reports
	 * 1.
	 */
	@Override
	public int getSize() {
		int size = 1;
		if (drawable == null)
			size = 1;
		else
			size = Math.max(1, drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight() * 4);
		return size;
	}

	@Override
	public void initialize() {

	}

	@Override
	public void recycle() {

	}
}
