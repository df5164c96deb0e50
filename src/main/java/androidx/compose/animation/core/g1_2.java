/*
 * Builds, once at class initialization, the public Map a from nine y0_2 keys to float values of
 * 1.0, 0.5, 0.1 or 0.01, using kotlin.collections.x.z. Since the field is static and final, every
 * reader shares this single instance.
 */
package androidx.compose.animation.core;

import java.util.Map;

import kotlin.Pair;

public abstract class g1_2 {

    public static final Map a;

    static {
        // the otherwise unused static reads initialize their classes at this point
        Pair[] pairs = new Pair[9];
        pairs[0] = new Pair<>(y0_2.b, 1.0F);
        pairs[1] = new Pair<>(y0_2.h, 1.0F);
        int ignoredFirst = v0.i.c;
        pairs[2] = new Pair<>(y0_2.g, 1.0F);
        pairs[3] = new Pair<>(y0_2.a, 0.01F);
        pairs[4] = new Pair<>(y0_2.i, 0.5F);
        int ignoredSecond = g0.f_2.d;
        pairs[5] = new Pair<>(y0_2.e, 0.5F);
        int ignoredThird = g0.c_2.e;
        pairs[6] = new Pair<>(y0_2.f, 0.5F);
        pairs[7] = new Pair<>(y0_2.c, 0.1F);
        int ignoredFourth = v0.f_2.d;
        pairs[8] = new Pair<>(y0_2.d, 0.1F);
        a = kotlin.collections.x.z(pairs);
    }
}
