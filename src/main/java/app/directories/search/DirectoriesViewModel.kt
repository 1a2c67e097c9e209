/*
 * Serves a searchable list of directories and runs text searches over a directory's tables. On
 * start, the repository loads the directory list. Each search call cancels and waits for the
 * previous one, then runs a LIKE query over every column on the IO dispatcher. When an article
 * directory yields nothing, the search falls back to its marks directory. The result cursor is
 * published through LiveData, the cursor it replaces is closed, and status events mark the start
 * and end of a search.
 */
package app.directories.search

import android.app.Application
import android.database.Cursor
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.db.Condition
import app.db.DatabaseWrapper
import app.db.SelectQueryBuilder
import app.db.TableInfo
import app.logging.AppLogger
import app.signal.MutableSignal
import app.signal.SignalEvent
import com.selribex.dct.core.Core
import com.selribex.dct.directories.data.DirectoryInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DirectoriesViewModel(app: Application) : AndroidViewModel(app) {
    /**
     * The cast throws ClassCastException unless the application context is a Core.
     */
    val core = app.applicationContext as Core
    val repository = core.directoriesRepository
    val directories: LiveData<List<DirectoryInfo>> = repository.dirs

    init {
        // The list is read from the database when the screens that show it start; each full
        // directory load from FTP reads it again
        viewModelScope.launch { repository.getAllDirs(core) }
    }

    /**
     * The cursor stays open while held here; search closes it once a newer result replaces it.
     */
    data class SearchResult(
        @JvmField
        val searchDirs: List<String>,
        val searchText: String,
        @JvmField
        val cursor: Cursor
    )

    /**
     * Runs one SELECT on dir, with one LIKE per column of every table it resolves to, all joined
     * by OR. Each placeholder gets its own copy of searchText, so for tables with 2 and 3 columns
     * there are 5 conditions and 5 parameters. The resolved table list and its first table's
     * columns must be non-empty, since index 0 is read directly. The caller owns the returned
     * cursor.
     */
    suspend fun runSearchQuery(db: DatabaseWrapper, dir: String, searchText: String): SearchResult {
        val tableInfo = TableInfo.of(db, dir)
        val searchDirectories = tableInfo.resolveTables(db)
        val param = mutableListOf<String>()
        // The first column of the first table starts the condition; every other column is OR-ed to it
        val firstDir = searchDirectories[0]
        val firstCol = firstDir.columns[0]
        var condition = Condition("${firstDir.name}.\"${firstCol.name}\" LIKE ?", listOf(firstCol.name))
        param.add(searchText)
        for ((dirIndex, searchDir) in searchDirectories.withIndex()) {
            for ((colIndex, col) in searchDir.columns.withIndex()) {
                // Skips the first column of the first table, which already seeded the condition.
                if (dirIndex != 0 || colIndex != 0) {
                    condition =
                        condition.or(Condition("${searchDir.name}.\"${col.name}\" LIKE ?", listOf(col.name)))
                    param.add(searchText)
                }
            }
        }

        val qb = SelectQueryBuilder(dir)
        qb.whereClause = condition
        val stmt = qb.build(db, true)
        val cursor = stmt.run(db, param.toTypedArray())

        return SearchResult(searchDirectories.map { it.name }, searchText, cursor)
    }

    private val mutableSearchResult = MutableLiveData<SearchResult?>()
    val searchResult: LiveData<SearchResult?> = mutableSearchResult

    private val statusEventSource = MutableSignal<Unit>()
    val statusEvents: LiveData<SignalEvent<Unit>> = statusEventSource

    /**
     * Holds the latest search so the next call can cancel and await it.
     */
    private var searchJob: Job? = null

    fun search(dir: DirectoryInfo, searchText: String) {
        AppLogger.instance.logWithTrace("DictionaryViewModel.search"," "+searchText)
        // Captured before searchJob is overwritten so that the new coroutine can join it.
        val prevSearchJob = searchJob
        val directories = this.directories.value
        // Before the directory list has loaded, the search is dropped without any status event.
        if (directories == null) return

        searchJob = viewModelScope.launch {
            // Waits for the earlier search to end, so two searches never write the result at once.
            prevSearchJob?.cancelAndJoin()

            statusEventSource.value = SignalEvent.Error(0, "")
            // Repeats are skipped: a last result over ["Arts"] with text "ab" makes a new
            // "arts"/"ab" search return here, because the table names compare case-insensitively.
            mutableSearchResult.value?.let { last ->
                if (last.searchDirs.any { table -> table.equals(dir.tableName, true) }) {
                    if (searchText == mutableSearchResult.value?.searchText) {
                        return@launch
                    }
                }
            }

            // When acquire returns false, the search stops after logging, and no query or Success
            // event follows.
            if (!statusEventSource.acquire()) {
                AppLogger.instance.logWithTrace("DictionaryViewModel.search", "not unique")
                return@launch
            }

            // Start time for the elapsed-milliseconds log at the end.
            val startTime = System.currentTimeMillis()

            // The pattern is always at least "%%", so the pattern.isEmpty() branch below is never
            // taken; a search for "" matches any non-null value through the OR-ed LIKE conditions.
            val pattern = "%" + searchText.replace("%", "") + "%"

            val result = withContext(Dispatchers.IO) {
                // Opened on the IO thread together with the query.
                val db = core.createReadableDatabase()
                if (pattern.isEmpty()) {
                    SearchResult(
                        cursor = SelectQueryBuilder(dir.tableName).build(db, true).run(db, arrayOf()),
                        searchDirs = TableInfo.of(db, dir.tableName).resolveTables(db).map { it.name },
                        searchText = searchText
                    )
                } else {
                    // searchText is swapped back to the raw text so that the repeat check above
                    // compares like with like; pattern carries the added % signs.
                    var found = runSearchQuery(db, dir.tableName, pattern).copy(searchText = searchText)
                    // An empty result from an article directory triggers one retry in the paired
                    // marks directory, looked up in the list captured at call time.
                    if (found.cursor.count<=0) {
                        // Nothing found among articles: retry in the matching marks directory
                        val marksDir = when {
                            dir.tableName.equals("Arts", ignoreCase = true) ->
                                directories.firstOrNull { it.tableName.equals("Marks", ignoreCase = true) }
                            dir.tableName.equals("ArtsEGAIS", ignoreCase = true) ->
                                directories.firstOrNull { it.tableName.equals("MarksEGAIS", ignoreCase = true) }
                            else ->
                                null
                        }
                        marksDir?.let { marks ->
                            found.cursor.close()
                            found = runSearchQuery(db, marks.tableName, pattern).copy(searchText = searchText)
                        }
                    }
                    found
                }
            }


            // The replaced cursor is closed once no adapter is given it any more
            val replaced = mutableSearchResult.value
            // viewModelScope runs on the main thread, so setValue is allowed here.
            mutableSearchResult.value = result
            replaced?.cursor?.close()
            statusEventSource.value = SignalEvent.Success()
            // Logs the elapsed milliseconds for the whole search.
            AppLogger.instance.logWithTrace("SearchFragment.end", (System.currentTimeMillis() - startTime).toString())
        }
    }
}
