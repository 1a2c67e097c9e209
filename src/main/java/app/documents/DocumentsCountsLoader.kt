/*
 * Recomputes the new and in-work document counts for each given template, after an optional job
 * has finished and the repository's count trigger has been awaited, then stores them on the
 * repository and emits on that same trigger.
 */
package app.documents

import app.signal.SignalEvent
import app.db.DatabaseWrapper
import com.selribex.dct.documents.data.Template
import kotlinx.coroutines.Job

class DocumentsCountsLoader(
    private val repository: DocumentsRepository,
    private val job: Job?,
    private val templates: List<Template>,
    private val db: DatabaseWrapper
) {

    suspend operator fun invoke() {
        // let the given job finish first
        job?.join()
        // wait for the trigger before counting
        repository.docsCountTrigger.await()

        val updatedTable = mutableMapOf<String, DocumentsRepository.DocumentsCount>().apply {
            for (template in templates) {
                val newCount = repository.getNewDocumentsCount(db, template.code)
                val inWorkCount = repository.getInWorkDocumentsCount(db, template.code)
                put(template.code, DocumentsRepository.DocumentsCount(newCount, inWorkCount))
            }
        }

        // The map is replaced whole, so codes of templates not in this list lose their counts; a
        // duplicate code keeps the last template's counts.
        repository.docsCountsByCode = updatedTable
        repository.docsCountTrigger.emit(SignalEvent.Value())
    }

}
