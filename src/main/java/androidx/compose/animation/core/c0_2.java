/*
 * Keeps a list of b0_2 entries with room for 16 at first, two Boolean snapshot states (b starts
 * false, d starts true) and a long c starting at Long.MIN_VALUE. Method a runs inside a composer.
 * It remembers a state holder across calls and, while either flag is set, passes this object and
 * an InfiniteTransition$run$1 block to m_2.e. It also registers an InfiniteTransition$run$2 on the
 * restart group so the call can be repeated with the same i.
 */
package androidx.compose.animation.core;

import androidx.compose.runtime.ParcelableSnapshotMutableState;

public final class c0_2 {
    public final a0.g_2 a = new a0.g_2(new b0_2[16]);
    public final ParcelableSnapshotMutableState b = androidx.compose.runtime.m_2.M(Boolean.FALSE,
            androidx.compose.runtime.n0_2.e);
    public final ParcelableSnapshotMutableState d = androidx.compose.runtime.m_2.M(Boolean.TRUE,
            androidx.compose.runtime.n0_2.e);
    public long c = Long.MIN_VALUE;

    public final void a(androidx.compose.runtime.h_2 composer, int i) {

        androidx.compose.runtime.l_2 current = (androidx.compose.runtime.l_2) composer;
        current.U(-318043801);

        current.T(-492369756);
        Object stateHolder = current.I();
        if (stateHolder == androidx.compose.runtime.g_2.a) {
            stateHolder = androidx.compose.runtime.m_2.M(null, androidx.compose.runtime.n0_2.e);
            current.f0(stateHolder);
        }
        current.s(false);
        androidx.compose.runtime.u0_2 frameClock = (androidx.compose.runtime.u0_2) stateHolder;

        // The block is set up only while d or b is true. Since d starts true, the first call sets
        // it up.
        if (((Boolean) this.d.getValue()).booleanValue() ||
                ((Boolean) this.b.getValue()).booleanValue()) {
            androidx.compose.runtime.m_2.e(current, this, new InfiniteTransition$run$1(frameClock, this, null));
        }

        // u may return null, and then no restart block is attached.
        androidx.compose.runtime.f1_2 endRestartGroup = current.u();
        if (endRestartGroup != null) {
            endRestartGroup.d = new InfiniteTransition$run$2(this, i);
        }

    }
}
