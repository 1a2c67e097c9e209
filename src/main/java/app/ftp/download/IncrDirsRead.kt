package app.ftp.download

import app.docs.FileIndex.DirInfo
import com.selribex.dct.core.Core
import java.util.Date
import kotlinx.coroutines.ensureActive
import kotlin.coroutines.coroutineContext

/**
 * Loads each date's files in map iteration order, collecting into tableDirs; cancellation is
 * checked between dates.
 */
internal suspend fun FtpDownloadRepository.incrDirsRead(core: Core, tables: Map<String, List<DirInfo>>, tableDirs: Map<String, Pair<Date, Boolean>>) {
    tables.forEach { (date, files) ->
        coroutineContext.ensureActive()
        readIncrDir(core, date, files, tableDirs)
    }
}
