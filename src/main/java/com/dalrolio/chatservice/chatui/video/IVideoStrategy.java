/*
 * Decides whether a video may play now.
 */
package com.dalrolio.chatservice.chatui.video;

import android.content.Context;

public interface IVideoStrategy {
    boolean isCanPlay(Context context);
}
