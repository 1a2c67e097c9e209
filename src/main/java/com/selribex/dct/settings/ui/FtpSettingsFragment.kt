/*
 * Lays out the FTP preference screen from its XML resource and adds behaviour to three of its
 * entries: the port accepts only whole numbers from 1 to 65535, the password summary is masked,
 * and the test button starts the view model's FTP test. The view model's results feed back into
 * the test button's summary, so that summary follows the test as it runs and finishes. Every step
 * sits in one try block, so a failure at any step logs the exception and leaves the steps after it
 * undone.
 */
package com.selribex.dct.settings.ui

import android.os.Bundle
import android.text.InputType
import androidx.fragment.app.viewModels
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import app.docs.Result
import app.ftp.FileTransferProtocol
import app.helper.DbUtils.logException as logError
import com.selribex.dct.R
import settings.vm.SettingsViewModel
import settings.vm.testFtp
import ui.dialog.IosDialog
import ui.dialog.NoOpAction

/**
 * The FTP settings: protocol, address, port, login, password and root folder, saved under the keys
 * FtpInstance reads (FtpInstance rebuilds its protocol from them when they change), and the
 * connection test, whose access level or error shows under its button.
 */
class FtpSettingsFragment : PreferenceFragmentCompat() {
    /**
     * The view model is scoped to this fragment, so the test's results live as long as this
     * screen.
     */
    private val viewModel: SettingsViewModel by viewModels()

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        try {
            // Every lookup below needs the preferences this call inflates, so it has to come
            // first.
            setPreferencesFromResource(R.xml.ftp_preferences, rootKey)

            // The !! throws if the XML has no such key; the catch at the end logs it and skips all
            // remaining setup.
            findPreference<EditTextPreference>("ftpPortText")!!.apply {
                setOnBindEditTextListener { it.inputType = InputType.TYPE_CLASS_NUMBER }
                // A port outside [1, 65535] is not saved; the message says why.
                onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, value ->
                    val port = value.toString().toIntOrNull()
                    // A non-number gives null from toIntOrNull and fails, as do "0" and "70000";
                    // "21" passes.
                    val valid = port != null && port in 1..65535
                    if (!valid) {
                        val message = FileTransferProtocol.errorMessage(requireContext(), FileTransferProtocol.InvalidPortError(value.toString()))
                        IosDialog.factory.showOk(requireContext(), "", message, NoOpAction.INSTANCE)
                    }
                    // Returning false makes the preference keep its old value, so an invalid port
                    // is never stored.
                    valid
                }
            }

            findPreference<EditTextPreference>("ftpPassText")!!.apply {
                setOnBindEditTextListener {
                    // The password variation makes the edit box mask what is typed.
                    it.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                }
                // The password itself is never shown.
                summaryProvider = Preference.SummaryProvider<EditTextPreference> { preference ->
                    if (preference.text.isNullOrEmpty()) getString(R.string.ftp_not_set) else "\u2022".repeat(8)
                }
            }

            val testButton = findPreference<Preference>("ftpTestButton")!!
            testButton.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                // The click only starts the test; the result comes back through resultsLiveData
                // below.
                viewModel.testFtp()
                true
            }
            // Success shows the level and any error, Placeholder means the test is running, and
            // any other result falls back to the hint.
            viewModel.resultsLiveData.observe(this) { result ->
                testButton.summary = when (result) {
                    is Result.Success -> describe(result.data)
                    is Result.Placeholder -> getString(R.string.ftp_testing)
                    else -> getString(R.string.ftp_test_hint)
                }
            }
        } catch (e: Exception) {
            logError(e, "FtpSettingsFragment")
        }
    }

    /** The access level the test reached, and the message of the error that stopped it, if any */
    private fun describe(result: Pair<FileTransferProtocol.AccessLevel, Exception?>): String {
        // The when covers all five access levels and picks one string for each.
        val level = getString(when (result.first) {
            FileTransferProtocol.AccessLevel.unchecked -> R.string.ftp_access_unchecked
            FileTransferProtocol.AccessLevel.readonly -> R.string.ftp_access_readonly
            FileTransferProtocol.AccessLevel.read_write -> R.string.ftp_access_read_write
            FileTransferProtocol.AccessLevel.read_write_delete -> R.string.ftp_access_read_write_delete
            FileTransferProtocol.AccessLevel.errored -> R.string.ftp_access_errored
        })
        // Without an error the level alone is the summary; with one, the error's message goes on a
        // second line.
        val error = result.second ?: return level
        return level + "\n" + FileTransferProtocol.errorMessage(requireContext(), error)
    }

    override fun onResume() {
        try {
            // The activity's title is set on each resume, so it is right again after returning
            // from another screen.
            requireActivity().setTitle(getString(R.string.pref_ftp_settings))
        } catch (e: Exception) {
            logError(e, "FtpSettingsFragment")
        }
        // super.onResume runs after the title is set, and it runs even if setting the title
        // failed.
        super.onResume()
    }
}
