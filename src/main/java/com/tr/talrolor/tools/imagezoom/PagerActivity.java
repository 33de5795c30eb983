/*
 * Full-screen pager that shows the image urls passed in the launching intent under "images", one
 * zoomable PinchImageView per page. It has back, zoom-in, zoom-out, previous and next buttons and
 * an "n/total" counter. initView wires the buttons, sizes them from the screen height and builds
 * sTestImages. initData sizes its per-page arrays from that list, so it needs initView to have run
 * first. The adapter recycles detached views through a queue and records the view for each
 * position in pinchImageViews, which onClick uses together with scales to zoom the current page.
 */
package com.tr.talrolor.tools.imagezoom;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tr.talrolor.common.base.BaseActivity;
import com.tr.talrolor.common.eventbus.DataRefreshEvent;
import com.tr.talrolor.common.utils.LogUtils;
import com.tr.talrolor.common.utils.ScreenUtils;
import com.tr.talrolor.common.utils.ToastUtils;
import com.tr.talrolor.tools.imagezoom.images.FengNiaoImageSource;
import com.tr.talrolor.tools.imagezoom.images.ImageSource;
import com.tr.talrolor.tools.imagezoom.view.PinchImageView;

import java.util.ArrayList;
import java.util.LinkedList;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class PagerActivity extends BaseActivity{
    @BindView(R.id.pager)
    ViewPager mPager;
    @BindView(R.id.im_zoom_back)
    ImageView mImZoomBack;
    @BindView(R.id.im_zoom_plus)
    ImageView mImZoomPlus;
    @BindView(R.id.im_zoom_minus)
    ImageView mImZoomMinus;
    @BindView(R.id.im_zoom_left)
    ImageView mImZoomLeft;
    @BindView(R.id.im_zoom_right)
    ImageView mImZoomRight;
    @BindView(R.id.tv_zoom_num)
    TextView mTvZoomNum;
    /**
     * Image sources in page order; the adapter count and the counter total both come from its
     * size.
     */
    private ArrayList<ImageSource> sTestImages;
    /**
     * View currently attached for each page position, filled in instantiateItem; onClick reads the
     * entry for the current item.
     */
    private PinchImageView[] pinchImageViews;
    /**
     * Zoom value last returned by each page's view; it starts at 0 and is set back to 0 when the
     * page is destroyed, matching the reset done on reuse.
     */
    private float[] scales;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_pager;
    }

    @Override
    public void initView() {
        mImZoomBack.setOnClickListener(this);
        mImZoomLeft.setOnClickListener(this);
        mImZoomRight.setOnClickListener(this);
        mImZoomPlus.setOnClickListener(this);
        mImZoomMinus.setOnClickListener(this);
        // Each button's side is a fraction of screen height, so buttons scale with the device:
        // with a 1920-pixel screen height the three small buttons get 1920/25 = 76 pixels (integer
        // division) and the two arrows get 1920/16 = 120.
        RelativeLayout.LayoutParams zoomBackLayoutParams= (RelativeLayout.LayoutParams) mImZoomBack.getLayoutParams();
        zoomBackLayoutParams.width=ScreenUtils.getScreenHeight(this)/25;
        zoomBackLayoutParams.height=ScreenUtils.getScreenHeight(this)/25;
        mImZoomBack.setLayoutParams(zoomBackLayoutParams);
        RelativeLayout.LayoutParams zoomPlusLayoutParams= (RelativeLayout.LayoutParams) mImZoomPlus.getLayoutParams();
        zoomPlusLayoutParams.width=ScreenUtils.getScreenHeight(this)/25;
        zoomPlusLayoutParams.height=ScreenUtils.getScreenHeight(this)/25;
        mImZoomPlus.setLayoutParams(zoomPlusLayoutParams);
        RelativeLayout.LayoutParams zoomMinusLayoutParams= (RelativeLayout.LayoutParams) mImZoomMinus.getLayoutParams();
        zoomMinusLayoutParams.width=ScreenUtils.getScreenHeight(this)/25;
        zoomMinusLayoutParams.height=ScreenUtils.getScreenHeight(this)/25;
        mImZoomMinus.setLayoutParams(zoomMinusLayoutParams);
        RelativeLayout.LayoutParams zoomLeftLayoutParams= (RelativeLayout.LayoutParams) mImZoomLeft.getLayoutParams();
        zoomLeftLayoutParams.width=ScreenUtils.getScreenHeight(this)/16;
        zoomLeftLayoutParams.height=ScreenUtils.getScreenHeight(this)/16;
        mImZoomLeft.setLayoutParams(zoomLeftLayoutParams);
        RelativeLayout.LayoutParams zoomRightLayoutParams= (RelativeLayout.LayoutParams) mImZoomRight.getLayoutParams();
        zoomRightLayoutParams.width=ScreenUtils.getScreenHeight(this)/16;
        zoomRightLayoutParams.height=ScreenUtils.getScreenHeight(this)/16;
        mImZoomRight.setLayoutParams(zoomRightLayoutParams);
        ArrayList<String> mWebImages = getIntent().getStringArrayListExtra("images");
        // With no urls the activity shows a message and finishes, but the method still returns
        // with an empty list, so initData builds zero-length arrays.
        if (mWebImages==null||mWebImages.size()==0){
            showMsg("无可查看影像件");
            finish();
            // keep an empty list so the rest of the setup does not touch a null list
            sTestImages=new ArrayList<>();
            return;
        }
        sTestImages=new ArrayList<>();
        // Each url is wrapped in a FengNiaoImageSource; the adapter later loads only
        // getOrigin().url.
        for (int i=0;i<mWebImages.size();i++){
            sTestImages.add(new FengNiaoImageSource(mWebImages.get(i),800,1200,mWebImages.get(i),53,80));
        }
    }

    @Override
    public void initData() {
        pinchImageViews=new PinchImageView[sTestImages.size()];
        scales = new float[sTestImages.size()];
        // Views removed by destroyItem wait here and are taken first-in first-out by
        // instantiateItem, so the pager creates new views only when none are free.
        final LinkedList<PinchImageView> viewCache=new LinkedList<PinchImageView>();
        // The counter starts on page 1; onPageSelected updates it as pages change.
        mTvZoomNum.setText("1/"+pinchImageViews.length);
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return getTestImagesCount();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view==object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PinchImageView piv;
                if (viewCache.size()>0){
                    piv=viewCache.remove();
                    // A reused view may keep the zoom of the page it showed before, so it is reset
                    // before the new image is loaded.
                    piv.reset();
                }else{
                    piv=new PinchImageView(PagerActivity.this);
                }
                ImageSource image=getTestImage(position);
                LogUtils.i("instantiateItem-"+position);
                RequestOptions options_detail = new RequestOptions()
                        .placeholder(R.drawable.image_loading)//图片加载出来前，显示的图片
                        .error(R.drawable.image_error)//图片加载失败后，显示的图片
                        .fallback(R.drawable.image_error)//url为空的时候,显示的图片
                        .skipMemoryCache(false)//不跳过内存缓存（在内存中缓存图片）
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE);//只缓存解码后的图片到磁盘
                // Loaded as a bitmap straight into the PinchImageView with a fade transition; a
                // null url shows the fallback image.
                Glide.with(PagerActivity.this).asBitmap()
                        .load(image.getOrigin().url)
                        .transition(GenericTransitionOptions
                                .with(com.bary.imagepicker.R.anim.common_glide_anim_alpha))
                        .apply(options_detail)
                        .into(piv);
                container.addView(piv);
                // Stored by position so the zoom buttons act on the view of the current page.
                pinchImageViews[position]=piv;
                // The view itself is the key object, which is why isViewFromObject compares by
                // identity.
                return piv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                PinchImageView piv= (PinchImageView) object;
                container.removeView(piv);
                // The detached view goes back to the queue for the next instantiateItem instead of
                // being dropped.
                viewCache.add(piv);
                // The recorded zoom for this page is cleared, since a recreated page starts from a
                // reset view.
                scales[position]=0f;
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {}

        });
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                mTvZoomNum.setText((position+1)+"/"+pinchImageViews.length);
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }


    @Override
    public void onClick(View v) {
        // Base handling runs first, then the cases below for this screen's buttons.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.im_zoom_back://返回
                finish();
                break;
            case R.id.im_zoom_plus:
                // The view receives the stored scale plus 0.5 and returns the value to keep: on a
                // fresh page the first tap passes 0 + 0.5 = 0.5, and whatever comes back is the
                // base for the next tap.
                float scaleplus=pinchImageViews[mPager.getCurrentItem()].onPlusClickTap(
                                true, scales[mPager.getCurrentItem()]+0.5f);
                scales[mPager.getCurrentItem()]=scaleplus;
                break;
            case R.id.im_zoom_minus:
                // Same as zoom-in, but with 0.5 subtracted from the stored scale and false as the
                // first argument.
                float scaleminus=pinchImageViews[mPager.getCurrentItem()].onMinusClickTap(
                                false,scales[mPager.getCurrentItem()]-0.5f);
                scales[mPager.getCurrentItem()]=scaleminus;
                break;
            case R.id.im_zoom_left:
                // On the first page a toast is shown and the click returns without moving.
                if (mPager.getCurrentItem()==0){
                    ToastUtils.showShort(this,"已经是第一张，前面没有了");
                    return;
                }
                mPager.setCurrentItem(mPager.getCurrentItem()-1);
                break;
            case R.id.im_zoom_right:
                // Likewise on the last page, index count - 1; with 5 images that is index 4.
                if (mPager.getCurrentItem()==getTestImagesCount()-1){
                    ToastUtils.showShort(this,"已经是最后一张，后面没有了");
                    return;
                }
                mPager.setCurrentItem(mPager.getCurrentItem()+1);
                break;
        }
    }

    @Override
    public void dataRefresh(DataRefreshEvent eventData) {

    }

    /**
     * Returns the source for a page index, or null for any index outside 0..size-1.
     */
    public ImageSource getTestImage(int i) {
        if (i>=0&&i<sTestImages.size()) {
            return sTestImages.get(i);
        } else {
            return null;
        }
    }

    public int getTestImagesCount() {
        return sTestImages.size();
    }
}
