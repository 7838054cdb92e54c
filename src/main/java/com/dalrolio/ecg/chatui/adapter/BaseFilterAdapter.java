/*
 * A list adapter for an auto-complete field: it shows each item's text in the row layout's text
 * view and filters its items by what was typed. Subclasses say in isFilterCondition whether an item
 * matches; CustomFilter runs that test over all items and shows the matching ones. refreshData
 * replaces all items.
 */
package com.dalrolio.ecg.chatui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class BaseFilterAdapter<T> extends BaseAdapter implements Filterable {
    private final Context mContext;
    private final int mResource;
    private final int mTextViewResourceId;
    /** All items, and those the last filtering let through. */
    private final List<T> mOriginalValues = new ArrayList<>();
    private List<T> mObjects = new ArrayList<>();
    protected Filter mFilter;

    public BaseFilterAdapter(Context context, int resource) {
        this(context, resource, 0, new ArrayList<T>());
    }

    public BaseFilterAdapter(Context context, int resource, int textViewResourceId) {
        this(context, resource, textViewResourceId, new ArrayList<T>());
    }

    public BaseFilterAdapter(Context context, int resource, T[] objects) {
        this(context, resource, 0, Arrays.asList(objects));
    }

    public BaseFilterAdapter(Context context, int resource, int textViewResourceId, T[] objects) {
        this(context, resource, textViewResourceId, Arrays.asList(objects));
    }

    public BaseFilterAdapter(Context context, int resource, List<T> objects) {
        this(context, resource, 0, objects);
    }

    public BaseFilterAdapter(Context context, int resource, int textViewResourceId, List<T> objects) {
        mContext = context;
        mResource = resource;
        mTextViewResourceId = textViewResourceId;
        refreshData(objects);
    }

    /** Whether the item matches what was typed. */
    protected abstract boolean isFilterCondition(T value, String prefix);

    public void refreshData(List<T> objects) {
        synchronized (mOriginalValues) {
            mOriginalValues.clear();
            if (objects != null) {
                mOriginalValues.addAll(objects);
            }
            mObjects = new ArrayList<>(mOriginalValues);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public T getItem(int position) {
        return position >= 0 && position < mObjects.size() ? mObjects.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(mContext).inflate(mResource, parent, false);
        TextView text = (TextView) (mTextViewResourceId == 0 ? view : view.findViewById(mTextViewResourceId));
        T item = getItem(position);
        text.setText(mFilter == null || item == null ? String.valueOf(item) : mFilter.convertResultToString(item));
        return view;
    }

    /** Lets through the items for which isFilterCondition holds. */
    protected class CustomFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            String text = prefix == null ? null : prefix.toString();
            List<T> values = new ArrayList<>();
            synchronized (mOriginalValues) {
                for (T value : mOriginalValues) {
                    if (isFilterCondition(value, text)) {
                        values.add(value);
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = values;
            results.count = values.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            mObjects = results.values == null ? new ArrayList<T>() : (List<T>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
