/*
 * Bundles one nullable string value with an integer type and reuses that value in several roles.
 * It is the SQL text returned by sql(), the separator placed between items by joinInto, the text
 * shown in angle brackets by toString when type is 10, and the message of the JsonIOException that
 * construct always throws. The message constructor fixes type at 5 and takes value from the
 * message's body field. The other constructors set type and value directly, leaving value null
 * when only type is given.
 */
package app.core

import android.net.Uri
import android.text.TextUtils
import com.google.firebase.messaging.l_2
import com.google.gson.JsonIOException
import com.google.gson.internal.ObjectConstructor
import query.ArgumentBinder
import query.Query
import java.io.IOException

class NotificationData : ObjectConstructor<Any>, Query {
    /**
     * Set once by each constructor; toString is the only behaviour that differs by it.
     */
    @JvmField
    val type: Int

    /**
     * Mutable and nullable; the message constructor and both value constructors set it.
     */
    @JvmField
    var value: String? = null

    constructor(message: l_2) {
        this.type = 5
        message.i("gcm.n.title")
        message.f("gcm.n.title")
        val titleArgs = message.e("gcm.n.title")
        
        if (titleArgs != null) {
            val args = arrayOfNulls<String>(titleArgs.size)
            for (i in titleArgs.indices) {
                args[i] = "${titleArgs[i]}"
            }
        }

        value = message.i("gcm.n.body")
        message.f("gcm.n.body")
        val bodyArgs = message.e("gcm.n.body")
        
        if (bodyArgs != null) {
            val args = arrayOfNulls<String>(bodyArgs.size)
            for (i in bodyArgs.indices) {
                args[i] = "${bodyArgs[i]}"
            }
        }

        message.i("gcm.n.icon")
        // sound2 is read first, and sound only when sound2 is empty.
        if (TextUtils.isEmpty(message.i("gcm.n.sound2"))) {
            message.i("gcm.n.sound")
        }
        message.i("gcm.n.tag")
        message.i("gcm.n.color")
        message.i("gcm.n.click_action")
        message.i("gcm.n.android_channel_id")

        // link_android takes precedence; link is read only when it is null or empty.
        var linkStr: String? = message.i("gcm.n.link_android")
        if (TextUtils.isEmpty(linkStr)) {
            linkStr = message.i("gcm.n.link")
        }

        if (!TextUtils.isEmpty(linkStr)) {
            Uri.parse(linkStr)
        }

        message.i("gcm.n.image")
        message.i("gcm.n.ticker")
        message.b("gcm.n.notification_priority")
        message.b("gcm.n.visibility")
        message.b("gcm.n.notification_count")
        message.a("gcm.n.sticky")
        message.a("gcm.n.local_only")
        message.a("gcm.n.default_sound")
        message.a("gcm.n.default_vibrate_timings")
        message.a("gcm.n.default_light_settings")
        message.g()
        message.d()
        message.j()
    }

    constructor(value: String, type: Int) {
        this.type = type
        this.value = value
    }

    /**
     * The Boolean is ignored; unlike the two-argument form, this one accepts a null value.
     */
    constructor(value: String?, type: Int, unused: Boolean) {
        this.type = type
        this.value = value
    }

    constructor(type: Int) {
        this.type = type
    }

    /**
     * Binds no arguments, so the query is only the text from sql().
     */
    override fun bind(binder: ArgumentBinder) {
    }

    /**
     * Appends each item, using its toString unless it is a CharSequence, with value between
     * consecutive items: items a, b, c with value ", " give "a, b, c". An empty iterator appends
     * nothing, a null item throws NullPointerException, and a null value appends the text null.
     */
    fun joinInto(builder: StringBuilder, iterator: Iterator<*>) {
        try {
            if (iterator.hasNext()) {
                val item = iterator.next()!!
                val itemStr = if (item is CharSequence) item else item.toString()
                builder.append(itemStr)
                while (iterator.hasNext()) {
                    builder.append(value)
                    val nextItem = iterator.next()!!
                    val nextItemStr = if (nextItem is CharSequence) nextItem else nextItem.toString()
                    builder.append(nextItemStr)
                }
            }
        } catch (e: IOException) {
            val exception = AssertionError(e)
            throw exception
        }
    }

    override fun sql(): String? {
        return value
    }

    override fun toString(): String {
        return when (type) {
            10 -> "<$value>"
            else -> super.toString()
        }
    }

    /**
     * Never returns: every type throws JsonIOException carrying value as its message.
     */
    override fun construct(): Any {
        return when (type) {
            6 -> throw JsonIOException(value)
            7 -> throw JsonIOException(value)
            else -> throw JsonIOException(value)
        }
    }
}
