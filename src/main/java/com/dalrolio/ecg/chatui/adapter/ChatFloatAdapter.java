/*
 * Binds chat messages for a floating view, where every message, whatever its type, is shown with
 * the same text row and bound by FloatMessageTextItemView. It keeps no choice state, and onDestroy
 * has nothing to release.
 */
package com.dalrolio.ecg.chatui.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.view.FloatMessageTextItemView;
import com.dalrolio.ecg.chatui.viewmodel.IMessageView;

import java.util.ArrayList;

public class ChatFloatAdapter extends BaseMultiItemQuickAdapter<IMessageView, BaseViewHolder> {
    private static final String TAG = ChatFloatAdapter.class.getName();

    //////////////////////////////////////////////////////////////////////////////////////////////

    public ChatFloatAdapter(Context context) {
        super(new ArrayList<>());
        addItemType(0, R.layout.ecg_chatui_chat_float_message_text_item_layout);
        // Types 0 and 1 are both registered because the multi-item base adapter needs a layout for
        // each type it meets; here they share one layout.
        addItemType(1, R.layout.ecg_chatui_chat_float_message_text_item_layout);
        mContext = context;
    }

    public void onDestroy() {

    }

    //////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected void convert(BaseViewHolder helper, IMessageView item) {
        SDKLog.d(TAG, "convert");
        if (item != null) {
            // every item type uses the text layout
            bindTextMessage(helper, item);
        }
    }

    private void bindTextMessage(BaseViewHolder helper, IMessageView item) {
        SDKLog.d(TAG, "bindTextMessage");
        // The cast needs the root of that shared layout to be a FloatMessageTextItemView.
        FloatMessageTextItemView view = (FloatMessageTextItemView) helper.itemView;
        view.setMessage(this, helper, item);
    }
}
