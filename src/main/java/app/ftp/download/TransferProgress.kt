package app.ftp.download

import android.content.Context
import app.helper.DbUtils
import com.selribex.dct.R

/**
 * Progress of one download or table read, shown as a toast: none before minDelay ms have passed
 * since it began, then at most one every delay ms. The text follows the value, e.g. "Loading
 * 45%\nGoods_full.txt" or "Reading 1500 Goods".
 */
class TransferProgress(
    private val type: TransferType,
    private val text: String,
    private val delay: Long,
    private val minDelay: Long
) {
    enum class TransferType { StartLoad, Reading }

    /**
     * Set at construction, so minDelay counts from creating the object, not from the first report.
     */
    private val started = System.currentTimeMillis()
    /**
     * Starting at 0 lets the first report after minDelay through. With minDelay 1000 and delay
     * 500, reports at 800, 1200, 1500 and 1800 ms show only the ones at 1200 and 1800.
     */
    private var shown = 0L
    /**
     * Counts every update, shown or not, so each toast shows the running total.
     */
    private var rows = 0L

    /** One more row read */
    fun update(context: Context) = report(context, ++rows)

    /** The value reached: the percentage downloaded, or the rows read */
    fun report(context: Context, value: Long) {
        val now = System.currentTimeMillis()
        if (now - started < minDelay || now - shown < delay) return
        // Stored before the toast, so a throwing toast still holds back the next one for delay ms.
        shown = now
        val label = context.getString(if (type == TransferType.StartLoad) R.string.load_progress else R.string.read_progress)
        DbUtils.showInfoToast(context, "$label $value$text")
    }
}
