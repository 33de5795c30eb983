/*
 * Backs a pager of ad images that can scroll round endlessly. When there are at least two ads and
 * looping is on, getCount reports Integer.MAX_VALUE and instantiateItem folds each pager position
 * onto an ad index. findViewByPosition reuses a detached cached page for that index, or else asks
 * getView to build one and caches it. The default getView loads the picture with ImageProviderGlid
 * and tags its cover image with the ad index, so a click reaches onItemClicked with that index.
 * The context must be an Activity for the image load.
 */
package com.torvolor.v2.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torvolor.v2.data.model.bean.httpresponse.Ad;
import com.torvolor.v2.data.provider.image.imgloaderimpl.glide.ImageProviderGlid;
import com.torvolor.v2.ui.widgets.jazzyviewpager.PagerAdapter;
import com.torvolor.v2.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

/**
 * Desc:(支持循环滚动的view pager 广告条封装)
 * 该view pager会通过ImageProviderGlid.displayImage(...)来展示图片
 * 您可以重写getView(...)方法，来实现你的功能。该方法可以返回一个View ，这个view中包含ImageView和其它控件
 */

public abstract class LoopScrollAdBarAdpter extends PagerAdapter {
    /**
     * 用来缓存ViewPager中的View对象
     */
    private ArrayList<View> mViewList = new ArrayList<>();
    protected Context mContext;
    /**
     * 广告数据源
     */
    protected List<? extends Ad> mAdList;
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag holds the ad index set in getView, not the pager position.
            int pos = (int) v.getTag();
            LogUtil.i("ADBar", v.getWidth() + "*" + v.getHeight());
            onItemClicked(v, pos);
        }
    };
    private boolean isLoop = true;

    public LoopScrollAdBarAdpter(Context context) {
        mContext = context;
    }

    public LoopScrollAdBarAdpter(Context context, List<? extends Ad> adList) {
        mContext = context;
        mAdList = adList;
    }

    /**
     * Replaces the list reference and drops the cached views. The caller must refresh the pager itself.
     */
    public void setBindData(List<? extends Ad> adList) {
        mAdList = adList;
        // The cached views were built for the old list, so keeping them would show stale ads at
        // matching indexes.
        mViewList.clear();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Folds the large looping position onto the ad list: with 3 ads, pager position 7 maps to
        // ad 1.
        int realPosition = position % getRealCount();
        View itemView = findViewByPosition(container, realPosition);
        container.addView(itemView);
        return itemView;
    }

    private View findViewByPosition(ViewGroup container, int position) {
        /**
         * 如果点很快的话，destoryItem会在这之前调用，这样缓存里面的View已经被remove掉
         */
        for (View view : mViewList) {
            //得到存入缓存中的View所对应的位置
            int posInTag = (Integer) view.getTag();
            /**
             * 注意这个子View被从ViewPager中移除了，他的parent会变为null，就是下面的view.getParent() == null
             */
            if (posInTag == position && view.getParent() == null) {
                return view;
            }
        }
        View view = getView(container, position);
        //保存该view的位置标记，用于用户点击该广告卡片时取得相应的广告
        view.setTag(position);
        mViewList.add(view);
        return view;
    }

    protected View getView(ViewGroup container, int position) {
        View viewInstance = View.inflate(mContext, R.layout.item_viewpager_loop_ad_bar, null);
        ImageView imageView = (ImageView) viewInstance.findViewById(R.id.adbar_img);
        ImageView coverIMG = (ImageView) viewInstance.findViewById(R.id.adbar_img_cover);
        coverIMG.setTag(position);
        coverIMG.setOnClickListener(onClickListener);
        String picUrl = mAdList.get(position).getPicUrl();

        ImageProviderGlid imageProviderGlid = new ImageProviderGlid();
        imageProviderGlid.displayImage(((Activity) mContext),picUrl,imageView);
        return viewInstance;
    }

    /**
     * 如果重写了getView方法，可以自己添加ImageView的单击事件
     * 请通过视图上的标记取得所点击的卡片是属于哪个广告的
     *
     * @param v
     * @param position
     */

    protected void onItemClicked(View v, int position) {

    }


    @Override
    public final int getCount() {
        // With zero or one ad the count is the real size, so a single ad does not scroll onto
        // copies of itself.
        return getRealCount() > 1 && isLoop ? Integer.MAX_VALUE : getRealCount();
    }

    protected int getRealCount() {
        return mAdList == null ? 0 : mAdList.size();
    }

    public void setLoop(boolean isLoop) {
        this.isLoop = isLoop;
    }

    public boolean isLoop() {
        return isLoop;
    }

    public boolean isEmpty() {
        return mAdList == null || mAdList.size() < 1;
    }

}
