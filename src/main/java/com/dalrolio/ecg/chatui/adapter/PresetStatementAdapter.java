/*
 * Feeds a plain list view with preset statements, one text row each showing the statement content.
 * A row is inflated only when no convertView is offered, and its TextView is cached in a
 * ViewHolder tag so later binds skip the lookup. The backing list may be null, in which case it
 * counts as empty.
 */
package com.dalrolio.ecg.chatui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrolio.chatservice.model.PresetStatement;
import com.dalrolio.ecg.chatui.lib.R;

import java.util.List;

public class PresetStatementAdapter extends BaseAdapter {

    private Context mContext;
    private List<PresetStatement> mPresetStatementList;

    public PresetStatementAdapter(Context context, List<PresetStatement> presetStatementList) {
        this.mContext = context;
        this.mPresetStatementList = presetStatementList;
    }

    @Override
    public int getCount() {
        return mPresetStatementList == null ? 0 : mPresetStatementList.size();
    }

    @Override
    public PresetStatement getItem(int position) {
        return mPresetStatementList == null ? null : mPresetStatementList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so the layout's root layout parameters are not resolved
            // against a parent here.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ecg_chatui_preset_statement_item, null);
            holder = new ViewHolder();
            holder.presetStatementItemView = (TextView) convertView.findViewById(R.id.ecg_chatui_preset_statement_item_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PresetStatement presetStatement = mPresetStatementList.get(position);
        // A null statement keeps whatever text the recycled row showed before.
        if (presetStatement != null) {
            holder.presetStatementItemView.setText(presetStatement.getText());
        }
        return convertView;
    }

    static class ViewHolder {
        TextView presetStatementItemView;
    }

    public void setData(List<PresetStatement> presetStatementList) {
        // Only the reference changes. The list view shows the new data after notifyDataSetChanged
        // is called.
        mPresetStatementList = presetStatementList;
    }
}
