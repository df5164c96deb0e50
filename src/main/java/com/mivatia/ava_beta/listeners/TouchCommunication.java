/*
 * Single-method callback that passes a MotionEvent on to an implementer.
 */
package com.mivatia.ava_beta.listeners;

import android.view.MotionEvent;

public interface TouchCommunication { void triggerTouchEvent(MotionEvent event); }
