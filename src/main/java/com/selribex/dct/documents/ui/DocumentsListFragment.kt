/*
 * Shows the documents of one template, taken from the navigation arguments, in a two-tab pager
 * titled "in work" and "closed". It also offers a menu action that creates a document and opens
 * it. onCreateView builds the binding, pager adapter and tab mediator, and subscribes to the
 * templates repository's reload signal. onDestroyView clears the binding again. Navigation to a
 * document goes through the companion's navigateToDocument.
 */
package com.selribex.dct.documents.ui

import android.content.ContentValues
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.navArgs
import com.selribex.dct.R
import com.selribex.dct.core.Core
import com.selribex.dct.documents.data.Template
import com.google.android.material.tabs.TabLayoutMediator
import app.documents.DocumentsViewModel
import app.documents.tasks.DocumentPagerAdapter
import app.documents.tasks.DocumentsListArgs
import app.documents.tasks.TabConfigurator
import app.documents.tasks.TemplateChangeHandler
import documents.model.Document
import ui.binding.TabsBinding
import app.util.CoroutineUtils.observe
import app.util.CoroutineUtils.runSafely
import kotlinx.coroutines.launch

class DocumentsListFragment : Fragment() {

    private val args by navArgs<DocumentsListArgs>()

    private val documentViewModel: DocumentsViewModel by activityViewModels()

    /**
     * Non-null only between onCreateView and onDestroyView. The !! uses in onCreateView rely on it
     * being assigned just above them. If setup fails inside runSafely, the null check at the
     * return picks the fallback view.
     */
    @JvmField var binding: TabsBinding? = null
    /**
     * Assigned from the navigation args in onCreateView. Reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var template: Template

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.open_doc_list_menu, menu)
        // The create-document group is shown only when the template allows document creation.
        menu.setGroupVisible(R.id.group_create_new_doc, args.template.docCreationEnable)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        runSafely {
            binding = TabsBinding.bind(
                inflater.inflate(
                    R.layout.documents,
                    container, false
                )
            )
            val core = requireActivity().application as Core
            template = args.template
            // Without this call, onCreateOptionsMenu and onOptionsItemSelected are never invoked
            // for this fragment.
            setHasOptionsMenu(true)
            binding!!.viewPager.adapter = DocumentPagerAdapter(requireActivity(), template)
            // Titles are listed in the order the two tabs are attached to the pager.
            val tabTitle = listOf(getString(R.string.in_work), getString(R.string.closed))
            TabLayoutMediator(
                binding!!.tabLayout,
                binding!!.viewPager, TabConfigurator(tabTitle)
            ).attach()
            // Bound to viewLifecycleOwner, so the handler stops with the view and is registered
            // again on each onCreateView.
            observe(core.templatesRepository.reloadSignal,
                viewLifecycleOwner,
                TemplateChangeHandler(this@DocumentsListFragment, core)::invoke
            )
        }
        // Falls back to the default view when the layout could not be set up
        return binding?.root ?: super.onCreateView(inflater, container, savedInstanceState)
    }


    override fun onDestroyView() {
        runSafely {
            // Drops the view reference so the fragment does not keep the destroyed view hierarchy
            // alive.
            binding = null
        }
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        runSafely {
            // Set in onResume so the title is restored each time the fragment comes back to the
            // foreground.
            requireActivity().title = args.template.docName
        }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Creation runs in a coroutine, so the handler returns true before the document
            // exists. The new document is then opened with navigateToOpen set to true.
            R.id.create_new_doc -> lifecycleScope.launch {
                documentViewModel.createDocument(args.template, ContentValues()).let {
                    navigateToDocument(
                        this@DocumentsListFragment,
                        it,
                        true
                    )
                }
            }
            else -> return false
        }
        // Reached only for create_new_doc. Other items return false so the activity or other
        // fragments can handle them.
        return true
    }

    companion object {
            @JvmStatic
            fun navigateToDocument(fragment: Fragment, document: Document, navigateToOpen: Boolean) {
                val bundle = Bundle()
                bundle.putParcelable("Documents", document)
                // True selects the open destination and false the close destination. Either way,
                // the document travels in the bundle under the key "Documents".
                NavHostFragment.findNavController(fragment).navigate(
                    if (navigateToOpen) R.id.nav_open_document else R.id.nav_close_document,
                    bundle,
                    null
                )
            }
    }
}
