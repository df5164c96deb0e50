package com.mivatia.ava_beta.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.mivatia.ava_beta.listeners.DrawableClickListener;

/**
 * Input field that reports key events before the keyboard sees them (so a screen can react to the
 * back key that closes the keyboard), focus changes, and taps on its compound drawables.
 */
public class AvaInputEditText extends AppCompatEditText {

    public interface KeyImeChange {
        void onKeyIme(int keyCode, KeyEvent event);
    }

    public interface FocusChange {
        void onFocusChange(boolean focused, int direction, Rect previouslyFocusedRect);
    }

    private KeyImeChange keyImeChangeListener;
    private FocusChange focusChangeListener;
    private DrawableClickListener drawableClickListener;

    public AvaInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKeyImeChangeListener(KeyImeChange listener) {
        keyImeChangeListener = listener;
    }

    public void setFocusChangeListener(FocusChange listener) {
        focusChangeListener = listener;
    }

    public void setDrawableClickListener(DrawableClickListener listener) {
        drawableClickListener = listener;
    }

    /**
     * The listener only observes: the event still goes on to the keyboard, so back still closes it.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyImeChangeListener != null) {
            keyImeChangeListener.onKeyIme(keyCode, event);
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focusChangeListener != null) {
            focusChangeListener.onFocusChange(focused, direction, previouslyFocusedRect);
        }
    }

    /**
     * A touch released over a compound drawable goes to the drawable listener and is consumed.
     * Drawables are checked in the order left, top, right, bottom; any other touch edits the text
     * as usual.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (drawableClickListener != null && event.getAction() == MotionEvent.ACTION_UP) {
            DrawableClickListener.DrawablePosition position = getTouchedDrawable((int) event.getX(), (int) event.getY());
            if (position != null) {
                drawableClickListener.onClick(position);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private DrawableClickListener.DrawablePosition getTouchedDrawable(int x, int y) {
        // Compound drawables in order left, top, right, bottom.
        Drawable[] drawables = getCompoundDrawables();
        if (drawables[0] != null && x <= getPaddingLeft() + drawables[0].getBounds().width()) {
            return DrawableClickListener.DrawablePosition.LEFT;
        }
        if (drawables[1] != null && y <= getPaddingTop() + drawables[1].getBounds().height()) {
            return DrawableClickListener.DrawablePosition.TOP;
        }
        if (drawables[2] != null && x >= getWidth() - getPaddingRight() - drawables[2].getBounds().width()) {
            return DrawableClickListener.DrawablePosition.RIGHT;
        }
        if (drawables[3] != null && y >= getHeight() - getPaddingBottom() - drawables[3].getBounds().height()) {
            return DrawableClickListener.DrawablePosition.BOTTOM;
        }
        return null;
    }
}
