/*
 * Creates views by class name with a context the caller chooses, by writing it into the inflater's
 * constructor-argument array, read through a reflected field, before calling createView.
 */
package widget.inflate

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.ixmevel.android.sdk.inject.LegacyLayoutInflater
import java.lang.reflect.Field

internal class ContextAwareInflater(newContext: Context) : LayoutInflater(newContext) {

    companion object ConstructorArgsRef {
        /**
         * Resolved once, on first use, and shared by every instance.
         */
        private val CONSTRUCTOR_ARGS_FIELD: Field by lazy(LegacyLayoutInflater.a.b)
    }

    // Swaps the context in LayoutInflater's constructor args so the view is created with viewContext
    fun inflateView(name: String, viewContext: Context, attrs: AttributeSet): View? {
        val os = CONSTRUCTOR_ARGS_FIELD.get(this) as Array<Any>
        os[0] = viewContext
        CONSTRUCTOR_ARGS_FIELD.set(this, os)
        // A null prefix makes createView use name as given, so name must be a fully qualified
        // class name.
        return createView(name, null, attrs)
    }

    override fun cloneInContext(newContext: Context): LayoutInflater {
        return ContextAwareInflater(newContext)
    }

}
