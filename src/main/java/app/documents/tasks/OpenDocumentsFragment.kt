/*
 * Hosts a list of open documents for the Template passed in its arguments. onCreate must read that
 * template first, because onCreateView builds OpenDocumentsViewAdapter from it and onResume logs
 * its code. Document count events from the app's documentsRepository go to
 * ObserveDocumentsHandler, tied to the view's lifecycle owner.
 */
package app.documents.tasks

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import ui.binding.ListSheetBinding
import app.documents.DocumentsViewModel
import com.selribex.dct.core.Core
import com.selribex.dct.documents.data.Template
import app.helper.DbUtils
import app.util.CoroutineUtils.observe
import app.util.CoroutineUtils

class OpenDocumentsFragment : Fragment() {
    lateinit var openAdapter: OpenDocumentsViewAdapter

    private var binding: ListSheetBinding? = null

    private lateinit var template: Template

    val viewModel: DocumentsViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        CoroutineUtils.runSafely {
            super.onCreate(savedInstanceState)
            // Requires a Template stored under "templateTag"; every later callback reads the
            // lateinit template.
            template = (requireArguments().getParcelable<Parcelable>("templateTag")!! as Template)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        CoroutineUtils.runSafely {
            binding = ListSheetBinding.inflate(inflater, container, false)
            val core = requireActivity().application as Core
            // DocumentActionCallbacks and ObserveDocumentsHandler both receive this fragment, and
            // the handler later reloads openAdapter.
            openAdapter = OpenDocumentsViewAdapter(core, template, DocumentActionCallbacks(this))
            binding!!.listView.adapter = openAdapter
            observe(core.documentsRepository.docsCountEvents, viewLifecycleOwner, ObserveDocumentsHandler(this)::invoke)
        }
        // If inflation failed and binding is still null, the base Fragment's view is returned
        // instead.
        return binding?.let {
            it.root
        } ?: super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        CoroutineUtils.runSafely {
            // Dropping the binding here stops the fragment from holding the destroyed view
            // hierarchy.
            binding = null
        }
        super.onDestroyView()
    }

    override fun onResume() {
        CoroutineUtils.runSafely {
            super.onResume()
            // Logged on every resume, not just the first, with the template code as its only
            // parameter.
            DbUtils.logEvent(
                "open_documents_screen_shown", mapOf(
                    Pair("template_code", template.code)
                )
            )
        }
    }

    companion object {
        private const val defaultFlags = 0
    }
}

// The list under the name this screen gives it
private val ListSheetBinding.listView get() = recyclerView
