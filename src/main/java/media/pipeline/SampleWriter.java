/*
 * Serves two roles through one target field. Built with a text sample writer, accept encodes a cue
 * group, writes it as one sample and stamps it with a time and the stored flags. Built with a
 * chunk key, invoke adds the stored numbers to per-session totals in a stats object. Each method
 * casts the target to its own type, so calling the method that does not match the constructor used
 * fails with ClassCastException.
 */
package media.pipeline;

import com.google.common.collect.ImmutableList;

import encoding.CueEncoder;

import source.PeriodId;

import text.CueGroup;
import text.TextSampleWriter;

import util.Checks;
import util.Consumer;
import util.ListenerEvent;
import util.ParsableBuffer;

public final class SampleWriter implements ListenerEvent, Consumer {
    public final Object _target;
    public final int flags;
    public final long timeOffsetUs;

    public SampleWriter(ChunkKey chunkKey, int flags, long timeOffsetUs, long secondValue) {
        this._target = chunkKey;
        this.flags = flags;
        this.timeOffsetUs = timeOffsetUs;
    }

    public SampleWriter(TextSampleWriter writer, long timeOffsetUs, int flags) {
        this._target = writer;
        this.timeOffsetUs = timeOffsetUs;
        this.flags = flags;
    }

    @Override
    public final void accept(Object obj) {
        CueGroup cueGroup = (CueGroup) obj;
        TextSampleWriter writer = (TextSampleWriter) this._target;
        // A format must be set before any cue group arrives, since its offset decides the sample
        // time below.
        Checks.checkNotNull(writer.currentFormat);
        ImmutableList immutableList = cueGroup.cues;
        writer.encoder.getClass();
        byte[] bytes = CueEncoder.encode(immutableList, cueGroup.durationUs);
        ParsableBuffer buffer = writer.buffer;
        buffer.getClass();
        // The shared buffer is reset to wrap the encoded bytes before writeData reads bytes.length
        // of them, so no earlier content leaks into the sample.
        buffer.reset(bytes.length, bytes);
        writer.output.writeData(buffer, bytes.length, 0);
        long startTimeUs = cueGroup.startTimeUs;
        long timeUs = this.timeOffsetUs;
        // With this start value the format offset must be Long.MAX_VALUE and the time stays the
        // stored offset alone.
        if (startTimeUs == -9223372036854775807L) {
            Checks.checkState(writer.currentFormat.offsetUs == Long.MAX_VALUE);
        } else if (writer.currentFormat.offsetUs == Long.MAX_VALUE) {
            // No format offset: the cue start is added to the stored offset, e.g. 1000 + 500 =
            // 1500.
            timeUs += startTimeUs;
        } else {
            // A format offset replaces the stored offset entirely, e.g. start 500 with format
            // offset 2000 gives 2500 whatever timeOffsetUs holds.
            timeUs = startTimeUs + writer.currentFormat.offsetUs;
        }
        writer.output.writeMetadata(timeUs, this.flags, bytes.length, 0, null);
    }

    @Override
    public final void invoke(Object obj) {
        SampleStats sampleStats = (SampleStats) ((CompletionEvent) obj);
        sampleStats.getClass();
        ChunkKey chunkKey = (ChunkKey) this._target;
        PeriodId periodId = chunkKey.periodId;
        // Keys with no period add nothing. Missing entries start from 0, so with empty maps,
        // timeOffsetUs 40 and flags 2, one call stores 40 and 2, and a second stores 80 and 4.
        if (periodId != null) {
            String sessionId = sampleStats.sessions.sessionIdFor(chunkKey.timeline, periodId);
            Long sampleCount = (Long) sampleStats.counts.get(sessionId);
            Long duration = (Long) sampleStats.durations.get(sessionId);
            sampleStats.durations.put(sessionId, Long.valueOf((duration == null ? 0L : duration.longValue()) + this.timeOffsetUs));
            sampleStats.counts.put(sessionId, Long.valueOf((sampleCount != null ? sampleCount.longValue() : 0L) + this.flags));
        }
    }
}
