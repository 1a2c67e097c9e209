/*
 * Keeps a list preference's summary in step with its chosen value by copying each new value into
 * the summary before accepting it.
 */
package com.selribex.dct.settings.ui;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

public final class ScannerSummaryListener implements Preference.OnPreferenceChangeListener {
    public final ListPreference preference;

    public ScannerSummaryListener(ListPreference listPreference) {
        this.preference = listPreference;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        this.preference.setSummary(obj.toString());
        return true;
    }
}
