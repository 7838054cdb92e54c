/*
 * The VideoView that plays a reward ad video.
 */
package com.dalrolio.chatservice.view.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class AdMobVideoView extends VideoView {
    public AdMobVideoView(Context context) {
        super(context);
    }

    public AdMobVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
