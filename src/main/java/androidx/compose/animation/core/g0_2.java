/*
 * Turns the int-keyed map of an f0_2 into a LinkedHashMap from each time to a pair of converted
 * value and t_2, then wraps it together with the f0_2's a field in a c3.n_2. The converter must be
 * an x0, because its a function converts each stored value.
 */
package androidx.compose.animation.core;

import java.util.LinkedHashMap;

import kotlin.Pair;

public final class g0_2 implements s_2 {
    public final f0_2 a;

    public g0_2(f0_2 keyframeMap) {
        this.a = keyframeMap;
    }

    @Override
    public final c3.n_2 a(w0_2 typeConverter) {
        LinkedHashMap timelineMap = new LinkedHashMap();
        f0_2 cache = this.a;
        androidx.collection.p map = cache.b;

        int[] keys = map.b;
        Object[] values = map.c;
        long[] metadata = map.a;
        int i = metadata.length - 2;
        if (i >= 0) {
            int index = 0;
            do {
                long group = metadata[index];
                // Metadata is scanned one long, 8 slots, at a time. Groups for which the test
                // yields the constant itself are skipped without visiting their slots.
                if ((~group << 7 & group & -9187201950435737472L) != -9187201950435737472L) {
                    // slotCount is 8 for every group except the last, where ~(index − i) >>> 31 is
                    // 1. For example, with i 1, index 0 gives 8 and index 1 gives 7.
                    int slotCount = 8 - (~(index - i) >>> 31);

                    for (int slot = 0; slot < slotCount; slot++) {
                        // Only slots whose control byte is below 128 are read. The key and value
                        // arrays share the index index × 8 + slot.
                        if ((group & 0xFF) < 128) {
                            int key = (index << 3) + slot;
                            int timeStamp = keys[key];
                            e0_2 entry = (e0_2) values[key];
                            Integer boxedKey = timeStamp;
                            Object converted = ((x0) typeConverter).a.invoke(entry.a);
                            t_2 interpolation = entry.b;
                            Pair value = new Pair<>(converted, interpolation);
                            timelineMap.put(boxedKey, value);
                        }
                        group = group >> 8;
                    }

                    // A partial last group ends the scan.
                    if (slotCount != 8) {
                        break;
                    }
                }
                if (index == i)
                    break;
                index++;
            } while (true);
        }

        return new c3.n_2(timelineMap, cache.a);
    }
}
