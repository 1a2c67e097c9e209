package app.db

// The names the documents code gives the classes of this package

/** The writable database, as the open document's scan tasks name it */
typealias AppDatabase = WritableDatabase

/** A document's data table */
typealias QuantityTable = DocumentTable
