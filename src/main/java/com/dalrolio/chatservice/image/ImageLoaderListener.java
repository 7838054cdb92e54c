/*
 * Hears a picture that AsyncImageLoader loaded.
 */
package com.dalrolio.chatservice.image;

import android.graphics.Bitmap;

public interface ImageLoaderListener {
    void onImageLoaded(Bitmap bitmap);
}
