/*
 * Common entry point that starts a payment for a given model.
 */
package com.jalmevio.tools;

import android.content.Context;

import com.jalmevio.servicemodel.PayModel;

public interface PayUtils {
	public void pay(Context context,PayModel payModel);
}
