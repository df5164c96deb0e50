/*
 * Gives an image filter view a rounded-rectangle outline over its full width and height, based on
 * the view stored at construction.
 */
package ui.outline;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.constraintlayout.utils.widget.ImageFilterView;

public final class ImageViewOutlineProvider extends ViewOutlineProvider {
    public final int mode;
    public final ImageFilterView view;

    public ImageViewOutlineProvider(ImageFilterView imageFilterView, int mode) {
        this.mode = mode;
        this.view = imageFilterView;
    }

    // Mode 0 rounds the corners by a fraction of the shorter side, any other mode by a fixed radius.
    @Override
    public final void getOutline(View view, Outline outline) {
        switch (this.mode) {
            case 0:
                // Size comes from the stored view, not from the view argument passed in.
                ImageFilterView imageFilterView = this.view;
                int width = imageFilterView.getWidth();
                int height = imageFilterView.getHeight();
                // The radius is min(width, height) * f / 2; a 120 by 300 view with f of 0.25 gets
                // 120 * 0.25 / 2 = 15, while f of 1 rounds the short sides into half circles.
                outline.setRoundRect(0, 0, width, height, Math.min(width, height) * imageFilterView.f / 2.0f);
                return;
            default:
                ImageFilterView imageFilterView2 = this.view;
                // E is applied unchanged as the radius, independent of size.
                outline.setRoundRect(0, 0, imageFilterView2.getWidth(), imageFilterView2.getHeight(), imageFilterView2.E);
                return;
        }
    }
}
