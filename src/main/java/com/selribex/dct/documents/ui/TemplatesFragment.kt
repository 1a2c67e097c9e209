/*
 * Lists document templates from the activity-wide DocumentsInitViewModel, through a
 * TemplatesAdapter paired with a TemplatesNavigator built on this fragment. The view binding
 * exists only between onCreateView and onDestroyView. onViewCreated attaches the adapter and
 * redraws the whole list whenever the templates reload signal or the documents-count events fire.
 * Each resume clears the document-loaded notification, and each start logs the screen and sets the
 * activity title.
 */
package com.selribex.dct.documents.ui

import app.util.CoroutineUtils
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import ui.binding.LinearListBinding
import app.documents.DocumentsInitViewModel
import app.documents.tasks.TemplatesAdapter
import app.documents.tasks.TemplatesNavigator
import com.selribex.dct.R
import app.helper.DbUtils

class TemplatesFragment : Fragment() {
    private val viewModel: DocumentsInitViewModel by activityViewModels()
    lateinit var adapter: TemplatesAdapter
    private var binding: LinearListBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        CoroutineUtils.runSafely {
            binding =
                LinearListBinding.inflate(
                    inflater,
                    container,
                    false,
                )
        }
        // If inflation fails, binding stays null and the base Fragment's view is returned instead.
        return binding?.root ?: super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        CoroutineUtils.runSafely {
            // Dropping the binding here stops the fragment from holding the destroyed view
            // hierarchy while it sits on the back stack.
            binding = null
        }
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        CoroutineUtils.runSafely {
            val context = requireContext()
            // Dismisses the "document loaded" notification
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                .cancel("DocLoaded", 1)
        }
    }

    override fun onStart() {
        super.onStart()
        CoroutineUtils.runSafely {
            DbUtils.logEvent("templates_screen_shown")
            requireActivity().title = getString(R.string.doc_types)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        CoroutineUtils.runSafely {
            adapter = TemplatesAdapter(viewModel, TemplatesNavigator(this))
            // binding!! throws if inflation failed in onCreateView.
            binding!!.recyclerView.adapter = adapter
            // Both observers are tied to viewLifecycleOwner, so they stop when the view is
            // destroyed. Either signal redraws every row, since notifyDataSetChanged does not say
            // what changed.
            viewModel.templates.reloadSignal.observe(viewLifecycleOwner) {
                adapter.notifyDataSetChanged()
            }
            viewModel.documentsRepository.docsCountEvents.observe(viewLifecycleOwner) {
                adapter.notifyDataSetChanged()
            }
        }
    }
}
