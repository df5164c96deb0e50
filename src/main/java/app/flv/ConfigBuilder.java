/*
 * Gives one base class a tagged payload: the constructor's type decides what data holds, and each
 * group of methods casts data to the shape it needs. These shapes are a listener map, an identity
 * set whose empty/non-empty transitions call the abstract onActivated and onDeactivated, a Box
 * list, ShimmerParams for the attribute setters and gradient, or a Window used as scratch by
 * window queries. The playback methods instead cast the instance itself to ExoPlayerImpl, read its
 * state and end in the abstract seekToWindow. Calling a method whose cast does not match the
 * payload fails with ClassCastException. The fluent setters return whatever the subclass's
 * builder() gives.
 */
package app.flv;

import android.content.res.TypedArray;
import android.os.Bundle;

import androidx.media3.exoplayer.ExoPlayerImpl;
import androidx.media3.exoplayer.PlaybackInfo;

import boxes.Box;

import com.facebook.shimmer.R;

import common.PlaybackContext;
import common.Timeline;
import common.TrackSelectorResult;
import common.Window;

import events.EventListener;
import events.OnceListener;

import extractor.TrackOutput;

import java.io.IOException;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import shimmer.ShimmerParams;

import source.MediaPeriodId;

import util.Util;

public abstract class ConfigBuilder implements PlaybackContext {

    /**
     * Selects what data holds; it is 0 when the instance is built from a TrackOutput.
     */
    public final int type;
    /**
     * Payload whose runtime type depends on type; each method casts it to the shape it expects.
     */
    public Object data;

    /**
     * Used by track readers: data becomes the sample output and type stays 0.
     */
    public ConfigBuilder(TrackOutput data) {
        this.type = 0;
        this.data = data;
    }

    /**
     * Allocates the payload for types 2 to 6; any other type leaves data unset.
     */
    public ConfigBuilder(int type) {
        this.type = type;
        switch(type) {
            case 2:
                data = new ConcurrentHashMap<>();
                break;
            case 3:
                // An identity-based set, so membership uses == and equal but distinct objects
                // count separately.
                data = Collections.newSetFromMap(new IdentityHashMap<>());
                break;
            case 4:
                data = new Bundle();
                break;
            case 5:
                data = new Window();
                break;
            case 6:
                data = new ShimmerParams();
                break;
        }
    }

    /**
     * Adds or removes object and fires the lifecycle callbacks only on size transitions:
     * onActivated when the set goes from 0 to 1, and onDeactivated when it goes from 1 to 0.
     */
    public void updateMembership(Object object, boolean active) {
        Set set = (Set) data;
        int previousSize = set.size();

        if (active) {
            set.add(object);
            if (previousSize == 0) {
                onActivated();
            }
        } else {
            // Removal must succeed, so removing an absent object while the size is 1 does not
            // deactivate.
            if (set.remove(object) && previousSize == 1) {
                onDeactivated();
            }
        }
    }

    /**
     * Calls u1 on the player, then reads the rendererEnabled flag at index from m0's track
     * selector result.
     */
    public boolean isRendererEnabled(int index) {
        ExoPlayerImpl player = (ExoPlayerImpl) this;

        player.u1();
        return player.m0.trackSelectorResult.rendererEnabled.get(index);
    }
    /**
     * data must be the Window from type 5; getWindow fills it as scratch before the flag is read.
     * An empty timeline returns false without any lookup.
     */
    public boolean isCurrentWindowLive() {
        ExoPlayerImpl player = (ExoPlayerImpl) this;
        Timeline timeline = player.V0();
        return !timeline.isEmpty() && timeline.getWindow(player.R0(), (Window) data, 0).isLive;
    }

    /**
     * Same Window scratch and empty-timeline rule as isCurrentWindowLive.
     */
    public boolean isCurrentWindowSeekable() {
        ExoPlayerImpl player = (ExoPlayerImpl) this;
        Timeline timeline = player.V0();
        return !timeline.isEmpty() && timeline.getWindow(player.R0(), (Window) data, 0).isSeekable();
    }

    /**
     * Writes each box to the channel in list order; an IOException from one box stops the rest.
     */
    public void writeBoxes(WritableByteChannel wbc) throws IOException {
        for (Box b : ((ArrayList<Box>) this.data)) {
            b.getBox(wbc);
        }
    }



    public abstract void onActivated();
    /**
     * Same Window scratch and empty-timeline rule as isCurrentWindowLive.
     */
    public boolean isCurrentWindowDynamic() {
        ExoPlayerImpl player = (ExoPlayerImpl) this;
        Timeline timeline = player.V0();
        return !timeline.isEmpty() && timeline.getWindow(player.R0(), (Window) data, 0).isDynamic;
    }

    /**
     * An unknown name does nothing. The per-name queue stays in the map even after it becomes
     * empty.
     */
    public void removeListener(String name, EventListener listener) {
        ConcurrentLinkedQueue<EventListener> list = ((ConcurrentHashMap<String, ConcurrentLinkedQueue<EventListener>>) data).get(name);
        if (list != null) {
            // Only the first matching listener (direct or wrapped in a once-listener) is removed.
            for (Iterator<EventListener> it = list.iterator(); it.hasNext();) {
                EventListener el = (EventListener) it.next();
                if (listener.equals(el) || ((el instanceof OnceListener) && listener.equals(((OnceListener) el).wrapped))) {
                    it.remove();
                    break;
                }
            }
        }
    }

    /**
     * If another thread installs a queue for the name between get and putIfAbsent, that queue is
     * used instead, so no listener is lost. The same listener added twice is stored twice.
     */
    public void addListener(String name, EventListener listener) {
        ConcurrentHashMap<String, ConcurrentLinkedQueue<EventListener>> map = (ConcurrentHashMap<String, ConcurrentLinkedQueue<EventListener>>)data;
        ConcurrentLinkedQueue<EventListener> list = map.get(name);
        if (list == null) {
            list = new ConcurrentLinkedQueue<EventListener>();
            ConcurrentLinkedQueue<EventListener> ot = map.putIfAbsent(name, list);
            if (ot != null) list = ot;
        }
        list.add(listener);
    }

    /**
     * Wraps l in a OnceListener that holds this and the name; removeListener also matches l
     * through that wrapper.
     */
    public void subscribeOnce(String name, EventListener l) {
        this.addListener(name, new OnceListener(this, name, l));
    }

    /**
     * Moves back by T from the current position; seekRelative clamps the target at 0.
     */
    public void seekBack() {
        ExoPlayerImpl player = (ExoPlayerImpl) this;
        player.u1();
        seekRelative(11, -player.T);
    }

    /**
     * Moves forward by U; seekRelative clamps the target to the known duration.
     */
    public void seekForward() {

        ExoPlayerImpl player = (ExoPlayerImpl) this;
        player.u1();
        seekRelative(12, player.U);
    }

    /**
     * data must already hold an ArrayList. The list is copied before appending, so a list obtained
     * earlier is not changed by later adds; null is ignored.
     */
    public void addBox(Box b) {
        if (b != null) {
            data = new ArrayList<Box>(((ArrayList<Box>) this.data));
            ((ArrayList<Box>) data).add(b);
        }
    }

    /**
     * Callers pass a position (or the sentinel that getDurationUs returns for an empty timeline),
     * a flag set when the target index equals R0(), and the target index.
     */
    public abstract void seekToWindow(long milliseconds,  boolean forceSeekToNext, int windowLength);

    /**
     * Fills the four-stop color and position arrays in place. Shape 1 runs highlight to base with
     * positions 0, intensity, intensity+dropoff and 1, each capped at 1. Other shapes are
     * symmetric around 0.5 with the highlight in the middle; for example, intensity 0 and dropoff
     * 0.5 give 0.25, 0.4995, 0.5005 and 0.75.
     */
    public ShimmerParams computeGradient() {
        ShimmerParams dsp = ((ShimmerParams) this.data);

        int shape = dsp.shape;

        float[] pos = dsp.gradientPositions;

        int[] grad = dsp.gradientColors;

        if (shape == 1) {
            grad[0] = grad[1] = dsp.highlightColor;
            grad[2] = grad[3] = dsp.baseColor;
        } else {
            int endColor = dsp.baseColor;
            grad[0] = endColor;
            int midColor = dsp.highlightColor;
            grad[1] = midColor;
            grad[2] = midColor;
            grad[3] = endColor;
        }

        if (shape == 1) {
            pos[0] = 0.0f;
            pos[1] = Math.min(dsp.intensity, 1.0f);
            pos[2] = Math.min(dsp.intensity + dsp.dropoff, 1.0f);
            pos[3] = 1.0f;
        } else {
            pos[0] = Math.max((1.0f - dsp.intensity - dsp.dropoff) / 2.0f, 0.0f);
            // The 0.001 terms keep stops 1 and 2 at different positions even when intensity is 0.
            pos[1] = Math.max((1.0f - dsp.intensity - 0.001f) / 2.0f, 0.0f);
            pos[2] = Math.min((1.0f + dsp.intensity + 0.001f) / 2.0f, 1.0f);
            pos[3] = Math.min((1.0f + dsp.intensity + dsp.dropoff) / 2.0f, 1.0f);
        }

        return dsp;
    }

    /**
     * Only calls u1 when the timeline is empty or c1() is true. Otherwise repeat mode 1 is treated
     * as 0 and the previous index is looked up. If one exists, the seek goes to that window's
     * start; if not, the current window is restarted only when it is both seekable and live.
     */
    public void seekToPreviousWindow() {
        ExoPlayerImpl player = (ExoPlayerImpl) this;
        Timeline timeline = player.V0();
        if (timeline.isEmpty() || player.c1()) {
            verifyPlaybackThread();
        } else {
            Timeline timeline1 = player.V0();
            int previousWindowIndex;
            if (timeline1.isEmpty()) {
                previousWindowIndex = -1;
            } else {
                int currentWindowIndex = player.R0();
                player.u1();
                int repeatMode = player.e0;
                if (repeatMode == 1) {
                    repeatMode = 0;
                }
                player.u1();
                previousWindowIndex = timeline1.getPreviousWindowIndex(currentWindowIndex, repeatMode, player.f0);
            }
            boolean hasPreviousWindow = previousWindowIndex != -1;
            if (hasPreviousWindow) {
                int previousWindowIndex1;
                Timeline timeline2 = player.V0();
                if (timeline2.isEmpty()) {
                    previousWindowIndex1 = -1;
                } else {
                    int currentWindowIndex = player.R0();
                    player.u1();
                    int repeatMode = player.e0;
                    if (repeatMode == 1) {
                        repeatMode = 0;
                    }
                    player.u1();
                    previousWindowIndex1 = timeline2.getPreviousWindowIndex(currentWindowIndex, repeatMode, player.f0);
                }

                // The index is looked up again. When it equals R0(), the seek flag is passed as
                // true to restart the same window.
                if (previousWindowIndex1 == -1) {
                    verifyPlaybackThread();
                } else if (previousWindowIndex1 == player.R0()) {
                    seekToWindow(-9223372036854775807L, true, player.R0());
                } else {
                    seekToWindow(-9223372036854775807L, false, previousWindowIndex1);
                }
            } else {
                if (isCurrentWindowSeekable() && isCurrentWindowLive()) {
                    seekToWindow(-9223372036854775807L, false, player.R0());
                } else {
                    verifyPlaybackThread();
                }

            }
        }
    }

    public abstract ConfigBuilder builder();

    /**
     * Each attribute is read only when the TypedArray defines it, so absent ones keep their
     * current ShimmerParams value. A negative dropoff, fixed size or ratio throws
     * IllegalArgumentException, leaving the attributes already processed in place.
     */
    public ConfigBuilder applyAttributes(TypedArray attr){

        if(attr.hasValue(R.styleable.ShimmerFrameLayout_shimmer_clip_to_children)) {
            ((ShimmerParams)data).clipToChildren = attr.getBoolean(R.styleable.ShimmerFrameLayout_shimmer_clip_to_children, ((ShimmerParams)data).clipToChildren);
        }
        if(attr.hasValue(R.styleable.ShimmerFrameLayout_shimmer_auto_start)) {

            ((ShimmerParams)data).autoStart =    (boolean)
                    attr.getBoolean(R.styleable.ShimmerFrameLayout_shimmer_auto_start, ((ShimmerParams)data).autoStart);
        }
        // Alpha is clamped to 0..1, scaled by 255 and put in the top byte, keeping baseColor's
        // RGB; for example, 0.3 truncates 76.5 to 76 (0x4C).
        if(attr.hasValue(R.styleable.ShimmerFrameLayout_shimmer_base_alpha)) {
            ((ShimmerParams)data).baseColor = ((int) (Math.min(1.0f, Math.max(0.0f, attr.getFloat(R.styleable.ShimmerFrameLayout_shimmer_base_alpha, 0.3f))) * 255.0f) << 24)
                    | (((ShimmerParams)data).baseColor & 0xffffff);
        }

        if(attr.hasValue(R.styleable.ShimmerFrameLayout_shimmer_highlight_alpha)) {
            setHighlightAlpha(attr.getFloat(R.styleable.ShimmerFrameLayout_shimmer_highlight_alpha, 1.0f));

        }

        if(attr.hasValue(R.styleable.ShimmerFrameLayout_shimmer_duration)) {
            // The current duration is narrowed to int for the default; setDuration rejects
            // negative values.
            setDuration(attr.getInt(R.styleable.ShimmerFrameLayout_shimmer_duration, (int) ((ShimmerParams)data).duration));
        }

        if(attr.hasValue(R.styleable.ShimmerFrameLayout_shimmer_repeat_count)) {

            ((ShimmerParams)data).repeatCount = attr.getInt(
                    R.styleable.ShimmerFrameLayout_shimmer_repeat_count, ((ShimmerParams)data).repeatCount);
        }
        if(attr.hasValue(R.styleable.ShimmerFrameLayout_shimmer_repeat_delay)) {

            setRepeatDelay(attr.getInt(R.styleable.ShimmerFrameLayout_shimmer_repeat_delay, (int) ((ShimmerParams)data).repeatDelay));
        }
        if(attr.hasValue(R.styleable.ShimmerFrameLayout_shimmer_repeat_mode)) {

            ((ShimmerParams)data).repeatMode = attr.getInt(R.styleable.ShimmerFrameLayout_shimmer_repeat_mode, ((ShimmerParams)data).repeatMode);
        }
        // Direction values other than 1 to 3 fall to the default label and become 0.
        if(attr.hasValue(R.styleable.ShimmerFrameLayout_shimmer_direction)) {
            switch(attr.getInt(R.styleable.ShimmerFrameLayout_shimmer_direction, ((ShimmerParams)data).direction)){
                default:
                case 0:
                    ((ShimmerParams)data).direction = 0;
                    break;
                case 1:
                    ((ShimmerParams)data).direction = 1;
                    break;
                case 2:
                    ((ShimmerParams)data).direction = 2;
                    break;
                case 3:
                    ((ShimmerParams)data).direction = 3;
                    break;
            }
        }
        // Shape values other than 1 become 0.
        if(attr.hasValue(R.styleable.ShimmerFrameLayout_shimmer_shape)) {
            switch(attr.getInt(R.styleable.ShimmerFrameLayout_shimmer_shape, ((ShimmerParams)data).shape)){
                default:
                case 0:
                    ((ShimmerParams)data).shape = 0;
                    break;
                case 1:
                    ((ShimmerParams)data).shape = 1;
                    break;
            }
        }

        if(attr.hasValue(R.styleable.ShimmerFrameLayout_shimmer_dropoff)) {

                float dropoff = attr.getFloat(R.styleable.ShimmerFrameLayout_shimmer_dropoff, ((ShimmerParams)data).dropoff);
                if (dropoff < 0) {
                    throw new IllegalArgumentException("Given invalid dropoff value: " + dropoff);
                }
                ((ShimmerParams)data).dropoff = dropoff;

        }

        if(attr.hasValue(R.styleable.ShimmerFrameLayout_shimmer_fixed_width)) {
                int width = attr.getDimensionPixelSize(R.styleable.ShimmerFrameLayout_shimmer_fixed_width, ((ShimmerParams)data).fixedWidth);
                if (width < 0) {
                    throw new IllegalArgumentException("Given invalid width: " + width);
                }
                ((ShimmerParams)data).fixedWidth = width;

        }

        if(attr.hasValue(R.styleable.ShimmerFrameLayout_shimmer_fixed_height)) {

                int height = attr.getDimensionPixelSize(
                        R.styleable.ShimmerFrameLayout_shimmer_fixed_height, ((ShimmerParams)data).fixedHeight);
                if (height < 0) {
                    throw new IllegalArgumentException("Given invalid height: " + height);
                }
                ((ShimmerParams)data).fixedHeight = height;
         }

        if(attr.hasValue(R.styleable.ShimmerFrameLayout_shimmer_intensity)) {

            setIntensity(
                    attr.getFloat(R.styleable.ShimmerFrameLayout_shimmer_intensity, ((ShimmerParams)data).intensity));
        }

        if(attr.hasValue(R.styleable.ShimmerFrameLayout_shimmer_width_ratio)) {

                float ratio = attr.getFloat(R.styleable.ShimmerFrameLayout_shimmer_width_ratio, ((ShimmerParams)data).widthRatio);
                if (ratio < 0) {
                    throw new IllegalArgumentException("Given invalid width ratio: " + ratio);
                }
                ((ShimmerParams)data).widthRatio = ratio;

        }

        if(attr.hasValue(R.styleable.ShimmerFrameLayout_shimmer_height_ratio)) {
                float ratio = attr.getFloat(R.styleable.ShimmerFrameLayout_shimmer_height_ratio, ((ShimmerParams)data).heightRatio);
                if (ratio < 0) {
                    throw new IllegalArgumentException("Given invalid height ratio: " + ratio);

            }
            ((ShimmerParams)data).heightRatio = ratio;

        }
        if(attr.hasValue(R.styleable.ShimmerFrameLayout_shimmer_tilt)) {
         ((ShimmerParams)data).tilt =
                     attr.getFloat(R.styleable.ShimmerFrameLayout_shimmer_tilt, ((ShimmerParams)data).tilt);

         }
        // Returns the subclass's builder() so that calls can be chained.
        return builder();
    }
    /**
     * The target is T0() plus the offset, clamped to the range 0 to duration. While c1() is true,
     * the duration is the current ad's, taken from the period in H0; otherwise it comes from
     * getDurationUs. When that returns the empty-timeline sentinel, only the lower clamp applies.
     * For example, position 5000 with an offset of -10000 seeks to 0.
     */
    public void seekRelative(int privateCommand, long milliSeconds) {
        ExoPlayerImpl player = (ExoPlayerImpl) this;
        long positionMs = player.T0() + milliSeconds;
        player.u1();
        long durationMs;
        if (player.c1()) {
            PlaybackInfo preservedPeriodId = player.H0;
            MediaPeriodId info = preservedPeriodId.b;
            Timeline infoTimeline =  preservedPeriodId.a;
            TrackSelectorResult period = player.M;
            infoTimeline.getPeriodByUid(info.periodUid,period);
            // The ad duration is looked up by group and index in the filled period and converted
            // from microseconds to milliseconds.
            durationMs = Util.usToMs(period.getAdDurationUs(info.adGroupIndex, info.adIndexInAdGroup));
        } else {
            durationMs = getDurationUs();
        }
        if (durationMs != -9223372036854775807L) {
            positionMs = Math.min(positionMs, durationMs);
        }

        this.seekToWindow(Math.max(positionMs, 0), false, player.R0());
    }

    /**
     * Only calls u1 on the player; the seek methods use it when they end without seeking.
     */
    public void verifyPlaybackThread()
    {
        ExoPlayerImpl impl = (ExoPlayerImpl) this;
        impl.u1();
    }

    /**
     * Calls each listener registered under name, in queue order, with the same args. The
     * concurrent queue's iterator does not throw if listeners are added or removed during the
     * loop.
     */
    public void notifyListeners(String name, Object... args) {
        ConcurrentLinkedQueue<EventListener> list = ((ConcurrentHashMap<String, ConcurrentLinkedQueue<EventListener>>) data).get(name);
        if (list != null) {
            for (EventListener l : list) {
                l.call(args);
            }
        }
    }
    /**
     * Sum of getSize over all boxes; an empty list gives 0.
     */
    public long getContentSize() {
        long size = 0;
        for (int i = 0; i < ((ArrayList<Box>)data).size(); i++) {

            size += ((ArrayList<Box>)data).get(i).getSize();
        }
        return size;
    }

    /**
     * Uses the same guards and repeat-mode handling as seekToPreviousWindow. A seekable,
     * non-dynamic window moves to the next window, or does nothing if there is none. Otherwise a
     * next window is used only while T0() is at most V; in every other case the current window is
     * sought to position 0.
     */
    public void seekToNextWindow() {

        ExoPlayerImpl player = (ExoPlayerImpl) this;
        Timeline timeline = player.V0();
        if (timeline.isEmpty() || player.c1()) {
            verifyPlaybackThread();
        } else {
            Timeline timeline1 = player.V0();
            int nextWindowIndex;
            if (timeline1.isEmpty()) {
                nextWindowIndex = -1;
            } else {
                int currentWindowIndex = player.R0();
                player.u1();
                int repeatMode = player.e0;
                if (repeatMode == 1) {
                    repeatMode = 0;
                }
                player.u1();
                nextWindowIndex = timeline1.getNextWindowIndex(currentWindowIndex, repeatMode, player.f0);
            }
            boolean hasNextWindow = nextWindowIndex != -1;
            if (isCurrentWindowSeekable() && !isCurrentWindowDynamic()) {
                if (hasNextWindow) {
                    Timeline timeline2 = player.V0();
                    int nextWindowIndex1;
                    if (timeline2.isEmpty()) {
                        nextWindowIndex1 = -1;
                    } else {
                        int currentWindowIndex = player.R0();
                        player.u1();
                        int repeatMode = player.e0;
                        if (repeatMode == 1) {
                            repeatMode = 0;
                        }
                        player.u1();
                        nextWindowIndex1 = timeline2.getNextWindowIndex(currentWindowIndex, repeatMode, player.f0);
                    }

                    if (nextWindowIndex1 == -1) {
                        verifyPlaybackThread();
                    } else if (nextWindowIndex1 == player.R0()) {
                        seekToWindow(-9223372036854775807L, true, player.R0());
                    } else {
                        seekToWindow(-9223372036854775807L, false, nextWindowIndex1);
                    }
                } else {
                    verifyPlaybackThread();
                }
            } else {
                if (hasNextWindow) {
                    long positionMs = player.T0();
                    player.u1();
                    if (positionMs <= player.V) {
                        Timeline timeline2 = player.V0();
                        int nextWindowIndex1;
                        if (timeline2.isEmpty()) {
                            nextWindowIndex1 = -1;
                        } else {
                            int currentWindowIndex = player.R0();
                            player.u1();
                            int repeatMode = player.e0;
                            if (repeatMode == 1) {
                                repeatMode = 0;
                            }
                            player.u1();
                            nextWindowIndex1 = timeline2.getNextWindowIndex(currentWindowIndex, repeatMode, player.f0);
                        }

                        if (nextWindowIndex1 == -1) {
                            verifyPlaybackThread();
                        } else if (nextWindowIndex1 == player.R0()) {
                            seekToWindow(-9223372036854775807L, true, player.R0());
                        } else {
                            seekToWindow(-9223372036854775807L, false, nextWindowIndex1);
                        }
                        return;
                    }
                }
                // Reached when there is no next window or the position is past V.
                seekToWindow(0, false, player.R0());
            }
        }
    }



    public abstract void onDeactivated();
    /**
     * A negative value throws before anything changes; zero is accepted.
     */
    public ConfigBuilder setDuration(long durationUs) {

        if(durationUs<0)  throw new IllegalArgumentException("Given a negative duration: " + durationUs);

        ((ShimmerParams)data).duration = durationUs;
        return builder();
    }


    /**
     * Converts the window's durationUs to milliseconds. An empty timeline returns the sentinel
     * that seekRelative treats as an unknown duration.
     */
    public long getDurationUs() {
        ExoPlayerImpl player = (ExoPlayerImpl) this;

        Timeline timeline = player.V0();
        return timeline.isEmpty()
                ? -9223372036854775807L
                :  Util.usToMs(timeline.getWindow(player.R0(), (Window) data, 0).durationUs);
    }
    /**
     * Uses the same alpha packing as base alpha; for example, 1.0 gives an alpha byte of 0xFF with
     * the highlight RGB kept.
     */
    public ConfigBuilder setHighlightAlpha(float alpha) {
        ((ShimmerParams)data).highlightColor = ((int) (Math.min(1.0f, Math.max(0.0f, alpha)) * 255.0f) << 24)
                | (((ShimmerParams)data).highlightColor & 0xffffff);
        return builder();

    }


    /**
     * Negative delays throw; zero is stored as given.
     */
    public ConfigBuilder setRepeatDelay(long repeatDelayMs) {
        if (repeatDelayMs < 0) {
            throw new IllegalArgumentException("Given a negative repeat delay: " + repeatDelayMs);
        }
        ((ShimmerParams)data).repeatDelay = repeatDelayMs;

        return builder();
    }


    /**
     * Negative intensity throws; values above 1 are stored, and computeGradient caps the positions
     * they produce.
     */
    public ConfigBuilder setIntensity(float intensity) {
        if (intensity < 0) {
            throw new IllegalArgumentException("Given invalid intensity value: " + intensity);
        }
        ((ShimmerParams)data).intensity = intensity;
        return builder();

    }

    @Override
    public String toString() {
        // Type 1 prints the class's simple name with its boxes in brackets, separated by
        // semicolons, as in Name[a;b]; every other type uses Object's toString.
        switch (type){
            case 1:
                StringBuilder out = new StringBuilder();
                out.append(this.getClass().getSimpleName()).append("[");
                for (int i = 0; i < ((ArrayList<Box>)data).size(); i++) {
                    if (i> 0)out.append(";");
                    out.append(((ArrayList<Box>)data).get(i));
                }
                out.append("]");
                return out.toString();
            default:
                return super.toString();
        }
    }
}
