/*
 * The line of a horn banner: one line of text that scrolls sideways (marquee) while it is shown.
 */
package com.dalrolio.chatservice.view.autoscroll;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

public class ScrollText extends AppCompatTextView {
    private int mChannelType;

    public ScrollText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    public int getChannelType() {
        return mChannelType;
    }

    public void setChannelType(int channelType) {
        mChannelType = channelType;
    }

    public void start(CharSequence text) {
        setText(text);
        setSelected(true);
    }

    public void stop() {
        setSelected(false);
        setText("");
    }
}
