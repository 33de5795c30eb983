/*
 * Page transformer for a vertically paging ViewPager. It cancels the default horizontal slide by
 * shifting each page by -position times its width, and moves it by position times its height on Y.
 * Pages fade as they leave, and a page moving to a position in (-1,0) also shrinks slightly.
 */
package com.torvolor.v2.ui.widgets.VerticalViewPager.transforms;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 缩小过渡效果
 */
public class ZoomOutTransformer implements ViewPager.PageTransformer {

  private static final float MIN_SCALE = 0.9f;

  @Override public void transformPage(View view, float position) {
    int pageWidth = view.getWidth();
    int pageHeight = view.getHeight();

    // Pages at or beyond -1 or above 1 keep alpha 0 and are hidden.
    float alpha = 0;
    if (0 <= position && position <= 1) {
      alpha = 1 - position;
      view.setScaleX(1);
      view.setScaleY(1);
    } else if (-1 < position && position < 0) {// (-1,0)
      // Modify the default slide transition to shrink the page as well
      float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
      // Example: position -0.05 gives scaleFactor max(0.9, 0.95) = 0.95, while anything from -0.1
      // down to -1 stays at MIN_SCALE 0.9.
      float vertMargin = pageHeight * (1 - scaleFactor) / 2;
      float horzMargin = pageWidth * (1 - scaleFactor) / 2;
      if (position < 0) {
        view.setTranslationX(horzMargin - vertMargin / 2);
      } else {
        view.setTranslationX(-horzMargin + vertMargin / 2);
      }

      // Scale the page down (between MIN_SCALE and 1)
      view.setScaleX(scaleFactor);
      view.setScaleY(scaleFactor);
      alpha = 1 + position;
    }
    view.setAlpha(alpha);
    view.setTranslationX(view.getWidth() * -position);
    float yPosition = position * view.getHeight();
    view.setTranslationY(yPosition);
  }
}
