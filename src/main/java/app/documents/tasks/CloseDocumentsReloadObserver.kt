package app.documents.tasks

import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

// Reloads the close-documents list whenever the document counts change
internal class CloseDocumentsReloadObserver(
    private val source: CloseDocumentsFragment,
) : Observer<Any?> {
    /**
     * The changed value is ignored; any count event triggers a reload within the fragment's
     * lifecycle scope.
     */
    override fun onChanged(value: Any?) {
        // Each change launches its own reload, cancelled with the fragment's lifecycle.
        source.lifecycleScope.launch {
            CloseDocumentsReloadCoroutine(source).run()
        }
    }
}
