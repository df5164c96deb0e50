/*
 * Gives a motion label a rounded-rectangle outline over its full width and height, with the radius
 * chosen by mode.
 */
package ui.outline;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.constraintlayout.utils.widget.MotionLabel;

public final class MotionLabelOutlineProvider extends ViewOutlineProvider {
    public final int mode;
    public final MotionLabel label;

    public MotionLabelOutlineProvider(MotionLabel motionLabel, int mode) {
        this.mode = mode;
        this.label = motionLabel;
    }

    // Mode 0 rounds the corners by a fraction of the shorter side, any other mode by a fixed radius.
    @Override
    public final void getOutline(View view, Outline outline) {
        switch (this.mode) {
            case 0:
                // Size comes from the stored label, not from the view argument.
                MotionLabel motionLabel = this.label;
                int width = motionLabel.getWidth();
                int height = motionLabel.getHeight();
                // The radius is min(width, height) * f / 2; a 300 by 60 label with f of 1 gets 60
                // * 1 / 2 = 30, which turns the short ends into half circles.
                outline.setRoundRect(0, 0, width, height, Math.min(width, height) * motionLabel.f / 2.0f);
                return;
            default:
                MotionLabel motionLabel2 = this.label;
                // E is the radius as is, so it does not grow with the label.
                outline.setRoundRect(0, 0, motionLabel2.getWidth(), motionLabel2.getHeight(), motionLabel2.E);
                return;
        }
    }
}
