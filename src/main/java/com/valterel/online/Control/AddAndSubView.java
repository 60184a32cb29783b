/*
 * Builds a horizontal counter entirely in code: a minus button, a centred number and a plus
 * button, all 40dp tall. The value lives in num; both buttons go through setNum, which updates the
 * text first and then calls the listener, so the shown and reported values stay in step. The
 * constructor clamps the start value and reports nothing.
 */
package com.valterel.online.Control;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valterel.online.Util.DensityUtils;

/**
 * A counter built in code: a "-" button, the number and a "+" button. The number never goes below
 * 1, and every change is reported to the OnNumChangeListener.
 */
public class AddAndSubView extends LinearLayout {
    private Button subButton;
    private Button addButton;
    private TextView numTv;
    private int num;
    private OnNumChangeListener onNumChangeListener;

    public AddAndSubView(Context context, int num) {
        super(context);
        // Example: a start value of 0 or -3 becomes 1, and 5 stays 5. No listener can be set yet,
        // so this value is never reported.
        this.num = num < 1 ? 1 : num;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        initView(context);
    }

    private void initView(Context context) {
        // One 40dp size in pixels serves as both buttons' width and height, the number's height
        // and its minimum width.
        int size = DensityUtils.dp2px(context, 40);

        subButton = new Button(context);
        subButton.setText("-");
        subButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // Padding is cleared so the sign fits inside the small button.
        subButton.setPadding(0, 0, 0, 0);

        numTv = new TextView(context);
        numTv.setText(String.valueOf(num));
        numTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        numTv.setGravity(Gravity.CENTER);
        numTv.setMinWidth(size);

        addButton = new Button(context);
        addButton.setText("+");
        addButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        addButton.setPadding(0, 0, 0, 0);

        addView(subButton, new LayoutParams(size, size));
        addView(numTv, new LayoutParams(LayoutParams.WRAP_CONTENT, size));
        addView(addButton, new LayoutParams(size, size));

        subButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // At 1 a tap on minus changes nothing and reports nothing, which keeps the lower
                // bound.
                if (num > 1) {
                    setNum(num - 1);
                }
            }
        });
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no upper bound; each tap adds one and is reported.
                setNum(num + 1);
            }
        });
    }

    /**
     * Private, so after construction only the two buttons change the value; the listener receives
     * this view and the new value.
     */
    private void setNum(int n) {
        num = n;
        numTv.setText(String.valueOf(num));
        if (onNumChangeListener != null) {
            onNumChangeListener.onNumChange(this, num);
        }
    }

    public int getNum() {
        return num;
    }

    public void setOnNumChangeListener(OnNumChangeListener onNumChangeListener) {
        this.onNumChangeListener = onNumChangeListener;
    }

    public interface OnNumChangeListener {
        void onNumChange(View view, int num);
    }
}
