/*
 * Exposes the current process name through Application.getProcessName, available from API level
 * 28.
 */
package processinfo

import android.app.Application

object ProcessNameProvider {

    val currentProcessName: String
        get() = Application.getProcessName()
}
