/*
 * Keeps three snapshot states: a starts false, and b and c both start at the given value under the
 * same n0_2.e policy. The a(Boolean) method writes only c and leaves b untouched.
 */
package androidx.compose.animation.core;

import androidx.compose.runtime.ParcelableSnapshotMutableState;

public final class h0_2 {
    public final ParcelableSnapshotMutableState b;
    public final ParcelableSnapshotMutableState c;
    public final ParcelableSnapshotMutableState a;

    public h0_2(Object value) {
        this.a = androidx.compose.runtime.m_2.M(Boolean.FALSE, androidx.compose.runtime.n0_2.e);
        androidx.compose.runtime.n0_2 policy = androidx.compose.runtime.n0_2.e;
        this.b = androidx.compose.runtime.m_2.M(value, policy);
        this.c = androidx.compose.runtime.m_2.M(value, policy);
    }

    public final void a(Boolean value) {
        this.c.setValue(value);
    }
}
