/*
 * Holds the running state of one animation: the current value in snapshot state e, the vector f,
 * the longs g and h (h starts at Long.MIN_VALUE) and a flag i that starts true. a() clears i
 * before invoking onFinished, so code reading i inside the callback already sees false.
 */
package androidx.compose.animation.core;

import androidx.compose.runtime.ParcelableSnapshotMutableState;

public final class f_2 {
    public final ParcelableSnapshotMutableState e;
    public m_2 f;
    public final w0_2 a;
    public long g;
    public final Object b;
    public final ParcelableSnapshotMutableState i;
    public final ph.a_2 d;
    public final long c;
    public long h;

    public final void a() {
        this.i.setValue(Boolean.FALSE);
        this.d.invoke();
    }

    public f_2(
        Object initialValue,
        w0_2 typeConverterObj,
        m_2 initialVelocityVector,
        long maxPlayTime,
        Object current,
        long frameTimeNanos,
        ph.a_2 onFinished) {
        this.a = typeConverterObj;
        this.b = current;
        this.c = frameTimeNanos;
        this.d = onFinished;

        this.e = androidx.compose.runtime.m_2.M(initialValue, androidx.compose.runtime.n0_2.e);
        // f holds the result of b_2.j applied to the given velocity vector.
        this.f = b_2.j(initialVelocityVector);
        this.g = maxPlayTime;

        this.h = Long.MIN_VALUE;
        this.i = androidx.compose.runtime.m_2.M(Boolean.TRUE, androidx.compose.runtime.n0_2.e);
    }
}
