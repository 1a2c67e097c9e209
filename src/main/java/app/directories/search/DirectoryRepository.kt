/*
 * Reads every row of DirectoriesTable on the IO dispatcher, turns each row into a DirectoryInfo
 * whose headers come from its tab-separated ViewColumn, and publishes the list through the dirs
 * LiveData on the main thread. The select query is built once, lazily, and reused by each
 * getAllDirs call.
 */
package app.directories.search

import android.content.ContentValues
import android.database.Cursor
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.db.SelectQueryBuilder
import app.db.SelectQuery
import app.helper.DbUtils
import app.table.parse.ViewParser
import com.selribex.dct.core.Core
import com.selribex.dct.directories.data.DirectoryInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DirectoryRepository(core: Core) {

    /**
     * Built on first access only; later calls reuse this query object but run it against a newly
     * created readable database.
     */
    val table: Lazy<SelectQuery> = lazy {
        val queryBuilder = SelectQueryBuilder("DirectoriesTable")
        queryBuilder.build(core.createReadableDatabase(), false)
    }

    private val mutableDirs = MutableLiveData<List<DirectoryInfo>>()
    val dirs: LiveData<List<DirectoryInfo>> = mutableDirs

    /**
     * The outer Main.immediate context makes the final assignment to mutableDirs.value happen on
     * the main thread, while cursor work runs on IO.
     */
    suspend fun getAllDirs(core: Core) = withContext(Dispatchers.Main.immediate) {

        val list: List<DirectoryInfo> = withContext(Dispatchers.IO) {

            val cursor: Cursor = table.value.run(core.createReadableDatabase())
            val list = mutableListOf<ContentValues>()

            // An empty result makes moveToFirst false, so dirs is set to an empty list.
            if (cursor.moveToFirst())
                do {
                    list.add(with(DbUtils) { cursor.getContentValues() })
                } while (cursor.moveToNext())

            val dirInfos = list.map {
                val tableName = DbUtils.getStringByTableAndColumn(it, "DirectoriesTable", "TableName")
                val title = DbUtils.getStringByTableAndColumn(it, "DirectoriesTable", "NameViewColumn")
                val viewColumn = DbUtils.getStringByTableAndColumn(it, "DirectoriesTable", "ViewColumn")
                val headers = mutableListOf<String>()
                var searchPointer = 0
                var nextPos : Int
                // ViewColumn holds tab-separated header descriptions
                if(!(viewColumn contentEquals ""))
                    // Splits on every tab, e.g. "a\tb\t" gives "a", "b" and ""; an empty
                    // ViewColumn skips the loop and yields no headers.
                    while(true){
                        nextPos = viewColumn.indexOf("\t", searchPointer, false)
                        if(nextPos >= 0) {
                            headers.add(viewColumn.substring(searchPointer, nextPos))
                            searchPointer = nextPos+1
                        }else {
                            headers.add(viewColumn.substring(searchPointer, viewColumn.length))
                            break
                        }
                    }
                // Each header line is parsed together with its row's table name.
                return@map DirectoryInfo(tableName, title, headers.map { ViewParser.parseHeaderLine(tableName, it) })
            }
            cursor.close()
            dirInfos
        }

        mutableDirs.value = list
    }
}
