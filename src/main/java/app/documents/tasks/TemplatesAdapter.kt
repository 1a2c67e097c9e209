/*
 * Shows one card for each template from the view model. A full bind runs TemplateBindAction and
 * then squares the count container. A partial bind with payload 2 runs only UpdateCountsAction, so
 * counts change without rebinding the whole card. TemplatesNavigator implements the selection
 * listener.
 */
package app.documents.tasks

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selribex.dct.documents.data.Template
import ui.binding.CardInfoBinding
import app.documents.DocumentsInitViewModel
import app.util.CoroutineUtils.runSafely
import kotlin.math.max

class TemplatesAdapter(
    val viewModel: DocumentsInitViewModel,
    val callback: TemplateSelectionListener,
) : RecyclerView.Adapter<TemplatesAdapter.TemplateViewHolder>() {
    /**
     * The count follows the view model's template list and is read fresh on each call.
     */
    override fun getItemCount(): Int = viewModel.templates.templates.size

    override fun onBindViewHolder(
        holder: TemplateViewHolder,
        position: Int,
    ) {
        val template = viewModel.templates.templates[position]
        runSafely {
            TemplateBindAction(holder, template)()

            val newCountContainer =
                holder.binding.countContainer
            // Posted so that measuring runs after the current bind. Each side becomes twice the
            // larger measured dimension: for example, 20 by 14 gives a 40 by 40 box.
            newCountContainer.rootView.post {
                newCountContainer.measure(
                    View.MeasureSpec.UNSPECIFIED,
                    View.MeasureSpec.UNSPECIFIED,
                )
                val size = max(newCountContainer.measuredWidth, newCountContainer.measuredHeight) * 2
                newCountContainer.layoutParams.width = size
                newCountContainer.layoutParams.height = size
                newCountContainer.requestLayout()
            }
        }
    }

    override fun onBindViewHolder(
        holder: TemplateViewHolder,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        // No payload means a full bind. Only the first payload is read, and any value other than 2
        // leaves the row as it is.
        if (payloads.size <= 0) {
            onBindViewHolder(holder, position)
        } else if (payloads[0] as Int == 2) {
            val template = viewModel.templates.templates[position]
            runSafely {
                UpdateCountsAction(holder, template)()
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): TemplateViewHolder =
        TemplateViewHolder(
            CardInfoBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false,
            ),
        )

    fun interface TemplateSelectionListener {
        fun onTemplateSelected(template: Template)
    }

    inner class TemplateViewHolder(
        @JvmField val binding: CardInfoBinding,
    ) : RecyclerView.ViewHolder(binding.root) {
        val adapter get() = this@TemplatesAdapter
    }
}
