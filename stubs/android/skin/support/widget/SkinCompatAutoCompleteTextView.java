/*
 * Stand-in for skin-support's SkinCompatAutoCompleteTextView (not served by any registry): an
 * AppCompat auto-complete text field for skinned screens.
 */
package skin.support.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.util.AttributeSet;

public class SkinCompatAutoCompleteTextView extends AppCompatAutoCompleteTextView {
    public SkinCompatAutoCompleteTextView(Context context) {
        super(context);
    }

    public SkinCompatAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinCompatAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
