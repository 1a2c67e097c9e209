package app.ftp.download

import android.content.Intent
import app.docs.FileIndex.DirInfo
import com.selribex.dct.auth.ui.AuthActivity
import com.selribex.dct.core.Core
import java.util.Date
import kotlinx.coroutines.ensureActive
import kotlin.coroutines.coroutineContext

/**
 * Returns the result of each loadEntries call keyed by its returned name; dirs loses its "Users"
 * and "Templates" entries.
 */
internal suspend fun FtpDownloadRepository.fullDirsRead(dirs: MutableMap<String, List<DirInfo>>, core: Core): Map<String, Pair<Date, Boolean>> {
    // Keyed by the name loadEntries returns, not by path. A name returned twice keeps the later
    // result.
    val out = mutableMapOf<String, Pair<Date, Boolean>>()
    // Users are loaded first; a logged in session is sent back to the login screen
    if(dirs.containsKey("Users")) {
        // containsKey was just checked and the map's values are non-null, so the !! does not throw
        // here.
        val res = loadEntries(core, "Users", dirs["Users"]!!)
        out[res.first] = res.second
        // Removed so the general loop below does not load Users twice.
        dirs.remove("Users")
        // Runs after Users has loaded, so the login screen sees the new user list.
        if(core.isLoggedIn()) {
            val intent = Intent(core, AuthActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            core.startActivity(intent)
        }
    }

    // Users is already removed and Templates is removed only after this loop, so the map is never
    // changed while it is iterated.
    dirs.forEach { (path, files) ->
        coroutineContext.ensureActive()
        // Only the exact "Templates" key waits until the end; other names containing the word
        // load here.
        if(path != "Templates") {
            val res = loadEntries(core, path, files)
            out[res.first] = res.second
        }
    }
    // Templates are loaded last
    if(dirs.containsKey("Templates")) {
        val res = loadEntries(core, "Templates", dirs["Templates"]!!)
        out[res.first] = res.second
        // On return the caller's map no longer holds Users or Templates.
        dirs.remove("Templates")
    }
    return out
}
