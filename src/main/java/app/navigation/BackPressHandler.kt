/*
 * Decides whether a back press is consumed inside the app. The visible child fragment gets the
 * first chance; otherwise the navigation back stack is popped if an earlier real destination
 * exists. A false result leaves the back press to the caller.
 */
package app.navigation

import android.app.Activity
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavBackStackEntry
import androidx.navigation.Navigation
import androidx.navigation.NavGraph
import androidx.navigation.fragment.NavHostFragment
import app.logging.Logger

object BackPressHandler {

    fun handleBackPressed(activity: Activity, fm: FragmentManager, containerId: Int): Boolean {

        // The container must hold a NavHostFragment, or this cast throws.
        val navFragment = fm.findFragmentById(containerId) as NavHostFragment
        var currentFragment = navFragment.childFragmentManager.fragments.lastOrNull()
        logger.logWithTrace("navigationOnBackPressed.frag", currentFragment?.toString() ?: "null")
        // A willing BackPressAware fragment consumes the back press itself, so navigation is left untouched.
        if (currentFragment != null && currentFragment is BackPressAware && currentFragment.handlesBackPress()) {
            return true
        }

        val navController =
            Navigation.findNavController(activity, containerId)
        // The walk runs from newest to oldest, and the newest entry is the current screen.
        val backStackIterator =
            navController.backStack.descendingIterator()
        // Drop the first destination
        if (backStackIterator.hasNext()) {
            backStackIterator.next()
        }
        var backToDestination: NavBackStackEntry? = null
        while (backStackIterator.hasNext()) {
            val next =
                backStackIterator.next()
            // Graph entries are passed over. With [graph, home, details], home is found and
            // popped; with [graph, home], nothing is found and the result is false.
            if (next.destination !is NavGraph) {
                backToDestination = next
                break
            }
        }
        if (backToDestination != null) {
            return navController.popBackStack()
        }

        return false
    }

    private val logger = Logger()

    init {
        logger.enabled = false
    }

}
