/*
 * Wraps a menu inflater so each inflated menu gets the delegate's items first and then has its
 * titles set again from resources.
 */
package widget.inflate

import android.content.Context
import android.view.Menu
import android.view.MenuInflater

internal class MenuInflaterWrapper(context: Context, val delegate: MenuInflater) : MenuInflater(context) {

    val titleResolver = MenuTitleResolver(context)

    override fun inflate(menuRes: Int, menu: Menu) {
        delegate.inflate(menuRes, menu)
        // This runs after the delegate, so findItem can locate the items it added.
        titleResolver.applyMenuTitles(menuRes, menu)
    }

}
