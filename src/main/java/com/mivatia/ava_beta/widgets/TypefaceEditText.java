/*
 * Edit field that uses a font loaded from an asset path given in its XML attributes. The shorter
 * constructors chain into the three-argument one. That constructor reads the path, loads the
 * typeface from assets, and stores it in a static map keyed by path, so later fields with the same
 * path reuse it.
 */
package com.mivatia.ava_beta.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.mivatia.ava_beta.R;

import java.util.HashMap;
import java.util.Map;

public class TypefaceEditText extends AppCompatEditText {

    /**
     * Shared by all instances for the life of the process and created on first construction.
     */
    private static Map<String, Typeface> mTypefaces;

    public TypefaceEditText(Context context) {
        this(context, null);
    }

    public TypefaceEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TypefaceEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (mTypefaces == null) {
            mTypefaces = new HashMap<>();
        }

        // Layout previews stop here, before any asset is read, and keep the default font.
        if (isInEditMode())
            return;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TypefaceEditText);
        if (typedArray != null) {
            // Index 0 is the styleable's first attribute; null when unset, which leaves the
            // default font in place.
            String typefaceAssetPath = typedArray.getString(0);

            if (typefaceAssetPath != null) {
                Typeface typefaceEditText;

                if (mTypefaces.containsKey(typefaceAssetPath)) {
                    typefaceEditText = mTypefaces.get(typefaceAssetPath);
                } else {
                    typefaceEditText = Typeface.createFromAsset(context.getAssets(),
                            typefaceAssetPath);
                    mTypefaces.put(typefaceAssetPath, typefaceEditText);
                }

                setTypeface(typefaceEditText);
            }
            typedArray.recycle();
        }
    }
}
