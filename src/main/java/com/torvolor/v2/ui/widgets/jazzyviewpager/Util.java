/*
 * Converts density-independent pixels to pixels with the given resources' display metrics,
 * dropping any fraction.
 */
package com.torvolor.v2.ui.widgets.jazzyviewpager;

import android.content.res.Resources;
import android.util.TypedValue;

public class Util {

	public static int dpToPx(Resources res, int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
	}	
	
}
