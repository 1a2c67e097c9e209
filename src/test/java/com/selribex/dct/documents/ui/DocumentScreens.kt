package com.selribex.dct.documents.ui

import android.content.Intent
import android.database.Cursor
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import app.documents.tasks.CloseDocumentsFragment
import app.documents.tasks.OpenDocumentsFragment
import app.testing.BackOfficeCore
import app.testing.Login
import app.testing.SampleBackOffice
import app.testing.idleUntil
import com.selribex.dct.R
import com.selribex.dct.core.ui.MainActivity
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import app.signal.SignalEvent

/**
 * The documents screens as a worker meets them: the app has imported the sample back office
 * ([SampleBackOffice]: template [SampleBackOffice.TEMPLATE_CODE] and its receipt R-0001), the worker
 * has logged in, and the terminal's scanner is an Atol device, which hands codes over by broadcast.
 */
internal class DocumentScreens(val core: BackOfficeCore) {
    lateinit var controller: ActivityController<MainActivity>
    lateinit var main: MainActivity
    val started get() = this::main.isInitialized

    /** Logs in after the start-up import, and shows the templates screen */
    fun start(): MainActivity {
        // Everything after this needs the sample imported, and the templates read before the
        // templates screen is counted.
        assertTrue(core.awaitImport() is SignalEvent.Success)
        core.awaitTemplates()
        // Chooses the Atol scanner, whose broadcast scan() sends; commit() writes synchronously.
        PreferenceManager.getDefaultSharedPreferences(core).edit()
            .putString("scannersList", core.getString(R.string.atol_smart_lite_slim)).commit()
        Login.allow(core)
        controller = Login.logIn(Login.start().get(), Login.worker.first, Login.worker.second)
        main = controller.get()
        // The sample has one template, so one card means the screen has drawn it.
        idleUntil("the templates screen shows the template") { list(R.id.list)?.childCount == 1 }
        return main
    }

    /**
     * Null while the controller has no current destination.
     */
    val destination get() = Navigation.findNavController(main, R.id.nav_host_fragment).currentDestination?.id

    /** The screen on show */
    val screen: Fragment
        get() = (main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment!!

    fun navigatedTo(id: Int) = idleUntil("the screen ${main.resources.getResourceEntryName(id)} shows") {
        // The destination changes before the new fragment's view exists, so both are waited for.
        destination == id && screen.view != null
    }

    /** A list of the screen on show, laid out */
    fun list(id: Int, root: View = main.window.decorView): RecyclerView? =
        root.findViewById<RecyclerView>(id)?.also { it.measure(0, 0); it.layout(0, 0, 480, 4000) }

    /** The lists of the documents list's tabs */
    val inWorkList get() = list(R.id.list_view, main.supportFragmentManager.fragments.filterIsInstance<OpenDocumentsFragment>().single().requireView())!!
    val closedList get() = list(R.id.list_view, main.supportFragmentManager.fragments.filterIsInstance<CloseDocumentsFragment>().single().requireView())!!

    /** The texts a card shows, in order */
    fun texts(view: View): List<String> = when {
        // Hidden views, and everything inside them, give no text, so a card reads as a worker sees
        // it.
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun cards(list: RecyclerView) = (0 until list.childCount).map { texts(list.getChildAt(it)) }

    /** Opens a card's menu with its button and picks the item */
    fun pick(card: View, item: Int) {
        card.findViewById<View>(R.id.image_button)!!.performClick()
        idleUntil("the menu shows") { shadowOf(core).latestPopupWindow?.isShowing == true }
        val items = findList(shadowOf(core).latestPopupWindow.contentView)!!
        // Found by id, so the menu's order does not matter.
        val position = (0 until items.adapter.count).first { (items.adapter.getItem(it) as MenuItem).itemId == item }
        items.performItemClick(items.adapter.getView(position, null, items), position, items.adapter.getItemId(position))
        // The popup must close before the next step picks from a card again.
        idleUntil { !shadowOf(core).latestPopupWindow.isShowing }
    }

    /** Picks an item of the screen's menu in the toolbar */
    fun menu(item: Int) {
        val toolbar = main.findViewById<Toolbar>(R.id.toolbar)!!
        idleUntil("the menu holds the item") { toolbar.menu.findItem(item)?.isVisible == true }
        toolbar.menu.performIdentifierAction(item, 0)
        // The condition holds at once; the call is here only for the idling it does.
        idleUntil { true }
    }

    /** The message of the dialog on show, once one shows */
    fun dialogText(): String {
        // The latest dialog may be an older, closed one, or one without a message view.
        idleUntil("a dialog shows") { ShadowDialog.getLatestDialog()?.let { it.isShowing && it.findViewById<View>(R.id.message) != null } == true }
        return ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.message)!!.text.toString()
    }

    fun dialogButton(id: Int) {
        ShadowDialog.getLatestDialog().findViewById<View>(id)!!.performClick()
        idleUntil { true }
    }

    /** The Atol scanner reads a code */
    fun scan(code: String) {
        // The intent action and extras the Atol device broadcasts with a decoded code.
        core.sendBroadcast(Intent("com.xcheng.scanner.action.BARCODE_DECODING_BROADCAST")
            .putExtra("EXTRA_BARCODE_DECODING_DATA", code).putExtra("EXTRA_BARCODE_DECODING_SYMBOLE", "EAN13"))
        idleUntil { true }
    }

    /** The rows a query of the app's database gives, as text */
    fun rows(sql: String, vararg args: String): List<List<String?>> =
        core.createReadableDatabase().db.query(sql, args).use { c ->
            generateSequence { if (c.moveToNext()) (0 until c.columnCount).map { c.getString(it) } else null }.toList()
        }

    /** Sets a flag of the template, as a back office that sends it would */
    fun setFlag(column: String, value: String) {
        val db = core.createWritableDatabase().db
        // SQLite refuses to add a column that exists, so it is added only when missing.
        if (rows("SELECT 1 FROM pragma_table_info('Templates') WHERE name = ?", column).isEmpty())
            db.execSQL("ALTER TABLE Templates ADD COLUMN \"$column\" TEXT")
        // No WHERE: every template gets the value; the sample has only one.
        db.execSQL("UPDATE Templates SET \"$column\" = ?", arrayOf(value))
    }

    /** The cursors an adapter holds */
    fun cursors(adapter: Any?): List<Cursor> = adapter!!.javaClass.declaredFields
        .filter { Cursor::class.java.isAssignableFrom(it.type) }
        .mapNotNull { it.isAccessible = true; it.get(adapter) as Cursor? }

    /**
     * The popup's content is a wrapper, so the ListView is searched for at any depth.
     */
    private fun findList(view: View): ListView? = when (view) {
        is ListView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findList(view.getChildAt(it)) }
        else -> null
    }
}
