package com.torvolor.v2.ui.widgets.IndexableStickyListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * The grouped list for use inside a scrolling parent: as tall as all its rows, without the
 * sticky title and letter bar (the parent does the scrolling), and with long clicks on entities.
 */
public class IndexableStickyListInSvView extends IndexableStickyListView {

    private OnItemContentLongClickListener mOnItemContentLongClickListener;

    public interface OnItemContentLongClickListener {
        /**
         * @param point index of the entity in the list given to bindDatas
         */
        void onItemLongClick(View v, IndexEntity indexEntity, int point);
    }

    public IndexableStickyListInSvView(Context context) {
        this(context, null);
    }

    public IndexableStickyListInSvView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Object row = rowAt(position);
                if (row instanceof IndexEntity && mOnItemContentLongClickListener != null) {
                    mOnItemContentLongClickListener.onItemLongClick(view, (IndexEntity) row, boundIndexAt(position));
                    return true;
                }
                return false;
            }
        });
    }

    public void setOnItemContentLongClickListener(OnItemContentLongClickListener listener) {
        mOnItemContentLongClickListener = listener;
    }

    @Override
    protected ListView onCreateListView(Context context) {
        return new ListView(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
            }
        };
    }

    @Override
    protected boolean isIndexEnabled() {
        return false;
    }
}
