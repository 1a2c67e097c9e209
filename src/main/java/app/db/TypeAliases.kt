package app.db

// The names the documents code gives the classes of this package

/** The writable database (Core.createWritableDatabase) */
typealias WritableDatabase = AppDatabase2

/** The writable database, as the open document's scan tasks name it */
typealias AppDatabase = AppDatabase2

/** A document's data table */
typealias QuantityTable = DocumentTable
