/*
 * Reads a CSV stream line by line into one table, inserting or replacing each row through a single
 * statement prepared from the header columns. Cancellation is checked and progress is reported
 * once per line.
 */
package app.ftp.download

import app.db.WritableDatabase
import app.db.QueryBuilder
import app.db.TableInfo
import app.docs.csv.CsvParser
import app.ftp.download.TransferProgress.TransferType
import app.logging.AppLogger
import app.logging.Logger
import com.selribex.dct.core.Core
import java.io.BufferedReader
import kotlinx.coroutines.ensureActive
import kotlin.coroutines.coroutineContext

internal suspend fun FtpDownloadRepository.fullRead(
        file: TableInfo,
        headers: List<String>,
        db: WritableDatabase,
        reader: BufferedReader,
        parser: CsvParser,
        core: Core
) {
    Logger.logWithTrace(AppLogger.instance, "FtpDownloadRepository.read", file.name)

    val progress = TransferProgress(TransferType.Reading, " ${file.name}", progressDelay, progressMinDelay)

    // One header-sized buffer is reused for every line and filled in place by splitInto before
    // each execute.
    val values = Array(headers.size) { "" }

    val query = QueryBuilder.factory
            .buildInsertOrReplace(file.name, headers)
            .prepare(db)
    var line: String? = reader.readLine()
    while (line != null) {
        coroutineContext.ensureActive()
        try {
            parser.splitInto(line, values)
        } catch (e: CsvParser.CsvException) {
            checkTokenCount(parser.split(line), headers)
        }

        query.execute(values)

        progress.update(core)
        line = reader.readLine()
    }
}
