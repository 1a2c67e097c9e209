/*
 * Shows a closed document's first template table as a read-only list, with a menu action that
 * returns the document to work. onCreate loads the core, the document passed under "Documents",
 * its template and that table in a coroutine, and the lateinit fields are set there, so later
 * callbacks read them once it has run. onCreateView builds the binding. onStart reloads the
 * document, leaves the screen if the document is gone or no longer closed, and otherwise fills the
 * footer through the shared view model and queries rows into the list. Every document-count event
 * from the repository runs onStart again.
 */
package com.selribex.dct.documents.ui

import android.database.Cursor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import ui.binding.TextListBinding
import app.config.DocumentAnalytics
import app.db.Condition
import app.db.DatabaseWrapper
import app.db.DocumentTable
import app.db.QueryBuilder
import app.db.buildSelectWithJoins
import app.helper.DbUtils
import app.helper.DbUtils.logError
import app.documents.DocumentViewModel
import app.documents.DocumentsViewModel
import documents.model.Document
import documents.model.DocumentStatus
import app.documents.tasks.ClosedDocumentRowsAdapter
import app.documents.tasks.NoOpDocumentListener
import app.util.CoroutineUtils.observe
import app.util.CoroutineUtils.runSafely
import com.selribex.dct.R
import com.selribex.dct.core.Core
import com.selribex.dct.documents.data.Template
import kotlinx.coroutines.launch
import java.util.ArrayList

class CloseDocumentFragment : Fragment() {
    /**
     * Holds a value only after onCreateView finds every required view, and is cleared again in
     * onDestroyView.
     */
    var binding: TextListBinding? = null
    private val documentViewModel: DocumentsViewModel by activityViewModels()
    val infoViewModel: DocumentViewModel by activityViewModels()
    lateinit var core: Core
    lateinit var document: Document
    lateinit var template: Template
    lateinit var currentTable: DocumentTable

    companion object {
        /**
         * Position of the template table this screen lists.
         */
        private const val DEFAULT_INDEX = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleScope.launch {
            core = requireContext().applicationContext as Core
            // The double-bang throws if the fragment was opened without a "Documents" argument.
            document = requireArguments().getParcelable("Documents")!!

            template =
                core.templatesRepository.getTemplate(core.createWritableDatabase(), document.templateCode)
            // Throws if the template has no table at position zero.
            currentTable = template.getTable(DEFAULT_INDEX)!!
        }
    }

    /**
     * Reloads the document by its local id. If it no longer exists, the screen goes back. If its
     * status is anything but Closed, the screen is replaced by the open-document screen. Otherwise
     * the field takes the fresh copy, so later steps use current data.
     */
    suspend fun reloadDocumentInfo() {
        val doc: Document? = documentViewModel.core.documentsRepository.loadDocument(
            documentViewModel.core.createReadableDatabase(), document.localDocId
        )
        if (doc == null) {
            requireActivity().onBackPressed()
        } else {
            if (doc.status != DocumentStatus.Closed) {
                // A document that is no longer closed is shown in the open-document screen instead
                NavHostFragment.findNavController(this).navigateUp()
                val bundle = Bundle()
                bundle.putParcelable("Documents", document)
                NavHostFragment.findNavController(this).navigate(R.id.nav_open_document, bundle, null)
            } else {
                document = doc
            }
        }
    }

    override fun onStart() {
        super.onStart()
        lifecycleScope.launch {

            reloadDocumentInfo()
            // A document gone or back in work has left this screen: nothing is set up for it
            if (NavHostFragment.findNavController(this@CloseDocumentFragment).currentDestination?.id != R.id.nav_close_document) return@launch
            val activity = requireActivity()
            activity.title = template.docName
            val title = binding!!.footerLayout
            // Runs after the reload, so the footer is built from the refreshed document and the
            // table chosen in onCreate.
            infoViewModel.docViewInit(
                requireContext(), core.createReadableDatabase(), title,
                template,
                document,
                currentTable
            )
            setupTable()
        }
        // Sits outside the launched coroutine, so it does not wait for the reload and logs
        // whichever document the field holds at that moment.
        runSafely {
            DocumentAnalytics.logDocumentScreenShown(
                document.templateCode,
                document.localDocId,
                document.docNo,
                document.guid,
                document.status,
                document.date,
                document.fields
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // binding is set only on the success path below, so a failure here leaves it null.
        runSafely {
            val layout = inflater.inflate(R.layout.close_document, container, false)
            // Each required view is looked up in turn; the first missing one is reported by its resource name
            var missingId = R.id.cancelUndoScan
            val titleText =
                layout.findViewById<AppCompatTextView>(R.id.cancelUndoScan)
            if (titleText != null) {
                missingId = R.id.list_view
                val documentList = layout.findViewById<RecyclerView>(R.id.list_view)
                if (documentList != null) {
                    missingId = R.id.title_list
                    val titleList = layout.findViewById<LinearLayoutCompat>(R.id.title_list)
                    if (titleList != null) {
                        missingId = R.id.undoScanContainer
                        val bottomLayout = layout.findViewById<LinearLayoutCompat>(R.id.undoScanContainer)
                        if (bottomLayout != null) {
                            // The inflated root must be a LinearLayoutCompat, or the cast throws.
                            this.binding = TextListBinding(layout as LinearLayoutCompat, titleText, documentList, titleList, bottomLayout)
                            return@runSafely
                        }
                    }
                }
            }
            // Reports the first lookup that failed. For example, if the RecyclerView is absent,
            // missingId still holds R.id.list_view.
            throw NullPointerException("Missing required view with ID: " + layout.resources.getResourceName(missingId))
        }
        // headerLayout is the inflated root. Without a binding, the base Fragment's view is
        // returned, which for this no-argument Fragment is null.
        return binding?.headerLayout ?: super.onCreateView(inflater, container, savedInstanceState)

    }

    override fun onDestroyView() {
        runSafely {
            // Drops the view references once the view is destroyed; the next onCreateView builds a
            // new binding.
            binding = null
        }
        super.onDestroyView()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        runSafely {
            setHasOptionsMenu(true)
            // Each count event reruns the whole onStart: reload, possible redirect, footer, table
            // setup and the analytics log.
            observe(core.documentsRepository.docsCountEvents, viewLifecycleOwner) {
                onStart()
            }

        }

    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        try {

            inflater.inflate(R.menu.close_doc_menu, menu)
            val revertButton: MenuItem = menu.findItem(R.id.revert)

            // Prepends the revert icon to the item's existing title; the double-bang requires the
            // menu resource to give that item a title.
            revertButton.title = DbUtils.prependIcon(ContextCompat.getDrawable(requireContext(), R.drawable.ic_revert),
                revertButton.title!!)
            revertButton.setOnMenuItemClickListener {

                // Returning true marks the click as handled.
                documentViewModel.checkedReturnToWork(requireActivity(), document)
                true
            }


        } catch (e: Exception) {
            // Any failure while building the menu is only logged, so the menu may be left partly
            // filled.
            e.logError("DocumentFragment")

        }


    }

    suspend fun setupTable() {
        // Builds a raw filter on the quoted column "Documents.DocID" of the current table. For
        // example, table Lines and localDocId 42 give Lines."Documents.DocID" = "42". The id is
        // written into the text, so the argument list below stays empty.
        val statusSelectionParams =
            ("${currentTable.tableName}." + "\"Documents" + "." + "DocID" + "\"" + " = "
                    + "\"" + document.localDocId + "\"")
        val condition = Condition(
            statusSelectionParams, ArrayList(),
        )
        val readableDatabase = core.createReadableDatabase()
        var documentCursor: Cursor? = null
        // The rows are read before the adapter below is given them.
        documentCursor = readableDatabase.query(currentTable, condition)


        val documentList = binding!!.recyclerView
        // Column captions from the table's parsed view, handed to the adapter together with the
        // fallback text and grey color.
        val headers = currentTable.parsedView.placeholderedDescriptions
        val unknown = requireContext().getString(R.string.unknown)
        val color = ContextCompat.getColor(requireContext(), R.color.grey)
        // The adapter receives the open cursor, and its listener does nothing, so row taps trigger
        // no action here.
        documentList.adapter =  ClosedDocumentRowsAdapter(
            template, currentTable.tableName, headers, documentCursor,
            unknown, color, NoOpDocumentListener()
        )

    }

}

/** The rows of the table that meet the condition, with the columns its view shows */
private suspend fun DatabaseWrapper.query(table: DocumentTable, condition: Condition) =
    QueryBuilder.factory.buildSelectWithJoins(this, table.tableName, condition, table.parsedView.selectPredicates, table.parsedView.groupByPredicates)
        .run(this, arrayOf())
