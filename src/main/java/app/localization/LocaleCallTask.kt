/*
 * Runs one of four jobs, chosen by kind, on an owner and two arguments whose types depend on kind.
 * The jobs are: loading cached phrases for a locale hash into a LocaleEntry, creating a link
 * through the handler, collecting the tags for a tag and looking up its record, or submitting a
 * wrapped callable to an executor. Slots are cast without checks, so kind and argument types must
 * match.
 */
package app.localization

import android.content.Context

import com.ixmevel.android.sdk.repo.PhraseDiskCache
import com.mivatia.ava_beta.handlers.BranchIOHandler

import core.WorkQueue

import executors.TaskExecutor

import futures.ResultSink

import java.util.ArrayList
import java.util.concurrent.Callable

import phrase.PhraseCacheResult

import repository.LocaleRepository

import work.JobProcessor

class LocaleCallTask(
    val owner: Any?,
    val kind: Int,
    val argument: Any?,
    val extra: Any?
) : Callable<Any?> {

    /**
     * This constructor fixes kind 2: argument is the tag and extra is the list that receives its
     * tags.
     */
    constructor(owner: JobProcessor, extra: ArrayList<*>, argument: String) : this(owner, 2, argument, extra)

    public override fun call(): Any? {
        return when (kind) {
            0 -> {
                val task =
                    owner as LocaleRepository

                val localeHash = argument as String

                val localeBundle =
                    extra as WorkQueue

                val cache =
                    task.diskCache as PhraseDiskCache

                // A failing disk read counts as a cache miss.
                val cacheHit: PhraseCacheResult? =
                    try {
                        cache.a(localeHash)
                    } catch (_: Throwable) {
                        null
                    }

                // A miss yields null instead of an entry.
                cacheHit?.let {
                    LocaleEntry(cacheHit, localeBundle)
                }
            }

            1 -> {
                val string =
                    argument as String

                val uri =
                    extra as String

                BranchIOHandler.createLink(
                    owner as Context,
                    string,
                    uri
                )
            }

            2 -> {
                val database =
                    (owner as JobProcessor).database

                val catalogueDao =
                    database.v()

                val tag = argument as String

                val catalogue =
                    catalogueDao.tagsFor(tag)

                val tags =
                    extra as ArrayList<Any?>

                // The tags are appended to the caller's list as a side effect, and the lookup by
                // tag is what the branch returns.
                tags.addAll(catalogue)

                database.u().findById(tag)
            }

            else -> {
                val executor =
                    owner as TaskExecutor

                val callable =
                    io.sentry.cache.e_2(
                        22,
                        argument as Callable<*>,
                        extra as ResultSink
                    )

                // This branch returns the Future from submit, not the callable's result.
                executor.service.submit(callable)
            }
        }
    }
}
