/*
 * Admin settings screen. It builds the preferences from XML and wires buttons that navigate to the
 * FTP and scanner settings, start an FTP download, or confirm and then empty the local database.
 * It also shows the short device id. Background work is launched in the scope held by the Core
 * application object, not the fragment's. Any exception during setup is logged, and the
 * preferences after it are left unwired.
 */
package com.selribex.dct.settings.ui

import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import app.helper.DbUtils.logException as logError
import com.selribex.dct.R
import com.selribex.dct.core.Core
import app.docs.DeviceIdProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ui.dialog.IosDialog

class AdminSettingsFragment : PreferenceFragmentCompat() {
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        try {
            setPreferencesFromResource(R.xml.admin_preferences, rootKey)
            // core must be set before any click listener runs, since every listener reads it.
            core = requireActivity().applicationContext as Core

            // The non-null assertion throws if the key is missing from the XML; the outer catch
            // then skips the rest of the setup.
            findPreference<Preference>("ftpSettingsButton")!!.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                NavHostFragment.findNavController(this).navigate(R.id.ftpSettingsFragment, null, null)
                true
            }

            findPreference<Preference>("scanSettingsButton")!!.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                NavHostFragment.findNavController(this).navigate(R.id.scannerSettingsFragment, null, null)
                true
            }

            findPreference<Preference>("loadButton")!!.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                core.scope.launch {
                    core.ftpDownloadRepository.download(core)
                }
                true
            }

            findPreference<Preference>("delDB")!!.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                try {
                    IosDialog.factory.create(
                        requireContext(),
                        "",
                        requireContext().getString(R.string.del_db),
                        true,
                        { core.scope.launch { resetDatabase(core) } }
                    )
                } catch (e: Exception) {
                    logError(e, "AdminSettingsFragment")
                }
                true
            }

            // Reading shortDeviceId throws if DeviceIdProvider failed to set it; the outer catch
            // logs that.
            findPreference<Preference>("deviceID")!!.summary = DeviceIdProvider.shortDeviceId
        } catch (e: Exception) {
            logError(e, "AdminSettingsFragment")
        }
    }

    override fun onResume() {
        try {
            requireActivity().setTitle(getString(R.string.admin_settings))
        } catch (e: Exception) {
            logError(e, "AdminSettingsFragment")
        }
        super.onResume()
    }

    private lateinit var core: Core
}

/**
 * Empties every table of the local database: the users, templates, documents and directories from
 * the back office, and the documents made here. The tables stay for the next load.
 */
private suspend fun resetDatabase(core: Core): Unit = withContext(Dispatchers.IO) {
    // Table names are read from sqlite_master first, skipping the Android, Room and sequence
    // bookkeeping tables. The deletes then run in one transaction, so either every table is
    // emptied or none is.
    val db = core.createWritableDatabase().db
    val tables = ArrayList<String>()
    db.query("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT IN ('android_metadata', 'room_master_table', 'sqlite_sequence')").use { c ->
        while (c.moveToNext()) tables.add(c.getString(0))
    }
    db.beginTransaction()
    try {
        // Double quotes in a name are doubled, so the whole name is quoted as one SQLite
        // identifier.
        for (table in tables) db.execSQL("DELETE FROM \"" + table.replace("\"", "\"\"") + "\"")
        db.setTransactionSuccessful()
    } finally {
        db.endTransaction()
    }
    // After the wipe, templates and directories are requested again through their repositories.
    core.templatesRepository.loadTemplates(core.createWritableDatabase())
    core.directoriesRepository.getAllDirs(core)
}
