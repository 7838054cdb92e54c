/*
 * Binds group member view models into rows that show only the member's title and an avatar drawn
 * by the view model. A null item leaves the recycled row unchanged, and a null data list counts as
 * zero items. Each bind logs one debug line.
 */
package com.dalrolio.ecg.chatui.adapter;

import android.util.Log;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.viewmodel.IFriendView;
import com.dalrolio.ecg.chatui.widget.AvatarView;

/**
 * 群成员adapter
 */
public class GroupMemberAdapter extends BaseQuickAdapter<IFriendView, BaseViewHolder> {

    private static final String TAG = "GroupMemberAdapter";

    public GroupMemberAdapter() {
        super(R.layout.ecg_chatui_group_member_item);
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    protected void convert(BaseViewHolder helper, IFriendView friendView) {
        Log.d(TAG, "convert");
        if (friendView != null) {
            helper.setText(R.id.ecg_chatui_chat_group_member_name, friendView.getTitle());
            friendView.setAvatar((AvatarView) helper.getView(R.id.ecg_chatui_avater_container));
        }
    }
}
