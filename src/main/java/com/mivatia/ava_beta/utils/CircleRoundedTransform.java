package com.mivatia.ava_beta.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that crops the image to a circle and rings it with a border of the given
 * colour, one twentieth of the diameter wide.
 */
public class CircleRoundedTransform implements Transformation {
    private final int borderColor;

    public CircleRoundedTransform(int borderColor) {
        this.borderColor = borderColor;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap output = GraphicUtils.getCroppedBitmap(source);
        if (output != source) {
            source.recycle();
        }
        float size = output.getWidth();
        float borderWidth = Math.max(1f, size / 20f);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        paint.setColor(borderColor);
        new Canvas(output).drawCircle(size / 2f, size / 2f, (size - borderWidth) / 2f, paint);
        return output;
    }

    /**
     * The colour is part of the key, so the cache keeps one copy per border colour.
     */
    @Override
    public String key() {
        return "circleRounded(" + borderColor + ")";
    }
}
