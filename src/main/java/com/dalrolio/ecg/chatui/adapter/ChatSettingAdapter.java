/*
 * Lists chat settings as rows with a title, an optional content line and a check control, and
 * passes each change of that control straight back to its IChatSettingView through checkSetting.
 */
package com.dalrolio.ecg.chatui.adapter;

import android.text.TextUtils;
import android.widget.CompoundButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.viewmodel.IChatSettingView;

public class ChatSettingAdapter extends BaseQuickAdapter<IChatSettingView, BaseViewHolder> {

    public ChatSettingAdapter() {
        super(R.layout.ecg_chatui_chat_setting_item);
    }

    @Override
    public int getItemCount() {
        // Returns 0 when the data list is null, where mData.size() would throw.
        return mData == null ? 0 : mData.size();
    }

    @Override
    protected void convert(BaseViewHolder holder, IChatSettingView data) {
        if (data != null) {
            String content = data.getContent();
            holder.setText(R.id.ecg_chatui_chat_setting_title, data.getTitle());
            // setGone takes a visible flag, so the content line shows only when content is
            // non-empty; a null or empty content hides it.
            holder.setGone(R.id.ecg_chatui_chat_setting_content, !TextUtils.isEmpty(content));
            holder.setText(R.id.ecg_chatui_chat_setting_content, content);
            holder.setOnCheckedChangeListener(R.id.ecg_chatui_chat_setting_choice, null);
            holder.setChecked(R.id.ecg_chatui_chat_setting_choice, data.isCheck());
            // A new listener is attached on every bind, so a recycled row reports to the item
            // currently bound to it, not to the one bound earlier.
            holder.setOnCheckedChangeListener(R.id.ecg_chatui_chat_setting_choice, new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    data.checkSetting(isChecked);
                }
            });
        }
    }
}
