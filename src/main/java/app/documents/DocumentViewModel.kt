package app.documents

import android.app.Application
import android.content.ContentValues
import android.content.Context
import android.widget.EditText
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import app.db.Condition
import app.db.DatabaseWrapper
import app.db.DocumentTable
import app.db.QueryBuilder
import app.db.buildSelect
import app.helper.DbUtils
import app.helper.DbUtils.getContentValues
import app.util.CoroutineUtils.parseAmount
import documents.model.Document
import com.selribex.dct.R
import com.selribex.dct.core.Core
import com.selribex.dct.documents.data.Template

class DocumentViewModel(application: Application) : AndroidViewModel(application) {

    val core = application as Core
    val templateRepository = core.templatesRepository
    val documentRepository = core.documentRepository

    suspend fun docViewInit(
        context: Context,
        db: DatabaseWrapper,
        layout: LinearLayoutCompat,
        template: Template,
        document: Document,
        table: DocumentTable,
    ) {
        // Falls back from the related view row to the plain Documents row, then to values built
        // from the document itself; each cursor is closed after its values are read.
        val values = table.relatedDocViewQuery.run(db, arrayOf(document.localDocId.toString())).let {
            (if (it.moveToFirst()) it.getContentValues()
            else QueryBuilder.factory.buildSelect(
                "Documents", Condition.fromColumns("Documents", listOf("DocID")),
            ).run(db, arrayOf(document.localDocId.toString())).let { it2 ->
                (if (it2.moveToFirst()) it2.getContentValues()
                else ContentValues().apply {
                    put("DocID", document.localDocId.toString())
                    put("Status", document.status.ordinal)
                    put("Templates.Code", document.templateCode)
                    put("GUID", document.guid)
                    put("DocNo", document.docNo)
                    put("Date", document.date)
                    // Field entries are put last, so a field named like DocID or Status overwrites
                    // the value set above.
                    document.fields.forEach { (key, value) -> put(key, value) }
                }).also { _ -> it2.close() }
            }).also { _ -> it.close() }
        }

        // An empty document number is shown as the local id instead.
        if (document.docNo == "") values.put(
            "Documents.\"DocNo\"",
            document.localDocId
        )

        // The layout is prepared before it is filled from the same definition.
        // That is the document view (View_Doc), whose columns the related view query selects.
        DbUtils.initView(template.parsedDocTitleView.placeholderedDescriptions, context, layout)
        DbUtils.fillView(template.parsedDocTitleView.placeholderedDescriptions, context, values, layout)
    }

    /**
     * Small helper function that checks if an added amount keeps the recorded total of a
     * position within its task total.
     * */
    fun isWithinLimit(
        taskTotal: Double,
        recordedTotal: Double,
        amount: Double,
    ): Boolean {
        // A task total of zero means no limit; otherwise recorded plus amount may equal the total,
        // e.g. 60 + 40 against 100 passes, 60 + 41 fails.
        return taskTotal == 0.0 || !(recordedTotal + amount > taskTotal)
    }

    /**
     * Small helper function to validate quantityInput.text input. Additionally, if edit text
     * input fails to pass validation - text field background color would be changed to
     * light red.
     * */
    fun validateAmount(
        context: Context,
        template: Template,
        editText: EditText,
        maximum: Double
    ): Boolean {
        var resultFlag = true
        val amount = editText.text.toString().parseAmount()

        /** Helper variable that represent if the template allows an entry to exceed
         * the remaining quantity of the task.*/
        val allowTaskExceeding = template.selectAllowTaskExceeding || template.docCreationEnable

        // Unparseable or negative input always fails; exceeding the maximum fails only when
        // neither template flag allows it.
        if (amount == null || amount < 0 || (amount > maximum && !allowTaskExceeding)) {
            editText.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.light_red
                )
            )
            resultFlag = false
        } else editText.setBackgroundColor(
            ContextCompat.getColor(context, R.color.white)
        )

        return resultFlag
    }

    /**
     * Small helper function to validate weightInput.text input. Additionally, if edit text
     * input fails to pass validation - text field background color would be changed to
     * light red.
     * */
    fun validatePositive(
        context: Context,
        editText: EditText
    ): Boolean {
        var resultFlag = true

        // Unparseable input counts as zero, so it passes and the field turns white.
        val parsedValue = editText.text.toString().parseAmount() ?: 0.0

        if (parsedValue < 0) {
            editText.setBackgroundColor(
                ContextCompat.getColor(context, R.color.light_red)
            )
            resultFlag = false
        } else editText.setBackgroundColor(
            ContextCompat.getColor(context, R.color.white)
        )

        return resultFlag
    }
}
