package app.documents.tasks

/**
 * The completion callback passed to saveQuantity is empty, so nothing runs after the save.
 */
internal suspend fun openQuantitySaver(l: ImportLaunchAction)
{
    l.fragment.saveQuantity(l.repository, l.values, l.amountField, l.amount, l.weight, l.weightField, l.discount, { })
}
