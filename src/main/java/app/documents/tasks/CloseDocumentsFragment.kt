/*
 * Shows the closed documents of one template in a RecyclerView. onCreate reads the template from
 * the arguments, and onCreateView needs it to build the adapter. The adapter reloads through
 * CloseDocumentsReloadObserver each time the repository's count events fire. A click opens the
 * document, and a long click asks the view model to return it to work.
 */
package app.documents.tasks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.selribex.dct.core.Core
import com.selribex.dct.documents.data.Template
import app.documents.DocumentsViewModel
import documents.model.Document
import app.helper.DbUtils
import com.selribex.dct.documents.ui.DocumentsListFragment
import app.util.CoroutineUtils.runSafely
import ui.binding.ListContainerBinding

class CloseDocumentsFragment : Fragment() {
    val viewModel: DocumentsViewModel by activityViewModels()
    private lateinit var template: Template
    internal lateinit var closeAdapter: CloseDocumentsAdapter
    /**
     * Held only while the view exists and cleared in onDestroyView.
     */
    private var binding: ListContainerBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        runSafely {
            binding = ListContainerBinding.inflate(inflater, container, false)

            val core = requireActivity().application as Core
            closeAdapter =
                CloseDocumentsAdapter(
                    core,
                    template,
                    object : CloseDocumentsAdapter.Listener {
                        override fun onItemClicked(document: Document) {
                            DocumentsListFragment.navigateToDocument(this@CloseDocumentsFragment, document, false)
                        }

                        override fun onItemLongClicked(document: Document) {
                            viewModel.checkedReturnToWork(requireActivity(), document)
                        }
                    },
                )

            // binding was set a few lines above in this block, so the !! holds here.
            binding!!.listView.adapter = closeAdapter

            // Tied to the view lifecycle, so observation stops when the view is destroyed.
            core.documentsRepository.docsCountEvents.observe(viewLifecycleOwner, CloseDocumentsReloadObserver(this))
        }

        // Falls back to the default view when the binding could not be created
        return binding?.root ?: super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        runSafely {
            binding = null
        }
        super.onDestroyView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        runSafely {
            super.onCreate(savedInstanceState)
            // In the fragment lifecycle this runs before onCreateView, so template is set when the
            // adapter is built; a missing argument throws at the !!.
            template = requireArguments().getParcelable<Template>("templateTag")!!
        }
    }

    override fun onResume() {
        runSafely {
            super.onResume()
            // Logged on every resume and tagged with the template code.
            DbUtils.logEvent("close_documents_screen_shown", mapOf("template_code" to template.code))
        }
    }

    private companion object {
        const val DEFAULT_INDEX = 0
    }
}

// The list under the name this screen gives it
private val ListContainerBinding.listView get() = recyclerView
