package app.ftp.download

import app.docs.FileIndex.DirInfo
import com.selribex.dct.core.Core
import java.util.Date
import kotlinx.coroutines.ensureActive
import kotlin.coroutines.coroutineContext

/**
 * Loads each table's incremental files in map iteration order, against the full loads in
 * tableDirs; cancellation is checked between tables.
 */
internal suspend fun FtpDownloadRepository.incrDirsRead(core: Core, tables: Map<String, List<DirInfo>>, tableDirs: Map<String, Pair<Date, Boolean>>) {
    // An empty map does nothing. Each table's result is looked up in tableDirs by readIncrDir.
    tables.forEach { (table, files) ->
        coroutineContext.ensureActive()
        readIncrDir(core, table, files, tableDirs)
    }
}
