/*
 * Navigate-up fallback listener that reports every up event as unhandled, because onNavigateUp
 * returns false on each call.
 */
package app.ui.setup;

import androidx.navigation.ui.AppBarConfiguration;

import kotlin.jvm.functions.Function0;

public final class FalseCondition implements AppBarConfiguration.OnNavigateUpListener {
    public FalseCondition(Function0 function) {
    }

    @Override
    public final boolean onNavigateUp() {
        Boolean result = Boolean.FALSE;
        return result;
    }
}
