/*
 * Reads a menu XML resource again to collect each item's id and title resource ids, then sets
 * those titles on the matching items of an already-inflated Menu. Parsing ends and the parser
 * closes before any item is changed, so the menu must already hold the items.
 */
package widget.inflate

import android.content.Context
import android.content.res.TypedArray
import android.util.Xml
import android.view.Menu
import com.ixmevel.android.sdk.R
import org.xmlpull.v1.XmlPullParser

internal class MenuTitleResolver(val context: Context) {
    /**
     * Fallback value for getResourceId. An item with no id, or with neither kind of title, is not
     * collected.
     */
    val noId = -1

    fun applyMenuTitles(resId: Int, menu: Menu) {
        val items = mutableListOf<ItemTitle>()
        val resources = context.resources
        val parser = context.resources.getLayout(resId)
        try {
            val attrs = Xml.asAttributeSet(parser)
            var eventType = parser.eventType
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    val nodeName = parser.name
                    if (nodeName == "item") {
                        val a: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.MenuItem)
                        val itemId = a.getResourceId(R.styleable.MenuItem_android_id, noId)
                        val titleRes = a.getResourceId(R.styleable.MenuItem_android_title, noId)
                        val titleCondensedRes = a.getResourceId(R.styleable.MenuItem_android_titleCondensed, noId)

                        // For example, an item with an id and only android:title keeps
                        // condensedRes at noId, so later only item.title is set.
                        if (itemId != noId && (titleRes != noId || titleCondensedRes != noId)) {
                            items.add(ItemTitle(itemId, titleRes, titleCondensedRes))
                        }

                        // Each TypedArray is recycled inside the loop, once per item tag.
                        a.recycle()
                    }
                }
                eventType = parser.next()
            }
        } finally {
            parser.close()
        }

        for (itemTitle in items) {
            // Ids that the menu does not contain are skipped.
            val item = menu.findItem(itemTitle.id) ?: continue
            // getText returns a CharSequence, so any styling in the string resource is kept.
            if (itemTitle.titleRes != noId) item.title = resources.getText(itemTitle.titleRes)
            if (itemTitle.condensedRes != noId) item.titleCondensed = resources.getText(itemTitle.condensedRes)
        }
    }
}
