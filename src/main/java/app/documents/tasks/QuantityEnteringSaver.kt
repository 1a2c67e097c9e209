/*
 * Saves the quantity entered through a card view's quantity dialog by passing the listener's row
 * values, inputs and weight to the fragment's saveQuantity. The document is refreshed once that
 * call runs the completion callback.
 */
package app.documents.tasks

import androidx.lifecycle.lifecycleScope
import com.selribex.dct.documents.ui.OpenDocumentFragment
import kotlinx.coroutines.launch

internal class QuantityEnteringSaver(
    private val saveListener: OpenDocumentFragment.CardsViewCallback.QuantityEntering.SaveClickListener
) {
    suspend operator fun invoke() {
        val appDatabase = saveListener.quantityEntering.callback.fragment.core.appDatabase
        val quantityEntering = saveListener.quantityEntering
        val fragment = quantityEntering.callback.fragment
        val cv = saveListener.cv
        val quantityInput = saveListener.quantityInput
        // For example, a maxValue of 10 and a recordedTotal of 4 leave 6.
        val remaining = quantityEntering.maxValue - quantityEntering.recordedTotal
        val weightInput = saveListener.weightInput
        val weight = saveListener.weight

        class OnSaved : () -> Unit {
            override fun invoke() {
                // The refresh runs in the fragment's lifecycleScope, so it is cancelled if the
                // fragment's lifecycle is destroyed.
                saveListener.quantityEntering.callback.fragment.lifecycleScope.launch {
                    fragment.refreshDocument()
                }
            }
        }
        fragment.saveQuantity(appDatabase, cv, quantityInput, 0.0, remaining, weightInput, weight, OnSaved())
    }
}
