/*
 * Applies an incremental CSV diff to one table, where each line begins with a sign column: '+'
 * rows are inserted or replaced and '-' rows are deleted. Both statements are prepared once,
 * before reading starts.
 */
package app.ftp.download

import app.db.WritableDatabase
import app.db.Condition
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

internal suspend fun FtpDownloadRepository.incrRead(
        file: TableInfo,
        headers: List<String>,
        db: WritableDatabase,
        reader: BufferedReader,
        parser: CsvParser,
        fileName: String,
        core: Core
) {
    Logger.logWithTrace(AppLogger.instance, "FtpDownloadRepository.incrRead", file.name)

    val progress = TransferProgress(TransferType.Reading, " ${file.name}", progressDelay, progressMinDelay)

    // The first column holds the diff sign
    val columns = headers.subList(1, headers.size)

    val insert = QueryBuilder.factory
            .buildInsertOrReplace(file.name, columns)
            .prepare(db)
    val delete = QueryBuilder.factory
            .buildDelete(file.name, Condition.fromColumns(file.name, columns))
            .prepare(db)
    var line: String? = reader.readLine()
    while (line != null) {
        coroutineContext.ensureActive()
        val values = parser.split(line)
        checkTokenCount(parser.split(line), headers)

        // Drops the sign so the values line up with the columns; with headers [sign, id, name],
        // the line "+,5,abc" gives vals [5, abc].
        val vals = values.subList(1, headers.size).toTypedArray()
        if(values[0] == "-") {
            // A failing delete is logged and reading goes on, while a failing insert propagates.
            try {
                delete.execute(vals)
            } catch (e: Exception) {
                AppLogger.instance.logException("FtpDownloadRepository", e)
            }
        } else if(values[0] == "+")
            insert.execute(vals)
        else
            throw Exception("Unexpected diff char sequence \"${values[0]}\" in file \"$fileName\". Expected '-' or '+'.")

        progress.update(core)
        line = reader.readLine()
    }
}
