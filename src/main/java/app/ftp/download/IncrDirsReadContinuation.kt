package app.ftp.download

import com.selribex.dct.core.Core
import kotlinx.coroutines.ensureActive
import kotlin.coroutines.coroutineContext

/**
 * Loads each date's files in map iteration order, collecting into tableDirs; cancellation is
 * checked between dates.
 */
private suspend fun FtpDownloadRepository.incrDirsRead(core: Core, tables: Map<String, List<FileType>>, tableDirs: MutableMap<String, MutableList<FileType>>) {
    tables.forEach { (date, files) ->
        coroutineContext.ensureActive()
        loadIncrDirs(core, date, files, tableDirs)
    }
}
