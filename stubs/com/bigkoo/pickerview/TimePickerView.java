/*
 * Stand-in for the bigkoo PickerView 2.x TimePickerView. Written from the app's callers; not the
 * library's code. A dialog with year, month and day wheels; "确定" hands the date to the
 * OnTimeSelectListener.
 */
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Picks a date on three NumberPicker wheels in a platform AlertDialog, with the day wheel's top
 * value following the chosen year and month, while the library's 2.x picker attaches its own wheel
 * layout to the activity's content view.
 */
public class TimePickerView {

    public enum Type {
        YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final Context mContext;
    private int mStartYear = 1900;
    private int mEndYear = 2100;
    private final Calendar mTime = Calendar.getInstance();
    private boolean mCyclic;
    private boolean mCancelable = true;
    private OnTimeSelectListener mListener;
    private AlertDialog mDialog;

    /**
     * The type argument is not kept, so the wheels are always year, month and day; the library's
     * enum also offers time layouts such as HOURS_MINS.
     */
    public TimePickerView(Context context, Type type) {
        mContext = context;
    }

    /** The years that can be chosen, both included. */
    public void setRange(int startYear, int endYear) {
        mStartYear = startYear;
        mEndYear = endYear;
    }

    public void setTime(Date date) {
        mTime.setTime(date == null ? new Date() : date);
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
    }

    /** Whether a touch outside the picker closes it. */
    public void setCancelable(boolean cancelable) {
        mCancelable = cancelable;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        mListener = listener;
    }

    public void show() {
        final NumberPicker year = wheel(mStartYear, mEndYear,
                Math.min(mEndYear, Math.max(mStartYear, mTime.get(Calendar.YEAR))));
        final NumberPicker month = wheel(1, 12, mTime.get(Calendar.MONTH) + 1);
        final NumberPicker day = wheel(1, 31, mTime.get(Calendar.DAY_OF_MONTH));
        NumberPicker.OnValueChangeListener fixDays = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Calendar c = Calendar.getInstance();
                c.clear();
                c.set(year.getValue(), month.getValue() - 1, 1);
                day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
            }
        };
        year.setOnValueChangedListener(fixDays);
        month.setOnValueChangedListener(fixDays);
        fixDays.onValueChange(month, 0, 0);

        LinearLayout wheels = new LinearLayout(mContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        wheels.addView(year, lp);
        wheels.addView(month, new LinearLayout.LayoutParams(lp));
        wheels.addView(day, new LinearLayout.LayoutParams(lp));

        mDialog = new AlertDialog.Builder(mContext)
                .setView(wheels)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar c = Calendar.getInstance();
                        c.clear();
                        c.set(year.getValue(), month.getValue() - 1, day.getValue());
                        mTime.setTime(c.getTime());
                        if (mListener != null) mListener.onTimeSelect(c.getTime());
                    }
                })
                .create();
        mDialog.setCanceledOnTouchOutside(mCancelable);
        mDialog.show();
    }

    private NumberPicker wheel(int min, int max, int value) {
        NumberPicker picker = new NumberPicker(mContext);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setWrapSelectorWheel(mCyclic);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        return picker;
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void dismiss() {
        if (mDialog != null) mDialog.dismiss();
    }
}
