/*
 * Drives the info dialog from the login and main screens under Robolectric. Each test opens the
 * dialog with the activity's info button, waits for the update check to settle, then reads the
 * device id, the version and the update state. The update config comes from
 * FirebaseDatabase.configForTests: it is set before the activity is built and reset after every
 * test, so a null config means there is no update info. Downloads go through the shadow
 * DownloadManager. startUpdate clicks through the permission request, and the tests then push
 * statuses and byte counts into the shadow request and wait for the dialog's progress, the install
 * intent or an error dialog.
 */
package app.ui.setup

import android.Manifest
import android.app.Dialog
import android.app.DownloadManager
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.docs.DeviceIdProvider
import app.testing.idleUntil
import com.google.firebase.database.FirebaseDatabase
import com.selribex.dct.R
import com.selribex.dct.auth.ui.AuthActivity
import com.selribex.dct.core.data.AppConfig
import com.selribex.dct.core.ui.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadow.api.Shadow
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowDownloadManager
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class InfoDialogTest {
    /**
     * Runs after every test so that a config set by one test cannot reach the next one. The
     * login-screen test relies on the config being null.
     */
    @After
    fun noConfig() {
        FirebaseDatabase.configForTests = null
    }

    /**
     * Looks up a view in the dialog's content, with its type chosen by the caller. requireViewById
     * throws when the id is absent, so a missing view fails the test at the lookup.
     */
    private fun <T : View> Dialog.view(id: Int) = requireViewById<T>(id)!!

    /** Opens the dialog with the activity's info button and waits until it no longer shows the update check */
    private fun openInfo(activity: AppCompatActivity): InfoDialog {
        // The button is looked up on the activity, so both AuthActivity and MainActivity must lay
        // out an info_button. The click must show an InfoDialog, or the cast below throws.
        activity.findViewById<View>(R.id.info_button)!!.performClick()
        val dialog = ShadowDialog.getLatestDialog() as InfoDialog
        val status = dialog.view<TextView>(R.id.updatesStatus)
        // The wait ends when the status is hidden or shows anything but the checking text. This
        // covers both the no-config case, where the status is invisible, and a finished check.
        idleUntil("the update check ends") { !status.isShown || status.text != activity.getString(R.string.check_updates) }
        return dialog
    }

    private fun openFromLogin(): Pair<AuthActivity, InfoDialog> {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the info button is clicked.
        val activity = Robolectric.buildActivity(AuthActivity::class.java).setup().get()
        return activity to openInfo(activity)
    }

    @Test
    fun theLoginScreenShowsIdVersionAndWithoutAConfigTheUpdateButton() {
        val (activity, dialog) = openFromLogin()
        assertTrue(dialog.isShowing)
        assertEquals(DeviceIdProvider.shortDeviceId, dialog.view<TextView>(R.id.device_id).text.toString())
        // The drawer test gives this same string as the config version, and the check then reports
        // no updates.
        assertEquals("21.07.06.00.35", dialog.view<TextView>(R.id.version).text.toString())
        // A click on the version block copies the version and shows a toast; the next lines read
        // the clipboard's first item and the latest toast.
        dialog.view<View>(R.id.version_block).performClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("21.07.06.00.35", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals(activity.getString(R.string.version_copied), ShadowToast.getTextOfLatestToast())
        // No config: the code offers the button, and a click on it finds nothing to download
        assertEquals(View.INVISIBLE, dialog.view<View>(R.id.updatesStatus).visibility)
        assertEquals(View.VISIBLE, dialog.view<View>(R.id.update_button).visibility)
        dialog.view<View>(R.id.update_button).performClick()
        // requestCount counts the requests enqueued on the shadow manager, so zero shows that the
        // click started nothing.
        assertEquals(0, downloads(activity).requestCount)
    }

    @Test
    fun theMainDrawerShowsTheInstalledVersionAsUpToDate() {
        // The config version equals the installed version text, so the check ends with no update
        // offered and the update button stays hidden.
        FirebaseDatabase.configForTests = AppConfig("21.07.06.00.35", "http://127.0.0.1:9/dct.apk")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val dialog = openInfo(activity)
        val status = dialog.view<TextView>(R.id.updatesStatus)
        assertEquals(DeviceIdProvider.shortDeviceId, dialog.view<TextView>(R.id.device_id).text.toString())
        assertTrue(status.isShown)
        assertEquals(activity.getString(R.string.no_updates), status.text.toString())
        assertEquals(View.INVISIBLE, dialog.view<View>(R.id.update_button).visibility)
    }

    /**
     * Returns the Robolectric shadow of the context's DownloadManager, which records each enqueued
     * request.
     */
    private fun downloads(context: Context): ShadowDownloadManager =
        shadowOf(context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)

    /**
     * A newer version is offered; the first click asks for the storage permissions and downloads
     * nothing; once they are granted, a click enqueues the download. Returns its request.
     */
    private fun startUpdate(activity: AppCompatActivity, dialog: InfoDialog): DownloadManager.Request {
        val button = dialog.view<View>(R.id.update_button)
        assertEquals(View.VISIBLE, button.visibility)
        button.performClick()
        // Only the first requested permission is checked. The first click asks for write access
        // and enqueues nothing.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).lastRequestedPermission.requestedPermissions[0])
        assertEquals(0, downloads(activity).requestCount)
        // Granting through the application's shadow makes later permission checks pass, so the
        // second click goes on to enqueue the download.
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        button.performClick()
        assertEquals(1, downloads(activity).requestCount)
        // The request is fetched by the id that downloadId reads from the manager's query.
        return downloads(activity).getRequest(downloadId(activity))
    }

    /**
     * Reads the id column of the first row of an unfiltered query, then closes the cursor with
     * use. The tests call it while one download is enqueued, so the first row is that download.
     */
    private fun downloadId(context: Context): Long =
        (context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).query(DownloadManager.Query())
            .use { it.moveToFirst(); it.getLong(it.getColumnIndex(DownloadManager.COLUMN_ID)) }

    /** Sets the download's state as the system's download service would */
    private fun DownloadManager.Request.progress(status: Int, bytes: Long) {
        // totalSize is fixed at 2048, so bytes sets the fraction done. For example, 512 of 2048
        // bytes is 25 percent.
        val request = Shadow.extract<ShadowDownloadManager.ShadowRequest>(this)
        request.status = status
        request.totalSize = 2048
        request.bytesSoFar = bytes
    }

    @Test
    fun aNewerVersionIsDownloadedWithProgressThenInstalled() {
        // With this config the update button is offered, as startUpdate asserts.
        FirebaseDatabase.configForTests = AppConfig("99.01.01.00.00", "http://127.0.0.1:9/dct.apk")
        val (activity, dialog) = openFromLogin()
        val request = startUpdate(activity, dialog)
        val shadowRequest = Shadow.extract<ShadowDownloadManager.ShadowRequest>(request)
        assertEquals("http://127.0.0.1:9/dct.apk", shadowRequest.uri.toString())
        // The title is a fixed prefix, then the offered version, then .apk.
        assertEquals("ACME_TSD_99.01.01.00.00.apk", shadowRequest.title)

        request.progress(DownloadManager.STATUS_RUNNING, 512)
        val status = dialog.view<TextView>(R.id.updatesStatus)
        // The dialog picks up the state change asynchronously, so the test waits until the status
        // text shows the load string.
        idleUntil("the download shows") { status.text == activity.getString(R.string.load) }
        // 512 of the 2048 bytes set by progress, so the bar reads 25.
        assertEquals(25, dialog.view<ProgressBar>(R.id.progress).progress)

        // Earlier started activities are cleared so that the first activity started after the
        // successful status is the one caught below.
        shadowOf(activity.packageManager).setCanRequestPackageInstalls(true)
        shadowOf(activity).clearNextStartedActivities()
        request.progress(DownloadManager.STATUS_SUCCESSFUL, 2048)
        var install: Intent? = null
        // Each pass takes the next started activity and keeps it once one appears.
        idleUntil("the install starts") { shadowOf(activity).nextStartedActivity?.also { install = it } != null }
        assertEquals(Intent.ACTION_VIEW, install!!.action)
        // The package-archive MIME type on a view intent is what opens an APK for install.
        assertEquals("application/vnd.android.package-archive", install!!.type)
    }

    @Test
    fun aFailedDownloadShowsTheError() {
        FirebaseDatabase.configForTests = AppConfig("99.01.01.00.00", "http://127.0.0.1:9/dct.apk")
        val (activity, dialog) = openFromLogin()
        // A failed status with no bytes written.
        startUpdate(activity, dialog).progress(DownloadManager.STATUS_FAILED, 0)
        awaitError(activity, dialog)
    }

    @Test
    fun aDownloadRemovedOutsideTheAppShowsTheError() {
        FirebaseDatabase.configForTests = AppConfig("99.01.01.00.00", "http://127.0.0.1:9/dct.apk")
        val (activity, dialog) = openFromLogin()
        startUpdate(activity, dialog)
        (activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).remove(downloadId(activity))
        awaitError(activity, dialog)
    }

    /**
     * Waits until the latest dialog is not the info dialog, is showing, and has the error text
     * somewhere in its view tree.
     */
    private fun awaitError(activity: AppCompatActivity, dialog: InfoDialog) {
        val message = activity.getString(R.string.error_load_updates)
        idleUntil("the error shows") { ShadowDialog.getLatestDialog().let { it !== dialog && it.isShowing && it.window!!.decorView.shows(message) } }
    }

    /**
     * Depth-first search of the view tree. It is true if this view is a TextView with exactly that
     * text, or if any child of a ViewGroup holds one.
     */
    private fun View.shows(text: String): Boolean =
        (this is TextView && this.text.toString() == text) || (this is ViewGroup && (0 until childCount).any { getChildAt(it).shows(text) })
}
