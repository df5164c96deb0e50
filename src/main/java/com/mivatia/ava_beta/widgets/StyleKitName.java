package com.mivatia.ava_beta.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * StyleKit Canvas Drawing prototype.
 */
public class StyleKitName {
    /**
     * Holds one StaticLayout and rebuilds it only when the width, alignment, text or paint differ
     * from the previous call.
     */
    public static class PaintCodeStaticLayout {

        private StaticLayout layout;

        private int width;

        private Layout.Alignment alignment;

        private CharSequence source;

        private TextPaint paint;

        private PaintCodeStaticLayout() {
        }

        /**
         * The int argument is ignored.
         */
        public PaintCodeStaticLayout(int i) {
            this();
        }

        public StaticLayout get(int width, Layout.Alignment alignment, CharSequence source, TextPaint paint) {
            // On the first call the null layout short-circuits the check, so the null source and
            // paint fields are never dereferenced.
            if (this.layout == null || this.width != width || this.alignment != alignment || !this.source.equals(source) || !this.paint.equals(paint)) {
                this.width = width;
                this.alignment = alignment;
                this.source = source;
                this.paint = paint;
                // Spacing multiplier 1, no extra spacing, no font padding.
                this.layout = new StaticLayout(source, paint, width, alignment, 1.0f, 0.0f, false);
            }

            return this.layout;
        }
    }

    /**
     * Indicates how the background graphic resizes when the layer around it changes size.
     */
    public enum ResizingBehavior {
        /**
         * The background is resized to fit the layer without distorting it.
         */
        AspectFit,
        /**
         * The background is resized to fill the layer without distorting it if possible.
         * For uniform edges and corners on the background, use this behavior.
         */
        AspectFill,
        /**
         * The resizable graphic is stretched in the appropriate direction.
         * An example of a resizable graphic that uses a “stretch” behavior is a layer design that extends in one direction.
         * To create resizable graphics that stretch in all direction, you can use the nesting feature.
         */
        Stretch,
        /**
         * The original size of the background graphic is maintained. It is centered in the layer, which might crop the background.
         */
        Center
    }

    /**
     * Static objects reused by every draw to avoid allocation. All callers share them, so
     * drawCanvas1 calls must not overlap.
     */
    public static class CacheForCanvas1 {

        private static Paint paint = new Paint();

        /**
         * Design space of 71 x 84 units. Every coordinate in drawCanvas1 is in these units.
         */
        private static RectF originalFrame = new RectF(0.0f, 0.0f, 71.0f, 84.0f);

        private static RectF resizedFrame = new RectF();

        // Background
        private static RectF background = new RectF();

        // Clip 2
        private static Path clip2Path = new Path();

        // Group 3
        private static RectF group3 = new RectF();

        // Clip Path
        private static Path clipPath = new Path();

        // Rectangle
        private static RectF rectangleRect = new RectF();

        private static Path rectanglePath = new Path();

        // Filled Mic
        private static RectF filledMicRect = new RectF();

        private static Path filledMicPath = new Path();

        // Consumption
        private static RectF consumptionRect = new RectF();

        private static Path consumptionPath = new Path();

        /**
         * Eight values, an x and y radius per corner, ordered top-left, top-right, bottom-right,
         * bottom-left.
         */
        private static float[] consumptionCornerRadii = new float[8];

        // Emoji
        private static RectF emojiRect = new RectF();

        private static TextPaint emojiTextPaint = new TextPaint();

        private static PaintCodeStaticLayout emojiStaticLayout = new PaintCodeStaticLayout(0);

        // Mic border
        private static RectF micBorder = new RectF();

        // Clip 3
        private static Path clip3Path = new Path();

        // Border
        private static RectF borderRect = new RectF();

        private static Path borderPath = new Path();

        // Pedestal
        private static RectF pedestalRect = new RectF();

        private static Path pedestalPath = new Path();

        private CacheForCanvas1() {
        }

        /**
         * Background
         */
        public static RectF getBackground() {
            return background;
        }

        /**
         * Border
         */
        public static Path getBorderPath() {
            return borderPath;
        }

        /**
         * Border
         */
        public static RectF getBorderRect() {
            return borderRect;
        }

        /**
         * Clip 2
         */
        public static Path getClip2Path() {
            return clip2Path;
        }

        /**
         * Clip 3
         */
        public static Path getClip3Path() {
            return clip3Path;
        }

        /**
         * Clip Path
         */
        public static Path getClipPath() {
            return clipPath;
        }

        /**
         * Consumption
         */
        public static float[] getConsumptionCornerRadii() {
            return consumptionCornerRadii;
        }

        /**
         * Consumption
         */
        public static Path getConsumptionPath() {
            return consumptionPath;
        }

        /**
         * Consumption
         */
        public static RectF getConsumptionRect() {
            return consumptionRect;
        }

        /**
         * Emoji
         */
        public static RectF getEmojiRect() {
            return emojiRect;
        }

        /**
         * Emoji
         */
        public static PaintCodeStaticLayout getEmojiStaticLayout() {
            return emojiStaticLayout;
        }

        /**
         * Emoji
         */
        public static TextPaint getEmojiTextPaint() {
            return emojiTextPaint;
        }

        /**
         * Filled Mic
         */
        public static Path getFilledMicPath() {
            return filledMicPath;
        }

        /**
         * Filled Mic
         */
        public static RectF getFilledMicRect() {
            return filledMicRect;
        }

        /**
         * Group 3
         */
        public static RectF getGroup3() {
            return group3;
        }

        /**
         * Mic border
         */
        public static RectF getMicBorder() {
            return micBorder;
        }

        public static RectF getOriginalFrame() {
            return originalFrame;
        }

        public static Paint getPaint() {
            return paint;
        }

        /**
         * Pedestal
         */
        public static Path getPedestalPath() {
            return pedestalPath;
        }

        /**
         * Pedestal
         */
        public static RectF getPedestalRect() {
            return pedestalRect;
        }

        /**
         * Rectangle
         */
        public static Path getRectanglePath() {
            return rectanglePath;
        }

        /**
         * Rectangle
         */
        public static RectF getRectangleRect() {
            return rectangleRect;
        }

        public static RectF getResizedFrame() {
            return resizedFrame;
        }
    }

    /**
     * Draws at the 71 x 84 design size. colorString must be accepted by Color.parseColor, which
     * throws IllegalArgumentException otherwise.
     */
    public static void drawCanvas1(Canvas canvas, Context context, String colorString, String text,  float consumptionPercent) {
        drawCanvas1(canvas, context, colorString, text, consumptionPercent, new RectF(0.0f, 0.0f, 71.0f, 84.0f), ResizingBehavior.Stretch);
    }

    /**
     * Resizing Behavior
     * <p>
     * Apply the proportional resizing behavior of one rectangle to another.
     * <p>
     * This method modifies the result rectangle. It will contain the rectangle that results from applying the resizingBehavior to the source rectangle, within the target rectangle, at the origin.
     * @param resizingBehavior The behavior to use
     * @param originalFrame The rectangle that should be treated as the source rectangle
     * @param targetFrame The rectangle that should be treated as the target rectangle
     * @param result The rectangle to be modified to contain the result
     */
    public static void resizingBehaviorApply(ResizingBehavior resizingBehavior, RectF originalFrame, RectF targetFrame, RectF result) {
        // A null target makes equals return false, then hits the null check, so drawing falls back
        // to the original size.
        if (originalFrame.equals(targetFrame) || targetFrame == null) {
            result.set(originalFrame);

            return;
        }

        // Stretch fills the target exactly and may distort the artwork.
        if (resizingBehavior == ResizingBehavior.Stretch) {
            result.set(targetFrame);

            return;
        }

        // Worked example: a 71 x 84 original in a 142 x 84 target gives widthRatio 2 and
        // heightRatio 1.
        float widthRatio = Math.abs(targetFrame.width() / originalFrame.width());
        float heightRatio = Math.abs(targetFrame.height() / originalFrame.height());

        float scale = 0;

        switch (resizingBehavior) {
            case AspectFit:
                // With the example ratios the scale is 1, giving 71 x 84 centered in the target.
                scale = Math.min(widthRatio, heightRatio);

                break;
            case AspectFill:
                // With the example ratios the scale is 2, giving 142 x 168, which overflows the
                // target vertically.
                scale = Math.max(widthRatio, heightRatio);

                break;
            case Center:
                // Center keeps the original size, which may crop.
                scale = 1f;

                break;
        }

        float newWidth = Math.abs(originalFrame.width() * scale);
        float newHeight = Math.abs(originalFrame.height() * scale);

        // The result is centered on the target's center.
        result.set(targetFrame.centerX() - newWidth / 2, targetFrame.centerY() - newHeight / 2, targetFrame.centerX() + newWidth / 2, targetFrame.centerY() + newHeight / 2);
    }

    /**
     * Draw Canvas1
     * <p>
     * Provides the main entry point to the artwork. Draw in the current context.
     */
    public static void drawCanvas1(Canvas canvas, Context context,String colorString, String text, float consumptionPercent, RectF targetFrame, ResizingBehavior resizingBehavior) {
        // One Paint shared by every element. Each element resets it before use so that style,
        // color and stroke do not carry over. Every canvas.save below has a matching restore,
        // leaving the canvas as it was received.
        Paint paint = CacheForCanvas1.getPaint();

        // Colors
        int canvasBackground = Color.argb(255, 0xf6, 0xf6, 0xf6);
        int canvasText = Color.argb(255, 80, 172, 237);
        int canvasColor = Color.argb(255, 52, 197, 79);

        // User Colors
        int fillColor = Color.parseColor(colorString);

        // Resize to Target Frame
        canvas.save();

        // Overwritten on every call.
        RectF resizedFrame = CacheForCanvas1.getResizedFrame();

        resizingBehaviorApply(resizingBehavior, CacheForCanvas1.getOriginalFrame(), targetFrame, resizedFrame);

        canvas.translate(resizedFrame.left, resizedFrame.top);
        // Maps design units to target pixels. For example, a 142 x 168 frame scales by 2 on both
        // axes.
        canvas.scale(resizedFrame.width() / 71.0f, resizedFrame.height() / 84.0f);


        // Background
        RectF background = CacheForCanvas1.getBackground();

        background.set(0.1f, -19.9f, 70.7f, 81.3f);

        // Clip 2

        // Clip Clip, the path that this rectangle is clipped against, is a Compound Path

        canvas.save();

        Path clip2Path = CacheForCanvas1.getClip2Path();

        clip2Path.reset();

        // Outer rectangle and the inner capsule run clockwise, while the outer capsule runs the
        // other way. Under the default winding fill, this excludes the thin ring between the two
        // capsules from the clip.
        clip2Path.moveTo(0.1f, -19.9f);
        clip2Path.lineTo(70.7f, -19.9f);
        clip2Path.lineTo(70.7f, 81.3f);
        clip2Path.lineTo(0.1f, 81.3f);
        clip2Path.lineTo(0.1f, -19.9f);
        clip2Path.close();

        clip2Path.moveTo(35.4f, 1.9f);
        clip2Path.cubicTo(42.86f, 1.9f, 48.9f, 7.94f, 48.9f, 15.4f);
        clip2Path.lineTo(48.9f, 46.0f);
        clip2Path.cubicTo(48.9f, 53.46f, 42.86f, 59.5f, 35.4f, 59.5f);
        clip2Path.cubicTo(27.94f, 59.5f, 21.9f, 53.46f, 21.9f, 46.0f);
        clip2Path.lineTo(21.9f, 15.4f);
        clip2Path.cubicTo(21.9f, 7.94f, 27.94f, 1.9f, 35.4f, 1.9f);
        clip2Path.close();

        clip2Path.moveTo(35.4f, 0.1f);
        clip2Path.cubicTo(26.95f, 0.1f, 20.1f, 6.95f, 20.1f, 15.4f);
        clip2Path.lineTo(20.1f, 46.0f);
        clip2Path.cubicTo(20.1f, 54.45f, 26.95f, 61.3f, 35.4f, 61.3f);
        clip2Path.cubicTo(43.85f, 61.3f, 50.7f, 54.45f, 50.7f, 46.0f);
        clip2Path.lineTo(50.7f, 15.4f);
        clip2Path.cubicTo(50.7f, 6.95f, 43.85f, 0.1f, 35.4f, 0.1f);
        clip2Path.close();

        canvas.clipPath(clip2Path);


        // Group 3

        RectF group3 = CacheForCanvas1.getGroup3();

        group3.set(21.0f, 1.0f, 49.8f, 60.4f);

        // Group 3 Clip

        // Save canvas for Group 3 clipping
        canvas.save();

        Path clipPath = CacheForCanvas1.getClipPath();

        clipPath.reset();

        // Rounded rectangle with radius 14.4, matching the mic shape drawn below.
        clipPath.addRoundRect(group3, 14.4f, 14.4f, Path.Direction.CW);

        canvas.clipPath(clipPath);


        // Rectangle

        // Draw the background fill (with clipping)
        RectF rectangleRect = CacheForCanvas1.getRectangleRect();

        rectangleRect.set(21.0f, 1.0f, 49.8f, 60.4f);

        Path rectanglePath = CacheForCanvas1.getRectanglePath();

        rectanglePath.reset();

        rectanglePath.addRoundRect(rectangleRect, 14.4f, 14.4f, Path.Direction.CW);

        // Reset on each use because the Paint is shared.
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(canvasBackground);

        canvas.drawPath(rectanglePath, paint);

        // Restore Group 3 clip save
        canvas.restore();

        // Restore clip 2 clip save
        canvas.restore();


        // Filled Mic

        // Draw the 'filled mic' (with no need for clipping)

        RectF filledMicRect = CacheForCanvas1.getFilledMicRect();

        // Drawn outside the earlier clips, which have already been restored.
        filledMicRect.set(21.0f, 1.0f, 49.8f, 60.4f);

        Path filledMicPath = CacheForCanvas1.getFilledMicPath();

        filledMicPath.reset();

        filledMicPath.addRoundRect(filledMicRect, 14.4f, 14.4f, Path.Direction.CW);

        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);

        canvas.drawPath(filledMicPath, paint);


        // Consumption

        // Draw the 'white consumption bar'

        RectF consumptionRect = CacheForCanvas1.getConsumptionRect();

        // The bar grows down from the mic top. A consumptionPercent of 0 gives zero height, and 1
        // gives a bottom at 58. For example, 0.5 gives a bottom at 29.5. Values outside 0..1 are
        // not clamped.
        consumptionRect.set(21.0f, 1.0f, 49.8f, 1.0f + (57.0f * consumptionPercent));

        Path consumptionPath = CacheForCanvas1.getConsumptionPath();

        consumptionPath.reset();

        // corner radius clamps to no more than half the bar's smaller side
        float radius  = Math.min(Math.min(consumptionRect.width(), consumptionRect.height()) / 2f, 14.4f);

        float[] consumptionCornerRadii = CacheForCanvas1.getConsumptionCornerRadii();

        // Only the top two corners are rounded and the bottom corners are square, so the bar's
        // lower edge is straight. For example, 0.1 gives height 5.7, width 28.8 and radius 2.85.
        consumptionCornerRadii[1] = radius;
        consumptionCornerRadii[0] = radius;
        consumptionCornerRadii[3] = radius;
        consumptionCornerRadii[2] = radius;
        consumptionCornerRadii[5] = 0.0f;
        consumptionCornerRadii[4] = 0.0f;
        consumptionCornerRadii[7] = 0.0f;
        consumptionCornerRadii[6] = 0.0f;

        consumptionPath.addRoundRect(consumptionRect, consumptionCornerRadii, Path.Direction.CW);

        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);

        canvas.drawPath(consumptionPath, paint);


        // Emoji

        RectF emojiRect = CacheForCanvas1.getEmojiRect();

        // Text box of 21 x 32 design units.
        emojiRect.set(24.9f, 15.8f, 45.9f, 47.8f);

        TextPaint emojiTextPaint = CacheForCanvas1.getEmojiTextPaint();

        emojiTextPaint.reset();
        emojiTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        emojiTextPaint.setColor(canvasText);
        // Text size is in design units and scales with the canvas.
        emojiTextPaint.setTextSize(16.2f);

        PaintCodeStaticLayout emojiStaticLayout = CacheForCanvas1.getEmojiStaticLayout();

        // The width cast truncates to whole units. The layout is rebuilt only when the text or the
        // other inputs change.
        StaticLayout emojiStaticLayoutImpl = emojiStaticLayout.get((int)emojiRect.width(), Layout.Alignment.ALIGN_CENTER, text, emojiTextPaint);

        canvas.save();
        canvas.clipRect(emojiRect);
        // Centers the text vertically in the box. The offset goes negative when the text is taller
        // than 32, and the clip then cuts off the overflow.
        canvas.translate(emojiRect.left, emojiRect.top + (emojiRect.height() - emojiStaticLayoutImpl.getHeight()) / 2);
        emojiStaticLayoutImpl.draw(canvas);
        canvas.restore();


        // Mic border

        // Draw the 'mic border'
        RectF micBorder = CacheForCanvas1.getMicBorder();

        micBorder.set(21.0f, 1.0f, 49.8f, 60.4f);


        // Clip 3
        // Save mic border context for clip3 clipping
        canvas.save();

        Path clip3Path = CacheForCanvas1.getClip3Path();

        clip3Path.reset();

        clip3Path.addRoundRect(micBorder, 14.4f, 14.4f, Path.Direction.CW);

        // The stroke below is centered on the same outline, so this clip keeps only its inner
        // half, about 3.3 units wide.
        canvas.clipPath(clip3Path);


        // Border
        // Draw the border stroke (with clipping)

        RectF borderRect = CacheForCanvas1.getBorderRect();

        borderRect.set(21.0f, 1.0f, 49.8f, 60.4f);

        Path borderPath = CacheForCanvas1.getBorderPath();

        borderPath.reset();

        borderPath.addRoundRect(borderRect, 14.4f, 14.4f, Path.Direction.CW);

        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // Stroke width is in design units and scales with the canvas.
        paint.setStrokeWidth(6.6f);
        paint.setStrokeMiter(10.0f);

        // Save canvas for border style stroke
        canvas.save();

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(fillColor);

        canvas.drawPath(borderPath, paint);

        canvas.restore();

        // Close clip3
        canvas.restore();


        // Pedestal

        CacheForCanvas1.getPedestalRect().set(12.0f, 32.05f, 57.78f, 83.8f);

        // Stand and arms of the mic.
        Path pedestalPath = CacheForCanvas1.getPedestalPath();

        pedestalPath.reset();

        pedestalPath.moveTo(32.87f, 67.43f);
        pedestalPath.cubicTo(21.17f, 66.39f, 12.0f, 56.42f, 12.0f, 44.27f);
        pedestalPath.lineTo(12.0f, 32.05f);
        pedestalPath.lineTo(16.71f, 32.05f);
        pedestalPath.lineTo(16.71f, 45.55f);
        pedestalPath.cubicTo(16.71f, 55.49f, 24.97f, 63.55f, 35.16f, 63.55f);
        pedestalPath.cubicTo(45.35f, 63.55f, 53.62f, 55.49f, 53.62f, 45.55f);
        pedestalPath.lineTo(53.62f, 32.05f);
        pedestalPath.lineTo(57.78f, 32.05f);
        pedestalPath.lineTo(57.78f, 44.27f);
        pedestalPath.cubicTo(57.78f, 56.22f, 48.91f, 66.06f, 37.49f, 67.37f);
        pedestalPath.lineTo(37.49f, 79.3f);
        pedestalPath.lineTo(51.18f, 79.3f);
        pedestalPath.lineTo(51.18f, 83.8f);
        pedestalPath.lineTo(19.18f, 83.8f);
        pedestalPath.lineTo(19.18f, 79.3f);
        pedestalPath.lineTo(32.87f, 79.3f);
        pedestalPath.lineTo(32.87f, 67.43f);
        pedestalPath.close();

        pedestalPath.moveTo(35.0f, 60.0f);
        pedestalPath.lineTo(21.34f, 44.74f);
        pedestalPath.lineTo(35.0f, 60.0f);
        pedestalPath.close();

        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // The fill type is set on the path, not the paint, so paint.reset does not clear it.
        pedestalPath.setFillType(Path.FillType.EVEN_ODD);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);

        canvas.drawPath(pedestalPath, paint);

        // Close main canvas context
        canvas.restore();
    }
}
