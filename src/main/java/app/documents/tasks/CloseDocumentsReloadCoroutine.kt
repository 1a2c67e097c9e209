/*
 * Suspending step that reloads the fragment's adapter and replaces its cursor.
 */
package app.documents.tasks

internal class CloseDocumentsReloadCoroutine(
    private val owner: CloseDocumentsFragment,
) {
    suspend fun run() = owner.closeAdapter.reload()
}
