/*
 * Shows a number as text and fills the second layer of its layered background in proportion to
 * that number against maxValue.
 */
package ru.quavetia.pregnancy.utils;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class ProgressText extends TextView {
    private int maxValue = 42;
    public ProgressText(Context context) {
        super(context);
    }
    public ProgressText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public ProgressText(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }
    public final void setMaxValue(int max){
        this.maxValue = max;
    }
    public final synchronized void showProgress(int progress) {
        setText(String.valueOf(progress));
        LayerDrawable background = (LayerDrawable)getBackground();
        ClipDrawable progressDrawable = (ClipDrawable)background.getDrawable(1);
        // Clip levels run from 0 to 10000, so with maxValue 42 a progress of 21 gives 5000, a
        // half-filled layer. The background must be a LayerDrawable whose layer 1 is a
        // ClipDrawable, and maxValue must not be 0.
        progressDrawable.setLevel(progress * 10000 / maxValue);
        drawableStateChanged();
    }
}
