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
     * Built once, on first access, and reused by every getAllDirs call.
     */
    val table: Lazy<SelectQuery> = lazy {
        val rQB = SelectQueryBuilder("DirectoriesTable")
        rQB.build(core.createReadableDatabase(), false)
    }

    private val mutableDirs = MutableLiveData<List<DirectoryInfo>>()
    val dirs: LiveData<List<DirectoryInfo>> = mutableDirs

    /**
     * The query and parsing run on IO; the result is passed to mutableDirs back on the main
     * thread.
     */
    suspend fun getAllDirs(core: Core) = withContext(Dispatchers.Main.immediate) {

        val list: List<DirectoryInfo> = withContext(Dispatchers.IO) {

            val c: Cursor = table.value.run(core.createReadableDatabase())
            val list = mutableListOf<ContentValues>()

            // An empty cursor adds no rows, so dirs receives an empty list.
            if (c.moveToFirst())
                do {
                    list.add(with(DbUtils) { c.getContentValues() })
                } while (c.moveToNext())

            val dirInfos = list.map {
                val tabName = DbUtils.getStringByTableAndColumn(it, "DirectoriesTable", "TableName")
                val column = DbUtils.getStringByTableAndColumn(it, "DirectoriesTable", "NameViewColumn")
                val strView = DbUtils.getStringByTableAndColumn(it, "DirectoriesTable", "ViewColumn")
                val liData = mutableListOf<String>()
                var searchPointer = 0
                var nextPos : Int
                // ViewColumn holds tab-separated header descriptions
                if(!(strView contentEquals ""))
                    // Splits on every tab and keeps empty pieces: "a\tb\t" gives "a", "b" and "".
                    // An empty ViewColumn gives no headers.
                    while(true){
                        nextPos = strView.indexOf("\t", searchPointer, false)
                        if(nextPos >= 0) {
                            liData.add(strView.substring(searchPointer, nextPos))
                            searchPointer = nextPos+1
                        }else {
                            liData.add(strView.substring(searchPointer, strView.length))
                            break
                        }
                    }
                return@map DirectoryInfo(tabName, column, liData.map { ViewParser.parseHeaderLine(tabName, it) })
            }
            c.close()
            dirInfos
        }

        mutableDirs.value = list
    }
}
