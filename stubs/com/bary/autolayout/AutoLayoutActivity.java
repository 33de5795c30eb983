/*
 * Stand-in for com.bary.autolayout.AutoLayoutActivity (private library, not served). Written from
 * the app's callers; not the library's code. A plain AppCompatActivity: layouts keep the sizes
 * they give, without scaling to a design size.
 */
package com.bary.autolayout;

import android.support.v7.app.AppCompatActivity;

public class AutoLayoutActivity extends AppCompatActivity {
}
