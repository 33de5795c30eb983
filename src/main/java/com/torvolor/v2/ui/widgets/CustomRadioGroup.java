/*
 * Keeps at most one RadioButton checked among all those nested anywhere below this layout, and
 * tells a listener the id of the newly checked one. Buttons are found by walking the view tree
 * both after inflation and whenever a view is added; each gets childListener, which passes a newly
 * checked button to setCheckedId, where the previous one is looked up by id and unchecked.
 */
package com.torvolor.v2.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A RadioGroup whose RadioButtons may sit at any depth inside it (for instance each in its own
 * layout beside a badge): checking one unchecks the others and reports the checked id.
 */
public class CustomRadioGroup extends LinearLayout {

    private int checkedId = View.NO_ID;
    /**
     * True while the group itself unchecks the previous button, so childListener ignores that
     * change.
     */
    private boolean protectFromCheckedChange;
    private OnCheckedChangeListener onCheckedChangeListener;

    private final CompoundButton.OnCheckedChangeListener childListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unchecks are ignored; only a button becoming checked moves the selection.
            if (protectFromCheckedChange || !isChecked) {
                return;
            }
            setCheckedId(buttonView.getId());
        }
    };

    public interface OnCheckedChangeListener {
        void onCheckedChanged(CustomRadioGroup group, int checkedId);
    }

    public CustomRadioGroup(Context context) {
        super(context);
    }

    public CustomRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        onCheckedChangeListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Covers buttons that came from XML; addView covers views added later, and hooking a
        // button again only sets the same listener once more.
        hookRadioButtons(this);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        hookRadioButtons(child);
    }

    /**
     * Registers every RadioButton under view, and adopts an already checked one.
     */
    private void hookRadioButtons(View view) {
        if (view instanceof RadioButton) {
            RadioButton rb = (RadioButton) view;
            // The previous button is found by id, so each one needs a distinct id.
            if (rb.getId() == View.NO_ID) {
                rb.setId(View.generateViewId());
            }
            rb.setOnCheckedChangeListener(childListener);
            // If several start checked, the last one hooked wins and the earlier ones are
            // unchecked.
            if (rb.isChecked()) {
                setCheckedId(rb.getId());
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                hookRadioButtons(group.getChildAt(i));
            }
        }
    }

    private void setCheckedId(int id) {
        if (checkedId != View.NO_ID && checkedId != id) {
            // findViewById searches the whole subtree, so a nested button is found.
            View old = findViewById(checkedId);
            if (old instanceof RadioButton) {
                protectFromCheckedChange = true;
                ((RadioButton) old).setChecked(false);
                protectFromCheckedChange = false;
            }
        }
        // The listener fires only on a real change; checking the already checked button again does
        // not call it.
        boolean changed = checkedId != id;
        checkedId = id;
        if (changed && onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, id);
        }
    }
}
