/*
 * Bottom bar behavior whose canSwipeDismissView always returns false, so no swipe gesture
 * dismisses a bar that uses it.
 */
package ru.cyleto.extentions.android.view;

import android.view.View;

import com.google.android.material.snackbar.BaseTransientBottomBar;

public final class NoSwipeBehavior extends BaseTransientBottomBar.Behavior {
    @Override
    public boolean canSwipeDismissView(View child) {
        return false;
    }
}
