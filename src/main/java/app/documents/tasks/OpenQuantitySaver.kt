/*
 * Hands the action's fields to the fragment's saveQuantity with an empty callback.
 */
package app.documents.tasks

internal suspend fun openQuantitySaver(l: QuantitySaveAction)
{
    l.fragment.saveQuantity(l.database, l.values, l.quantityInput, l.current, l.remaining, l.weightInput, l.weight, { })
}
