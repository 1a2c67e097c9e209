/*
 * Loads Template objects from the Templates table, either one by its Code or all of them into an
 * in-memory list. Reloads are chained through the stored job so that each one waits for the one
 * before. Each reload runs the query on the IO dispatcher, then replaces the list and posts a Done
 * event through the reload signal on the main thread.
 */
package app.documents

import androidx.lifecycle.LiveData
import app.db.Condition
import app.db.WritableDatabase
import app.db.DatabaseWrapper
import app.db.QueryBuilder
import app.db.SelectQuery
import app.db.buildSelect
import com.selribex.dct.core.Core
import com.selribex.dct.documents.data.Template
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.signal.MutableSignal
import app.signal.SignalEvent
import kotlin.coroutines.CoroutineContext

class TemplatesRepository(core: Core, override val coroutineContext: CoroutineContext): CoroutineScope {

    private var job: Job? = null

    /**
     * Each provider is a function returning a SelectQuery, so lazy builds each query once, on
     * first access.
     */
    val templatesTable by lazy(TemplateQueryProvider.all)
    val templateCodeTable by lazy(TemplateQueryProvider.byCode)

    var templates = listOf<Template>()

    private val reloadTrigger = MutableSignal<Unit>()
    val reloadSignal: LiveData<SignalEvent<Unit>> = reloadTrigger

    /**
     * The id binds to the Code condition of templateCodeTable; only the first matching row is
     * used, and no match throws.
     */
    suspend fun getTemplate(db: WritableDatabase, id: String): Template {
       val cursor = templateCodeTable.run(db, arrayOf(id))
       if(cursor.moveToFirst()){
           val template = Template(db, cursor)
           cursor.close()
           return template
       }
       cursor.close()
       throw Exception("Template with id=$id not found!")
    }

    fun loadTemplates(db: WritableDatabase) {
        val prevJob = job
        // Each call replaces job, and the new job holds the previous one, so loads finish in the
        // order they were called.
        job = launch {
            withContext(Dispatchers.Main.immediate) {
                // wait for the previous load to finish before starting a new one
                prevJob?.join()

                reloadTrigger.await()

                val list = withContext(Dispatchers.IO) {
                    val list = mutableListOf<Template>()
                    val cursor = templatesTable.run(db)
                    if (cursor.moveToFirst()) {
                        do {
                            list += Template(db, cursor)
                        } while (cursor.moveToNext())
                    }
                    cursor.close()
                    list
                }

                // The list is replaced whole on the main thread before listeners are told it
                // changed.
                templates = list
                reloadTrigger.post(SignalEvent.Done())
            }
        }

    }

    class TemplateQueryProvider private constructor(private val type: Int): () -> SelectQuery {

        companion object {
            val all = TemplateQueryProvider(0)
            val byCode = TemplateQueryProvider(1)
        }

        /**
         * Type 0 selects every template; any other type filters by Code.
         */
        override fun invoke(): SelectQuery =
            when(type){
                0 ->  QueryBuilder.factory.buildSelect("Templates")
                else -> QueryBuilder.factory.buildSelect("Templates",
                    whereClause= Condition.fromColumns("Templates", listOf("Code")))
            }
    }

}
