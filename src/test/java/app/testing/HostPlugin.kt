package app.testing

import androidx.lifecycle.ViewModelProvider
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import org.robolectric.shadows.ShadowMediaPlayer

/**
 * The host's part, set up before each application starts: the media player takes every sound the
 * app loads, as a device's does (a short clip, ready at once); the view models of the screens are
 * made for this application, not for the first one a test of this process started (androidx keeps
 * that one's factory in a static, as a device's one application allows).
 */
class HostPlugin : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(200, 0) }
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance")
            .apply { isAccessible = true }.set(null, null)
    }
}
