/*
 * Stand-in for skin-support's SkinMaterialTabLayout (not served by any registry): the design
 * library's TabLayout for skinned screens.
 */
package skin.support.design.widget;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

public class SkinMaterialTabLayout extends TabLayout {
    public SkinMaterialTabLayout(Context context) {
        super(context);
    }

    public SkinMaterialTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinMaterialTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
