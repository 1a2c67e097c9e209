package app.testing

import android.Manifest
import android.os.PowerManager
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import app.auth.db.User
import app.helper.DbUtils.sha256Hex
import com.selribex.dct.R
import com.selribex.dct.auth.ui.AuthActivity
import com.selribex.dct.core.Core
import com.selribex.dct.core.ui.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The login screen's part of a test: users in the app's Users table (through its own DAO, the
 * password hashed the app's way), what a user allows when the screen asks, and a login through it.
 */
object Login {
    /** A worker and an administrator, with their passwords: the users of the sample back office */
    val worker = SampleBackOffice.USER to SampleBackOffice.USER_PASSWORD
    val admin = SampleBackOffice.ADMIN to SampleBackOffice.ADMIN_PASSWORD

    /**
     * runBlocking runs the insert from the test thread and returns only after it has ended.
     */
    fun addUsers(core: Core) = runBlocking {
        // Hashed with sha256Hex as the app hashes a typed password, so the login screen's check
        // matches.
        core.database.userDao().insertUsers(arrayOf(
            User(worker.first, worker.second.sha256Hex(), false),
            User(admin.first, admin.second.sha256Hex(), true)))
    }

    /** The permissions and the battery-optimisation exemption the login screen asks for, granted */
    fun allow(core: Core) {
        // Granted on the application, so every activity sees them and the login screen has nothing
        // left to ask for.
        shadowOf(core).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.RECEIVE_BOOT_COMPLETED)
        shadowOf(core.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(core.packageName, true)
    }

    /** The launcher activity, started as Android starts it */
    fun start(): ActivityController<AuthActivity> = Robolectric.buildActivity(AuthActivity::class.java).setup()

    /** Picks the user in the list (once the list shows it) and types the password */
    fun enter(screen: AuthActivity, name: String, password: String) {
        val users = screen.findViewById<Spinner>(R.id.login)!!
        // The list is filled in the background, so the looper runs until the adapter holds the
        // name; selecting earlier would find nothing.
        idleUntil("the login list shows $name") { users.adapter != null && (0 until users.adapter.count).any { users.adapter.getItem(it) == name } }
        // first cannot throw here: the wait above has shown the name is in the adapter.
        users.setSelection((0 until users.adapter.count).first { users.adapter.getItem(it) == name })
        screen.findViewById<EditText>(R.id.password)!!.setText(password)
    }

    /** Logs in with the login button and starts the main screen the login screen asks for (fails unless it does) */
    fun logIn(screen: AuthActivity, name: String, password: String): ActivityController<MainActivity> {
        enter(screen, name, password)
        screen.findViewById<View>(R.id.login_button)!!.performClick()
        // The main screen may be started only after background work, so the looper runs until an
        // activity is queued; peek leaves it queued.
        idleUntil("the login opens the main screen") { shadowOf(screen).peekNextStartedActivity() != null }
        // Unlike the peek above, this takes the intent off the queue.
        val intent = shadowOf(screen).nextStartedActivity
        assertEquals(MainActivity::class.java.name, intent.component?.className)
        // Built from the very intent the login screen sent, so its extras reach the main screen.
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup()
    }
}
