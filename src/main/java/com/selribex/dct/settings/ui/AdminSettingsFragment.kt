package com.selribex.dct.settings.ui

import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.Preference
import app.logging.logError
import com.selribex.dct.R
import com.selribex.dct.core.Core
import app.docs.DeviceIdProvider
import kotlinx.coroutines.launch
import s.v.f
import ui.dialog.IosDialog

/**
 * Screen of admin preferences; every handler below assumes core was set before any button can be
 * tapped.
 */
class AdminSettingsFragment : f() {
    override fun P0(savedInstanceState: Bundle?, rootKey: String?) {
        // Any failure while inflating or wiring is logged and the screen stays up with whatever
        // was wired so far.
        try {
            R0(R.xml.admin_preferences, rootKey)
            core = z0().applicationContext as Core

            // Each button navigates or acts and returns true so the click counts as handled.
            b("ftpSettingsButton")!!.f = Preference.e {
                NavHostFragment.P0(this).f(R.id.ftpSettingsFragment, null, null)
                true
            }

            b("scanSettingsButton")!!.f = Preference.e {
                NavHostFragment.P0(this).f(R.id.scannerSettingsFragment, null, null)
                true
            }

            b("loadButton")!!.f = Preference.e {
                // The download runs in the application-wide scope, so it keeps going after this
                // screen closes.
                core.scope.launch {
                    core.ftpDownloadRepository.download(core)
                }
                true
            }

            // The database is reset only from the confirmation callback, never on the tap itself.
            b("delDB")!!.f = Preference.e {
                try {
                    IosDialog.factory.create(
                        B0(),
                        "",
                        B0().getString(R.string.del_db),
                        true,
                        { core.dbUtils.reset(core.secretKey, core.deviceIdBytes) }
                    )
                } catch (e: Exception) {
                    logError(e, "AdminSettingsFragment")
                }
                true
            }

            // Shows the first 16 hex characters of the device id; this throws if DeviceIdProvider
            // failed to set it.
            b("deviceID")!!.X(DeviceIdProvider.shortDeviceId)
        } catch (e: Exception) {
            logError(e, "AdminSettingsFragment")
        }
    }

    /**
     * The title is set on each resume so the host activity's toolbar follows the fragment shown.
     */
    override fun o0() {
        try {
            z0().setTitle(H(R.string.admin_settings))
        } catch (e: Exception) {
            logError(e, "AdminSettingsFragment")
        }
        super.o0()
    }

    private lateinit var core: Core
}
