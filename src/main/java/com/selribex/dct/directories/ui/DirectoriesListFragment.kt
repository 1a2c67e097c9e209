package com.selribex.dct.directories.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels

import com.selribex.dct.R
import com.selribex.dct.core.Core

import ui.binding.ListPanelBinding
import app.directories.search.DirectoriesViewModel
import app.directories.list.DirectoriesUpdateLambda
import app.util.CoroutineUtils.observe
import app.util.CoroutineUtils.runSafely
import app.helper.DbUtils

/** Screen listing directories */
class DirectoriesListFragment: Fragment() {

    /**
     * The model is scoped to the activity, so other fragments of the same activity share the
     * directory data.
     */
    private val viewModel: DirectoriesViewModel by activityViewModels()

    @JvmField var _binding: ListPanelBinding? = null

    /**
     * Fragment view is being created, inflate the layout
     *
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any views in the fragment
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to. The fragment
     *                           should not add the view itself, but this can be used to
     *                           generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // If inflation fails inside runSafely, the binding stays null.
        runSafely { _binding = ListPanelBinding.inflate(inflater, container, false) }
        // With no binding the base implementation is used, so a failed inflation still returns a
        // view or null.
        return _binding?.root ?: super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * Fragment hosting View has been created, but state is not yet restored.
     * At this point it is possible to interact with the Views and change
     * their state
     *
     * @param view               View that was previously created by [.onCreateView]
     * @param savedInstanceState Previous saved state as given here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        runSafely {
            // core is read but not used further in this method.
            val core = requireContext().applicationContext as Core
            // Observing with viewLifecycleOwner stops updates once the view is destroyed, even if
            // the fragment survives.
            observe(viewModel.directories, viewLifecycleOwner, DirectoriesUpdateLambda(this))
        }
    }

    /**
     * Fragment has been resumed, report the screen and update its title
     */
    override fun onResume() {
        super.onResume()
        runSafely {
            // The screen event is sent on every resume, including returns from other screens.
            DbUtils.reportEvent("directories_screen_shown")
            requireActivity().title = getString(R.string.menu_directories)
        }
    }

    /**
     * Fragment view is being destroyed, release the binding
     */
    override fun onDestroyView() {
        // Clearing the binding before the base call drops the reference to the old view tree.
        runSafely { _binding = null }
        super.onDestroyView()
    }
}
