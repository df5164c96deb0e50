/*
 * Holds one animated value for the c0_2 passed as owner: the start value a, the target b, the type
 * converter c, and an n0_2 built from the spec. The current value lives in snapshot state d, which
 * getValue reads.
 */
package androidx.compose.animation.core;

import androidx.compose.runtime.ParcelableSnapshotMutableState;
import androidx.compose.runtime.b2_2;

public final class b0_2 implements b2_2 {
    public final c0_2 G;
    public n0_2 e;
    public final ParcelableSnapshotMutableState d;
    public Object a;
    public long F;
    public Object b;
    public final w0_2 c;
    public boolean E;
    public boolean f;

    public b0_2(c0_2 owner, Number initialValue, Number targetValue, x0 typeConverter, g_2 animationSpec) {
        this.G = owner;
        this.a = initialValue;
        this.b = targetValue;
        this.c = typeConverter;

        // The state starts at the initial value. e is built only after a and b are set, because it
        // reads them.
        this.d = androidx.compose.runtime.m_2.M(initialValue, androidx.compose.runtime.n0_2.e);

        this.e = new n0_2(animationSpec, typeConverter, this.a, this.b, null);
    }

    @Override
    public final Object getValue() {
        return this.d.getValue();
    }
}
