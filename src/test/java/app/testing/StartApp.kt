package app.testing

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import app.helper.DbUtils.sha256Hex
import com.selribex.dct.R
import com.selribex.dct.auth.ui.AuthActivity
import com.selribex.dct.core.Core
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
 * Android starts it (Core, then the launcher activity of the manifest) against the loopback back
 * office holding a sample folder, shows the login screen, logs in with a sample user and shows the
 * main screen; each screen it shows is saved as a PNG under target/screens/. Its name does not end
 * in Test, so `mvn -B test` leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    private val folder = File("target/screens").apply { mkdirs() }

    @Test
    fun start() {
        val core = RuntimeEnvironment.getApplication() as Core
        BackOffice().use { backOffice ->
            backOffice.put("Users_full_2024-01-02T03-04-05.txt", "Name\tHash\tAdm",
                "${Login.worker.first}\t${Login.worker.second.sha256Hex()}\t0",
                "${Login.admin.first}\t${Login.admin.second.sha256Hex()}\t1")
            backOffice.configure(core)
            Login.allow(core)

            val launcher = core.packageManager.getLaunchIntentForPackage(core.packageName)!!
            val login = Robolectric.buildActivity(Class.forName(launcher.component!!.className).asSubclass(Activity::class.java), launcher).setup().get() as AuthActivity
            // The first load from the back office runs as the app starts
            idleUntil("the start load ends", 60_000) { backOffice.inbox.list()!!.isEmpty() }
            Login.enter(login, Login.worker.first, "")
            save(login, "1-login")

            val main = Login.logIn(login, Login.worker.first, Login.worker.second).get()
            save(main, "2-main")
            main.findViewById<DrawerLayout>(R.id.main_drawer_layout)!!.openDrawer(GravityCompat.START, false)
            save(main, "3-drawer")
            println("Logged in as ${Login.worker.first} (password ${Login.worker.second}); the screens are in ${folder.absolutePath}")
        }
    }

    /** Draws the activity's window as it shows now into a PNG */
    private fun save(activity: Activity, name: String) {
        shadowOf(Looper.getMainLooper()).idle()
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File(folder, "$name.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved ${file.path}")
    }
}
