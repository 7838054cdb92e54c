/*
 * Reads a raw nine-patch picture (a .9.png as drawn, with its one-pixel black border, not compiled
 * by aapt): the black marks of the top and left border say which columns and rows stretch, those
 * of the bottom and right border where the content goes. toBytes gives the chunk in the form
 * NinePatchDrawable takes (Android's serialized Res_png_9patch, in native byte order), and
 * create9PatchDrawable makes the drawable from the picture without its border.
 */
package com.dalrolio.ecg.chatui.ninepatch.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class NinePatchChunk {
    private static final int NO_COLOR = 0x00000001;

    public final Rect padding = new Rect();
    private int[] xDivs = new int[0];
    private int[] yDivs = new int[0];

    public byte[] toBytes() {
        int colors = (xDivs.length + 1) * (yDivs.length + 1);
        ByteBuffer buffer = ByteBuffer.allocate(32 + 4 * (xDivs.length + yDivs.length + colors)).order(ByteOrder.nativeOrder());
        buffer.put((byte) 0).put((byte) xDivs.length).put((byte) yDivs.length).put((byte) colors);
        buffer.putInt(0).putInt(0);
        buffer.putInt(padding.left).putInt(padding.right).putInt(padding.top).putInt(padding.bottom);
        buffer.putInt(0);
        for (int x : xDivs) {
            buffer.putInt(x);
        }
        for (int y : yDivs) {
            buffer.putInt(y);
        }
        for (int i = 0; i < colors; i++) {
            buffer.putInt(NO_COLOR);
        }
        return buffer.array();
    }

    /** Null when the stream is no picture. */
    public static NinePatchDrawable create9PatchDrawable(Context context, InputStream image, int imageDensity, String srcName) {
        Bitmap raw = BitmapFactory.decodeStream(image);
        if (raw == null) {
            return null;
        }
        ImageLoadingResult result = createChunkFromRawBitmap(raw);
        result.bitmap.setDensity(imageDensity);
        return result.getNinePatchDrawable(context.getResources(), srcName);
    }

    private static ImageLoadingResult createChunkFromRawBitmap(Bitmap raw) {
        int width = raw.getWidth();
        int height = raw.getHeight();
        if (width < 3 || height < 3) {
            return new ImageLoadingResult(raw, null);
        }
        NinePatchChunk chunk = new NinePatchChunk();
        chunk.xDivs = marks(raw, true, 0);
        chunk.yDivs = marks(raw, false, 0);
        int[] xPadding = marks(raw, true, height - 1);
        int[] yPadding = marks(raw, false, width - 1);
        int innerWidth = width - 2;
        int innerHeight = height - 2;
        if (xPadding.length >= 2) {
            chunk.padding.left = xPadding[0];
            chunk.padding.right = innerWidth - xPadding[xPadding.length - 1];
        }
        if (yPadding.length >= 2) {
            chunk.padding.top = yPadding[0];
            chunk.padding.bottom = innerHeight - yPadding[yPadding.length - 1];
        }
        Bitmap content = Bitmap.createBitmap(raw, 1, 1, innerWidth, innerHeight);
        return new ImageLoadingResult(content, chunk.xDivs.length == 0 && chunk.yDivs.length == 0 ? null : chunk);
    }

    /** Start and end (exclusive) of each run of black marks along a border, inside the border. */
    private static int[] marks(Bitmap raw, boolean horizontal, int line) {
        int length = (horizontal ? raw.getWidth() : raw.getHeight()) - 2;
        List<Integer> divs = new ArrayList<>();
        boolean inMark = false;
        for (int i = 0; i < length; i++) {
            int pixel = horizontal ? raw.getPixel(i + 1, line) : raw.getPixel(line, i + 1);
            boolean mark = Color.alpha(pixel) == 255 && (pixel & 0xFFFFFF) == 0;
            if (mark != inMark) {
                divs.add(i);
                inMark = mark;
            }
        }
        if (inMark) {
            divs.add(length);
        }
        int[] result = new int[divs.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = divs.get(i);
        }
        return result;
    }
}
