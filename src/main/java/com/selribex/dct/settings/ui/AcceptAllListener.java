/*
 * Preference change listener that approves every change as it is, shared through one static
 * instance.
 */
package com.selribex.dct.settings.ui;

import androidx.preference.Preference;

public final class AcceptAllListener implements Preference.OnPreferenceChangeListener {
    public static final AcceptAllListener instance = new AcceptAllListener();

    @Override
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        return true;
    }
}
