package app.documents

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import androidx.lifecycle.LiveData
import app.docs.csv.DelimitedCsvParser
import app.ftp.FileTransferProtocol
import app.db.ColumnDef
import app.db.ColumnType
import app.db.Condition
import app.db.DatabaseWrapper
import app.db.DocumentsTable
import app.db.QueryBuilder.factory as QueryBuilder
import app.db.QueryBuilder.QueryBuilderHelper.Descending
import app.db.SelectQueryBuilder
import app.db.SqlExpression
import app.db.TableInfo
import app.db.WritableDatabase
import app.db.buildSelect
import app.db.buildSelectWithJoins
import documents.model.Document
import documents.model.DocumentStatus
import com.selribex.dct.R
import com.selribex.dct.core.Core
import com.selribex.dct.db.AppDatabase
import com.selribex.dct.documents.data.Template
import androidx.preference.PreferenceManager
import app.helper.DbUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import app.util.CoroutineUtils.date
import app.signal.MutableSignal
import app.signal.SignalEvent
import app.logging.AppLogger
import java.io.File
import java.io.FileInputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.coroutines.CoroutineContext

/**
 * Keeps document rows in the "Documents" table and their per-template data tables. It hands out
 * local DocIDs, exports a document as a delimited file over FTP, and keeps per-template counts of
 * New and InWork documents for observers.
 */
class DocumentsRepository(private val core: Core, override val coroutineContext: CoroutineContext) : CoroutineScope {
	/**
	 * Per-template counts of documents with status New and InWork, stored by updateDocsCount in
	 * docsCountsByCode.
	 */
	data class DocumentsCount(val new: Int, val inWork: Int)

	var job: Job? = null

	/**
	 * Selects only DocID for a given GUID; createDocument uses it to find an existing local copy
	 * of an incoming document.
	 */
	private val docIdsByGuidQuery by lazy {
		QueryBuilder.buildSelect("Documents",
			Condition.fromColumns("Documents", arrayListOf("GUID")),
			setOf(SqlExpression.QualifiedColumn("Documents", "DocID"))
		)
	}

	/**
	 * Bind order is the new Status first, then DocID, matching the argument array built in
	 * setDocumentStatus.
	 */
	private val statusUpdateStatement by lazy {
		QueryBuilder.buildUpdate(
			"Documents",
			listOf("Status"),
			Condition("Documents.\"DocID\" = ?", arrayListOf("DocID"))
		)
	}


	/**
	 * Removes only the document row; deleteDocument clears the template's data tables before
	 * running it.
	 */
	private val deleteStatement by lazy {
		QueryBuilder.buildDelete(
			"Documents",
			Condition.fromColumns("Documents", arrayListOf("DocID"))
		)
	}

	private val documentsByGuidQuery by lazy {
		QueryBuilder.buildSelect(
			"Documents",
			Condition.fromColumns("Documents", arrayListOf("GUID"))
		)
	}

	/**
	 * Selects the whole document row by DocID, read by loadDocument.
	 */
	private val docIdQuery by lazy {
		QueryBuilder.buildSelect("Documents", Condition.fromColumns("Documents", arrayListOf("DocID")))
	}

	/**
	 * Documents of one template whose Status is not Closed, newest DocID first. Status is compared
	 * against the enum ordinal written as a string literal, so it relies on ordinals being stored,
	 * as createDocument and setDocumentStatus do.
	 */
	val openDocsQuery by lazy {
		QueryBuilder.buildSelect(
			"Documents",
			Condition.equal(SqlExpression.QualifiedColumn("Documents", "Templates.Code"), SqlExpression.BindParam("Templates.Code"))
				.and(Condition.notEqual(SqlExpression.QualifiedColumn("Documents", "Status"), SqlExpression.StringLiteral(DocumentStatus.Closed.ordinal.toString()))),
			orderBy = mutableMapOf(SqlExpression.QualifiedColumn("Documents", "DocID") to Descending())
		)
	}

	/**
	 * Same as openDocsQuery but keeps only Closed documents.
	 */
	val closedDocsQuery by lazy {
		QueryBuilder.buildSelect(
			"Documents",
			Condition.equal(SqlExpression.QualifiedColumn("Documents", "Templates.Code"), SqlExpression.BindParam("Templates.Code"))
				.and(Condition.equal(SqlExpression.QualifiedColumn("Documents", "Status"), SqlExpression.StringLiteral(DocumentStatus.Closed.ordinal.toString()))),
			orderBy = mutableMapOf(SqlExpression.QualifiedColumn("Documents", "DocID") to Descending())
		)
	}

	/**
	 * updateDocsCount awaits this signal before recounting and emits Changed on it afterwards.
	 */
	val docsCountTrigger = MutableSignal<Unit>()

	/**
	 * Read-only LiveData view of the same signal object, so observers learn when docsCountsByCode
	 * has new values.
	 */
	val docsCountEvents: LiveData<SignalEvent<Unit>> = docsCountTrigger

	/**
	 * Keyed by template code; it is written only inside updateDocsCount on the Main dispatcher.
	 */
	@JvmField var docsCountsByCode = mutableMapOf<String, DocumentsCount>()

	/**
	 * Serializes the read-increment-write of "lastDocIdTag" in getNextDocId so two concurrent
	 * creations cannot get the same DocID.
	 */
	private val databaseMutex = Mutex()

	init {
		// Seeds the DocID counter from the table only when the preference holds 0. For example,
		// with max(DocID) = 57 the stored value becomes 57 and the next getNextDocId returns 58.
		launch {
			val preferences = PreferenceManager.getDefaultSharedPreferences(core)
			var lastId = preferences.getInt("lastDocIdTag", 0)
			if (lastId == 0) {
				val cursor = core.createReadableDatabase().db.query("select max(DocID) from Documents")
				if (cursor != null && cursor.moveToFirst()) {
					lastId = cursor.getInt(0)
				}
				cursor?.close()
				preferences.edit().putInt("lastDocIdTag", lastId).apply()
				AppLogger.instance.logWithTrace("init.lastId", lastId.toString())
			}
		}
	}

	/**
	 * Ensures the table and the template's columns exist, fills defaults, and inserts the document
	 * with status New. A document whose GUID is already present is replaced under its old DocID.
	 */
	suspend fun createDocument(context: Context, db: WritableDatabase, template: Template, values: ContentValues): Document {
		/** Проверить есть ли таблица с документами **/
		var tableInfo = TableInfo.of(db, "Documents")
		// An empty column list means the table does not exist yet, so it is created from the
		// DocumentsTable definition.
		if (tableInfo.columns.isEmpty()) {
			tableInfo = DocumentsTable()
			AppDatabase.createTable(db, tableInfo)
		}

		// Template fields missing from the table are added as TEXT columns so the insert below
		// cannot name an unknown column.
		for (col in template.docStruct) {
			if (!tableInfo.columns.any { it.name == col }) {
				AppDatabase.addColumn(db, "Documents", ColumnDef(col, ColumnType.TEXT, listOf()))
			}
		}

		// Stored so the open, closed and count queries can filter by template.
		values.put("Templates.Code", template.code)
		if (!values.containsKey("Date"))
			values.put("Date", SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(Date()))
		// Every template field gets a value, at least an empty string, so each row carries the
		// full docStruct.
		for (c in template.docStruct) {
			if (!values.containsKey(c)) values.put(c, "")
		}
		// Status is always reset to New, overriding anything the caller supplied.
		values.put("Status", DocumentStatus.New.ordinal)
		// DocID is listed explicitly because it is put into values only after this column list is
		// built.
		val colsList = arrayListOf("DocID")
		for (col in values.keySet()) {
			colsList.add(col)
		}
		val insertStatement = QueryBuilder.buildInsert("Documents", colsList)
		var localDocId: Int? = null
		val docGuid = values.getAsString("GUID")
		// The lookup runs only for a non-empty GUID; otherwise a fresh DocID is always taken.
		if (!docGuid.isNullOrEmpty()) {
			docIdsByGuidQuery.run(db, arrayOf(docGuid)).use { c ->
				if (c.moveToFirst()) {
					localDocId = c.getInt(0)
				}
			}
		}
		AppLogger.instance.logWithTrace("createDocument.localDocId", localDocId?.toString() ?: "null")
		// Replacing also deletes the old rows in the template's data tables, and no new DocID is
		// consumed from the counter.
		if (localDocId != null) {
			/** Документ с таким GUID уже есть: удалить его и добавить заново с тем же DocID */
			deleteDocument(db, template, localDocId!!)
			values.put("DocID", localDocId!!)
		} else {
			values.put("DocID", getNextDocId(context))
		}
		insertStatement.executeWithValues(db, values)

		updateDocsCount(db, template.code)
		return Document.fromContentValues(values)
	}

	/**
	 * Deletes the document's rows from every data table of the template, then the document row
	 * itself, and then refreshes the counts.
	 */
	suspend fun deleteDocument(db: WritableDatabase, template: Template, docId: Int) {
		for (table in template.tables.values) {
			val where = Condition(
				"\"Documents.DocID\" = \"" + docId + "\"",
				arrayListOf()
			)
			val statement = QueryBuilder.buildDelete(table.tableName, where)
			statement.executeWithArgs(db, arrayOf())
		}

		deleteStatement.executeWithArgs(db, arrayOf(docId.toString()))

		updateDocsCount(db, template.code)
	}

	/**
	 * Counts InWork documents of one template. Any exception is logged and yields 0.
	 */
	suspend fun getInWorkDocumentsCount(db: DatabaseWrapper, code: String): Int {
		var res = 0
		try {
			val cursor = inWorkCountQuery.run(db, arrayOf(code))
			if (cursor.moveToFirst())
				res = cursor.getInt(0)
			cursor.close()
		} catch (e: Exception) {
			DbUtils.logError(e, "TemplatesViewModel.getInWorkDocumentsCount")
		}
		return res
	}

	/**
	 * Count(*) over Documents of one template whose Status equals the InWork ordinal.
	 */
	private val inWorkCountQuery by lazy {
		QueryBuilder.buildSelect(
			"Documents",
			Condition.equal(
				SqlExpression.QualifiedColumn("Documents", "Templates.Code"),
				SqlExpression.BindParam("Templates.Code")
			).and(
				Condition.equal(
					SqlExpression.QualifiedColumn("Documents", "Status"),
					SqlExpression.StringLiteral(DocumentStatus.InWork.ordinal.toString())
				)
			),
			setOf(SqlExpression.FunctionCall("Count", SqlExpression.AllColumns.instance))
		)
	}


	/**
	 * Same as inWorkCountQuery but for the New status.
	 */
	private val newCountQuery by lazy {
		QueryBuilder.buildSelect(
			"Documents",
			Condition.equal(
				SqlExpression.QualifiedColumn("Documents", "Templates.Code"),
				SqlExpression.BindParam("Templates.Code")
			).and(
				Condition.equal(
					SqlExpression.QualifiedColumn("Documents", "Status"),
					SqlExpression.StringLiteral(DocumentStatus.New.ordinal.toString())
				)
			),
			setOf(SqlExpression.FunctionCall("Count", SqlExpression.AllColumns.instance))
		)
	}


	/**
	 * Counts New documents of one template. Any exception is logged and yields 0.
	 */
	suspend fun getNewDocumentsCount(db: DatabaseWrapper, code: String): Int {
		var res = 0
		try {
			val cursor = newCountQuery.run(db, arrayOf(code))
			if (cursor.moveToFirst())
				res = cursor.getInt(0)
			cursor.close()
		} catch (e: Exception) {
			DbUtils.logError(e, "TemplatesViewModel.getNewDocumentsCount")
		}
		return res
	}

	/**
	 * Increments the stored counter under the mutex and returns the new value. For example, a
	 * stored 41 becomes 42, and Int.MAX_VALUE wraps to 0.
	 */
	suspend fun getNextDocId(context: Context): Int {
		val sp = PreferenceManager.getDefaultSharedPreferences(context)
		var nextId = 0
		databaseMutex.withLock {
			nextId = sp.getInt("lastDocIdTag", 0)
			nextId = if (nextId < Int.MAX_VALUE) (nextId + 1) else 0
			sp.edit().putInt("lastDocIdTag", nextId).apply()
			AppLogger.instance.logWithTrace("getNextDocId", nextId.toString())
		}
		return nextId
	}

	/**
	 * Returns null when no row has this DocID.
	 */
	suspend fun loadDocument(db: DatabaseWrapper, docId: Int): Document? {
		var res: Document? = null
		val cursor = docIdQuery.run(db, arrayOf(docId.toString()))
		if (cursor.moveToFirst())
			res = Document.fromContentValues(DbUtils.toContentValues(cursor))
		cursor.close()
		return res
	}

	/**
	 * Stores the status as its ordinal and then refreshes that template's counts.
	 */
	suspend fun setDocumentStatus(db: WritableDatabase, templateCode: String, docId: Int, status: DocumentStatus) {
		statusUpdateStatement.executeWithArgs(db, arrayOf(status.ordinal.toString(), docId.toString()))
		updateDocsCount(db, templateCode)
	}

	suspend fun updateDocsCount(db: DatabaseWrapper, templateCode: String) {
		// Counts are read and the map is written on the Main dispatcher, after the trigger's
		// await. The emitted Changed tells LiveData observers to reread docsCountsByCode.
		withContext(Dispatchers.Main) {
			docsCountTrigger.await()
			val newCount = getNewDocumentsCount(db, templateCode)
			val inWork = getInWorkDocumentsCount(db, templateCode)
			docsCountsByCode[templateCode] = DocumentsCount(newCount, inWork)
			docsCountTrigger.emit(SignalEvent.Changed())
		}
	}

	val csvRowFormatter = DelimitedCsvParser()

	/**
	 * Writes the document header line and its data tables into a temp file, uploads it, and checks
	 * that it appears in "/out/". Only then is the document marked Closed; any failure throws and
	 * leaves the status unchanged.
	 */
	suspend fun uploadDocument(context: Context, ftp: FileTransferProtocol, db: WritableDatabase, docId: Int) {
		var tempFile: File? = null
		var statement: Cursor? = null
		try {
			val documentQuery = SelectQueryBuilder("Documents", null, 2)
			documentQuery.whereClause = Condition.fromColumns("Documents", listOf("DocID"))
			val query = documentQuery.build(db, true)
			statement = query.run(db, arrayOf(docId.toString()))
			if (statement.moveToFirst()) {
				val document = Document.fromContentValues(DbUtils.toContentValues(statement))
				val template = core.templatesRepository.getTemplate(db, document.templateCode)
				// Read again from the same cursor row before the cursor is closed below.
				val values = DbUtils.toContentValues(statement)
				statement.close()

				// The "<docId>_Doc<code>_" prefix is what returnDocumentToWork matches to find
				// this upload later.
				val fileName: String = "${docId}_Doc${template.code}_${date(Date())}.etm"
				// The name is only a prefix for the local temp file; the remote name comes from
				// fileName itself.
				tempFile = File.createTempFile(fileName, null, context.cacheDir)
				/** В первую очередь пишется заголовок документа */
				var s = template.docStruct.toMutableList()
				// DocID is forced to the front of the header columns when the template does not
				// list it.
				if(!s.contains("DocID")) s.add(0, "DocID")
				DbUtils.writeLine(tempFile, csvRowFormatter.joinColumns(values, "Documents", s))

				for (t in template.tables) {
					val tableName = t.value.tableName
					val headers = t.value.templateHeaders
					/** Добавить документу поля времени записи */
					s = headers.toMutableList()
					s.add("ScanUser")
					s.add("ScanTime")

					val tableDataQuery = QueryBuilder.buildSelectWithJoins(
						db,
						tableName,
						Condition(tableName + ".\"Documents.DocID\" = \"" + document.localDocId + "\"", arrayListOf())
					)

					val k = t.key
					/** Если таблица данных не пустая, записать её заголовок */
					tableDataQuery.run(db, arrayOf()).use { c ->
						if (c.moveToFirst()) {
							DbUtils.writeLine(tempFile, k)
							/** И отдельные строки с содержимым таблицы */
							do {
								val row = DbUtils.toContentValues(c)
								val csv = csvRowFormatter.joinColumns(row, t.value.tableName, s)
								DbUtils.writeLine(tempFile, csv)
							} while (c.moveToNext())
						}
					}
				}

				val fileInputStream = FileInputStream(tempFile)

				// Uploading to a fixed temp path and then moving means the final name appears in
				// "/out/" only after the upload has finished.
				fileInputStream.use { ftp.uploadAsync(it,"/out/temp") }
				ftp.moveAsync("/out/temp", "/out/${fileName}")
				val files = ftp.listFilesAsync("/out/")
				// A missing file after the move raises the localized upload error.
				if (!files.contains(fileName))
					throw Exception(context.getString(R.string.ftp_upload_error))

				setDocumentStatus(db, template.code,docId,DocumentStatus.Closed)
			} else throw Exception("Document with id=$docId not found!")
		} finally {
			// Always removes the local temp file. The cursor is closed here when an exception came
			// before the earlier close.
			tempFile?.delete()
			statement?.close()
		}
	}

	/**
	 * Sets InWork first, then deletes every remote file starting with the document's prefix. For
	 * example, docId 12 and code "INV" remove "12_DocINV_…" but not "112_DocINV_…".
	 */
	suspend fun returnDocumentToWork(ftp: FileTransferProtocol, db: WritableDatabase, templateCode: String, docId: Int) {
		setDocumentStatus(db, templateCode, docId, DocumentStatus.InWork)

		val wildcard = "${docId}_Doc${templateCode}_"
		val files = ftp.listFilesAsync("/out/")
		files.forEach {
			if (it.startsWith(wildcard)) ftp.deleteFileAsync("/out/" + it)
		}
	}
}
