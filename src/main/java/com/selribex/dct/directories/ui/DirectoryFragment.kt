/*
 * A fragment screen for searching one directory table, whose search field is filled by typing or
 * by scanned barcodes. onCreateView inflates the layout, and onViewCreated builds a loading
 * snackbar, attaches the search-field listeners and observers, and restores the last search text.
 * onResume registers the fragment with the activity's scanner after running scanner setup, and
 * onPause removes it before teardown. The view model is scoped to the activity, so its search
 * state outlives this screen.
 */
package com.selribex.dct.directories.ui

import app.util.CoroutineUtils
import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import ui.binding.CoordinatorBinding
import ui.binding.LoadingUiBinding
import app.directories.search.DirectoriesViewModel
import app.directories.list.CursorListLambda
import app.directories.list.DirectoryFragmentArgs
import app.directories.list.SearchEditorListener
import app.directories.list.SearchKeyListener
import app.directories.list.SearchQueryLambda
import app.directories.list.SearchTextWatcher
import app.directories.list.SearchTouchListener
import app.directories.list.ViewStateLambda
import app.docs.SoundPlayer
import app.scanner.Barcode
import app.scanner.ScanListener
import app.scanner.ScannerController
import com.selribex.dct.R
import com.selribex.dct.core.Core
import com.selribex.dct.core.ui.MainActivity
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ru.cyleto.extentions.android.view.NoSwipeBehavior
import app.helper.DbUtils
import app.ui.setup.MainActivityScannerTeardown
import app.ui.setup.MainActivityScannerSetup

class DirectoryFragment : Fragment(), ScanListener {

	companion object {
		// The view model as the Java listeners fetch it
		@JvmStatic
		fun getViewModel(fragment: DirectoryFragment) = fragment.viewModel
	}

	private lateinit var core: Core
	@JvmField var binding: CoordinatorBinding? = null

	@JvmField var loadingSnackBar: Snackbar? = null
	/**
	 * Delegates to the loadingSnackBar property reference, so reads and writes go straight to the
	 * public field the listeners see.
	 */
	private var snackbar by this::loadingSnackBar

	@JvmField var job: Job? = null

	/**
	 * Shared by every fragment of the same activity, which lets the previous search survive
	 * switching between directory screens.
	 */
	private val viewModel: DirectoriesViewModel by activityViewModels()

	val navArgs: DirectoryFragmentArgs by navArgs()

	// The Java listeners hold this fragment as ref and reach it as ref.fragment
	@JvmField val fragment = this

	// The layout's and the scanner's members under the names this screen gives them
	private val CoordinatorBinding.search get() = searchField
	private val CoordinatorBinding.coordinator get() = coordinatorLayout
	private fun ScannerController.addListener(listener: ScanListener) = addScanListener(listener)
	private fun ScannerController.removeListener(listener: ScanListener) = removeScanListener(listener)

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		CoroutineUtils.runSafely {
			this.binding = CoordinatorBinding.inflate(inflater, container, false)
		}

		// If inflation failed inside runSafely, binding stays null and the base fragment's view is
		// returned instead.
		return this.binding?.root ?: super.onCreateView(inflater, container, savedInstanceState)
	}

	override fun onDestroyView() {
		CoroutineUtils.runSafely {
			this.binding = null
		}

		super.onDestroyView()
	}

	override fun onBarcode(barcode: Barcode) {
		val dirName = navArgs.dir.tableName
		// Picks the part of the scan that suits this table, ignoring case: an EGAIS scan on an
		// ArtsEGAIS screen gives egaisCode, while a Marks screen with a plain barcode gives
		// markValue. Any other mix, such as an EGAIS scan on a BarCodes screen, falls back to the
		// raw text.
		val code: String = if (dirName.equals("ArtsEGAIS", true) && barcode.isEgais) {
			barcode.egaisCode
		} else if (dirName.equals("BarCodes", true) && barcode.isBarcode) {
			barcode.barcodeValue
		} else if (dirName.equals("Marks", true) && barcode.isBarcode) {
			barcode.markValue
		} else {
			barcode.text
		}

		// Setting the text fires the SearchTextWatcher, so a scan goes down the same search path
		// as typing.
		lifecycleScope.launch {
			this@DirectoryFragment.core.player.playSound(SoundPlayer.Sound.beepSound)

			this@DirectoryFragment.binding!!.search.setText(code)
		}
	}

	override fun onResume() {
		super.onResume()

		CoroutineUtils.runSafely {
			val dirName = navArgs.dir.tableName
			DbUtils.reportEventWithParams(
				"directory_screen_shown",
				mapOf(
					"directory_name" to dirName
				)
			)

			val activity = (requireActivity() as MainActivity)
			// The nested runSafely lets a failed scanner setup still allow the listener
			// registration and the title update.
			CoroutineUtils.runSafely {
				MainActivityScannerSetup(1, activity).invoke()
			}

			(requireActivity() as MainActivity).scanner.addListener(this)

			requireActivity().setTitle(navArgs.dir.title)
		}
	}

	override fun onPause() {
		// Runs in the reverse order of onResume: the listener is removed first, then teardown runs
		// with the same argument used for setup.
		CoroutineUtils.runSafely {
			(requireActivity() as MainActivity).scanner.removeListener(this)

			val activity = (requireActivity() as MainActivity)
			CoroutineUtils.runSafely {
				MainActivityScannerTeardown(1, activity).invoke()
			}
		}

		super.onPause()
	}

	/**
	 * The ScanListener requires these callbacks, but this screen reacts only to onBarcode.
	 */
	override fun onResult(what: String) {

	}

	override fun onResumed() {

	}

	override fun onPaused() {

	}

	override fun onEnabledChanged(enabled: Boolean) {

	}

	@SuppressLint("ClickableViewAccessibility")
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		CoroutineUtils.runSafely {
			val application = requireContext().applicationContext

			this@DirectoryFragment.core = application as Core

			setHasOptionsMenu(true)

			// Inside apply, root and loadingProgressBar belong to the loading layout, while
			// binding is still the fragment's own property.
			LoadingUiBinding.inflate(layoutInflater).apply {
				// Indefinite snackbar whose content is replaced by the loading view
				val coordinator: View = binding!!.coordinator
				val snackBar = Snackbar.make(coordinator, "", Snackbar.LENGTH_INDEFINITE)
				(snackBar.view as ViewGroup).removeAllViews()
				snackBar.view.elevation = 0f
				snackBar.view.backgroundTintList = ColorStateList.valueOf(
					ContextCompat.getColor(coordinator.context, android.R.color.transparent)
				)
				(snackBar.view as ViewGroup).addView(root)
				snackBar.view.setPadding(0, 0, 0, 0)
				snackBar.setBehavior(NoSwipeBehavior())
				this@DirectoryFragment.snackbar = snackBar

				loadingProgressBar.visibility = View.VISIBLE;

				// Each listener gets this fragment and reaches the shared view model through
				// getViewModel.
				binding!!.search.setOnTouchListener(SearchTouchListener(this@DirectoryFragment))
				binding!!.search.addTextChangedListener(SearchTextWatcher(this@DirectoryFragment))
				viewModel.searchResult.observe(viewLifecycleOwner, CursorListLambda(this@DirectoryFragment))
				viewModel.statusEvents.observe(viewLifecycleOwner, ViewStateLambda(this@DirectoryFragment))
				binding!!.search.setOnKeyListener(SearchKeyListener(this@DirectoryFragment))
				binding!!.search.setOnEditorActionListener(SearchEditorListener(this@DirectoryFragment))
			}

			// The old text is kept only if the last search covered this table. For example,
			// searchDirs of ["Goods","barcodes"] on a BarCodes screen match, so the text is
			// restored. A null state, an empty list or no match clears the field.
			val viewModelState = viewModel.searchResult.value
			var result = false
			val dirs = viewModelState?.searchDirs
			if (dirs != null && dirs.isNotEmpty()) {
				for (dn in dirs) {
					if (dn.equals(this@DirectoryFragment.navArgs.dir.tableName, true)) {
						result = true

						break
					}
				}
			}

			val text = if (result) viewModelState!!.searchText else ""
			// This also fires the text watcher, so restoring the text counts as a search input.
			binding!!.search.setText(text)

			// Registered after the field text is set.
			viewModel.directories.observe(viewLifecycleOwner, SearchQueryLambda(this@DirectoryFragment))
		}
	}
}
