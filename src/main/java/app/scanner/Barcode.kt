package app.scanner

import java.math.BigInteger

/**
 * One scanned code: its text and symbology, and the values the directory screens search by.
 *
 * An EGAIS code is an alcohol excise stamp: 68 characters in PDF417 (the older stamps, which carry
 * the product's EGAIS code) or 150 in DataMatrix. A mark is a GS1 DataMatrix marking code: "01",
 * the 14-digit GTIN, "21" and the serial, then GS-separated check data. Every other code counts as
 * a plain barcode.
 */
class Barcode(val text: String, val format: BarcodeFormat) {
    val isEgais: Boolean
        get() = (format == BarcodeFormat.PDF_417 && text.length == 68) ||
            (format == BarcodeFormat.DataMatrix && text.length == 150)

    /**
     * The 19-digit EGAIS product code of an older stamp: characters 8 to 19 in base 36. Newer
     * stamps carry none, and give their text.
     */
    val egaisCode: String
        get() = if (format == BarcodeFormat.PDF_417 && text.length == 68)
            /**
             * BigInteger throws if these characters are not base-36 digits. A shorter result is
             * left-padded with zeros to 19 digits, and a longer one is kept whole.
             */
            BigInteger(text.substring(7, 19), 36).toString().padStart(19, '0')
        else text

    val isBarcode: Boolean
        get() = !isEgais

    /**
     * Only the "01" prefix, 14 digits and a length of at least 18 are checked. The "21" after the
     * GTIN is not.
     */
    private val isMark: Boolean
        get() = text.length >= 18 && text.startsWith("01") && text.substring(2, 16).all { it.isDigit() }

    /** The product's barcode: the GTIN of a mark without its leading zero, else the text */
    val barcodeValue: String
        get() = if (isMark) text.substring(2, 16).removePrefix("0") else text

    /** The marking code up to its first group separator, without the check data */
    val markValue: String
        get() = text.substringBefore(GROUP_SEPARATOR)

    override fun toString() = "Barcode(text=$text, format=$format)"

    private companion object {
        /**
         * The GS control character ends the serial. Text without it gives the whole text as
         * markValue.
         */
        const val GROUP_SEPARATOR = '\u001D'
    }
}
