package com.torvolor.v2.ui.widgets.pictureselector;

import android.content.Context;
import android.widget.AbsListView;

import com.bumptech.glide.Glide;

import cn.finalteam.galleryfinal.PauseOnScrollListener;

/**
 * Holds Glide's image requests back while the picture grid scrolls, as configured, and lets them
 * run again once it stops.
 */
public class GlidePauseOnScrollListener extends PauseOnScrollListener {

    private Context context;

    public GlidePauseOnScrollListener(boolean pauseOnScroll, boolean pauseOnFling) {
        super(pauseOnScroll, pauseOnFling);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        context = view.getContext();
        super.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void resume() {
        if (context != null) {
            Glide.with(context).resumeRequests();
        }
    }

    @Override
    public void pause() {
        if (context != null) {
            Glide.with(context).pauseRequests();
        }
    }
}
