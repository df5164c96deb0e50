/*
 * Callback told which drawable position, top, bottom, left or right, was clicked.
 */
package com.mivatia.ava_beta.listeners;

public interface DrawableClickListener
{
    enum DrawablePosition { TOP, BOTTOM, LEFT, RIGHT }

    void onClick(DrawablePosition target);
}
