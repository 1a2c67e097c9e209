/*
 * Exposes the application's document and template repositories to the documents screens and loads
 * the templates from a writable database as soon as the view model is created; the application
 * must be a Core or the cast fails.
 */
package app.documents

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.selribex.dct.core.Core

class DocumentsInitViewModel(application: Application) : AndroidViewModel(application) {
    private val core: Core = application.applicationContext as Core
    @JvmField val documentsRepository: DocumentsRepository = core.documentsRepository
    val templates: TemplatesRepository = core.templatesRepository

    init {
        templates.loadTemplates(core.createWritableDatabase())
    }
}
