/*
 * Implements many unrelated orderings in one Comparator, chosen by the integer id fixed at
 * construction. compare switches on id, casts both arguments to the type that branch expects and
 * compares selected fields. An id must only be used on elements of that branch's type, or the cast
 * throws ClassCastException. Branch 18 builds on others by finding list maxima with instances for
 * ids 20 and 21. Any id outside 0 to 28 falls to the last branch.
 */
package app.core

import applinks.ParsedAppLink
import com.google.common.collect.v0_2
import com.google.common.collect.x0
import comparison.ComparisonUtils
import entries.Entry
import events.Event
import features.Feature
import io.sentry.k0_2
import java.io.File
import java.util.Collections
import java.util.Comparator
import ranges.Range
import records.NamedRecord
import records.Record
import selection.Bound
import selection.Candidate
import selection.Key
import selection.Order
import selection.Segment
import slots.Slot
import storage.Limits
import toggles.Toggles

// Selects one of several orderings by id.
class ItemComparator(val id: Int) : Comparator<Any?> {
    /**
     * Each branch casts both arguments to non-null types, so a null argument fails the cast rather
     * than being ordered.
     */
    override fun compare(a1: Any?, a2: Any?): Int {
        val s1 = a1
        val s2 = a2
        return when (id) {
            // Newest file first: the second file's lastModified is compared to the first's.
            0 -> {
                val file = s1 as File
                (s2 as File).lastModified().compareTo(file.lastModified())
            }
            1 -> {
                val r1 = s1 as Record
                val r2 = s2 as Record
                (r1 as NamedRecord).name.compareTo((r2 as NamedRecord).name)
            }
            // Ascending by field b.
            2 -> {
                val h1 = s1 as androidx.compose.runtime.h0_2
                val h2 = s2 as androidx.compose.runtime.h0_2
                h1.b.compareTo(h2.b)
            }
            // Ascending by the nested W value, with s() deciding only when both W values are
            // equal.
            3 -> {
                val n1 = s1 as androidx.compose.ui.node.b0_2
                val n2 = s2 as androidx.compose.ui.node.b0_2
                val f = n1.X.o.W
                val f1 = n2.X.o.W
                if (f == f1) n1.s().compareTo(n2.s()) else f.compareTo(f1)
            }
            // Ascending by second minus first of each pair; for (2, 7) against (1, 3) the result
            // is 5 - 2 = 3, so the first pair sorts later. Both components must be Numbers.
            4 -> {
                val pair = s1 as Pair<*, *>
                val pair1 = s2 as Pair<*, *>
                ((pair.second as Number).toInt() - (pair.first as Number).toInt()) -
                    ((pair1.second as Number).toInt() - (pair1.first as Number).toInt())
            }
            // Descending by b, then ascending by c, then ascending by d.
            5 -> {
                val h1 = s1 as androidx.media3.ui.h0_2
                val h2 = s2 as androidx.media3.ui.h0_2
                val q = h2.b.compareTo(h1.b)
                if (q == 0) {
                    val r = h1.c.compareTo(h2.c)
                    if (r == 0) {
                        h1.d.compareTo(h2.d)
                    } else {
                        r
                    }
                } else {
                    q
                }
            }
            // Descending by a, then c, then d, each time comparing the second argument to the
            // first.
            6 -> {
                val h1 = s1 as androidx.media3.ui.h0_2
                val h2 = s2 as androidx.media3.ui.h0_2
                val q = h2.a.compareTo(h1.a)
                if (q == 0) {
                    val r = h2.c.compareTo(h1.c)
                    if (r == 0) {
                        h2.d.compareTo(h1.d)
                    } else {
                        r
                    }
                } else {
                    q
                }
            }
            // Natural ordering; both arguments must be mutually Comparable.
            7 -> (s1 as Comparable<Any?>).compareTo(s2 as Comparable<Any?>)
            // Files in reverse name order.
            8 -> {
                val file = s1 as File
                (s2 as File).name.compareTo(file.name)
            }
            // Only the first Limits.prefixLength characters of each name are compared; a name
            // shorter than that makes substring throw StringIndexOutOfBoundsException.
            9 -> {
                val file = s1 as File
                val file1 = s2 as File
                val name = file.name
                val f = Limits.prefixLength
                name.substring(0, f).compareTo(file1.name.substring(0, f))
            }
            // The results of t() are compared through a; only when that returns 0 does the nested
            // b.a value decide.
            10 -> {
                val span1 = s1 as k0_2
                val span2 = s2 as k0_2
                val q = span1.t().a(span2.t())
                if (q == 0) span1.o().b.a.compareTo(span2.o().b.a) else q
            }
            // Oldest file first, the reverse of branch 0.
            11 -> {
                val file = s1 as File
                val file1 = s2 as File
                file.lastModified().compareTo(file1.lastModified())
            }
            12 -> (s1 as Comparable<Any?>).compareTo(s2 as Comparable<Any?>)
            // Newest timestamp first, but every pair compares as 0 while Toggles blocks Feature. A
            // null first timestamp returns -1 whatever the second is; otherwise a null second
            // timestamp returns 1. Any Throwable is passed to Toggles.report and the pair compares
            // as 0.
            13 -> {
                val e1 = s1 as Event
                val e2 = s2 as Event
                var result = 0
                if (!Toggles.isBlocked(Feature::class.java)) {
                    try {
                        val g1 = e1.timestamp
                        result = if (g1 == null) {
                            -1
                        } else {
                            val g2 = e2.timestamp
                            g2?.compareTo(g1) ?: 1
                        }
                    } catch (e: Throwable) {
                        Toggles.report(Feature::class.java, e)
                    }
                }
                result
            }
            // Descending by i, computed as a difference.
            14 -> {
                val b1 = s1 as androidx.media3.common.b_2
                (s2 as androidx.media3.common.b_2).i - b1.i
            }
            // -1 sorts before every other value: (-1, 5) gives -1, (3, -1) gives 1, and (3, 5)
            // gives 3 - 5 = -2.
            15 -> {
                val int1 = s1 as Int
                val int2 = s2 as Int
                if (int1 == -1) {
                    if (int2 == -1) 0 else -1
                } else if (int2 == -1) {
                    1
                } else {
                    int1 - int2
                }
            }
            // Ascending by the index of each list's first Segment; an empty list throws
            // IndexOutOfBoundsException.
            16 -> {
                val list = s1 as List<*>
                val list1 = s2 as List<*>
                val segment = list[0] as Segment
                val segment1 = list1[0] as Segment
                segment.index.compareTo(segment1.index)
            }
            // Compares each list's largest Key through compareWith; Collections.max throws
            // NoSuchElementException on an empty list.
            17 -> {
                val list = s1 as List<Key>
                val list1 = s2 as List<Key>
                Collections.max(list).compareWith(Collections.max(list1))
            }
            // Passes v0_2 three inputs in order: each list's maximum under ordering 20, the list
            // sizes, and each list's maximum under ordering 21 together with that ordering. Empty
            // lists fail in Collections.max.
            18 -> {
                val list = s1 as List<*>
                val list1 = s2 as List<*>
                v0_2.g(Candidate.compare(Collections.max(list, ItemComparator(20)) as Candidate, Collections.max(list1, ItemComparator(20)) as Candidate))
                    .a(list.size, list1.size)
                    .c(Collections.max(list, ItemComparator(21)) as Candidate, Collections.max(list1, ItemComparator(21)) as Candidate, ItemComparator(21))
                    .f()
            }
            // Decided solely by the first Bound of each list.
            19 -> {
                val list = s1 as List<*>
                val list1 = s2 as List<*>
                (list[0] as Bound).compareWith(list1[0] as Bound)
            }
            // Delegates to Candidate.compare; branch 18 uses this ordering to pick maxima.
            20 -> Candidate.compare(s1 as Candidate, s2 as Candidate)
            21 -> {
                val c1 = s1 as Candidate
                val c2 = s2 as Candidate
                // The direction for size and rate comes from c1 alone: natural value order when c1
                // is within limits and supported, reversed otherwise.
                val direction = if (c1.withinLimits && c1.supported) Order.valueOrdering else Order.valueOrdering.reverse()
                val part = x0.a
                // When c1's settings set lowRateFirst, an extra c call on the rates with reversed
                // value ordering comes before the size and rate calls.
                val chain = if (c1.settings.lowRateFirst) part.c(c1.rate, c2.rate, Order.valueOrdering.reverse()) else part
                chain.c(c1.size, c2.size, direction).c(c1.rate, c2.rate, direction).f()
            }
            // Same timestamp rule as branch 13, without the toggle check or exception handling.
            22 -> {
                val e1 = s1 as Event
                val e2 = s2 as Event
                val g1 = e1.timestamp
                if (g1 == null) {
                    -1
                } else {
                    val g2 = e2.timestamp
                    g2?.compareTo(g1) ?: 1
                }
            }
            // Ascending by start, computed as a difference.
            23 -> {
                val r1 = s1 as Range
                val r2 = s2 as Range
                r1.start - r2.start
            }
            // Ascending by weight.
            24 -> {
                val r1 = s1 as Range
                val r2 = s2 as Range
                r1.weight.compareTo(r2.weight)
            }
            // Highest priority first.
            25 -> {
                val slot = s1 as Slot
                (s2 as Slot).priority.compareTo(slot.priority)
            }
            // Newest link timestamp first, with the same null handling as branch 22.
            26 -> {
                val link1 = s1 as ParsedAppLink
                val link2 = s2 as ParsedAppLink
                val c1 = link1.timestamp
                if (c1 == null) {
                    -1
                } else {
                    val c2 = link2.timestamp
                    c2?.compareTo(c1) ?: 1
                }
            }
            // Shorter arrays sort first. Equal-length arrays are decided at the first differing
            // byte, compared as signed values, so 0x7F against 0x80 (-128) returns 127 - (-128) =
            // 255 and sorts after it.
            27 -> {
                val bytes1 = s1 as ByteArray
                val bytes2 = s2 as ByteArray
                if (bytes1.size == bytes2.size) {
                    for (i in bytes1.indices) {
                        val s = bytes1[i]
                        val t = bytes2[i]
                        if (s != t) {
                            return s.toInt() - t.toInt()
                        }
                    }
                    0
                } else {
                    bytes1.size - bytes2.size
                }
            }
            // Key first through compareWith, then value through ComparisonUtils.compare.
            28 -> {
                val entry1 = s1 as Entry
                val entry2 = s2 as Entry
                val q = entry1.key.compareWith(entry2.key)
                if (q == 0) ComparisonUtils.compare(entry1.value, entry2.value) else q
            }
            else -> {
                // Every id not handled above lands here: value first, then key, the reverse
                // priority of branch 28.
                val entry1 = s1 as Entry
                val entry2 = s2 as Entry
                val q = ComparisonUtils.compare(entry1.value, entry2.value)
                if (q == 0) entry1.key.compareWith(entry2.key) else q
            }
        }
    }
}
