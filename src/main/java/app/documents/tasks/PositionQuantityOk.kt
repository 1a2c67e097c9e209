package app.documents.tasks

import android.content.ContentValues
import android.widget.EditText
import androidx.lifecycle.lifecycleScope
import app.db.WritableDatabase
import app.keyboard.KeyboardController
import app.scanner.ScannerBase
import app.helper.DbUtils
import com.selribex.dct.R
import com.selribex.dct.documents.ui.PositionFragment
import kotlinx.coroutines.launch
import ui.dialog.EmptyAction
import ui.dialog.IosDialog

/**
 * Quantity save button click event.
 */
internal suspend fun positionQuantityOk(instance: PositionFragment, quantityText: EditText, weightText: EditText?, oldWeight: Double, oldQuantity: Double, values: ContentValues, db: WritableDatabase)
{
    try {
    val qtty = quantityText.text.toString().toDoubleOrNull()
    val weight = weightText?.text?.toString()?.toDoubleOrNull() ?: 0.0
    // Unparsable or empty quantity text leaves the dialog open and saves nothing.
    qtty ?: return  // not a number
    // When the quantity equals oldQuantity and the weight equals oldWeight, the dialog just
    // closes without writing.
    if(qtty == oldQuantity && weight == oldWeight)  // nothing changed
    {
        KeyboardController.hideWithDelay(instance.requireActivity())
        instance.dialog?.dismiss()
        return
    }
    if(!instance.checkValue(quantityText, oldQuantity)) return
    weightText?.let { if(!instance.viewModel.validatePositive(instance.requireContext(), it)) return }
    val bc = with(DbUtils) { values.getStringOrFallback(instance.barColumn) }
    // The limit check uses the change, not the total: with oldQuantity 3 and qtty 5, diff is 2.
    if(!instance.viewModel.isWithinLimit(instance.maxValue, instance.recordedTotal, amount = qtty - oldQuantity))
    {
        val t = instance.template
        // Exceeding the limit is only allowed when the template permits it; otherwise the row's
        // barcode column goes into the thrown exception.
        if(!t.selectAllowTaskExceeding) throw ScannerBase.ConfigException(bc)
        if(!t.docCreationEnable)
        {
            // Warn user about exceeding limit
            instance.dialog?.dismiss()
            // The write is deferred to the OK callback, so on cancel nothing is saved and the
            // dialog just closes.
            instance.dialog = IosDialog.factory.showConfirm(instance.requireContext(), "", instance.getString(R.string.task_exceeded) + "! " + instance.getString(R.string.continue_), false, { 
                instance.lifecycleScope.launch { instance.writePosition(db, values, qtty, weight) }
             }, { })
            instance.dialog?.show()
            // Return here so the write below does not run before the user confirms.
            return
        }
    }
    // When docCreationEnable is set, an over-limit quantity is written without asking.
    instance.writePosition(db, values, qtty, weight)
    KeyboardController.hideWithDelay(instance.requireActivity())
    instance.dialog?.dismiss()
    } catch (e: ScannerBase.ConfigException) {
        // The refusal to exceed the task is shown with the row's barcode; nothing is saved and the
        // quantity dialog stays open
        IosDialog.factory.showOk(instance.requireContext(), e.message ?: "", instance.getString(R.string.task_exceeded), EmptyAction.INSTANCE)
    }
}
