package com.selribex.dct.directories

import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.testing.idleUntil
import com.google.android.material.navigation.NavigationView
import com.selribex.dct.R
import com.selribex.dct.core.ui.MainActivity
import com.selribex.dct.directories.ui.DirectoryFragment
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController

// The directories' screens as a user meets them, for the tests of this package

/** The main screen, and in it the directories' list opened from the drawer, with these titles */
fun directoriesFromTheDrawer(titles: List<String>): Pair<ActivityController<MainActivity>, MainActivity> {
    val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    val activity = controller.get()
    // Fires the drawer item through the menu, so the drawer never has to be opened and laid out
    // first.
    activity.findViewById<NavigationView>(R.id.nav_view)!!.menu.performIdentifierAction(R.id.nav_directoriesList, 0)
    await(titles) { titles(activity) }
    return controller to activity
}

/** The title on every card of the directories' list */
fun titles(activity: MainActivity): List<String>? {
    // Null until the list is in the layout, so await keeps running the looper instead of failing.
    val list = activity.findViewById<RecyclerView>(R.id.list_view) ?: return null
    // Only the cards laid out as children count, not every item the adapter holds.
    return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.name)!!.text.toString() }
}

/** Clicks the directory's card and returns the directory screen once it shows */
fun open(activity: MainActivity, title: String): DirectoryFragment {
    val list = activity.findViewById<RecyclerView>(R.id.list_view)!!
    val card = (0 until list.childCount).map { list.getChildAt(it) }
        .first { it.findViewById<TextView>(R.id.name)!!.text.toString() == title }
    assertTrue(card.performClick())
    val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
    // The click only navigates once the looper runs, so the cast below would fail without this
    // wait.
    await(true) { host.childFragmentManager.primaryNavigationFragment is DirectoryFragment }
    return host.childFragmentManager.primaryNavigationFragment as DirectoryFragment
}

/** The first line of every card the directory screen shows; none while it shows no list */
fun rows(screen: DirectoryFragment): List<String> {
    val list = screen.binding!!.recyclerView
    // A hidden list counts as empty, whatever children it still keeps.
    if (list.visibility != View.VISIBLE) return emptyList()
    return (0 until list.childCount).map { line(screen, it, 0) }
}

/** One line of one card of the directory screen */
fun line(screen: DirectoryFragment, row: Int, line: Int) =
    screen.binding!!.recyclerView.getChildAt(row).findViewWithTag<TextView>("name$line")!!.text.toString()

/** Runs the main looper until the value is the expected one */
fun <T> await(expected: T, actual: () -> T?) = idleUntil("the value is $expected") { actual() == expected }
