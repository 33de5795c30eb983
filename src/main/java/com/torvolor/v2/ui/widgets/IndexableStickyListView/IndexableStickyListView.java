/*
 * Groups IndexEntity items by the upper-cased first letter of each name's pinyin and shows them in
 * a ListView through the private RowsAdapter, which turns mRows into title rows and entity rows
 * whose views come from the caller's IndexableAdapter. bindDatas stores spell and group on each
 * entity and sorts them into mSortedItems; buildRows filters that by the search text into mRows
 * and refreshes the list, the letter bar and the sticky title. Scrolling updates the sticky title
 * from the first visible row, and touching the letter bar scrolls to a group. The list shows no
 * rows until setAdapter has been called.
 */
package com.torvolor.v2.ui.widgets.IndexableStickyListView;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvolor.v2.utils.pinyin.PinyinProvider;
import com.torvolor.v2.utils.pinyin.StringComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * A list of IndexEntity grouped under the first letter of each name's pinyin (A-Z, "#" for the
 * rest), with the current group's title stuck to the top and a letter bar at the right edge that
 * jumps to a group. searchTextChange filters by name or pinyin.
 */
public class IndexableStickyListView extends FrameLayout {

    /**
     * Group key for entities whose pinyin does not start with A-Z; groupOrder puts it after "Z".
     */
    static final String OTHER_GROUP = "#";
    /**
     * Drawn top to bottom in the letter bar in the same order groupOrder gives, which
     * scrollToGroup relies on; every letter is shown even when its group is empty.
     */
    private static final String[] INDEX_LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", OTHER_GROUP};

    protected final ListView mListView;
    private final IndexBar mIndexBar;
    private final TextView mOverlay;
    /**
     * Root view of the adapter's title view, laid over the list's top; null with no adapter or
     * with the index disabled.
     */
    private View mStickyView;
    private TextView mStickyTitle;

    private IndexableAdapter mAdapter;
    /** entities as bound, in the caller's order */
    protected List<? extends IndexEntity> mBoundItems = new ArrayList<IndexEntity>();
    /** entities sorted by group and pinyin */
    private final List<IndexEntity> mSortedItems = new ArrayList<IndexEntity>();
    /** shown rows: a String is a group title, anything else an entity */
    private final List<Object> mRows = new ArrayList<Object>();
    private String mSearchText = "";
    private final RowsAdapter mRowsAdapter = new RowsAdapter();
    private OnItemContentClickListener mOnItemContentClickListener;

    /**
     * A notifyDataSetChanged call on the adapter re-runs bindDatas on the same list, so changed
     * names are re-spelled, regrouped and re-sorted.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // the bound list may have changed in place
            bindDatas(mBoundItems);
        }
    };

    public interface OnItemContentClickListener {
        void onItemClick(View v, IndexEntity indexEntity);
    }

    public IndexableStickyListView(Context context) {
        this(context, null);
    }

    public IndexableStickyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Called from the constructor, before a subclass's own fields are initialised, so an
        // override must not depend on them.
        mListView = onCreateListView(context);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setAdapter(mRowsAdapter);
        // The list is child 0; the letter bar and the overlay are added after it, so they draw
        // above it.
        addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mIndexBar = new IndexBar(context);
        LayoutParams barLp = new LayoutParams(dp(24), LayoutParams.MATCH_PARENT, Gravity.END);
        addView(mIndexBar, barLp);

        mOverlay = new TextView(context);
        mOverlay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
        mOverlay.setTextColor(Color.WHITE);
        mOverlay.setGravity(Gravity.CENTER);
        GradientDrawable overlayBg = new GradientDrawable();
        overlayBg.setColor(0x99000000);
        overlayBg.setCornerRadius(dp(8));
        mOverlay.setBackgroundDrawable(overlayBg);
        mOverlay.setVisibility(GONE);
        addView(mOverlay, new LayoutParams(dp(80), dp(80), Gravity.CENTER));

        // The bar is created but hidden; setAdapter likewise makes no sticky view in this case.
        if (!isIndexEnabled()) {
            mIndexBar.setVisibility(GONE);
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header views are added, so the position indexes mRows directly; title rows
                // are disabled, so only entity rows reach this listener.
                Object row = mRows.get(position);
                if (row instanceof IndexEntity && mOnItemContentClickListener != null) {
                    mOnItemContentClickListener.onItemClick(view, (IndexEntity) row);
                }
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                updateStickyTitle(firstVisibleItem);
            }
        });
    }

    /**
     * The list that shows the rows; subclasses may give one that measures differently.
     */
    protected ListView onCreateListView(Context context) {
        return new ListView(context);
    }

    /**
     * Whether the sticky title and the letter bar are shown.
     */
    protected boolean isIndexEnabled() {
        return true;
    }

    protected int dp(float v) {
        // Truncates toward zero: at density 1.5, 24dp gives 36 pixels and 7dp gives 10.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    public void setOnItemContentClickListener(OnItemContentClickListener listener) {
        mOnItemContentClickListener = listener;
    }

    public void setAdapter(IndexableAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        // The old adapter's sticky view is dropped before one is made from the new adapter.
        if (mStickyView != null) {
            removeView(mStickyView);
            mStickyView = null;
            mStickyTitle = null;
        }
        if (adapter != null) {
            // So isEmpty is right for a list bound before the adapter was set.
            adapter.mItemCount = mBoundItems.size();
            adapter.registerDataSetObserver(mObserver);
            if (isIndexEnabled()) {
                // Made by the same method as the title rows, so it looks like them; rootOf gives
                // the outermost view holding the TextView, or the TextView itself when it has no
                // parent.
                mStickyTitle = adapter.onCreateTitleViewHolder(this);
                mStickyView = rootOf(mStickyTitle);
                // Index 1 puts it above the list but under the letter bar and the overlay.
                addView(mStickyView, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
            }
        }
        // setting the adapter again drops row views made by the previous adapter
        mListView.setAdapter(mRowsAdapter);
        updateStickyTitle(mListView.getFirstVisiblePosition());
    }

    /**
     * Shows these entities, grouped and sorted by the pinyin of their names.
     */
    public void bindDatas(List<? extends IndexEntity> datas) {
        // The caller's list itself is kept, not a copy, so the observer's re-bind sees changes
        // made to it in place; null becomes an empty list.
        mBoundItems = datas == null ? new ArrayList<IndexEntity>() : datas;
        if (mAdapter != null) {
            mAdapter.mItemCount = mBoundItems.size();
        }
        mSortedItems.clear();
        for (IndexEntity entity : mBoundItems) {
            String spell = toSpell(entity.getName());
            // Spell and group are stored on the entity itself and read back by sorting, matching
            // and grouping.
            entity.setSpell(spell);
            char first = spell.length() > 0 ? Character.toUpperCase(spell.charAt(0)) : ' ';
            // A spell starting "w" gives group "W"; one starting with "3", or an empty spell,
            // gives "#".
            entity.setFirstSpell(first >= 'A' && first <= 'Z' ? String.valueOf(first) : OTHER_GROUP);
            mSortedItems.add(entity);
        }
        // Orders entities within one group by StringComparator applied to their names.
        final StringComparator<IndexEntity> byName = new StringComparator<IndexEntity>() {
            @Override
            protected String getString(IndexEntity object) {
                return object.getName();
            }
        };
        Collections.sort(mSortedItems, new Comparator<IndexEntity>() {
            @Override
            public int compare(IndexEntity a, IndexEntity b) {
                int ga = groupOrder(a.getFirstSpell());
                int gb = groupOrder(b.getFirstSpell());
                // Group orders are char codes from 65 to 91, so the subtraction cannot overflow;
                // "#" maps to 91 and sorts last.
                return ga != gb ? ga - gb : byName.compare(a, b);
            }
        });
        // Sorting happens only here; a search change only filters the sorted list again.
        buildRows();
    }

    /**
     * Keeps the entities whose name contains text or whose pinyin starts with it; "" shows all.
     */
    public void searchTextChange(String text) {
        mSearchText = text == null ? "" : text.trim();
        buildRows();
    }

    private static int groupOrder(String group) {
        return OTHER_GROUP.equals(group) ? 'Z' + 1 : group.charAt(0);
    }

    private static String toSpell(String name) {
        if (name == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            sb.append(PinyinProvider.getCharArray(name.charAt(i)));
        }
        // Locale.ENGLISH keeps the lower-casing the same on every device; under a Turkish locale
        // "I" would become a dotless i.
        return sb.toString().toLowerCase(Locale.ENGLISH);
    }

    private boolean matches(IndexEntity entity) {
        if (TextUtils.isEmpty(mSearchText)) {
            return true;
        }
        String name = entity.getName();
        String spell = entity.getSpell();
        // The name test is a case-sensitive substring match; the spell test is a prefix match
        // after lower-casing the search, so "zh" finds a spell beginning "zh".
        return (name != null && name.contains(mSearchText))
                || (spell != null && spell.startsWith(mSearchText.toLowerCase(Locale.ENGLISH)));
    }

    private void buildRows() {
        mRows.clear();
        String group = null;
        // A title is added whenever the group changes; since mSortedItems is ordered by group,
        // each group gets one title and a group with no matching entity gets none. Sorted [A1, A2,
        // B1] with only A2 and B1 matching gives rows "A", A2, "B", B1.
        for (IndexEntity entity : mSortedItems) {
            if (!matches(entity)) {
                continue;
            }
            if (!entity.getFirstSpell().equals(group)) {
                group = entity.getFirstSpell();
                mRows.add(group);
            }
            mRows.add(entity);
        }
        mRowsAdapter.notifyDataSetChanged();
        // The bar draws nothing while mRows is empty, so it must redraw after each rebuild.
        mIndexBar.invalidate();
        updateStickyTitle(mListView.getFirstVisiblePosition());
    }

    /**
     * Index in the bound list of the entity shown at a list position, or -1 for a title row.
     */
    protected int boundIndexAt(int position) {
        Object row = mRows.get(position);
        // Compared by identity, so only an entity object from the bound list matches and a title
        // String never does; an object bound twice gives its first index.
        for (int i = 0; i < mBoundItems.size(); i++) {
            if (mBoundItems.get(i) == row) {
                return i;
            }
        }
        return -1;
    }

    protected Object rowAt(int position) {
        return mRows.get(position);
    }

    private void updateStickyTitle(int firstVisible) {
        if (mStickyView == null) {
            return;
        }
        // The first visible row's own title, or the group of the entity there.
        String group = groupAt(firstVisible);
        if (group == null) {
            mStickyView.setVisibility(GONE);
            return;
        }
        mStickyView.setVisibility(VISIBLE);
        mStickyTitle.setText(group);
        // the next group's title pushes the stuck one up as it arrives
        float offset = 0;
        // getChildAt(1) is the row just below the first visible one. With a 40px sticky view and
        // the next title's top at 25px, the offset is -15, shifting the stuck title up 15px; at
        // 40px or more it stays put.
        if (firstVisible + 1 < mRows.size() && mRows.get(firstVisible + 1) instanceof String && mListView.getChildCount() > 1) {
            int nextTop = mListView.getChildAt(1).getTop();
            int h = mStickyView.getHeight();
            if (nextTop < h) {
                offset = nextTop - h;
            }
        }
        mStickyView.setTranslationY(offset);
    }

    private String groupAt(int position) {
        // Out of range, as with no rows, gives null and so hides the sticky view.
        if (position < 0 || position >= mRows.size()) {
            return null;
        }
        Object row = mRows.get(position);
        return row instanceof String ? (String) row : ((IndexEntity) row).getFirstSpell();
    }

    /**
     * Scrolls to the title of letter's group, or of the first group after it.
     */
    private void scrollToGroup(String letter) {
        int wanted = groupOrder(letter);
        // Rows are in group order, so the first title at or after the letter is taken: touching
        // "D" with groups A, C and F goes to "F"; touching "#" with no "#" group moves nothing.
        // setSelection brings that row to the top.
        for (int i = 0; i < mRows.size(); i++) {
            Object row = mRows.get(i);
            if (row instanceof String && groupOrder((String) row) >= wanted) {
                mListView.setSelection(i);
                return;
            }
        }
    }

    private static View rootOf(View v) {
        View root = v;
        ViewParent parent = v.getParent();
        // Stops at the first parent that is not a View, such as the window's root holder, or at
        // null for a detached view.
        while (parent instanceof View) {
            root = (View) parent;
            parent = parent.getParent();
        }
        return root;
    }

    private class RowsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // No rows until an adapter is set, so getView never runs without one.
            return mAdapter == null ? 0 : mRows.size();
        }

        @Override
        public Object getItem(int position) {
            return mRows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Type 0 is a title, type 1 an entity; the ListView recycles views only within a type,
            // which is what lets getView cast each convertView's tag to the matching holder.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return mRows.get(position) instanceof String ? 0 : 1;
        }

        @Override
        public boolean isEnabled(int position) {
            return getItemViewType(position) == 1;
        }

        @Override
        @SuppressWarnings("unchecked")
        public View getView(int position, View convertView, ViewGroup parent) {
            Object row = mRows.get(position);
            if (row instanceof String) {
                TextView title;
                if (convertView == null) {
                    title = mAdapter.onCreateTitleViewHolder(parent);
                    convertView = rootOf(title);
                    // The tag keeps the TextView because the recycled view is its root, which may
                    // be a larger layout.
                    convertView.setTag(title);
                } else {
                    title = (TextView) convertView.getTag();
                }
                title.setText((String) row);
            } else {
                IndexableAdapter.ViewHolder holder;
                if (convertView == null) {
                    holder = mAdapter.onCreateViewHolder(parent);
                    convertView = holder.itemView;
                    convertView.setTag(holder);
                } else {
                    holder = (IndexableAdapter.ViewHolder) convertView.getTag();
                }
                mAdapter.onBindViewHolder(holder, (IndexEntity) row);
            }
            return convertView;
        }
    }

    /**
     * The A-Z# strip: touching a letter jumps to its group and shows the letter large.
     */
    private class IndexBar extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        IndexBar(Context context) {
            super(context);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Nothing to index while no rows are shown.
            if (mRows.isEmpty()) {
                return;
            }
            // With 27 letters and a 540px bar, each cell is 20px and "A" has its baseline at 15px,
            // "B" at 35px.
            float cell = getHeight() / (float) INDEX_LETTERS.length;
            for (int i = 0; i < INDEX_LETTERS.length; i++) {
                paint.setColor(Color.GRAY);
                canvas.drawText(INDEX_LETTERS[i], getWidth() / 2f, cell * i + cell * 0.75f, paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Touches are refused while no rows are shown, so the overlay never appears for an
            // empty list.
            if (mRows.isEmpty()) {
                return false;
            }
            // For y = 105 on a 540px bar, 105 / 540 * 27 = 5.25, truncated to 5, which is "F"; the
            // clamp holds the index in range when a drag leaves the bar above or below.
            int index = (int) (event.getY() / getHeight() * INDEX_LETTERS.length);
            index = Math.max(0, Math.min(INDEX_LETTERS.length - 1, index));
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    // Keeps ancestors, such as a scrolling parent, from taking over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    mOverlay.setText(INDEX_LETTERS[index]);
                    mOverlay.setVisibility(VISIBLE);
                    scrollToGroup(INDEX_LETTERS[index]);
                    break;
                default:
                    mOverlay.setVisibility(GONE);
                    break;
            }
            // Returning true even on down keeps the rest of the gesture coming to this view.
            return true;
        }
    }
}
