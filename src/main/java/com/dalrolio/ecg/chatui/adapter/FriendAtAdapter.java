/*
 * Supplies friend suggestions for @-mentions. The filtering inherited from BaseFilterAdapter calls
 * isFilterCondition for each friend with the typed text. The FriendAtFilter, created lazily here,
 * turns a chosen friend back into its name. Matching looks only at the text after the last "@", so
 * earlier mentions in the same text have no effect.
 */
package com.dalrolio.ecg.chatui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Filter;

import com.dalrolio.ecg.chatui.data.model.IFriend;

import java.util.List;

/**
 * 选择@+名称的联系人adapter
 */
public class FriendAtAdapter extends BaseFilterAdapter<IFriend> {

    public FriendAtAdapter(Context context, int resource) {
        super(context, resource);
    }

    public FriendAtAdapter(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
    }

    public FriendAtAdapter(Context context, int resource, IFriend[] objects) {
        super(context, resource, objects);
    }

    public FriendAtAdapter(Context context, int resource, int textViewResourceId, IFriend[] objects) {
        super(context, resource, textViewResourceId, objects);
    }

    public FriendAtAdapter(Context context, int resource, List<IFriend> objects) {
        super(context, resource, objects);
    }

    public FriendAtAdapter(Context context, int resource, int textViewResourceId, List<IFriend> objects) {
        super(context, resource, textViewResourceId, objects);
    }

    @Override
    public Filter getFilter() {
        if(mFilter == null){
            mFilter = new FriendAtFilter();
        }
        return mFilter;
    }

    @Override
    protected boolean isFilterCondition(IFriend friend, String prefix) {
        boolean result = false;
        if(friend != null && !TextUtils.isEmpty(friend.getName())){
            boolean hasAtPrefix = hasAtPrefix(prefix);
            if(hasAtPrefix){
                String atPrefix = getAtPrefix(prefix);
                if(TextUtils.isEmpty(atPrefix)){         //前缀为空，显示所有数据
                    result = true;
                }else{
                    String valueText = friend.getName().toLowerCase();
                    if(valueText.startsWith(atPrefix)){    //前缀相同，表示此数据对应条件符合
                        result = true;
                    } else {
                        String[] words = valueText.split(" ");
                        for (String word : words) {
                            if (word.startsWith(atPrefix)) {  //存在单词与前缀相同，表示此数据条件符合
                                result = true;
                                break;
                            }
                        }
                    }
                }
            }
        }

        return result;
    }

    private boolean hasAtPrefix(CharSequence prefix){
        boolean result = false;
        if (!TextUtils.isEmpty(prefix)) {
            String prefixString = prefix.toString();
            int index = prefixString.lastIndexOf("@");
            // Any "@" that is found qualifies, since a found index is always below the length.
            if(index >= 0 && index < prefixString.length()){
                result = true;
            }
        }
        return result;
    }

    private String getAtPrefix(CharSequence prefix){
        String atPrefix = null;
        if (!TextUtils.isEmpty(prefix)) {
            String prefixString = prefix.toString();
            int index = prefixString.lastIndexOf("@");
            if(index >= 0 && index < prefixString.length()){
                // Takes everything after the last "@", lowercased to line up with the lowercased
                // names it is compared against.
                atPrefix = prefixString.substring(index+1).toLowerCase();
            }
        }
        return atPrefix;
    }

    private class FriendAtFilter extends CustomFilter {

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            if (resultValue == null) {
                return "";
            }
            StringBuffer buffer = new StringBuffer();
            if(resultValue instanceof IFriend){
                buffer.append(((IFriend)resultValue).getName());
            }else {
                buffer.append(resultValue);
            }
            return buffer;
        }
    }
}
