/*
 * Gives an image filter button a rounded-rectangle outline covering its full width and height.
 */
package ui.outline;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.constraintlayout.utils.widget.ImageFilterButton;

public final class ImageButtonOutlineProvider extends ViewOutlineProvider {
    public final int mode;
    public final ImageFilterButton button;

    public ImageButtonOutlineProvider(ImageFilterButton button, int mode) {
        this.mode = mode;
        this.button = button;
    }

    // Mode 0 rounds the corners by a fraction of the shorter side, any other mode by a fixed radius.
    @Override
    public final void getOutline(View view, Outline outline) {
        switch (this.mode) {
            case 0:
                // Size is read from the stored button, not from the view argument.
                ImageFilterButton button = this.button;
                int width = button.getWidth();
                int height = button.getHeight();
                // The radius is min(width, height) * f / 2; a 200 by 80 button with f of 0.5 gets
                // 80 * 0.5 / 2 = 20, and f of 1 gives half the shorter side, which makes the short
                // ends fully round.
                outline.setRoundRect(0, 0, width, height, Math.min(width, height) * button.f / 2.0f);
                return;
            default:
                ImageFilterButton button2 = this.button;
                // E is used as the radius unchanged, whatever the size.
                outline.setRoundRect(0, 0, button2.getWidth(), button2.getHeight(), button2.E);
                return;
        }
    }
}
