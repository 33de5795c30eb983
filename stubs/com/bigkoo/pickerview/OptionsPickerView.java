/*
 * Stand-in for the bigkoo PickerView 2.x OptionsPickerView (one column of options). Written from
 * the app's callers; not the library's code. A dialog with one wheel; "确定" hands the chosen
 * index to the OnOptionsSelectListener.
 */
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.NumberPicker;

import java.util.ArrayList;

/**
 * Shows the items on one NumberPicker wheel inside a platform AlertDialog, while the library's 2.x
 * picker adds its own wheel layout to the activity's content view instead of opening a Dialog.
 */
public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final Context mContext;
    private ArrayList<T> mItems = new ArrayList<T>();
    private int mSelected;
    private boolean mCyclic;
    private OnOptionsSelectListener mListener;
    private AlertDialog mDialog;

    public OptionsPickerView(Context context) {
        mContext = context;
    }

    public void setPicker(ArrayList<T> optionsItems) {
        mItems = optionsItems == null ? new ArrayList<T>() : optionsItems;
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
    }

    /** The index shown first. */
    public void setSelectOptions(int option1) {
        mSelected = option1;
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        mListener = listener;
    }

    public void show() {
        if (mItems.isEmpty()) return;
        String[] labels = new String[mItems.size()];
        for (int i = 0; i < labels.length; i++) labels[i] = String.valueOf(mItems.get(i));
        final NumberPicker wheel = new NumberPicker(mContext);
        wheel.setMinValue(0);
        wheel.setMaxValue(labels.length - 1);
        wheel.setDisplayedValues(labels);
        wheel.setValue(Math.min(Math.max(0, mSelected), labels.length - 1));
        wheel.setWrapSelectorWheel(mCyclic);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mDialog = new AlertDialog.Builder(mContext)
                .setView(wheel)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mSelected = wheel.getValue();
                        if (mListener != null) mListener.onOptionsSelect(mSelected, 0, 0);
                    }
                })
                .create();
        mDialog.show();
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void dismiss() {
        if (mDialog != null) mDialog.dismiss();
    }
}
