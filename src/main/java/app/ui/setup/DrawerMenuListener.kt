/*
 * Any click on the menu item this listener is attached to starts a download on the core scope
 * without waiting for it, closes the drawers and consumes the click.
 */
package app.ui.setup

import android.view.MenuItem
import androidx.drawerlayout.widget.DrawerLayout
import kotlinx.coroutines.launch

class DrawerMenuListener(val host: MainNavSetup, val drawer: DrawerLayout) : MenuItem.OnMenuItemClickListener {

    override fun onMenuItemClick(menuItem: MenuItem): Boolean {
        host.activity.core.scope.launch {
            host.activity.core.ftpDownloadRepository.download(host.activity.core)
        }
        drawer.closeDrawers()
        return true
    }
}
