/*
 * Stand-in for the Weibo SDK's WeiboMultiMessage: a post of text, an image and a media part, each
 * of them optional.
 */
package com.sina.weibo.sdk.api;

import android.os.Bundle;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public MediaObject mediaObject;

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        if (textObject != null) {
            bundle.putString("wb_text", textObject.text);
        }
        if (imageObject != null) {
            bundle.putByteArray("wb_image", imageObject.imageData);
        }
        if (mediaObject != null) {
            mediaObject.toBundle(bundle);
        }
        return bundle;
    }
}
