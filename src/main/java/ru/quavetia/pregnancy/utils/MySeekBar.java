/*
 * Draws a seek bar that prints its current value over the thumb, with an optional mark line and
 * label at a reference value. Progress counts from minValue, so the shown value is progress plus
 * minValue, and setMin only stores this offset. onDraw maps values to x positions with the same
 * formula as the fallback in getThumbCenterX. The mark is drawn only when the value is at least
 * two away from it.
 */
package ru.quavetia.pregnancy.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class MySeekBar extends SeekBar {
    private int minValue = 0;
    private int markValue = 0;
    private Paint paint = new Paint();
    private TextPaint textPaint = new TextPaint();
    Rect textBounds = new Rect();
    String progressLabel;

    public MySeekBar(Context context) {
        super(context);
        initPaints();
    }

    public MySeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    public MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        // 14 dp is converted to pixels and rounded, so a density of 2.0 gives 28 px.
        float sizeText = 14.f;
        Resources r = getContext().getResources();
        sizeText = (int) (sizeText * r.getDisplayMetrics().density + 0.5f);
        paint.setColor(Color.WHITE);
        paint.setTextSize(sizeText);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeWidth(2.f);
        paint.setShadowLayer(6, 1, 1, Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(sizeText);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setShadowLayer(7, 1, 1, Color.BLACK);
    }
    /**
     * On Jelly Bean and later the thumb drawable's bounds are used directly, shifted by the left
     * padding minus the thumb offset.
     */
    public final int getThumbCenterX() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return getThumb().getBounds().centerX() + getPaddingLeft() - getThumbOffset();
        } else {
            // Older platforms: compute the thumb position from the progress
            int paddingLeft = getPaddingLeft() - getThumbOffset();
            int paddingRight = getPaddingRight() - getThumbOffset();
            int adjustedWidth = getWidth() - paddingLeft - paddingRight;
            float scale = (float) getProgress() / (float) getMax();
            // The last term moves the point by up to one thumb offset: it adds the offset at scale
            // 0, nothing at 0.5, and subtracts it at 1. For example, with zero padding, offset 10,
            // width 200 and progress 25 of 100, paddingLeft is -10, the width is 220, and x = -10
            // + 55 + 5 = 50.
            return (int) (paddingLeft + (adjustedWidth * scale) + getThumbOffset() * 2 * (0.5f - scale));
        }
    }

    /**
     * The mark is given in displayed units, so it already includes minValue.
     */
    public final void setMarkValue(int markValue) {
        this.markValue = markValue;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int paddingLeft = getPaddingLeft() - getThumbOffset();
        int paddingRight = getPaddingRight() - getThumbOffset();
        int adjustedWidth = getWidth() - paddingLeft - paddingRight;
        float scale;

        // The marker is drawn only when the value is at least 2 away from markValue; belowMark is
        // true below it and picks the lighter grey.
        boolean belowMark = getProgress() + minValue < markValue - 1;
        if (belowMark || getProgress() + minValue > markValue + 1) {
            progressLabel = "" + markValue;

            textPaint.getTextBounds(progressLabel, 0, progressLabel.length(), textBounds);
            // The mark's position uses its distance from minValue over the max, just as the thumb
            // uses its progress.
            scale = (0.f + markValue - minValue) / (float) getMax();
            float markX = paddingLeft + (adjustedWidth * scale) + getThumbOffset() * 2 * (0.5f - scale);
            // The baseline sits half the text height below the vertical centre, which centres the
            // label vertically.
            float markY = getHeight() / 2.f + (textBounds.height() / 2.f);

            if (belowMark)
                paint.setColor(Color.parseColor("#FFBBBBBB"));
            else
                paint.setColor(Color.parseColor("#FF888888"));

            // Bounds are measured again with the mark paint. The upper line then stops 4 px above
            // the label as drawn, and the lower line starts 4 px below it.
            paint.getTextBounds(progressLabel, 0, progressLabel.length(), textBounds);
            canvas.drawText(progressLabel, markX, markY, paint);
            canvas.drawLine(markX, getPaddingTop(), markX, markY - textBounds.height() - 4.f, paint);
            canvas.drawLine(markX, markY + 4.f, markX, getHeight() - getPaddingBottom(), paint);
        }
        progressLabel = String.valueOf(getProgress()+minValue);
        textBounds = new Rect();
        textPaint.getTextBounds(progressLabel, 0, progressLabel.length(), textBounds);

        // The value label follows the thumb with the same formula applied to raw progress. With
        // max 100 and progress 100 the scale is 1.
        scale = (0.f + getProgress()) / (float) getMax();
        float x = paddingLeft + (adjustedWidth * scale) + getThumbOffset() * 2 * (0.5f - scale);
        float y = getHeight() / 2.f + (textBounds.height() / 2.f);

        canvas.drawText(progressLabel, x, y, textPaint);
    }
    @Override
    public void setMin(int min)
    {
        // Only the offset is stored and the base class minimum is left unchanged, so progress
        // still runs from 0 to max.
        minValue = min;
    }
}
