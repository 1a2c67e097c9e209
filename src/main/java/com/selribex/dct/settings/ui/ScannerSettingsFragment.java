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
    public void onCreatePreferences(Bundle bundle, String str) {
        SharedPreferences sharedPreferences;
        try {
            setPreferencesFromResource(R.xml.scaning_preferences, str);
            Context requireContext = requireContext();
            Context requireContext2 = requireContext();
            // This file name, the package name plus "_preferences" in private mode, is the default
            // file the preference framework writes to, so these reads see what this screen saves.
            sharedPreferences = requireContext.getSharedPreferences(requireContext2.getPackageName() + "_preferences", 0);
            Preference findPreference = findPreference("scannersList");
            ListPreference listPreference = (ListPreference) findPreference;
            // A key that was never stored gives null, which leaves the list with no selection.
            listPreference.setValue(sharedPreferences.getString("scannersList", null));
            CharSequence value = listPreference.getValue();
            // A null or empty value shows the "click to set" prompt instead of a blank summary.
            listPreference.setSummary((value != null && value.length() > 0) ? listPreference.getValue() : getString(R.string.click_to_set));
            listPreference.setOnPreferenceChangeListener(new ScannerSummaryListener(listPreference));
            Preference findPreference2 = findPreference("softScannerEnable");
            SwitchPreference switchPreference = (SwitchPreference) findPreference2;
            // The switch counts as on until the user has turned it off once.
            switchPreference.setChecked(sharedPreferences.getBoolean("softScannerEnable", true));
            switchPreference.setOnPreferenceChangeListener(AcceptAllListener.instance);
        } catch (Exception e) {
            DbUtils.logException(e, "ScannerSettingsFragment", null, 4);
        }
    }

    @Override
    public void onResume() {
        try {
            // requireActivity throws when the fragment is detached. The catch below absorbs that.
            Activity requireActivity = requireActivity();
            requireActivity.setTitle(getString(R.string.scan_settings));
        } catch (Exception e) {
            DbUtils.logException(e, "ScannerSettingsFragment", null, 4);
        }
        super.onResume();
    }
}
