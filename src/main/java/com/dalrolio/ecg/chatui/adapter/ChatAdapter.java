/*
 * Binds chat messages to a RecyclerView using thirteen row layouts, and keeps a choice mode in
 * which users are selected through the sender of a message. The view type each item reports picks
 * both its layout, registered in the constructor, and its bind method in convert. Most bind
 * methods pass the adapter, holder and item to the row view, which can then call the static
 * helpers at the bottom to read or toggle the choice state. The chosen set holds sender friend
 * ids, not positions, so every message from one sender shows the same checked state. Refreshes
 * caused by choice changes are posted to mMainHandler, not run at once.
 */
package com.dalrolio.ecg.chatui.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.view.MemberAttributeItemView;
import com.dalrolio.ecg.chatui.view.MessageBuildUpItemView;
import com.dalrolio.ecg.chatui.view.MessageImageItemView;
import com.dalrolio.ecg.chatui.view.MessageLordShowdownItemView;
import com.dalrolio.ecg.chatui.view.MessageRedPackageItemView;
import com.dalrolio.ecg.chatui.view.MessageTextItemView;
import com.dalrolio.ecg.chatui.view.MessageTipItemView;
import com.dalrolio.ecg.chatui.view.MessageVoiceItemView;
import com.dalrolio.ecg.chatui.viewmodel.IMessageView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChatAdapter extends BaseMultiItemQuickAdapter<IMessageView, BaseViewHolder> {
    private static final String TAG = ChatAdapter.class.getName();

    /**
     * Built with the no-argument Handler constructor, so it posts to the Looper of the thread that
     * constructs the adapter; construction must happen on a thread that has a Looper.
     */
    private Handler mMainHandler;
    /**
     * True if in choice mode, false otherwise
     */
    private boolean mChoiceMode; // 默认false
    /**
     * Friend ids of the chosen senders. Duplicates collapse and insertion order is not kept.
     */
    private Set<String> mChoice;

    //////////////////////////////////////////////////////////////////////////////////////////////

    public ChatAdapter(Context context) {
        super(new ArrayList<>());
        mChoiceMode = false;
        mChoice = new HashSet<>();
        // Paired types use an even number for a received message and the next odd number for a
        // sent one; 6, 7 and 12 have only one layout. These numbers must match the item types the
        // messages report and the cases in convert.
        addItemType(0, R.layout.ecg_chatui_chat_message_text_receive_item_layout);
        addItemType(1, R.layout.ecg_chatui_chat_message_text_send_item_layout);
        addItemType(2, R.layout.ecg_chatui_chat_message_image_receive_item_layout);
        addItemType(3, R.layout.ecg_chatui_chat_message_image_send_item_layout);
        addItemType(4, R.layout.ecg_chatui_chat_message_red_package_receive_item_layout);
        addItemType(5, R.layout.ecg_chatui_chat_message_red_package_send_item_layout);
        addItemType(6, R.layout.ecg_chatui_chat_message_tip_item_layout);
        addItemType(7, R.layout.ecg_chatui_chat_message_member_attribute_item_layout);
        addItemType(8, R.layout.ecg_chatui_chat_message_voice_receive_item_layout);
        addItemType(9, R.layout.ecg_chatui_chat_message_voice_send_item_layout);
        addItemType(10, R.layout.ecg_chatui_chat_message_build_up_receive_item_layout);
        addItemType(11, R.layout.ecg_chatui_chat_message_build_up_send_item_layout);
        addItemType(12, R.layout.ecg_chatui_chat_message_lord_showdown_item_layout);
        // mContext belongs to the base adapter and is set here so rows have a context before the
        // adapter is attached.
        mContext = context;
        mMainHandler = new Handler();
    }

    /**
     * Only clears the chosen ids, so refreshes that were already posted to the handler can still
     * run.
     */
    public void onDestroy() {
        mChoice.clear();
    }

    /**
     * @return True if in choice mode, false otherwise
     */
    public boolean isChoiceMode() {
        return mChoiceMode;
    }

    /**
     * Set the choice mode to true or false
     *
     * @param choiceMode
     */
    public void setChoiceMode(boolean choiceMode) {
        // A call with the current value does nothing, so repeated calls do not clear the
        // selection. Every switch on or off starts from an empty selection.
        if (mChoiceMode != choiceMode) {
            mChoice.clear();
            mChoiceMode = choiceMode;
            // Posted, not called directly, so rebinding happens later on the handler's thread and
            // not in the middle of the caller's current work.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }
    }

    public List<String> getChoiceList() {
        // Returns a copy, so the caller can change it without touching the adapter's set. The
        // order of the ids is not fixed.
        return new ArrayList<>(mChoice);
    }

    /**
     * Return true if the sender of an item is checked, false otherwise
     *
     * @param position
     * @return
     */
    public boolean isItemChecked(int position) {
        // False when the position has no item or message, the message has no sender, or the sender
        // id is empty. For example, messages at positions 3 and 8 from the same sender both return
        // true once that sender's id is in the set.
        boolean ret = false;
        IFriend friend = getSender(position);
        if (friend != null) {
            String friendId = friend.getFriendId();
            if (!TextUtils.isEmpty(friend.getFriendId())) {
                ret = mChoice.contains(friendId);
            }
        }
        return ret;
    }

    public void setItemChecked(int position, boolean value) {
        setItemChecked(position, value, true);
    }

    /**
     * Add to or remove from choice the sender of the given position, depending on value
     *
     * @param position
     * @param value    If true, adds the sender, otherwise removes the sender
     */
    public void setItemChecked(final int position, final boolean value, final boolean notify) {
        IFriend friend = getSender(position);
        if (friend != null) {
            final String friendId = friend.getFriendId();
            // Senders with an empty id cannot be chosen, and no refresh is posted for them.
            if (!TextUtils.isEmpty(friend.getFriendId())) {
                if (value) {
                    mChoice.add(friendId);
                } else {
                    mChoice.remove(friendId);
                }
                // The runnable is posted even when notify is false and then does nothing. Passing
                // false lets a caller change several rows and refresh only once.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (notify) {
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, IMessageView item) {
        SDKLog.d(TAG, "convert");
        if (item != null) {
            // A type with no case, such as 13, is left unbound and keeps whatever the inflated
            // layout shows.
            switch (helper.getItemViewType()) {
                case 0:
                case 1:
                    bindTextMessage(helper, item);
                    break;
                case 2:
                case 3:
                    bindImageMessage(helper, item);
                    break;
                case 4:
                case 5:
                    bindRedPackageMessage(helper, item);
                    break;
                case 6:
                    bindTipMessage(helper, item);
                    break;
                case 7:
                    bindMemberAttributeMessage(helper, item);
                    break;
                case 8:
                case 9:
                    bindVoiceMessage(helper, item);
                    break;
                case 10:
                case 11:
                    bindBuildUpMessage(helper, item);
                    break;
                case 12:
                    bindLordShowdownMessage(helper, item);
                    break;
            }
        }
    }

    private void bindTextMessage(BaseViewHolder helper, IMessageView item) {
        SDKLog.d(TAG, "bindTextMessage");
        // The cast holds only while the root view of the layouts registered for types 0 and 1 is a
        // MessageTextItemView; any other root throws ClassCastException here. The other bind
        // methods rely on the same rule for their own layouts.
        MessageTextItemView view = (MessageTextItemView) helper.itemView;
        view.setMessage(this, helper, item);
    }

    private void bindImageMessage(BaseViewHolder helper, IMessageView item) {
        SDKLog.d(TAG, "bindImageMessage");
        MessageImageItemView view = (MessageImageItemView) helper.itemView;
        view.setMessage(this, helper, item);
    }

    private void bindRedPackageMessage(BaseViewHolder helper, IMessageView item) {
        SDKLog.d(TAG, "bindRedPackageMessage");
        MessageRedPackageItemView view = (MessageRedPackageItemView) helper.itemView;
        view.setMessage(this, helper, item);
    }

    private void bindTipMessage(BaseViewHolder helper, IMessageView item) {
        SDKLog.d(TAG, "bindTipMessage");
        MessageTipItemView view = (MessageTipItemView) helper.itemView;
        // Tip and member-attribute rows get only the item, not the adapter, so they cannot reach
        // the choice state.
        view.setMessage(item);
    }

    private void bindMemberAttributeMessage(BaseViewHolder helper, IMessageView item) {
        SDKLog.d(TAG, "bindMemberAttributeMessage");
        MemberAttributeItemView view = (MemberAttributeItemView) helper.itemView;
        view.setMessage(item);
    }

    private void bindVoiceMessage(BaseViewHolder helper, IMessageView item) {
        SDKLog.d(TAG, "bindVoiceMessage");
        MessageVoiceItemView view = (MessageVoiceItemView) helper.itemView;
        view.setMessage(this, helper, item);
    }

    private void bindBuildUpMessage(BaseViewHolder helper, IMessageView item) {
        SDKLog.d(TAG, "bindBuildUpMessage");
        MessageBuildUpItemView view = (MessageBuildUpItemView) helper.itemView;
        view.setMessage(this, helper, item);
    }

    private void bindLordShowdownMessage(BaseViewHolder helper, IMessageView item) {
        SDKLog.d(TAG, "bindLordShowdownMessage");
        MessageLordShowdownItemView view = (MessageLordShowdownItemView) helper.itemView;
        view.setMessage(this, helper, item);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////

    private IFriend getSender(int position) {
        // The base adapter's getItem returns null for a position outside the data list, so an
        // invalid position ends up as a null sender.
        IMessageView item = getItem(position);
        if (item != null && item.getMessage() != null) {
            return item.getMessage().getSender();
        }
        return null;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////

    public static boolean isChoiceMode(BaseQuickAdapter adapter) {
        boolean ret = false;
        // Any other adapter type counts as not in choice mode, so row views can call these helpers
        // whatever adapter they are bound to.
        if (adapter instanceof ChatAdapter) {
            ret = ((ChatAdapter)adapter).isChoiceMode();
        }
        return ret;
    }

    public static boolean isItemChecked(BaseQuickAdapter adapter, BaseViewHolder helper) {
        // Uses the holder's current adapter position, not the one it was bound at, so the result
        // stays correct after rows above it are inserted or removed.
        return isItemChecked(adapter, helper.getAdapterPosition());
    }

    public static boolean isItemChecked(BaseQuickAdapter adapter, int position) {
        boolean ret = false;
        if (adapter instanceof ChatAdapter) {
            ret = ((ChatAdapter)adapter).isItemChecked(position);
        }
        return ret;
    }

    public static void setItemChecked(BaseQuickAdapter adapter, BaseViewHolder helper) {
        setItemChecked(adapter, helper.getAdapterPosition());
    }

    public static void setItemChecked(BaseQuickAdapter adapter, int position) {
        // Toggles: reads the sender's current state and writes its opposite with notify on. For
        // example, an unchecked sender becomes checked and the whole list is refreshed, so all of
        // that sender's rows update.
        boolean checked = isItemChecked(adapter, position);
        if (adapter instanceof ChatAdapter) {
            ((ChatAdapter)adapter).setItemChecked(position, !checked);
        }
    }

}
