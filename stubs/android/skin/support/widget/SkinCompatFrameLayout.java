/*
 * Stand-in for skin-support's SkinCompatFrameLayout (not served by any registry): a plain FrameLayout;
 * the chat's views read their skinned colours and drawables through SkinCompatResources.
 */
package skin.support.widget;

import android.content.Context;
import android.util.AttributeSet;

public class SkinCompatFrameLayout extends android.widget.FrameLayout {
    public SkinCompatFrameLayout(Context context) {
        super(context);
    }

    public SkinCompatFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinCompatFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
