package com.mivatia.ava_beta.widgets;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * Draws its text as a chip: the text in textColor on a rounded rectangle of backgroundColor, with
 * some padding on each side.
 */
public class RoundedBackgroundSpan extends ReplacementSpan {
    private static final float PADDING_EM = 0.4f;
    private static final float CORNER_EM = 0.3f;
    private final int backgroundColor;
    private final int textColor;

    public RoundedBackgroundSpan(int backgroundColor, int textColor) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return Math.round(paint.measureText(text, start, end) + 2 * PADDING_EM * paint.getTextSize());
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        float padding = PADDING_EM * paint.getTextSize();
        float corner = CORNER_EM * paint.getTextSize();
        RectF rect = new RectF(x, top, x + paint.measureText(text, start, end) + 2 * padding, bottom);
        int originalColor = paint.getColor();
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(rect, corner, corner, paint);
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + padding, y, paint);
        paint.setColor(originalColor);
    }
}
