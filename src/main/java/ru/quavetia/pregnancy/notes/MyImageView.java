/*
 * Image view that, when neither side is sized exactly, measures itself from its drawable's
 * intrinsic size scaled by screen density. It keeps the aspect ratio inside limits set through
 * setMaxWidth and setMaxHeight.
 */
package ru.quavetia.pregnancy.notes;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class MyImageView extends AppCompatImageView {

    /**
     * Both limits stay 0 until the setters run; an unconstrained measure would then give 0 by 0.
     */
    private int widthLimit;
    private int heightLimit;

    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        // Rounds to nearest: at density 1.5, 3 becomes 4.5 + 0.5, so 5.
        return (int) ((float) dp * density + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        Drawable d = getDrawable();

        if (d != null) {

            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);

            // If either side is sized exactly, the measurement from super stands.
            if (widthMode == MeasureSpec.EXACTLY || heightMode == MeasureSpec.EXACTLY) {
                return;
            }

            final int widthLim;
            if (widthMode == MeasureSpec.AT_MOST) {
                widthLim = Math.min(MeasureSpec.getSize(widthMeasureSpec), widthLimit);
            } else {
                widthLim = widthLimit;
            }

            final int heightLim;
            if (heightMode == MeasureSpec.AT_MOST) {
                heightLim = Math.min(MeasureSpec.getSize(heightMeasureSpec), heightLimit);
            } else {
                heightLim = heightLimit;
            }

            // Fit the intrinsic size into the limits, keeping the aspect ratio
            int w = d.getIntrinsicWidth();
            w = dpToPx(w);
            int h = d.getIntrinsicHeight();
            h = dpToPx(h);
            final float aspectWH = (float) w / h;

            w = Math.max(w, getSuggestedMinimumWidth());
            w = Math.min(w, widthLim);
            h = (int) (w / aspectWH);
            h = Math.max(h, getSuggestedMinimumHeight());
            h = Math.min(h, heightLim);

            // Example: intrinsic 100 by 50 at density 2 gives 200 by 100, ratio 2; with limits 300
            // and 80, height is capped at 80 and width becomes 160, so 160 by 80.
            final int chosenWidth;
            final int chosenHeight;
            final int w2 = (int) (h * aspectWH);

            // Width rebuilt from the capped height can exceed the width limit, e.g. after the
            // minimum height raised h; then width is pinned and height derived from it.
            if (w2 > widthLim) {
                chosenWidth = widthLim;
                chosenHeight = (int) (chosenWidth / aspectWH);
            } else {
                chosenWidth = w2;
                chosenHeight = h;
            }
            setMeasuredDimension(chosenWidth, chosenHeight);
        }
    }

    @Override
    public void setMaxHeight(int maxHeight) {
        super.setMaxHeight(maxHeight);
        heightLimit = maxHeight;
    }

    @Override
    public void setMaxWidth(int maxWidth) {
        super.setMaxWidth(maxWidth);
        widthLimit = maxWidth;
    }
}
