/*
 * Tests the query builders and TableInfo against an in-memory database. Before each test it
 * creates Units and Arts, where Arts.Unit references Units.Code, and fills them with two units and
 * three articles. The tests build selects with and without joins, grouping, updates and deletes,
 * read every value back through the rows helper, and compare the sorted results. Extra tables with
 * a reference cycle and a two-column key check how joins are followed. The database is closed
 * after each test.
 */
package app.db

import android.app.Application
import android.content.ContentValues
import app.helper.DbUtils
import app.testing.memoryDatabase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DataLayerTest {
    private lateinit var db: WritableDatabase

    @Before
    fun openDatabase() = runBlocking<Unit> {
        // Units is created first, since Arts refers to it.
        db = memoryDatabase("CREATE TABLE Units (Code TEXT NOT NULL PRIMARY KEY, Name TEXT)",
            "CREATE TABLE Arts (Code TEXT PRIMARY KEY, Name TEXT, Unit TEXT REFERENCES Units(Code), qtty1 REAL)")
        // One insert built for two columns; each ContentValues gives the values of one row.
        val units = QueryBuilder.factory.buildInsert("Units", listOf("Code", "Name"))
        units.executeWithValues(db, ContentValues().apply { put("Code", "pc"); put("Name", "piece") })
        units.executeWithValues(db, ContentValues().apply { put("Code", "kg"); put("Name", "kilo") })
        // Prepared once and run three times, with the arguments in column order; the quantity text
        // goes into a REAL column.
        val arts = QueryBuilder.factory.buildInsert("Arts", listOf("Code", "Name", "Unit", "qtty1")).prepare(db)
        arts.execute(arrayOf("1", "nail", "pc", "2"))
        arts.execute(arrayOf("2", "screw", "pc", "3"))
        arts.execute(arrayOf("3", "sand", "kg", "4"))
    }

    @After
    fun closeDatabase() = db.db.close()

    /**
     * Runs the query with the arguments and collects one column from each row; a NULL value would
     * end the list there, since generateSequence stops at null. Whether a joined select labels a
     * column "Arts."Name"" or just "Name" depends on the select, so callers pass the label.
     */
    private suspend fun rows(query: SelectQuery, vararg args: String, column: String): List<String> =
        query.run(db, arrayOf(*args)).use { c -> generateSequence { if (c.moveToNext()) c.getString(c.columnNames.indexOf(column)) else null }.toList() }

    @Test
    fun selectJoinsReferencedTablesAndFilters() = runBlocking<Unit> {
        // The true passed to build asks for joins, which makes Units.Name usable in the filter.
        val query = SelectQueryBuilder("Arts", emptySet<SqlExpression.ParcelableExpression>(), 0)
        // Bound to "piece", the filter matches the unit "pc", which is the unit of nail and screw
        // but not of sand.
        query.whereClause = Condition.equal(SqlExpression.QualifiedColumn("Units", "Name"), SqlExpression.BindParam("unit"))
        val select = query.build(db, true)
        assertEquals(listOf("nail", "screw"), rows(select, "piece", column = "Arts.\"Name\"").sorted())
    }

    @Test
    fun selectWithoutJoinsLabelsColumnsByTheirNames() = runBlocking<Unit> {
        // Without joins, each column keeps its plain name as its label.
        val select = SelectQueryBuilder("Arts", emptySet<SqlExpression.ParcelableExpression>(), 0).build(db, false)
        assertEquals(listOf("1", "2", "3"), rows(select, column = "Code").sorted())
    }

    @Test
    fun groupByKeepsTheGivenColumns() = runBlocking<Unit> {
        val unit = SqlExpression.QualifiedColumn("Arts", "Unit")
        val sum = SqlExpression.FunctionCall("Sum", SqlExpression.QualifiedColumn("Arts", "qtty1"))
        // Selects the unit and the sum of qtty1, grouped by unit.
        val select = QueryBuilder.QueryBuilderHelper.`buildSelect$default`(
            QueryBuilder.factory, "Arts", null, linkedSetOf(unit, sum), setOf(unit), null, null, 0, 2 or 32 or 64)
        assertTrue(select.query.contains("GROUP BY Arts.\"Unit\""))
        // Grouping by unit gives pc = 2 + 3 = 5 and kg = 4.
        assertEquals(listOf("4", "5"), rows(select, column = "Sum(Arts.\"qtty1\")").sorted())
    }

    @Test
    fun updateAndDeleteBindTheirValues() = runBlocking<Unit> {
        // The same Code condition serves both the update and the delete.
        val where = Condition.fromColumns("Arts", listOf("Code"))
        // The SET value comes first and the WHERE value second, so article 1 is renamed "bolt".
        QueryBuilder.factory.buildUpdate("Arts", listOf("Name"), where).executeWithArgs(db, arrayOf("bolt", "1"))
        // The delete takes Code from the ContentValues, which removes article 2 (screw).
        QueryBuilder.factory.buildDelete("Arts", where).executeWithValues(db, ContentValues().apply { put("Code", "2") })
        val select = SelectQueryBuilder("Arts", emptySet<SqlExpression.ParcelableExpression>(), 0).build(db, false)
        // Left are the renamed article 1 and article 3, sand.
        assertEquals(listOf("bolt", "sand"), rows(select, column = "Name").sorted())
    }

    @Test
    fun aNullColumnReadsAsEmptyAndMatchesAnEmptyValue() = runBlocking<Unit> {
        // The raw insert leaves Name NULL.
        db.db.execSQL("INSERT INTO Arts (Code, Unit) VALUES ('4', 'kg')")
        QueryBuilder.buildSelect("Arts", Condition.fromColumns("Arts", listOf("Code"))).run(db, arrayOf("4"))
            .use { it.moveToFirst(); assertEquals("", DbUtils.getCursorString(it, "Name")) }
        // As the position screen deletes the row it read before writing it again
        val read = ContentValues().apply { put("Code", "4"); put("Name", "") }
        // The condition built from a Name of "" has to match the NULL Name, or row 4 would
        // survive.
        QueryBuilder.factory.buildDelete("Arts", Condition.fromContentValues("Arts", read)).executeWithValues(db, read)
        // Only the three rows from @Before remain, so the row with the NULL Name was deleted.
        assertEquals(listOf("1", "2", "3"), rows(SelectQueryBuilder("Arts").build(db, false), column = "Code").sorted())
    }

    @Test
    fun quotesStayInsideLiteralsAndOutOfColumnNames() = runBlocking<Unit> {
        // The name holds a double quote, the same character that quotes column names.
        QueryBuilder.factory.buildInsert("Arts", listOf("Code", "Name")).executeWithArgs(db, arrayOf("5", "12\" ruler"))
        val byLiteral = Condition.equal(SqlExpression.QualifiedColumn("Arts", "Name"), SqlExpression.StringLiteral("12\" ruler"))
        // As a string literal, the quote must match the stored value and not end the literal.
        assertEquals(listOf("5"), rows(QueryBuilder.buildSelect("Arts", byLiteral), column = "Code"))
        // A name that already comes in quotes must still resolve to the Name column.
        val quotedName = SqlExpression.QualifiedColumn.factory.fromColumnName("\"Name\"", "Arts")
        val byName = Condition.equal(quotedName, SqlExpression.BindParam("name"))
        // The bound value "sand" finds article 3 through that column.
        assertEquals(listOf("3"), rows(QueryBuilder.buildSelect("Arts", byName), "sand", column = "Code"))
    }

    @Test
    fun joinsFollowEachReferenceOnceByItsWholeKey() = runBlocking<Unit> {
        // Kits and Parts refer to each other, and Stock refers to Prices by a key of two columns.
        listOf("CREATE TABLE Kits (Code TEXT PRIMARY KEY, Main TEXT REFERENCES Parts(Code))",
            "CREATE TABLE Parts (Code TEXT PRIMARY KEY, Kit TEXT REFERENCES Kits(Code))",
            "INSERT INTO Kits VALUES ('k', 'p')", "INSERT INTO Parts VALUES ('p', 'k')",
            "CREATE TABLE Prices (Art TEXT, Unit TEXT, Price REAL, PRIMARY KEY (Art, Unit))",
            "CREATE TABLE Stock (Art TEXT, Unit TEXT, FOREIGN KEY (Art, Unit) REFERENCES Prices(Art, Unit))",
            "INSERT INTO Prices VALUES ('1', 'pc', 10), ('1', 'box', 100)", "INSERT INTO Stock VALUES ('1', 'box')"
        ).forEach(db.db::execSQL)
        // Parts and Kits refer to each other: each is in the query once
        val all = setOf<SqlExpression.ParcelableExpression>(SqlExpression.AllColumns.instance)
        // The select follows the cycle once and gives one row, with the Kit "k" of part "p".
        assertEquals(listOf("k"), rows(SelectQueryBuilder("Parts", all, 0).build(db, true), column = "Kits.\"Code\""))
        assertEquals(listOf("k"), rows(QueryBuilder.factory.buildSelectWithJoins(db, "Parts"), column = "Kits.\"Code\""))
        // Stock refers to a price by article and unit
        assertEquals(listOf("100"), rows(SelectQueryBuilder("Stock").build(db, true), column = "Prices.\"Price\""))
        // buildSelectWithJoins has to give the same single row.
        assertEquals(listOf("100"), rows(QueryBuilder.factory.buildSelectWithJoins(db, "Stock"), column = "Prices.\"Price\""))
    }

    /**
     * Any exception passes the test.
     */
    @Test(expected = Exception::class)
    fun aWrongNumberOfBindsIsRefused() = runBlocking<Unit> {
        // The delete has one placeholder for Code, but no value is given.
        QueryBuilder.factory.buildDelete("Arts", Condition.fromColumns("Arts", listOf("Code"))).executeWithArgs(db, arrayOf())
    }

    @Test
    fun tableInfoIsReadFromTheDatabase() {
        // Read from the schema made in @Before.
        val arts = TableInfo.of(db, "Arts")
        assertEquals(listOf("Code", "Name", "Unit", "qtty1"), arts.columns.map { it.name })
        assertEquals(listOf(ColumnType.TEXT, ColumnType.TEXT, ColumnType.TEXT, ColumnType.REAL), arts.columns.map { it.type })
        // Code is the only column of Arts with a constraint, the primary key.
        assertEquals(listOf(ColumnConstraint.PK), arts.columns[0].attributes)
        // Foreign keys are grouped by referenced table as pairs of local and referenced column,
        // here Unit to Code.
        assertEquals(mapOf("Units" to listOf(ColumnPair("Unit", "Code"))), arts.foreignKeys())
        // The table itself comes first, followed by the tables it references.
        assertEquals(listOf("Arts", "Units"), arts.resolveTables(db).map { it.name })
        // An unknown table gives no columns and no exception.
        assertTrue(TableInfo.of(db, "Missing").columns.isEmpty())
    }
}
