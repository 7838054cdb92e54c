/*
 * Backs a classic adapter-driven list with one text row per pay item, showing that item's price.
 * The list passed to the constructor is kept by reference, not copied. getView inflates the row
 * layout only when the widget offers no recycled view, and it stores the row's TextView in a
 * ViewHolder set as the view's tag, so reused rows skip the lookup.
 */
package com.dalrolio.ecg.chatui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrolio.chatservice.chatui.mamager.model.RedPackagePayItem;
import com.dalrolio.ecg.chatui.lib.R;

import java.util.List;

public class RedPackagePayItemAdapter extends BaseAdapter {
    private static final String TAG = "RedPackagePayItemAdapter";
    private Context mContext;
    private List<RedPackagePayItem> mPayItems;

    public RedPackagePayItemAdapter(Context context, List<RedPackagePayItem> payItems) {
        this.mContext = context;
        this.mPayItems = payItems;
    }

    @Override
    public int getCount() {
        return mPayItems == null ? 0 : mPayItems.size();
    }

    @Override
    public RedPackagePayItem getItem(int position) {
        // With no list set this returns null; otherwise an out-of-range position throws from the
        // list itself.
        return mPayItems == null ? null : mPayItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The row is inflated with no parent, so the parent applies no layout params from the
            // row's root.
            convertView = View.inflate(mContext, R.layout.ecg_chatui_red_package_pay_item, null);
            holder = new ViewHolder();
            holder.payItemView = (TextView)convertView.findViewById(R.id.ecg_chatui_red_package_pay_item);
            convertView.setTag(holder);
        } else {
            // A recycled view always carries the holder tag set when it was first inflated.
            holder = (ViewHolder)convertView.getTag();
        }
        RedPackagePayItem payItem = mPayItems.get(position);
        // A null entry leaves the recycled row's earlier text in place.
        if (payItem != null) {
            holder.payItemView.setText(payItem.getPrice());
        }

        return convertView;
    }

    static class ViewHolder {
        TextView payItemView;
    }
}
