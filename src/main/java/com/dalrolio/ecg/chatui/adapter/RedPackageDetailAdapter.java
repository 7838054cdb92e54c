/*
 * Fills each recycled row of a red-package detail list with the quick adapter library, which calls
 * convert once per row with that row's holder. convert copies the item's title, content, receive
 * count and icon into the row, picks the row colour from its position, and gives the row's
 * AvatarView to the item so the item can fill in the avatar. getItemCount reports zero while no
 * data list is set.
 */
package com.dalrolio.ecg.chatui.adapter;

import android.util.Log;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.viewmodel.IRedPackageFriendView;
import com.dalrolio.ecg.chatui.widget.AvatarView;

public class RedPackageDetailAdapter extends BaseQuickAdapter<IRedPackageFriendView, BaseViewHolder> {
    private static final String TAG = "RedPackageDetailAdapter";

    public RedPackageDetailAdapter() {
        super(R.layout.ecg_chatui_red_package_detail_item);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    protected void convert(BaseViewHolder helper, IRedPackageFriendView item) {
        Log.d(TAG, "convert");
        if (item != null) {
            helper.setText(R.id.ecg_chatui_red_package_item_title, item.getTitle());
            helper.setText(R.id.ecg_chatui_red_package_item_content, item.getContent());
            helper.setText(R.id.ecg_chatui_red_package_item_count, item.getReceiveCount());
            helper.setImageDrawable(R.id.ecg_chatui_red_package_item_icon, item.getIconDrawable());
            helper.setBackgroundRes(R.id.ecg_chatui_red_package_item_container, getBackgroundResId(helper));
            // The item gets the holder's own AvatarView, and holders are reused, so the same view
            // can later be given to a different item.
            item.setAvatar((AvatarView) helper.getView(R.id.ecg_chatui_avater_container));
        }
    }

    // Alternates light and dark backgrounds by row position.
    private int getBackgroundResId(BaseViewHolder helper) {
        // Example: positions 0 and 2 get the light colour and position 1 the dark one; a holder
        // with no position (-1) gives -1 % 2 = -1, so it gets the dark colour.
        return helper.getAdapterPosition() % 2 == 0 ? R.color.ecg_chatui_red_package_detail_item_light_background_color : R.color.ecg_chatui_red_package_detail_item_dark_background_color;
    }
}
