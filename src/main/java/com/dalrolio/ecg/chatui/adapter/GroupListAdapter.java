/*
 * Binds group view models into rows of ecg_chatui_group_item. Each row gets the group's styled
 * title, shows its divider only when dividerEnable is true, and lets the view model fill in the
 * avatar. getItemCount reports 0 rather than failing when the data list is null.
 */
package com.dalrolio.ecg.chatui.adapter;

import android.text.Spannable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.viewmodel.IGroupView;
import com.dalrolio.ecg.chatui.widget.AvatarView;

/**
 * 群列表adapter
 */
public class GroupListAdapter extends BaseQuickAdapter<IGroupView, BaseViewHolder> {

    public GroupListAdapter() {
        super(R.layout.ecg_chatui_group_item);
    }

    @Override
    public int getItemCount() {
        return mData==null?0:mData.size();
    }

    @Override
    protected void convert(BaseViewHolder helper, IGroupView groupView) {
        if(groupView!=null){
            Spannable title = groupView.getTitle();
            helper.setText(R.id.ecg_chatui_group_item_title,title);
            helper.setGone(R.id.ecg_chatui_group_item_divider,groupView.dividerEnable());
            groupView.setAvatar((AvatarView) helper.getView(R.id.ecg_chatui_avater_container));
        }
    }
}
