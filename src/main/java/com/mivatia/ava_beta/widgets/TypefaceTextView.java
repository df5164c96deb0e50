/*
 * Auto-fitting text view that uses a font loaded from an asset path set in its XML attributes.
 * Every constructor ends in the three-argument one. That constructor reads the path from the
 * TypefaceTextView styleable and creates the typeface only on the first request for that path. It
 * caches the typeface in a static map so other views with the same path share one instance.
 */
package com.mivatia.ava_beta.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.mivatia.ava_beta.R;

import java.util.HashMap;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

public class TypefaceTextView extends AutofitTextView {

    /**
     * One cache for every TypefaceTextView, kept apart from the edit field's cache and created
     * when the first view is built.
     */
    private static Map<String, Typeface> mTypefaces;

    public TypefaceTextView(Context context) {
        this(context, null);
    }

    public TypefaceTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TypefaceTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (mTypefaces == null) {
            mTypefaces = new HashMap<>();
        }

        // In layout previews, asset loading is skipped and the default font is kept.
        if (isInEditMode())
            return;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TypefaceTextView);
        if (typedArray != null) {
            String typefaceAssetPath = typedArray.getString(0);

            // A missing attribute yields null, so no typeface is set and the array is simply
            // recycled.
            if (typefaceAssetPath != null) {
                Typeface typefaceTextView;

                if (mTypefaces.containsKey(typefaceAssetPath)) {
                    typefaceTextView = mTypefaces.get(typefaceAssetPath);
                } else {
                    typefaceTextView = Typeface.createFromAsset(context.getAssets(),
                            typefaceAssetPath);
                    mTypefaces.put(typefaceAssetPath, typefaceTextView);
                }

                setTypeface(typefaceTextView);
            }
            typedArray.recycle();
        }
    }
}
