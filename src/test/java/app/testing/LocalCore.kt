package app.testing

import androidx.preference.PreferenceManager
import com.selribex.dct.core.Core

/**
 * The app as the tests install it: a device whose FTP settings point at this machine, so that the
 * start-up import never reaches for the default server the code names. A test that needs the back
 * office points the settings at it ([BackOffice.configure], [BackOfficeCore]).
 */
open class LocalCore : Core() {
    override fun onCreate() {
        val preferences = PreferenceManager.getDefaultSharedPreferences(this)
        // Set only when absent, so an address already saved (as by BackOffice.configure) is kept;
        // commit() stores it before super.onCreate() reads it.
        if (!preferences.contains("ftpAddressText")) preferences.edit().putString("ftpAddressText", "127.0.0.1").commit()
        super.onCreate()
    }
}
