/*
 * Tests the tab-separated parser: quotes may enclose a tab and are removed from the item, and
 * splitInto refuses any line whose item count differs from the count of three the parser was built
 * with. Unlike splitInto, split checks no count.
 */
package app.docs.csv

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

class QuotedCsvParserTest {
    /**
     * The third argument, 3, is the item count that splitInto expects.
     */
    private val parser = QuotedCsvParser(null, ' ', 3)

    @Test
    fun quotedItemsMayHoldTheDelimiter() {
        // Two tabs in a row give an empty item, and split returns four items without complaint.
        assertEquals(listOf("a", "b\tc", "", "d"), parser.split("a\t\"b\tc\"\t\t\"d\""))
        val result = arrayOfNulls<String>(3)
        // splitInto fills the array the caller passes in.
        parser.splitInto("1\t\"x\ty\"\t2", result)
        assertArrayEquals(arrayOf("1", "x\ty", "2"), result)
    }

    @Test
    fun aLineWithTheWrongColumnCountIsRefused() {
        // These lines have two items, four items and none, so each must be refused.
        for (line in listOf("1\t2", "1\t2\t3\t4", "")) {
            try {
                parser.splitInto(line, arrayOfNulls(3))
                // Reached only if splitInto did not throw.
                throw AssertionError("accepted: $line")
            } catch (expected: CsvParser.CsvException) {
            }
        }
    }
}
