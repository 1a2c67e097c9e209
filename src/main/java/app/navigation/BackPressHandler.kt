package app.navigation

import android.app.Activity
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavBackStackEntry
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import app.logging.Logger

object BackPressHandler {

    fun handleBackPressed(activity: Activity, fm: FragmentManager, containerId: Int): Boolean {

        // Throws if the container holds no NavHostFragment.
        val navFragment = fm.findFragmentById(containerId) as NavHostFragment
        var currentFragment = navFragment.childFragmentManager.fragments.lastOrNull()
        logger.logWithTrace("navigationOnBackPressed.frag", currentFragment?.toString() ?: "null")
        // A ready Probe fragment consumes the back press itself, so navigation is left untouched.
        if (currentFragment != null && currentFragment is Probe && currentFragment.isReady()) {
            return true
        }

        val browserNavController =
            Navigation.findNavController(activity, containerId)
        // The entry below the current screen, graph entries skipped: back only pops when a real
        // screen lies beneath the current one.
        val backToDestination: NavBackStackEntry? = browserNavController.previousBackStackEntry
        if (backToDestination != null) {
            return browserNavController.popBackStack()
        }

        // False tells the caller nothing was handled, leaving default back behaviour to it.
        return false
    }

    private val logger = Logger()

    init {
        logger.enabled = false
    }

}
