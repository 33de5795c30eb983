/*
 * Base for list adapters backed by a List<T>. getView inflates the subclass's item layout only
 * when no recycled row is offered. It stores a ViewHolder in the row's tag and passes both to
 * getItemView. The mutators (addAll, replaceAll, remove, clear) change the list and then call
 * notifyDataSetChanged so the list view redraws.
 */
package com.torvolor.v2.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list adapters: one item layout per row, views looked up once per row through
 * ViewHolder. The list given to the constructor is kept by reference.
 */
public abstract class SimpleBaseAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> data;

    public SimpleBaseAdapter(Context context) {
        this(context, null);
    }

    public SimpleBaseAdapter(Context context, List<T> data) {
        this.context = context;
        // A null list becomes an empty ArrayList, so data is never null for the size and get calls
        // below.
        this.data = data == null ? new ArrayList<T>() : data;
    }

    /**
     * Layout inflated for each row.
     */
    public abstract int getItemResource();

    /**
     * Fills one row. convertView is the inflated item layout, holder caches its child views.
     */
    public abstract View getItemView(int position, View convertView, ViewHolder holder);

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so an item's id changes when rows before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Passing parent with attachToRoot false gives the row layout params from the parent
            // without adding it there; the ListView adds it itself.
            convertView = LayoutInflater.from(context).inflate(getItemResource(), parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // This relies on every recycled row having been inflated above with its holder set as
            // tag.
            holder = (ViewHolder) convertView.getTag();
        }
        return getItemView(position, convertView, holder);
    }

    public List<T> getData() {
        return data;
    }

    public void addAll(List<T> elem) {
        data.addAll(elem);
        notifyDataSetChanged();
    }

    public void replaceAll(List<T> elem) {
        // When elem is the adapter's own list, clearing it first would empty both, so the copy is
        // skipped and only the refresh runs.
        if (elem != data) {
            data.clear();
            data.addAll(elem);
        }
        notifyDataSetChanged();
    }

    public void remove(int index) {
        // An index outside 0..size-1 throws from the list before any refresh.
        data.remove(index);
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * The cache is per row: each holder maps view ids to the child views of one inflated row.
     */
    public class ViewHolder {
        private final SparseArray<View> views = new SparseArray<View>();
        private final View convertView;

        public ViewHolder(View convertView) {
            this.convertView = convertView;
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int resId) {
            View v = views.get(resId);
            // An id missing from the row stores null, so the lookup repeats on every call.
            if (v == null) {
                v = convertView.findViewById(resId);
                views.put(resId, v);
            }
            // The cast is unchecked, so a wrong V type fails with ClassCastException where the
            // caller assigns the result.
            return (V) v;
        }
    }
}
