/*
 * Builds the scanner settings screen from an XML resource, then loads the stored scanner choice
 * and soft-scanner switch into their widgets. The scanner list gets a listener that copies each
 * new value into its summary, while the switch accepts any change as is. Failures in setup or in
 * setting the title are logged rather than thrown.
 */
package com.selribex.dct.settings.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import app.helper.DbUtils;

import com.selribex.dct.R;

public final class ScannerSettingsFragment extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        SharedPreferences sharedPreferences;
        try {
            setPreferencesFromResource(R.xml.scaning_preferences, rootKey);
            Context context = requireContext();
            Context packageContext = requireContext();
            // The package name plus "_preferences" is the preference library's default file name,
            // so these are the values the widgets themselves save.
            sharedPreferences = context.getSharedPreferences(packageContext.getPackageName() + "_preferences", 0);
            Preference scannersPreference = findPreference("scannersList");
            ListPreference listPreference = (ListPreference) scannersPreference;
            // A never-stored key gives null, leaving the list with no selection.
            listPreference.setValue(sharedPreferences.getString("scannersList", null));
            CharSequence value = listPreference.getValue();
            // A missing or empty choice shows the click-to-set prompt instead of a blank summary.
            listPreference.setSummary((value != null && value.length() > 0) ? listPreference.getValue() : getString(R.string.click_to_set));
            listPreference.setOnPreferenceChangeListener(new ScannerSummaryListener(listPreference));
            Preference softScannerPreference = findPreference("softScannerEnable");
            SwitchPreference switchPreference = (SwitchPreference) softScannerPreference;
            // The switch defaults to on when the key was never stored.
            switchPreference.setChecked(sharedPreferences.getBoolean("softScannerEnable", true));
            switchPreference.setOnPreferenceChangeListener(AcceptAllListener.instance);
        } catch (Exception e) {
            // A missing key or a wrong widget type ends setup here, so any widgets after that
            // point stay unconfigured.
            DbUtils.logException(e, "ScannerSettingsFragment", null, 4);
        }
    }

    @Override
    public void onResume() {
        try {
            Activity activity = requireActivity();
            activity.setTitle(getString(R.string.scan_settings));
        } catch (Exception e) {
            DbUtils.logException(e, "ScannerSettingsFragment", null, 4);
        }
        super.onResume();
    }
}
