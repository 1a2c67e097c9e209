/*
 * Attaches ScanButtonTouchListener to the main activity's scan button and passes it this binder so
 * it can reach the activity's scanner. If btn_scan is not in the current layout, nothing is
 * attached.
 */
package app.ui.setup;

import android.widget.Button;

import com.selribex.dct.R;
import com.selribex.dct.core.ui.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ScanButtonBinder extends Lambda<Unit> implements Function0<Unit> {
    public final MainActivity host;

    public ScanButtonBinder(MainActivity activity) {
        super(0);
        this.host = activity;
    }

    @Override
    public Unit invoke() {
        Button button = (Button) this.host.findViewById(R.id.btn_scan);
        if (button != null) {
            button.setOnTouchListener(new ScanButtonTouchListener(this));
        }
        return Unit.INSTANCE;
    }
}
