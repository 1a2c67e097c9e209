/*
 * Tests the organisation licence dialog reached from the login screen's licence label. The label's
 * text, color and background follow the licence state, and the dialog collects an organisation and
 * a key. Each test builds its own AuthActivity in a field, and openDialogFromLabel waits for the
 * label to ask for a licence before clicking it. A refusal is awaited from the app itself. Licence
 * answers are injected by writing the app config repository's licenseData and licenseSignal, which
 * the label and dialog react to.
 */
package app.ui.setup

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import app.config.model.Organization
import app.docs.DeviceIdProvider
import app.testing.idleUntil
import app.util.CoroutineUtils
import com.selribex.dct.R
import com.selribex.dct.auth.ui.AuthActivity
import com.selribex.dct.core.data.DeviceInfo
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import app.signal.SignalEvent

@RunWith(RobolectricTestRunner::class)
class OrgAuthDialogTest {
    /**
     * JUnit creates a new test instance for each test method, so every test gets a fresh activity.
     */
    private val activity = Robolectric.buildActivity(AuthActivity::class.java).setup().get()
    private val label = activity.findViewById<TextView>(R.id.license)!!

    /**
     * Resolves a color resource to the int that currentTextColor returns, so the two can be
     * compared directly.
     */
    private fun color(res: Int) = ContextCompat.getColor(activity, res)

    private fun openDialogFromLabel(): OrgAuthDialog {
        // The label shows the request text once the start-up licence check ends. The red color and
        // the background asserted next are how that state looks.
        idleUntil("the label asks for a licence") { label.text == activity.getString(R.string.request_license) }
        assertEquals(color(R.color.red), label.currentTextColor)
        assertNotNull(label.background)
        label.performClick()
        return ShadowDialog.getLatestDialog() as OrgAuthDialog
    }

    /** The red label opens the dialog; the button follows the fields; the server refuses the key */
    @Test
    fun aKeyRequestedFromTheLabelIsRefused() {
        val dialog = openDialogFromLabel()
        assertTrue(dialog.isShowing)
        assertEquals(DeviceIdProvider.shortDeviceId, dialog.requireViewById<TextView>(R.id.device_id).text.toString())
        dialog.requireViewById<View>(R.id.device_id_block).performClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(DeviceIdProvider.shortDeviceId, clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals(activity.getString(R.string.device_id_copied), ShadowToast.getTextOfLatestToast())

        val organization = dialog.requireViewById<EditText>(R.id.organization)
        val key = dialog.requireViewById<EditText>(R.id.key)
        val submit = dialog.requireViewById<View>(R.id.update_button)
        // The submit button stays disabled until both the organization field and the key field
        // hold text.
        assertFalse(submit.isEnabled)
        organization.setText("acme")
        assertFalse(submit.isEnabled)
        key.setText("secret")
        assertTrue(submit.isEnabled)
        assertNull(key.error)
        submit.performClick()
        // Right after submit, with no wait, the label switches to the checking state: yellow text
        // and no background.
        assertEquals(activity.getString(R.string.license_checking), label.text.toString())
        assertEquals(color(R.color.yellow), label.currentTextColor)
        assertNull(label.background)
        // The refusal arrives asynchronously and is shown as an error on the key field, while the
        // dialog stays open.
        idleUntil("the refusal shows") { key.error != null }
        assertEquals(activity.getString(R.string.bad_auth), key.error.toString())
        assertTrue(dialog.isShowing)

        // What was entered is saved for the next start, and the dialog opens again with it
        val saved = PreferenceManager.getDefaultSharedPreferences(activity)
        assertEquals("acme" to "secret", saved.getString("orgNameTag", null) to saved.getString("orgKeyTag", null))
        // Reopening after the dismiss gives a dialog filled from the saved preferences.
        dialog.dismiss()
        val again = openDialogFromLabel()
        assertEquals("acme", again.requireViewById<EditText>(R.id.organization).text.toString())
        assertEquals("secret", again.requireViewById<EditText>(R.id.key).text.toString())
        assertTrue(again.requireViewById<View>(R.id.update_button).isEnabled)
    }

    /**
     * The device record the licence server would answer with (the stand-in never answers), put
     * where the app's own completion listener puts it
     */
    private fun answer(device: DeviceInfo) {
        // The asserts after each answer call need no wait, so the observers of these two values
        // run before answer returns.
        val repository = activity.core.appConfigRepository
        repository.licenseData.value = Organization("acme", "secret", device)
        repository.licenseSignal.value = SignalEvent.Success()
    }

    @Test
    fun onlyAnActiveLicenceClosesTheDialogAndMarksTheLabel() {
        val dialog = openDialogFromLabel()
        val key = dialog.requireViewById<EditText>(R.id.key)
        // An unlicensed device sets the not-active error on the key, and the dialog and label stay
        // as they were.
        answer(DeviceInfo(lastSyncDate = CoroutineUtils.date(Date()), licensed = false))
        assertEquals(activity.getString(R.string.license_not_active), key.error.toString())
        assertTrue(dialog.isShowing)
        assertEquals(activity.getString(R.string.request_license), label.text.toString())

        answer(DeviceInfo(lastSyncDate = CoroutineUtils.date(Date()), licensed = true))
        // A licensed device closes the dialog and marks the label as licensed, in the primary
        // color with no background.
        assertFalse(dialog.isShowing)
        assertEquals(activity.getString(R.string.licensed), label.text.toString())
        assertEquals(color(R.color.primary), label.currentTextColor)
        assertNull(label.background)
        label.performClick()
        // Once the device is licensed, a label click opens no new dialog; the latest dialog is
        // still the one that was closed.
        assertSame(dialog, ShadowDialog.getLatestDialog())
    }
}
