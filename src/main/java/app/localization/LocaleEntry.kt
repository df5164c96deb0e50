/*
 * Pairs a cache result, possibly null, with its work queue.
 */
package app.localization

import core.WorkQueue

import phrase.PhraseCacheResult

class LocaleEntry(
    val result: PhraseCacheResult?,
    val bundle: WorkQueue
)
