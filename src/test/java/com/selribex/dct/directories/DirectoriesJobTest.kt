/*
 * Runs a whole job against BackOfficeCore, which imports the sample back office data. Once the
 * import succeeds, the directory is opened from the drawer and then searched by typed text and by
 * a hardware-scanner barcode. Each step waits on the screen's rows or state through await, and the
 * scan's beep is checked on the shadowed media player.
 */
package com.selribex.dct.directories

import app.docs.SoundPlayer
import app.scanner.Barcode
import app.scanner.BarcodeFormat
import app.testing.BackOfficeCore
import app.testing.SampleBackOffice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import app.signal.SignalEvent

@RunWith(RobolectricTestRunner::class)
@Config(application = BackOfficeCore::class)
class DirectoriesJobTest {
    private val core = RuntimeEnvironment.getApplication() as BackOfficeCore

    @Test
    fun anImportedDirectoryIsOpenedFromTheDrawerAndSearchedByTypingAndByScanning() {
        assertTrue(core.awaitImport() is SignalEvent.Success)
        val (_, activity) = directoriesFromTheDrawer(listOf(SampleBackOffice.DIRECTORY_TITLE))
        val screen = open(activity, SampleBackOffice.DIRECTORY_TITLE)
        // The full file's rows, with the incremental file's changes
        await(listOf("Nails 50 mm", "Hinge", "Screws 30 mm")) { rows(screen) }
        assertEquals("Barcode: ${SampleBackOffice.NAILS}, box", line(screen, 0, 1))

        screen.binding!!.searchField.setText("box")
        // Typing shows the loading snackbar, which goes away again before the filtered rows are
        // checked.
        await(true) { screen.loadingSnackBar!!.isShown }
        await(false) { screen.loadingSnackBar!!.isShownOrQueued }
        await(listOf("Nails 50 mm", "Screws 30 mm")) { rows(screen) }

        activity.scanner.hardScanner.dispatchBarcode(Barcode(SampleBackOffice.HINGE, BarcodeFormat.EAN_13))
        await(SampleBackOffice.HINGE) { screen.binding!!.searchField.text.toString() }
        // The beep's player is picked by the sound's ordinal. A state of started or playback
        // completed both count as having played.
        val beep = shadowOf(core.player.players[SoundPlayer.Sound.beepSound.ordinal])
        await(true) { beep.state == ShadowMediaPlayer.State.STARTED || beep.state == ShadowMediaPlayer.State.PLAYBACK_COMPLETED }
        await(listOf("Hinge")) { rows(screen) }
    }
}
