/*
 * Holds a nullable installation id and auth token with data-class value equality.
 */
package app.core

data class InstallationId(
    val fid: String?,
    val authToken: String?
) {
    override fun toString(): String {
        return "FirebaseInstallationId(fid=$fid, authToken=$authToken)"
    }
}
