package app.testing

import com.selribex.dct.db.AppDatabase
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import org.robolectric.shadows.ShadowMediaPlayer

/**
 * The host's part, set up before each application starts: the media player takes every sound the
 * app loads, as a device's does (a short clip, ready at once); and each start is a new process, so
 * the database the app built in the test before is gone.
 */
class HostPlugin : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(200, 0) }
        AppDatabase.database?.close()
        AppDatabase.database = null
    }
}
