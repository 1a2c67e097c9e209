package app.testing

/**
 * The one sample back-office folder the tests share: the files a back office leaves in a device's
 * inbox, in the format the app imports (tab-separated, UTF-8; the Templates file quotes the cells
 * that hold tab-separated lists).
 *
 * - Users: Anna (admin) and Boris; their passwords are [ADMIN_PASSWORD] and [USER_PASSWORD].
 * - Templates: one document type, code [TEMPLATE_CODE] "Goods receipt", whose tab Tab0 lists the
 *   goods with barcode, name and planned quantity (qtty0); documents may be created on the device.
 * - Goods: a directory as a full file (with its title and view lines) and a later incremental file
 *   that adds the screws and removes the wood glue.
 * - One document of that template, receipt R-0001, with two rows.
 */
object SampleBackOffice {
    const val ADMIN = "Anna"
    const val ADMIN_PASSWORD = "anna-1234"
    const val USER = "Boris"
    const val USER_PASSWORD = "boris-5678"

    /**
     * The template's code is part of TAB_TABLE ("Templates" + code + "Tab0").
     */
    const val TEMPLATE_CODE = "1"
    const val TEMPLATE_NAME = "Goods receipt"
    /** The database table of the template's tab Tab0 */
    const val TAB_TABLE = "Templates1Tab0"

    const val DIRECTORY = "Goods"
    const val DIRECTORY_TITLE = "Goods catalogue"
    /**
     * GLUE is in the full file and removed by the incremental one; SCREWS is only in the
     * incremental one. After both, the directory holds NAILS, HINGE and SCREWS.
     */
    const val NAILS = "4600000000017"
    const val GLUE = "4600000000024"
    const val HINGE = "4600000000031"
    const val SCREWS = "4600000000048"

    const val DOC_NO = "R-0001"
    const val PARTNER = "Hardware Ltd"

    /**
     * The goods files' timestamps put the incremental file after the full one.
     */
    const val USERS_FILE = "Users_full_2024-05-01T08-00-00.txt"
    const val TEMPLATES_FILE = "Templates_full_2024-05-01T08-00-00.txt"
    const val GOODS_FULL_FILE = "Goods_full_2024-05-01T08-00-00.txt"
    const val GOODS_INCR_FILE = "Goods_incr_2024-05-02T08-00-00.txt"
    const val DOCUMENT_FILE = "Doc1_Receipt0001_2024-05-03T08-00-00.txt"

    /** The names of the sample's files */
    val files = listOf(USERS_FILE, TEMPLATES_FILE, GOODS_FULL_FILE, GOODS_INCR_FILE, DOCUMENT_FILE)

    /** Puts the sample's files into the device's inbox on the back office */
    fun putInto(office: BackOffice) {
        // The hashes are the SHA-256 hex (lower case) of the passwords above, as the login screen
        // hashes what is typed.
        office.put(USERS_FILE,
            row("Name", "Hash", "Adm"),
            row(ADMIN, "e31950130609358c6bc1339b97804cb71528101e4167f31af8b4740cdda4b4cd", "1"),
            row(USER, "4e5655708e04e982772049296a2eb4c3e8b76d9f4f847e4077b0490757d4771c", "0"))

        // DocStru, View_List, View_Doc, Tab0Stru and View_Tab0 hold lists, so their cells are
        // built by list(); the two "1" cells answer DocCreationEnable and
        // Select_AllowQuantityEntering in header order.
        office.put(TEMPLATES_FILE,
            row("Code", "DocName", "DocStru", "View_List", "View_Doc", "DocCreationEnable",
                "Select_AllowQuantityEntering", "Tab0Name", "Tab0Stru", "View_Tab0"),
            row(TEMPLATE_CODE, TEMPLATE_NAME,
                list("DocNo", "Date", "Partner"),
                list("No. [DocNo] of [Date]", "[Partner]"),
                list("Receipt [DocNo]", "From [Partner]"),
                "1", "1",
                "Goods",
                list("BarCode", "Name", "qtty0"),
                list("[Name]", "Barcode: [BarCode]", "Scanned [Sum(qtty1)] of [Sum(qtty0)]")))

        // The first two lines are optional: the directory's title and its view lines.
        office.put(GOODS_FULL_FILE,
            DIRECTORY_TITLE,
            list("[Name]", "Barcode: [BarCode], [Unit]"),
            row("BarCode", "Name", "Unit"),
            row(NAILS, "Nails 50 mm", "box"),
            row(GLUE, "Wood glue", "bottle"),
            row(HINGE, "Hinge", "piece"))

        // "+" adds or replaces a row; "-" removes the row that matches every other column.
        office.put(GOODS_INCR_FILE,
            row("Diff", "BarCode", "Name", "Unit"),
            row("+", SCREWS, "Screws 30 mm", "box"),
            row("-", GLUE, "Wood glue", "bottle"))

        // The header line holds the template's DocStru fields; "Tab0" starts the rows of that tab,
        // in the order of Tab0Stru.
        office.put(DOCUMENT_FILE,
            row(DOC_NO, "03.05.2024", PARTNER),
            "Tab0",
            row(NAILS, "Nails 50 mm", "10"),
            row(HINGE, "Hinge", "4"))
    }

    /**
     * No line break here: put() joins the lines with CRLF and ends the file with one.
     */
    private fun row(vararg cells: String) = cells.joinToString("\t")

    /** A tab-separated list inside one quoted cell */
    private fun list(vararg items: String) = "\"" + items.joinToString("\t") + "\""
}
