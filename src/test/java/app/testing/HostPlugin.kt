package app.testing

import android.content.Context
import androidx.lifecycle.ViewModelProvider
import app.ftp.FtpInstance
import com.selribex.dct.db.AppDatabase
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.util.ReflectionHelpers

/**
 * The host's part, set up before each application starts: the media player takes every sound the
 * app loads, as a device's does (a short clip, ready at once). Each application starts as in a new
 * process: the process-wide singletons (the app's database and FTP instance, the view-model factory
 * holding the application) from the test before are dropped, so they are built again on this
 * application, its files and settings.
 */
class HostPlugin : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        // A 200 ms clip with no preparation delay, so every sound the app loads is ready at once.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(200, 0) }
        // Closed before it is dropped, so the earlier test's database is released.
        AppDatabase.database?.close()
        AppDatabase.database = null
        FtpInstance.value = null
        FtpInstance.creator = { context: Context -> FtpInstance(context) }
        // Clearing the cached factory makes the next one hold this test's application, not the
        // earlier one.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory::class.java, "sInstance", null)
    }
}
