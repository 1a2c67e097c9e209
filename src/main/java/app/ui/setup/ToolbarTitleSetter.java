/*
 * Replaces the support action bar's title with a custom single-line marquee TextView and turns on
 * the up arrow. Nothing happens when the activity has no support action bar.
 */
package app.ui.setup;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ToolbarTitleSetter extends Lambda<Unit> implements Function0<Unit> {
    public final AppCompatActivity activity;

    public ToolbarTitleSetter(AppCompatActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public Unit invoke() {
        setUp();
        return Unit.INSTANCE;
    }

    public final void setUp() {
        if (this.activity.getSupportActionBar() != null) {
            TextView titleView = new TextView(this.activity);
            titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            titleView.setSingleLine(true);
            // A repeat limit of -1 makes the marquee repeat forever. The view must also be
            // selected, as on the next line, for the marquee to scroll.
            titleView.setMarqueeRepeatLimit(-1);
            titleView.setSelected(true);
            titleView.setTextSize(20.0f);
            // -1 is opaque white as an ARGB int, and a text size of 20 is in scaled pixels.
            titleView.setTextColor(-1);
            // The stock title is hidden so only the custom view shows; the new view has no text at
            // this point.
            this.activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
            this.activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            this.activity.getSupportActionBar().setCustomView(titleView);
            this.activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }
}
