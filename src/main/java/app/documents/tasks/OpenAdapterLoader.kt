/*
 * Reloads the openAdapter of the fragment that this handler was built with, so its list reflects
 * new data.
 */
package app.documents.tasks

suspend fun ObserveDocumentsHandler.openAdapterLoader() {
    fragment.openAdapter.reload()
}
