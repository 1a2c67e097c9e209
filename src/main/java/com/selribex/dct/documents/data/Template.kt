/*
 * Turns one row of the Templates table into an immutable, parcelable description of a document
 * template, and makes sure a database table exists for each of the template's tabs. The companion
 * `invoke` reads the row's view and structure lists, finds the numbered tab columns, and builds a
 * DocumentTable per tab keyed "Tab0", "Tab1" and so on. It then creates, extends or rebuilds each
 * tab's database table to match the wanted columns. `writeToParcel` and `TemplateCreator` must
 * write and read fields in exactly the same order.
 */
package com.selribex.dct.documents.data

import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import app.db.WritableDatabase
import app.db.ColumnConstraint
import app.db.ColumnDef
import app.db.ColumnPair
import app.db.ColumnType
import app.db.DocumentTable
import app.db.QueryBuilder
import app.db.TableInfo
import app.db.Condition.fromColumns
import app.docs.csv.DelimitedCsvParser
import app.table.parse.ParsedView
import app.table.parse.ViewParser
import com.selribex.dct.db.AppDatabase
import app.db.buildSelectWithJoins
import app.helper.DbUtils.getBooleanColumn
import app.helper.DbUtils.indexOf
import app.helper.DbUtils.getCursorString
import app.helper.DbUtils.logException
import app.helper.DbUtils.toColumnInfoList

/**
 * Holds a parsed template: its code and name, the document structure and views, the per-tab tables
 * in tab order, and the boolean options read from the Templates row.
 */
@Keep
data class Template(
    val code: String,
    val docName: String,
    val docStruct: List<String>,
    val tables: Map<String, DocumentTable>,
    val parsedDocView: ParsedView,
    val parsedDocTitleView: ParsedView,
    val measureConversion: Boolean,
    val docCreationEnable: Boolean,
    val incompleteDocUnload: Boolean,
    val newBarcodeInsert: Boolean,
    val useBarcodeTemplates: Boolean,
    val selectAllowTaskExceeding: Boolean,
    val selectAllowQuantityEntering: Boolean,
    val selectAllowNewArts: Boolean,
    val selectAllowNewBar: Boolean,
    val selectAllowMainBar: Boolean,
    val useEquivalentBarcodes: Boolean,
    val orgChange: Boolean,
    val partnerChange: Boolean
) : Parcelable {
    /**
     * Builds the database table name for a tag of this template, e.g. code "7" with tag "Tab0"
     * gives "Templates7Tab0".
     */
    fun getDocTabName(tag: String): String {
        return getTableName(code, tag)
    }

    /**
     * Looks the tab up by its map key "Tab<idx>"; returns null for an index past the last tab that
     * `invoke` found.
     */
    fun getTable(tabIdx: Int): DocumentTable? {
        val tabNameRec: String = getTabName(tabIdx)
        return tables[tabNameRec]
    }

    /**
     * Returns 0, so the parcel is reported as holding no file descriptors or other special
     * objects.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here is the read order in TemplateCreator.createFromParcel; adding, removing
     * or reordering a field must be done in both places.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeString(docName)
        parcel.writeStringList(docStruct)
        // The entry count is written first so the reader knows how many key and table pairs
        // follow.
        parcel.writeInt(tables.size)
        // Write each entry: key followed by the DocumentTable (which is Parcelable)
        for ((key, value) in tables) {
            parcel.writeString(key)
            // The table is written without class information, so the reader must rebuild it with
            // DocumentTable.CREATOR.
            value.writeToParcel(parcel, 0)
        }
        parsedDocView.writeToParcel(parcel, 0)
        parsedDocTitleView.writeToParcel(parcel, 0)
        // Each boolean is written as an int, 1 for true and 0 for false; the reader treats any
        // non-zero value as true.
        parcel.writeInt(if (measureConversion) 1 else 0)
        parcel.writeInt(if (docCreationEnable) 1 else 0)
        parcel.writeInt(if (incompleteDocUnload) 1 else 0)
        parcel.writeInt(if (newBarcodeInsert) 1 else 0)
        parcel.writeInt(if (useBarcodeTemplates) 1 else 0)
        parcel.writeInt(if (selectAllowTaskExceeding) 1 else 0)
        parcel.writeInt(if (selectAllowQuantityEntering) 1 else 0)
        parcel.writeInt(if (selectAllowNewArts) 1 else 0)
        parcel.writeInt(if (selectAllowNewBar) 1 else 0)
        parcel.writeInt(if (selectAllowMainBar) 1 else 0)
        parcel.writeInt(if (useEquivalentBarcodes) 1 else 0)
        parcel.writeInt(if (orgChange) 1 else 0)
        parcel.writeInt(if (partnerChange) 1 else 0)
    }

    companion object {
        /**
         * One parser instance is shared by every `invoke` call; it splits each delimited list
         * column into a list of strings.
         */
        private val csvParser = DelimitedCsvParser()

        @Suppress("UNUSED")
        const val tableName: String = "Templates"

        /**
         * Column names in the Templates row that `invoke` reads through the cursor helpers.
         */
        const val templCodeCol: String = "Code"
        const val docNameCol: String = "DocName"
        const val docStructCol: String = "DocStru"
        const val docViewCol: String = "View_List"
        const val statusViewCol: String = "View_Doc"
        const val measureConversionCol: String = "MeasureConversion"
        const val docCreationEnableCol: String = "DocCreationEnable"
        const val incompleteDocUnloadCol: String = "IncompleteDocUnload"
        const val newBarcodeInsertCol: String = "NewBarcodeInsert"
        const val useBarcodeTemplatesCol: String = "UseBarcodeTemplates"
        const val selectAllowTaskExceedingCol: String = "Select_AllowTaskExceeding"
        const val selectAllowQuantityEnteringCol: String = "Select_AllowQuantityEntering"
        const val selectAllowNewArtsCol: String = "Select_AllowNewArts"
        const val selectAllowNewBarCol: String = "Select_AllowNewBar"
        const val selectAllowMainBarCol: String = "Select_AllowMainBar"
        const val useEquivalentBarcodesCol: String = "UseEquivalentBarcodes"
        const val orgChangeCol: String = "Org_Change"
        const val partnerChangeCol: String = "Partner_Change"

        /**
         * Pieces of the per-tab column names; for tab 0 they give "Tab0Name", "Tab0Stru" and
         * "View_Tab0".
         */
        const val tabTag = "Tab"
        const val nameTag = "Name"
        const val struTag = "Stru"
        const val viewTag = "View"


        /** Reads the template of a Templates row; its tabs' tables are made or brought in line */
        @Suppress("UNCHECKED_CAST")
        suspend operator fun invoke(db: WritableDatabase, templateRec: Cursor): Template {
            // The template code goes into every tab's table name, so it is read before the tab
            // loop.
            val templCode = getCursorString(templateRec, templCodeCol)

            val tables = LinkedHashMap<String, DocumentTable>()

            // docStruct here is the split View_List column, used only for the parsed document
            // view; the Template's own docStruct comes from the DocStru column further down.
            val docStruct = csvParser.split(getCursorString(templateRec, docViewCol))
            val docTitleStruct = csvParser.split(getCursorString(templateRec, statusViewCol))
            val docViewEntries: ParsedView = ViewParser.parseView("Documents", docStruct)
            val docTitleViewEntries: ParsedView = ViewParser.parseView("Documents", docTitleStruct)
            var idxTab = 0
            // Tabs are probed from index 0 upward, and the first index with a missing column ends
            // the search, so a gap in the numbering hides every later tab.
            while (true) {
                val nameIdxVar = buildString {
                    append(tabTag)
                    append(idxTab)
                    append(nameTag)
                }
                val struIdxVar = buildString {
                    append(tabTag)
                    append(idxTab)
                    append(struTag)
                }
                val viewIdxVar = buildString {
                    append(viewTag)
                    append('_')
                    append(tabTag)
                    append(idxTab)
                }
                val nameIdx = indexOf(templateRec, nameIdxVar)
                val struIdx = indexOf(templateRec, struIdxVar)
                val viewIdx = indexOf(templateRec, viewIdxVar)
                // All three columns must be present for the tab to count; if any one is missing,
                // the loop stops.
                if (nameIdx == -1 || struIdx == -1 || viewIdx == -1) {
                    break
                }
                val tabStruct = csvParser.split(templateRec.getString(struIdx))
                val viewStruct = csvParser.split(templateRec.getString(viewIdx))
                // recTabName ("Tab0") is the key in `tables`, while recName
                // ("Templates<code>Tab0") is the database table name.
                val recTabName: String = getTabName(idxTab)
                val recName = getTableName(templCode, getTabName(idxTab))
                val tabName = templateRec.getString(nameIdx)

                // For a tab struct of ["Arts.Name", "qtty1"], the list becomes ["Documents.DocID",
                // "Arts.Name", "qtty1", "ScanUser", "ScanTime", "qtty0"]; qtty1 is not added
                // twice.
                val newQueryResultStruct = mutableListOf(
                    "Documents.DocID",
                ).apply {
                    addAll(tabStruct)
                    listOf(
                        "ScanUser",
                         "ScanTime",
                         "qtty1",
                         "qtty0",
                    ).forEach {
                        if (it !in this) add(it)
                    }
                }

                val tableGroups: Map<String, List<ColumnPair>> =
                    TableInfo.groupByTable(newQueryResultStruct)
                for ((tableName, columns) in tableGroups) {
                    // Only groups with more than one column are checked, and only against a table
                    // whose metadata shows a primary key column.
                    if (columns.size > 1) {
                        val tableInfo = TableInfo.of(db, tableName)
                        // Find PK column by constraint
                        val pkCol = tableInfo.columns.firstOrNull { col ->
                            ColumnConstraint.PK in col.attributes
                        }?.name
                        // Without a primary key, the group's columns are all left in the list.
                        if (pkCol == null) continue
                        val hasPkColumn = columns.any { it.refColumnName == pkCol }
                        // When the group includes the primary key column, every other column of
                        // that group is removed from the result list by its local name, leaving
                        // the key.
                        if (hasPkColumn) {
                            val nonPkColumns = columns.filter {
                                it.refColumnName != pkCol
                            }
                            nonPkColumns.forEach { col ->
                                newQueryResultStruct.remove(col.localColumnName)
                            }
                        }
                    }
                }
                // The tab's view is parsed against its own database table name, while the document
                // views above use "Documents".
                val viewEntries: ParsedView = ViewParser.parseView(recName, viewStruct)
                // Stores the tab with its display name, raw structure, trimmed column list, view,
                // and a select built on the tab's table from a condition on Documents.DocID and
                // the title view's select and group-by predicates.
                tables[recTabName] =
                    DocumentTable(
                        recName,
                        tabName,
                        tabStruct,
                        newQueryResultStruct.toColumnInfoList(recName, false),
                        viewEntries,
                        QueryBuilder.factory.buildSelectWithJoins(
                            db,
                            recName,
                            fromColumns("Documents", listOf("DocID")),
                            docTitleViewEntries.selectPredicates,
                            docTitleViewEntries.groupByPredicates,
                        ),
                    )

                idxTab++
            }
            // This second pass brings each tab's database table in line with its column list; the
            // key is "Tab<n>", so getTableName gives the same name as recName above.
            tables.forEach { (tableName, tableData) ->
                try {
                    val recName = getTableName(templCode, tableName)
                    val tableInfo = TableInfo.of(db, recName)
                    // A table that reports no columns is treated as missing and is created with
                    // the wanted column names.
                    if (tableInfo.columns.isEmpty()) {
                        AppDatabase.createTable(
                            db,
                            TableInfo.create(
                                recName,
                                tableData.columns.map { it.name }
                            )
                        )
                    } else {
                        // Missing columns are added one at a time as TEXT, without constraints.
                        tableData.columns.forEach { column ->
                            if (tableInfo.columns.none { it.name.contentEquals(column.name) }) {
                                AppDatabase.addColumn(
                                    db,
                                    tableName = recName,
                                    columnDef = ColumnDef(
                                        column.column,
                                        ColumnType.TEXT,
                                        listOf(),
                                    )
                                )
                            }
                        }
                        // Metadata is re-read after the additions; if any existing column is not
                        // in the wanted list, the table is rebuilt with exactly the wanted
                        // columns.
                        val updated = TableInfo.of(db, recName)
                        if (updated.columns.any { existing ->
                                tableData.columns.none { it.name.contentEquals(existing.name) }
                            }) {
                            // Rename old table
                            val oldName = "${recName}_old"
                            // The old table is renamed first so the new table can take its name;
                            // its rows are kept until the copy below is done.
                            db.db.execSQL("ALTER TABLE \"$recName\" RENAME TO \"$oldName\"")
                            // Create new table with the current columns
                            val columnNames = tableData.columns.map { it.name }
                            // The type is chosen by name: any column containing "qtty", such as
                            // "qtty0", becomes REAL, and all others, such as "ScanUser", become
                            // TEXT.
                            val columns = columnNames.map { col ->
                                if (col.contains("qtty")) {
                                    ColumnDef(col, ColumnType.REAL, emptyList())
                                } else {
                                    ColumnDef(col, ColumnType.TEXT, emptyList())
                                }
                            }
                            AppDatabase.createTable(db, TableInfo(recName, columns))
                            // Copy data from the old table
                            val statement = QueryBuilder.factory.buildInsertSelect(
                                recName,
                                oldName,
                                columnNames,
                            )
                            statement.executeWithArgs(db, arrayOf())

                            // The old table is dropped only after the copy, so the extra columns
                            // and their data are lost at this point.
                            db.db.execSQL("DROP TABLE IF EXISTS \"$oldName\"")
                        }
                        TableInfo.of(db, recName)
                    }
                } catch (e: Exception) {
                    logException(e, "createDocument")
                }
            }
            // The options are read from the same cursor row, so the cursor must still be on the
            // template's row when `invoke` reaches this point.
            return Template(
                code = templCode,
                docName = getCursorString(templateRec, docNameCol),
                docStruct = csvParser.split(getCursorString(templateRec, docStructCol)),
                tables = tables,
                parsedDocView = docViewEntries,
                parsedDocTitleView = docTitleViewEntries,
                measureConversion = getBooleanColumn(templateRec, measureConversionCol),
                docCreationEnable = getBooleanColumn(templateRec, docCreationEnableCol),
                incompleteDocUnload = getBooleanColumn(templateRec, incompleteDocUnloadCol),
                newBarcodeInsert = getBooleanColumn(templateRec, newBarcodeInsertCol),
                useBarcodeTemplates = getBooleanColumn(templateRec, useBarcodeTemplatesCol),
                selectAllowTaskExceeding =
                    getBooleanColumn(templateRec, selectAllowTaskExceedingCol),
                selectAllowQuantityEntering =
                    getBooleanColumn(templateRec, selectAllowQuantityEnteringCol),
                selectAllowNewArts = getBooleanColumn(templateRec, selectAllowNewArtsCol),
                selectAllowNewBar = getBooleanColumn(templateRec, selectAllowNewBarCol),
                selectAllowMainBar = getBooleanColumn(templateRec, selectAllowMainBarCol),
                useEquivalentBarcodes = getBooleanColumn(templateRec, useEquivalentBarcodesCol),
                orgChange = getBooleanColumn(templateRec, orgChangeCol),
                partnerChange = getBooleanColumn(templateRec, partnerChangeCol),
            )
        }


        @JvmField
        val CREATOR: Parcelable.Creator<Template> = TemplateCreator()


        /**
         * Joins the fixed prefix, the template code and the tag, e.g. ("7", "Tab2") gives
         * "Templates7Tab2".
         */
        fun getTableName(templateCode: String, tag: String): String {
            return "Templates$templateCode$tag"
        }

        /**
         * Builds the map key of a tab, e.g. 2 gives "Tab2".
         */
        fun getTabName(idx: Int): String {
            return "$tabTag$idx"
        }
    }

    class TemplateCreator : Parcelable.Creator<Template> {
        override fun createFromParcel(source: Parcel): Template {
            // Each string is asserted non-null, so a parcel that was not written by writeToParcel
            // fails here with an exception.
            val code = source.readString()!!
            val docName = source.readString()!!
            val docStruct = source.createStringArrayList()!!
            val size = source.readInt()
            // A LinkedHashMap keeps the tables in the order they were written, which is their tab
            // order.
            val tables = LinkedHashMap<String, DocumentTable>(size)
            repeat(size) {
                val key = source.readString()!!
                val value = DocumentTable.CREATOR.createFromParcel(source)
                tables[key] = value
            }
            val parsedDocView = ParsedView.CREATOR.createFromParcel(source)
            val parsedDocTitleView = ParsedView.CREATOR.createFromParcel(source)
            // Named arguments are evaluated in the order they are written here, so the boolean
            // reads match the order in which writeToParcel wrote them.
            return Template(
                code = code,
                docName = docName,
                docStruct = docStruct,
                tables = tables,
                parsedDocView = parsedDocView,
                parsedDocTitleView = parsedDocTitleView,
                measureConversion = source.readInt() != 0,
                docCreationEnable = source.readInt() != 0,
                incompleteDocUnload = source.readInt() != 0,
                newBarcodeInsert = source.readInt() != 0,
                useBarcodeTemplates = source.readInt() != 0,
                selectAllowTaskExceeding = source.readInt() != 0,
                selectAllowQuantityEntering = source.readInt() != 0,
                selectAllowNewArts = source.readInt() != 0,
                selectAllowNewBar = source.readInt() != 0,
                selectAllowMainBar = source.readInt() != 0,
                useEquivalentBarcodes = source.readInt() != 0,
                orgChange = source.readInt() != 0,
                partnerChange = source.readInt() != 0,
            )
        }

        /**
         * Returns an array of the requested size filled with nulls, as the creator contract
         * requires.
         */
        override fun newArray(size: Int): Array<Template?> = arrayOfNulls(size)
    }
}
