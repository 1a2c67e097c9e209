/*
 * Loads document files grouped by path and tells the user when at least one path reports newly
 * loaded documents. Each map entry goes to loadDocs in iteration order, with cancellation checked
 * before each, and the results are ORed into one flag. Once all paths are read, it switches to the
 * main dispatcher, shows a toast and posts a notification whose tap opens the main or login
 * screen, depending on the session.
 */
package app.ftp.download

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import app.docs.FileIndex.DocInfo
import app.helper.DbUtils
import com.selribex.dct.R
import com.selribex.dct.auth.ui.AuthActivity
import com.selribex.dct.core.Core
import com.selribex.dct.core.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import kotlin.coroutines.coroutineContext

internal suspend fun FtpDownloadRepository.docsRead(docs: Map<String, List<DocInfo>>, core: Core) {
    var loaded = false
    docs.forEach { (path, docs) ->
        coroutineContext.ensureActive()
        // loadDocs sits before the || so it still runs for every path once loaded is already true;
        // swapping the operands would skip the remaining paths.
        loaded = loadDocs(core, path, docs) || loaded
    }
    // Nothing is shown when no path loaded anything.
    withContext(Dispatchers.Main) {
        if (loaded) {
            DbUtils.showInfoToast(core, core.getString(R.string.loaded) + ": Documents")
            // Open the main screen when logged in, the login screen otherwise
            val intent = if(core.isLoggedIn()) Intent(core, MainActivity::class.java)
            else Intent(core, AuthActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            intent.action = Intent.ACTION_MAIN
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            val notifyIntent = PendingIntent.getActivity(
                    core, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
            )

            val title = core.getString(R.string.new_docs)
            val message = core.getString(R.string.new_docs_loaded)

            val notificationManager =
                core.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Channels exist only from API 26, and this id must match the one given to the builder
            // below for the notification to appear there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channelId = "FtpDownloadRepository_1"
                val channel = NotificationChannel(channelId,
                        "FtpDownloadRepository",
                        NotificationManager.IMPORTANCE_DEFAULT)

                channel.description = ""
                notificationManager.createNotificationChannel(channel)
            }
            val notificationBuilder =
                NotificationCompat.Builder(core, "FtpDownloadRepository_1").apply {
                    setSmallIcon(R.mipmap.ic_launcher_round)
                    setContentTitle(title)
                    setContentText(message)
                    if(notifyIntent != null)
                        setContentIntent(notifyIntent)
                }
            // A fixed tag and id make a later load replace this notification rather than add
            // another.
            notificationManager.notify("DocLoaded", 1, notificationBuilder.build())
        }
    }
}
