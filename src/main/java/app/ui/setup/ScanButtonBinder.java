package app.ui.setup;

import android.widget.Button;

import com.selribex.dct.R;
import com.selribex.dct.core.ui.MainActivity;

public final class ScanButtonBinder extends u.n.b.k implements u.n.a.a_2<u.i> {
    public final MainActivity.OnCreateTask host;

    public ScanButtonBinder(MainActivity.OnCreateTask onCreateTask) {
        super(0);
        this.host = onCreateTask;
    }

    @Override
    public Object a() {
        // If the layout has no scan button, the binder skips it without an error.
        Button button = (Button) this.host.activity.findViewById(R.id.btn_scan);
        if (button != null) {
            button.setOnTouchListener(new ScanButtonTouchListener(this));
        }
        return u.i.a;
    }
}
