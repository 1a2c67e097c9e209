/*
 * Turns taps on the search field's right-hand drawable into a clear. Touches at or beyond the
 * drawable's left edge are consumed, and lifting the finger there empties the field.
 */
package app.directories.list;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import ui.binding.CoordinatorBinding;
import kotlin.jvm.internal.Intrinsics;
import app.helper.DbUtils;

import com.selribex.dct.directories.ui.DirectoryFragment;

public final class SearchTouchListener implements View.OnTouchListener {
    public final DirectoryFragment ref;
    public SearchTouchListener(DirectoryFragment ref) {
        this.ref = ref;
    }
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(motionEvent, "motionEvent");

        try {
            // Example: a 600 px wide field with a 48 px drawable makes x at 552 or more the clear
            // zone.
            final float startOfRightDrawable =
                    view.getWidth() - ((EditText)view).getCompoundDrawables()[2].getBounds().width();
            if (motionEvent.getX() >= startOfRightDrawable) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    CoordinatorBinding binding = ref.fragment.binding;
                    Intrinsics.checkNotNull(binding);
                    binding.searchField.setText("");
                }
                // Every event in the zone returns true, not only ACTION_UP.
                return true;
            }
        } catch (Exception e) {
            DbUtils.logException(e, "DirectoryFragment.onCreateView");
        }
        return false;
    }
}
