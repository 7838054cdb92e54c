/*
 * Stand-in for the Weibo SDK's MediaObject (com.sina.weibo.sdk.api), which no registry serves: a
 * media part of a Weibo post (id, title, description, JPEG thumbnail, address).
 */
package com.sina.weibo.sdk.api;

import android.os.Bundle;

public class MediaObject {
    public String identify;
    public String title;
    public String description;
    public byte[] thumbData;
    public String actionUrl;

    public void toBundle(Bundle bundle) {
        bundle.putString("wb_media_id", identify);
        bundle.putString("wb_media_title", title);
        bundle.putString("wb_media_description", description);
        bundle.putByteArray("wb_media_thumb", thumbData);
        bundle.putString("wb_media_url", actionUrl);
    }
}
