/*
 * The search field of the member choice screen: the support library's SearchView, shown expanded.
 */
package com.dalrolio.ecg.chatui.widget;

import android.content.Context;
import android.util.AttributeSet;

public class SearchView extends android.support.v7.widget.SearchView {
    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIconifiedByDefault(false);
    }
}
