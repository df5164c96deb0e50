/*
 * Immutable value key that groups a time, two snapshots of timeline, index, period and position,
 * and a duration. Its equality and hash cover all ten fields, so it can serve as a map or set key.
 */
package media.pipeline;

import com.google.common.base.q_2;

import common.Timeline;

import java.util.Arrays;

import source.PeriodId;

public final class ChunkKey {
    public final long time;
    public final Timeline timeline;
    public final int index;
    public final PeriodId periodId;
    public final long position;
    public final Timeline currentTimeline;
    public final int currentIndex;
    public final PeriodId currentPeriodId;
    public final long currentPosition;
    public final long duration;

    public ChunkKey(long time, Timeline timeline, int index, PeriodId periodId, long position, Timeline currentTimeline, int currentIndex, PeriodId currentPeriodId, long currentPosition, long duration) {
        this.time = time;
        this.timeline = timeline;
        this.index = index;
        this.periodId = periodId;
        this.position = position;
        this.currentTimeline = currentTimeline;
        this.currentIndex = currentIndex;
        this.currentPeriodId = currentPeriodId;
        this.currentPosition = currentPosition;
        this.duration = duration;
    }

    @Override
    public final boolean equals(Object obj) {
        // Same reference short-circuits to true before any field is read.
        if (this == obj) {
            return true;
        }
        // Matching on the exact class means an object of any other class is never equal, even with
        // equal field values.
        if (obj == null || ChunkKey.class != obj.getClass()) {
            return false;
        }
        ChunkKey chunkKey = (ChunkKey) obj;
        // The six primitive fields are compared before the four object fields, so most unequal
        // keys exit before any object comparison.
        return this.time == chunkKey.time && this.index == chunkKey.index && this.position == chunkKey.position && this.currentIndex == chunkKey.currentIndex && this.currentPosition == chunkKey.currentPosition && this.duration == chunkKey.duration && q_2.p(this.timeline, chunkKey.timeline) && q_2.p(this.periodId, chunkKey.periodId) && q_2.p(this.currentTimeline, chunkKey.currentTimeline) && q_2.p(this.currentPeriodId, chunkKey.currentPeriodId);
    }

    @Override
    public final int hashCode() {
        // Hashes the same ten fields equals compares, so equal keys always give equal hashes;
        // primitives are boxed only to fit the array.
        return Arrays.hashCode(new Object[]{Long.valueOf(this.time), this.timeline, Integer.valueOf(this.index), this.periodId, Long.valueOf(this.position), this.currentTimeline, Integer.valueOf(this.currentIndex), this.currentPeriodId, Long.valueOf(this.currentPosition), Long.valueOf(this.duration)});
    }
}
