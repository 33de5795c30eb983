package com.torvolor.v2.ui.widgets.IndexableStickyListView;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Builds the rows of an IndexableStickyListView: a title row per first letter and a content row
 * per entity. The entities themselves come from IndexableStickyListView.bindDatas.
 */
public abstract class IndexableAdapter<T extends IndexEntity> {

    private final DataSetObservable mObservable = new DataSetObservable();
    /** entities bound to the list this adapter is set on */
    int mItemCount;

    /**
     * The TextView that shows a group's letter. It may sit inside a larger inflated layout.
     */
    protected abstract TextView onCreateTitleViewHolder(ViewGroup parent);

    protected abstract ViewHolder onCreateViewHolder(ViewGroup parent);

    protected abstract void onBindViewHolder(ViewHolder holder, T entity);

    /**
     * Redraws the rows of the list this adapter is set on.
     */
    public void notifyDataSetChanged() {
        mObservable.notifyChanged();
    }

    /**
     * True while the list this adapter is set on has no entities bound.
     */
    public boolean isEmpty() {
        return mItemCount == 0;
    }

    void registerDataSetObserver(DataSetObserver observer) {
        mObservable.registerObserver(observer);
    }

    void unregisterDataSetObserver(DataSetObserver observer) {
        mObservable.unregisterObserver(observer);
    }

    public class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
