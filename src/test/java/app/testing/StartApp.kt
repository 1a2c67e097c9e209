package app.testing

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.selribex.dct.R
import com.selribex.dct.auth.ui.AuthActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (see the README): `mvn -B test -Dtest=StartApp`. Runs the app in its host as
 * Android starts it (Core, then the launcher activity of the manifest) with its FTP settings pointed
 * at the loopback back office holding the sample folder ([BackOfficeCore]), shows the login screen
 * once the start-up load has ended, logs in with a sample user and shows the main screen and its
 * drawer; each screen it shows is saved as a PNG under target/screens/. Its name does not end in
 * Test, so `mvn -B test` leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = BackOfficeCore::class, qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    /**
     * Relative to the working directory.
     */
    private val folder = File("target/screens").apply { mkdirs() }

    @Test
    fun start() {
        val core = RuntimeEnvironment.getApplication() as BackOfficeCore
        // Granted before the launcher activity starts, so the login screen has nothing left to ask
        // for.
        Login.allow(core)
        // The launcher is taken from the manifest rather than named; the cast to AuthActivity
        // fails if the manifest names another activity.
        val launcher = core.packageManager.getLaunchIntentForPackage(core.packageName)!!
        val login = Robolectric.buildActivity(Class.forName(launcher.component!!.className).asSubclass(Activity::class.java), launcher).setup().get() as AuthActivity
        // The first load from the back office runs as the app starts
        println("The start load from the back office ended: ${core.awaitImport(60_000)}")
        // An empty password: the first screenshot shows the user selected and the field blank.
        Login.enter(login, Login.worker.first, "")
        save(login, "1-login")

        val main = Login.logIn(login, Login.worker.first, Login.worker.second).get()
        // The templates are read after the import ends, so the main screen is saved only once one
        // template is loaded.
        core.awaitTemplates()
        save(main, "2-main")
        // false opens it without animation, so it is fully open when saved.
        main.findViewById<DrawerLayout>(R.id.main_drawer_layout)!!.openDrawer(GravityCompat.START, false)
        save(main, "3-drawer")
        println("Logged in as ${Login.worker.first} (password ${Login.worker.second}); the screens are in ${folder.absolutePath}")
    }

    /** Draws the activity's window as it shows now into a PNG */
    private fun save(activity: Activity, name: String) {
        // Runs pending layout and drawing first; a window with width or height 0 would make
        // createBitmap throw.
        shadowOf(Looper.getMainLooper()).idle()
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File(folder, "$name.png")
        // PNG is lossless, so the quality argument has no effect.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved ${file.path}")
    }
}
