/*
 * Binds friend view models into contact rows, with an action button, an optional checkbox and a
 * divider per row. In choice mode, choiceItem toggles a friend's id in mChoiceMap and rebinds that
 * row, and getChoiceList later reads back the ids set to true. Ids in the stable map always show
 * as checked and cannot be toggled. setNewData keeps a copy of the full list, which
 * FriendNameFilter searches by name and restores when the query is cleared.
 */
package com.dalrolio.ecg.chatui.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.viewmodel.IFriendView;
import com.dalrolio.ecg.chatui.viewmodel.impl.friend.NewFriendItem;
import com.dalrolio.ecg.chatui.viewmodel.impl.friend.ShieldFriendItem;
import com.dalrolio.ecg.chatui.widget.AvatarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系人联系，被@联系人，选择联系人的adapter
 */
public class FriendAdapter extends BaseQuickAdapter<IFriendView, BaseViewHolder> implements Filterable {

    private final static String TAG = "FriendAdapter";
    /**
     * Keys are friend ids that are always drawn checked and can never be toggled. The values are
     * not read, and the map may be null.
     */
    private final Map<String, String> mStableMap;  //不可以被去取消点击的数据
    /**
     * Maps friend id to current choice. Entries are written only through choiceItem, so a friend
     * toggled off stays in the map with false.
     */
    private final Map<String, Boolean> mChoiceMap;  //可选群的联系人列表
    private boolean mChoiceMode;   //是否是群联系人选择
    /**
     * Copy of the last list passed to setNewData, null while none was given. The filter searches it
     * and falls back to it when the query is blank.
     */
    private List<IFriendView> mOriginValue = null; //搜索用
    private Filter mFilter;   //过滤器

    public FriendAdapter(Map<String, String> stableMap, boolean choiceMode) {
        super(R.layout.ecg_chatui_friend_item);
        mStableMap = stableMap;
        mChoiceMap = new HashMap<>();
        mChoiceMode = choiceMode;
    }

    /**
     * No stable set and choice mode off: rows show no checkbox and choiceItem does nothing.
     */
    public FriendAdapter() {
        this(null, false);
    }

    /**
     * Passing a stable map always turns choice mode on.
     */
    public FriendAdapter(Map<String, String> stableMap) {
        this(stableMap, true);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public void setNewData(@Nullable List<IFriendView> data) {
        // The copy is taken before the base adapter takes the list, so later filtering starts from
        // the full list rather than from a filtered one.
        setOriginValue(data);
        super.setNewData(data);
    }

    @Override
    public Filter getFilter() {
        if (mFilter == null)
            mFilter = new FriendNameFilter();
        return mFilter;
    }

    @Override
    protected void convert(BaseViewHolder helper, IFriendView friend) {
        if (friend != null) {
            setContentView(helper, friend);
            setButtonView(helper, friend);
            setChoiceView(helper, friend);
            setDividerView(helper, friend);
        }
    }

    private void setContentView(BaseViewHolder helper, IFriendView friend) {
        helper.setText(R.id.ecg_chatui_friends_item_title, friend.getTitle());
        helper.setText(R.id.ecg_chatui_friends_item_content, friend.getContent());
        helper.setGone(R.id.ecg_chatui_friends_item_content, friend.hasContent());
        friend.setAvatar((AvatarView) helper.getView(R.id.ecg_chatui_avater_container));
    }

    private void setButtonView(BaseViewHolder helper, IFriendView friend) {
        if (friend.hasButton()) {
            helper.setText(R.id.ecg_chatui_friends_item_button, friend.getButtonName());
            helper.setBackgroundRes(R.id.ecg_chatui_friends_item_button, friend.getButtonBackground());
            // A new listener is set on every bind, so a click acts on the item currently bound to
            // this recycled row.
            helper.setOnClickListener(R.id.ecg_chatui_friends_item_button, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onButtonClick(friend);
                }
            });
            helper.setGone(R.id.ecg_chatui_friends_item_button, true);
        } else {
            helper.setGone(R.id.ecg_chatui_friends_item_button, false);
        }
    }

    /**
     * The button toggles. A ShieldFriendItem is unshielded when already shielded and shielded
     * otherwise. A NewFriendItem is refused when already accepted and accepted otherwise. Other
     * item kinds ignore the click.
     */
    private void onButtonClick(IFriendView friend) {
        if (friend != null) {
            if (friend instanceof ShieldFriendItem) {
                if (friend.isShield()) {
                    friend.unShieldFriend();
                } else {
                    friend.shieldFriend();
                }
            } else if (friend instanceof NewFriendItem) {
                if (friend.isAccept()) {
                    friend.refuseFriend();
                } else {
                    friend.acceptFriend();
                }
            }
        }
    }

    private void setChoiceView(BaseViewHolder helper, IFriendView friend) {
        // Stable friends are drawn checked whatever the choice map holds.
        boolean isChoice = false;
        if (mChoiceMode) {
            if (isStable(friend) || isChoice(friend)) {  //不可取消点击的
                isChoice = true;
            }
            helper.setChecked(R.id.ecg_chatui_friends_item_choice, isChoice);
            helper.setGone(R.id.ecg_chatui_friends_item_choice_container, true);
        } else {
            helper.setGone(R.id.ecg_chatui_friends_item_choice_container, false);
        }
    }

    private void setDividerView(BaseViewHolder helper, IFriendView friend) {
        helper.setGone(R.id.ecg_chatui_friends_item_divider, friend.dividerEnable());
    }

    public boolean isChoiceMode() {
        return mChoiceMode;
    }

    /**
     * Acts only in choice mode, for a friend with a non-empty id that is not stable, and then
     * rebinds just that row. Example: a friend not yet in the map becomes true, and a second call
     * sets it to false.
     */
    public void choiceItem(int position) {
        Log.d(TAG, "choiceItem position:" + position);
        IFriendView friendView = getItem(position);
        if (isChoiceMode() && checkFriend(friendView) && !isStable(friendView)) {
            setChoice(friendView, !isChoice(friendView));
            notifyItemChanged(position);
        }
    }

    private void setChoice(IFriendView friendView, boolean choice) {
        if (checkFriend(friendView)) {
            Log.d(TAG, "choiceItem friendId:" + friendView.getFriend().getFriendId() + ", choice:" + choice);
            mChoiceMap.put(friendView.getFriend().getFriendId(), choice);
        }
    }

    private boolean isChoice(IFriendView friendView) {
        boolean result = false;
        // A friend missing from the map counts as not chosen.
        if (checkFriend(friendView) && mChoiceMap != null) {
            String friendId = friendView.getFriend().getFriendId();
            if (mChoiceMap.containsKey(friendId)) {
                result = mChoiceMap.get(friendId);
            }
        }
        return result;
    }

    private boolean isStable(IFriendView friendView) {
        boolean containsKey = false;
        if (checkFriend(friendView) && mStableMap != null) {
            String friendId = friendView.getFriend().getFriendId();
            containsKey = mStableMap.containsKey(friendId);
        }
        return containsKey;
    }

    /**
     * A row needs a friend with a non-empty id before it can be stored, looked up as stable, or
     * checked.
     */
    private boolean checkFriend(IFriendView friendView) {
        boolean result = false;
        if (friendView != null && friendView.getFriend() != null) {
            String friendId = friendView.getFriend().getFriendId();
            if (!TextUtils.isEmpty(friendId)) {
                result = true;
            }
        }
        return result;
    }

    //设置源数据，用于搜索
    private void setOriginValue(List<IFriendView> data) {

        // The copy is kept in every mode, as the filter searches it whatever the mode. The previous
        // copy is cleared before it is replaced. It is this adapter's own ArrayList, so the
        // caller's list is untouched.
        if (mOriginValue != null) {
            mOriginValue.clear();
        }
        if (data == null) {
            mOriginValue = null;
        } else {
            mOriginValue = new ArrayList<>(data);
        }
    }

    /**
     * 获取选中的群联系人
     */
    public ArrayList<String> getChoiceList() {
        ArrayList<String> list = new ArrayList<>();
        // Returns only ids whose stored value is true. Stable friends are never put in the map, so
        // they are not listed.
        if (mChoiceMap != null && !mChoiceMap.isEmpty()) {   //群联系人选择
            for (Map.Entry<String, Boolean> entry : mChoiceMap.entrySet()) {
                if (entry.getValue() != null && entry.getValue()) {
                    list.add(entry.getKey());
                }
            }
        }
        return list;
    }


    /**
     * Case-insensitive substring match on the friend name over the saved copy. Example: the query
     * "AB" keeps the names "Crab" and "abby". A null or blank query, or no saved copy yet, returns
     * null results, which publishResults treats as a reset.
     */
    class FriendNameFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            Log.d(TAG, "performFiltering constraint:" + constraint);
            FilterResults filterResults = null;
            if (mOriginValue != null && constraint != null && constraint.toString().trim().length() > 0) {
                List<IFriendView> data = new ArrayList<>();
                for (IFriendView friendView : mOriginValue) {
                    if (friendView != null && friendView.getFriend() != null) {
                        IFriend friend = friendView.getFriend();
                        if (!TextUtils.isEmpty(friend.getName())) {
                            String name = friend.getName().toLowerCase();
                            if (name.contains(constraint.toString().toLowerCase())) {
                                data.add(friendView);
                            }
                        }
                    }
                }
                filterResults = new FilterResults();
                filterResults.count = data.size();
                filterResults.values = data;
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            Log.d(TAG, "publishResults constraint:" + constraint);
            // Null results mean the query was blank. The full saved copy comes back, or an empty
            // list when there is no copy.
            if (results == null) {
                if (mOriginValue == null) {
                    replaceData(new ArrayList<>());
                } else {
                    replaceData(mOriginValue);
                }
            } else {
                List<IFriendView> data = (List<IFriendView>) results.values;
                replaceData(data);
            }
        }
    }
}
