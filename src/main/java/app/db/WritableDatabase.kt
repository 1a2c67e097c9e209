package app.db

/** The writable database (Core.createWritableDatabase), as the documents repository names it */
typealias WritableDatabase = AppDatabase2

/** A document's data table, as the document repository names it */
typealias QuantityTable = DocumentTable
