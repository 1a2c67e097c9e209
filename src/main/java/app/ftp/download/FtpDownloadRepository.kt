/*
 * Pulls files from the server's /in/ folder into the local database, and the mutex signal lets
 * only one download run at a time. loadFiles lists the folder and lets FileIndex split it into
 * full, incremental and template files. It handles them in that order, passes the full-load
 * results on to the incremental step, then shows one final toast and sets state. Each file is
 * copied by loadFile into a cache temp file, parsed line by line inside one database transaction,
 * and then deleted from the server; older files are deleted without being read. The cancelled and
 * anyLoaded flags are reset at the start of every load and read when it ends.
 */
package app.ftp.download

import android.content.ContentValues
import androidx.core.util.Consumer
import androidx.lifecycle.LiveData
import app.db.WritableDatabase
import app.db.ColumnConstraint
import app.db.ColumnDef
import app.db.ColumnType
import app.db.Condition
import app.db.QueryBuilder
import app.db.SqlExpression
import app.db.TableInfo
import app.docs.FileIndex
import app.docs.FileIndex.DirInfo
import app.docs.FileIndex.DocInfo
import app.docs.csv.CsvParser
import app.docs.csv.DelimitedCsvParser
import app.docs.csv.QuotedCsvParser
import app.ftp.FileTransferProtocol
import app.helper.DbUtils
import app.helper.DbUtils.showInfoToast
import app.logging.AppLogger
import app.signal.MutableSignal
import com.selribex.dct.R
import com.selribex.dct.core.Core
import com.selribex.dct.db.AppDatabase
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.signal.SignalEvent
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.util.Comparator
import java.util.Date

class FtpDownloadRepository {

  /**
   * Reports download progress to TransferProgress. accept casts each value to Long, so it only
   * works where the transfer reports Long counts; any other type throws ClassCastException.
   */
  class ProgressListener<T>(
      private val progress: TransferProgress,
      private val core: Core) : Consumer<T> {
    override fun accept(value: T) {
      progress.report(core, value as Long)
    }
  }

  /**
   * Reset to false at the start of each loadFiles run. When it is true at the end, the run shows
   * load_err and ends as Error.
   */
  private var cancelled = false
  /**
   * Set by loadDocs, loadEntries and readIncrDir after a transaction commits. It chooses load_end
   * over no_load for the final toast.
   */
  private var anyLoaded = false

    /**
     * Used for the "Templates" table and for the single-token view-struct line; other tables use
     * tableParser.
     */
    private val templateParser = QuotedCsvParser()
    private val tableParser = DelimitedCsvParser()
    /**
     * Both this statement and barCodeQuery take the same two arguments, table name and column. The
     * select lets registerBarColumns skip a pair that is already registered.
     */
    private val barCodeInsert = QueryBuilder.factory.buildInsert("AllBarCodesInsideTable", listOf("TableName", "BarColumn"))
    private val barCodeQuery = QueryBuilder.buildSelect("AllBarCodesInsideTable", Condition.fromColumns("AllBarCodesInsideTable", listOf("TableName", "BarColumn")))
    /**
     * Passed to every TransferProgress built here. loadFile pairs it with a step of 1, while the
     * reading loops pair it with progressDelay.
     */
    val progressMinDelay: Long = 2000
    val progressDelay: Long = 1000

    private val mutex = MutableSignal<Unit>()
    /** The state of the load: Loading while one runs, then Success or Error */
    val state: LiveData<SignalEvent<Unit>> get() = mutex

  /**
   * acquire returning false means a load is already running, so this call only shows
   * already_loading and leaves state as it is.
   */
  private suspend fun loadFiles(core: Core) {
    // Only one load may run at a time
    if (!mutex.acquire()) {
      DbUtils.showInfoToast(core, core.getString(R.string.already_loading))
      return
    }
    DbUtils.showInfoToast(core, core.getString(R.string.load_init))
    cancelled = false
    anyLoaded = false
    try {
      withContext(Dispatchers.IO) {
        val activeFileList = core.ftpInst.protocol.listFilesAsync("/in/", false)
        val fileIndex = FileIndex(activeFileList)
        // The full-load result is handed to the incremental step, so full directories have to be
        // read before the diffs.
        val fullLoads = withContext(Dispatchers.IO,
            { fullDirsRead(fileIndex.fullFiles.toMutableMap(), core) })
        withContext(Dispatchers.IO,
            { incrDirsRead(core, fileIndex.incrFiles.toMap(),
                fullLoads) })
        withContext(Dispatchers.IO,
            { docsRead(fileIndex.templFiles.toMap(), core) })
        // The cancelled check comes first, so a cancelled run reports load_err even when
        // anyLoaded is also set.
        val message = when {
          cancelled -> core.getString(R.string.load_err)
          anyLoaded -> core.getString(R.string.load_end)
          else -> core.getString(R.string.no_load)
        }
        DbUtils.showInfoToast(core, message)
      }
      // Reached only when no exception escaped. A set cancelled flag still turns the result into
      // Error(-1, "").
      mutex.value = if (cancelled) SignalEvent.Error(-1, "") else SignalEvent.Success()
    } catch(e: CancellationException) {
      // A cancelled load ends as Error(-1, "") with load_err, and the cancellation goes on
      mutex.value = SignalEvent.Error(-1, "")
      DbUtils.showInfoToast(core, core.getString(R.string.load_err))
      throw e
    } catch(e: Exception) {
      // Any other failure is logged and turned into a readable message by
      // FileTransferProtocol.errorMessage. That message goes into both the Error event and the
      // toast, and the exception is not rethrown.
      AppLogger.instance.logException("FtpDownloadRepository", e)
      val error = FileTransferProtocol.errorMessage(core, e)
      mutex.value = SignalEvent.Error(-1, error)
      DbUtils.showInfoToast(core, "${core.getString(R.string.load_err)}: $error")
    }
  }

    suspend fun download(core: Core)
    {
        // loadFiles starts on the main thread, so the toasts and the state value can be set
        // directly. Its heavy part switches to Dispatchers.IO on its own.
        withContext(Dispatchers.Main.immediate) {
            loadFiles(core)
        }
    }

    /**
     * Removes the file from the server's /in/ folder. Callers use it after a file has been loaded,
     * or when an older version is skipped.
     */
    suspend fun delFile(core: Core, name: String)
    {
        core.ftpInst.protocol.deleteFileAsync("/in/${name}")
        AppLogger.instance.logWithTrace("FtpDownloadRepository.delFile", name)
    }

    suspend fun loadFile(core: Core, name: String): File
    {
        AppLogger.instance.logWithTrace("FtpDownloadRepository.loadFile", name)

        // File.createTempFile needs a prefix of at least three characters, so a server name
        // shorter than that throws IllegalArgumentException. Callers delete the returned file once
        // they are done with it.
        val tmpFile = File.createTempFile(name, null, core.cacheDir)

        val progress = TransferProgress(TransferProgress.TransferType.StartLoad, "%\n${name}", 1, progressMinDelay)
        val protocol = core.ftpInst.protocol
        val s = FileOutputStream(tmpFile)

        // The stream is closed once the download ends, whether or not it failed
        s.use { protocol.downloadAsync("/in/${name}", s, ProgressListener(progress, core)) }
        return tmpFile
    }

    /**
     * Loads only the newest of the given document files and deletes the other files from the
     * server. It returns true only when that newest file was committed; any exception is logged
     * and gives false.
     */
    suspend fun loadDocs(core: Core, currentTab: String, docTabs: List<DocInfo>): Boolean
    {
        try
        {
            // An empty docTabs list throws here, and the catch below turns that into false.
            checkTableName(currentTab, docTabs[0].fileName)

            val parser = DelimitedCsvParser()
            val lastDoc = docTabs.maxByOrNull {
                it.date
            } ?: return false

            // The loop returns right after the newest file, so only files listed before it are
            // deleted here. For dates [d1, d3, d2], d1 is deleted, d3 is loaded, and d2 is left on
            // the server.
            for (docInfo in docTabs)
            {
                if (docInfo != lastDoc)
                {
                    delFile(core, docInfo.fileName)
                    continue
                }

                val docFile = loadFile(core, docInfo.fileName)
                try
                {
                    val reader = BufferedReader(InputStreamReader(FileInputStream(docFile), Charsets.UTF_8))
                    val db = core.createWritableDatabase()
                    // The document row and all of its table rows commit together. Any throw before
                    // setTransactionSuccessful rolls the whole document back.
                    db.db.beginTransaction()
                    val createdDoc = try
                    {
                        val template = core.templatesRepository.getTemplate(db, docInfo.templId)
                        // The first line holds the document's own values in docStruct order and
                        // must have exactly docStruct.size tokens. With docStruct [Number,
                        // Client], the first token goes to Number and the second to Client.
                        val headers = parser.split(readHeaderLine(reader, docInfo.fileName))
                        checkTokenCount(headers, template.docStruct)

                        val newDocValues = ContentValues()
                        for (index in template.docStruct.indices)
                            newDocValues.put(template.docStruct[index], headers[index])

                        val doc = core.documentsRepository.createDocument(core, db, template, newDocValues)

                        // Each table section starts with a one-token line naming it. readDocTable
                        // reads that section's rows and returns the next section's name, or null
                        // at end of file, so this loop walks the sections in file order.
                        var newTab: String? = findTabName(parser.split(reader.readLine()))
                        while (newTab != null)
                        {
                            // A section that the template does not describe aborts the whole
                            // document.
                            if (template.tables.containsKey(newTab))
                                newTab = readDocTable(core, db, reader, parser, doc.localDocId, template.getDocTabName(newTab), template.tables.getValue(newTab).templateHeaders, template.tables.getValue(newTab).documentHeaders)
                            else
                                throw Exception("Document have ${newTab} data, but template ${template.code} have no description of ${newTab}.")
                        }

                        anyLoaded = true
                        db.db.setTransactionSuccessful()
                        doc
                    }
                    finally
                    {
                        db.db.endTransaction()
                    }
                    // The document count is refreshed only after the transaction has ended
                    // successfully.
                    core.documentsRepository.updateDocsCount(core.createReadableDatabase(), createdDoc.templateCode)
                }
                finally
                {
                    // The temp file is removed whether or not the import succeeded, but the server
                    // copy below is deleted only after success.
                    docFile.delete()
                }

                delFile(core, docInfo.fileName)
                return true
            }
        }
        catch (e: Exception)
        {
            AppLogger.instance.logException("FtpDownloadRepository.readDoc", e)
        }

        return false
    }

    /**
     * Inserts one section's rows into currentTab, keeping only the file columns that tableColumns
     * knows, each row prefixed with docId. It returns the next section's name, or null at end of
     * file.
     */
    suspend fun readDocTable(core: Core, db: WritableDatabase, reader: BufferedReader, parser: CsvParser, docId: Int, currentTab: String, headers: List<String>, tableColumns: List<SqlExpression.QualifiedColumn>): String?
    {
        AppLogger.instance.logWithTrace("FtpDownloadRepository.readDocTable", currentTab)
        val progress = TransferProgress(TransferProgress.TransferType.Reading, " ${currentTab}", progressDelay, progressMinDelay)

        // Only the file columns that the table stores, with their positions in a row
        val indexes = ArrayList<Int>()
        val columns = ArrayList<String>()
        columns.add("Documents.DocID")
        var position = 0
        for (column in headers)
        {
            if (tableColumns.any { it.column.contentEquals(column) })
            {
                columns.add(column)
                indexes.add(position)
            }
            position++
        }

        val query = QueryBuilder.factory.buildInsertOrReplace(currentTab, columns)
        // Slot 0 always holds docId, and slots 1..n are overwritten for every row. With the
        // example above, a row [A1, Apple, 5] is written as [docId, A1, 5].
        val values = Array(indexes.size + 1) { "" }
        values[0] = docId.toString()
        val statement = query.prepare(db)
        while (true)
        {
            val line = reader.readLine() ?: return null
            val tokens = parser.split(line)
            // A section-name line ends this section before the token count is checked.
            val newTab = findTabName(tokens)
            if (newTab != null)
                return newTab

            // Each row must have as many tokens as the section has headers, including the columns
            // that are dropped.
            checkTokenCount(tokens, headers)

            var i = 0
            for (index in indexes)
            {
                i++
                values[i] = tokens[index]
            }

            statement.execute(values)
            progress.update(core)
        }
    }

    /**
     * Rebuilds currentTab from the newest of its full files and deletes the older ones. It returns
     * the table with the newest file's date and whether that file was loaded.
     */
    suspend fun loadEntries(core: Core, currentTab: String, refTabs: List<DirInfo>): Pair<String, Pair<Date, Boolean>>
    {
        val lastRef = refTabs.maxByOrNull {
            it.date
        } ?: return currentTab to (refTabs[0].date to false)

        checkTableName(currentTab, refTabs[0].fileName)
        val parser: CsvParser = if (currentTab.contentEquals("Templates")) templateParser else tableParser

        // Errors outside the inner block, such as a failed delete of an older file, are logged and
        // the loop moves on. A failure while reading the newest file returns false at once.
        for (tab in refTabs)
        {
            try
            {
                if (tab != lastRef)
                {
                    delFile(core, tab.fileName)
                    continue
                }

                val file = loadFile(core, tab.fileName)
                try
                {
                    val reader = BufferedReader(InputStreamReader(FileInputStream(file), Charsets.UTF_8))
                    var headers = parser.split(readHeaderLine(reader, tab.fileName))
                    val db = core.createWritableDatabase()
                    db.db.beginTransaction()
                    try
                    {
                        // A single first header names the view column, followed by the view struct line
                        if (headers.size == 1)
                        {
                            // In the view layout, line one is a single view name, line two a
                            // single view column, and line three the real headers. Without a view,
                            // DirectoriesTable gets empty strings for both.
                            val viewName = headers[0]
                            headers = templateParser.split(readHeaderLine(reader, tab.fileName))
                            if (headers.size != 1)
                                throw Exception("Directory \"${tab.fileName}\" have view name, but have no view struct.")

                            QueryBuilder.factory.buildInsertOrReplace("DirectoriesTable", listOf("TableName", "NameViewColumn", "ViewColumn")).executeWithArgs(db, arrayOf(currentTab, viewName, headers[0]))
                            headers = parser.split(readHeaderLine(reader, tab.fileName))
                        }
                        else
                            QueryBuilder.factory.buildInsertOrReplace("DirectoriesTable", listOf("TableName", "NameViewColumn", "ViewColumn")).executeWithArgs(db, arrayOf(currentTab, "", ""))

                        // The table is dropped and rebuilt inside the open transaction, so an
                        // error while filling it rolls back to the old table.
                        AppDatabase.dropTable(db, currentTab)
                        val columns = ArrayList<ColumnDef>()
                        // Every column is TEXT and the first header is the primary key. Headers
                        // [Code, Name, Price] give Code as the key, with Name and Price as plain
                        // columns.
                        columns.add(ColumnDef(headers[0], ColumnType.TEXT, listOf(ColumnConstraint.PK)))
                        for (i in 1 until headers.size)
                            columns.add(ColumnDef(headers[i], ColumnType.TEXT, emptyList()))
                        val tblInfo = TableInfo(currentTab, columns)
                        AppDatabase.createTable(db, tblInfo)
                        registerBarColumns(db, tblInfo)
                        fullRead(tblInfo, headers, db, reader, parser, core)

                        anyLoaded = true
                        db.db.setTransactionSuccessful()
                    }
                    finally
                    {
                        db.db.endTransaction()
                    }

                    // Runs after the commit, so the directory list and, for Templates, the
                    // template cache see the new data.
                    core.directoriesRepository.getAllDirs(core)
                    if (currentTab.equals("Templates", true))
                        core.templatesRepository.loadTemplates(core.createWritableDatabase())
                    showInfoToast(core, core.getString(R.string.loaded) + ": " + currentTab)
                    delFile(core, tab.fileName)
                }
                catch (e: Exception)
                {
                    AppLogger.instance.logException("FtpDownloadRepository.readFullDir", e)
                    // The date of the newest file is still reported, with false so that the
                    // incremental step can tell the full load failed.
                    return currentTab to (lastRef.date to false)
                }
                finally
                {
                    file.delete()
                }
            }
            catch (e: Exception)
            {
                AppLogger.instance.logException("FtpDownloadRepository.readFullDir", e)
            }
        }

        return currentTab to (lastRef.date to true)
    }

    /**
     * Applies incremental files to currentTab, oldest first, so later files overwrite earlier
     * rows. The first failure is logged and stops the remaining files, while files already applied
     * stay committed.
     */
    suspend fun readIncrDir(core: Core, currentTab: String, files: List<DirInfo>, ref: Map<String, Pair<Date, Boolean>>)
    {
        try
        {
            // An empty files list throws here and is only logged.
            checkTableName(currentTab, files[0].fileName)
            val parser: CsvParser = if (currentTab.contentEquals("Templates")) templateParser else tableParser

            val list = files.sortedBy { it.date }
            // When the full load of this table failed, its diffs are left untouched on the server.
            if (ref.containsKey(currentTab) && !ref.getValue(currentTab).second)
                return

            for (i in list.indices)
            {
                // Files older than the loaded full directory are only removed
                if (ref.containsKey(currentTab) && ref.getValue(currentTab).first > list[i].date)
                {
                    delFile(core, list[i].fileName)
                    continue
                }

                val db = core.createWritableDatabase()
                val file = loadFile(core, list[i].fileName)
                try
                {
                    val reader = BufferedReader(InputStreamReader(FileInputStream(file), Charsets.UTF_8))
                    val headers = parser.split(readHeaderLine(reader, list[i].fileName))
                    // The first column must be "Diff"; the remaining headers name the table
                    // columns.
                    if (!headers[0].contentEquals("Diff"))
                        throw Exception("First column (${headers[0]}) in incremental file ${list[i].fileName} is not \"Diff\"")

                    db.db.beginTransaction()
                    try
                    {
                        var tblInfo = TableInfo.of(db, currentTab)
                        // When the table does not exist yet, it is built from headers after Diff.
                        // [Diff, Code, Name] makes Code the key and Name a plain column.
                        if (tblInfo.columns.isEmpty())
                        {
                            val columnNames = ArrayList<String>()
                            for (j in 1 until headers.size)
                                columnNames.add(headers[j])

                            val columns = ArrayList<ColumnDef>()
                            columns.add(ColumnDef(columnNames[0], ColumnType.TEXT, listOf(ColumnConstraint.PK)))
                            for (k in 1 until columnNames.size)
                                columns.add(ColumnDef(columnNames[k], ColumnType.TEXT, emptyList()))
                            tblInfo = TableInfo(currentTab, columns)
                            AppDatabase.createTable(db, tblInfo)
                            registerBarColumns(db, tblInfo)
                        }

                        incrRead(tblInfo, headers, db, reader, parser, list[i].fileName, core)

                        anyLoaded = true
                        db.db.setTransactionSuccessful()
                    }
                    finally
                    {
                        db.db.endTransaction()
                    }
                }
                finally
                {
                    file.delete()
                }

                if (currentTab.equals("Templates", true))
                    core.templatesRepository.loadTemplates(core.createWritableDatabase())
                showInfoToast(core, core.getString(R.string.loaded) + ": " + currentTab)
                delFile(core, list[i].fileName)
            }
        }
        catch (e: Exception)
        {
            AppLogger.instance.logException("FtpDownloadRepository.readIncrDir", e)
        }
    }

    /**
     * Records in AllBarCodesInsideTable every column whose name has no dot and contains Bar, Mark
     * or GUID, once per table and column. Columns [Code, BarCode, Owner.GUID] register only
     * BarCode, and the Templates table is skipped.
     */
    suspend fun registerBarColumns(db: WritableDatabase, tblInfo: TableInfo)
    {
        if (tblInfo.name == "Templates")
            return

        val list = mutableListOf<String>()
        for (col in tblInfo.columns)
        {
            if (!col.name.contains('.') && (col.name.contains("Bar") || col.name.contains("Mark") || col.name.contains("GUID")))
                list.add(col.name)
        }

        val args = Array(2) { "" }
        for (col in list)
        {
            args[0] = tblInfo.name
            args[1] = col
            val c = barCodeQuery.run(db, args)
            if (!c.moveToFirst())
                barCodeInsert.executeWithArgs(db, args)

            // The cursor is closed on each pass, whether or not a row was found.
            c.close()
        }
    }

    /**
     * Writes each line's tokens by insert-or-replace into the columns named by headers, in the
     * same order.
     */
    private suspend fun readDirData(tblInfo: TableInfo, headers: List<String>, db: WritableDatabase, reader: BufferedReader, parser: CsvParser, core: Core)
    {
        withContext(Dispatchers.IO) {
            val progress = TransferProgress(TransferProgress.TransferType.Reading, " ${tblInfo.name}", progressDelay, progressMinDelay)
            val statement = QueryBuilder.factory.buildInsertOrReplace(tblInfo.name, headers).prepare(db)
            var line = reader.readLine()
            while (line != null)
            {
                val tokens = parser.split(line)
                checkTokenCount(tokens, headers)
                statement.execute(tokens.toTypedArray())
                progress.update(core)
                line = reader.readLine()
            }
        }
    }

    /**
     * The first token of each line is the Diff value and is not stored, so a line [x, A1, Apple]
     * writes A1 and Apple.
     */
    private suspend fun readIncrData(tblInfo: TableInfo, headers: List<String>, db: WritableDatabase, reader: BufferedReader, parser: CsvParser, fileName: String, core: Core)
    {
        withContext(Dispatchers.IO) {
            val progress = TransferProgress(TransferProgress.TransferType.Reading, " ${fileName}", progressDelay, progressMinDelay)
            val statement = QueryBuilder.factory.buildInsertOrReplace(tblInfo.name, headers.subList(1, headers.size)).prepare(db)
            var line = reader.readLine()
            while (line != null)
            {
                val tokens = parser.split(line)
                checkTokenCount(tokens, headers)
                statement.execute(tokens.subList(1, tokens.size).toTypedArray())
                progress.update(core)
                line = reader.readLine()
            }
        }
    }

    /**
     * Keeps loaded files from overwriting the barcode register table.
     */
    fun checkTableName(currentTab: String, fileName: String)
    {
        if (currentTab == "AllBarCodesInsideTable")
            throw Exception("Using restricted table name \"${currentTab}\" in file ${fileName}")
    }

    fun checkTokenCount(tokens: List<String>, headers: List<String>)
    {
        if (tokens.size != headers.size)
            throw Exception("Expected ${headers.size} tokens, received ${tokens.size}\nHeaders: ${headers}\nTokens: ${tokens}")
    }

    fun findTabName(tokens: List<String>): String?
    {
        // Matching is case-sensitive, and a one-column row whose value contains "Tab" is also
        // taken as a section name.
        if (tokens.size == 1 && tokens[0].contains("Tab"))
            return tokens[0]

        return null
    }

    fun readHeaderLine(reader: BufferedReader, fileName: String): String
    {
        // An empty file throws, and the byte-order mark U+FEFF is removed so that the first header
        // name matches.
        val line = reader.readLine() ?: throw Exception("Empty file: " + fileName)
        return line.replace(Char(0xFEFF).toString(), "")
    }

  /**
   * Orders entries by date only. Anything that is not a FileIndex.DirInfo throws
   * ClassCastException.
   */
  class FileEntryComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
      val infoA = a as FileIndex.DirInfo
      val infoB = b as FileIndex.DirInfo
      return compareValues(infoA.date, infoB.date)
    }
  }
}

/** The login check of the download steps */
internal fun Core.isLoggedIn() = authRepository.users.value != null
