/*
 * Autocomplete field that filters at any input length, even empty, and runs filtering as soon as
 * it gains focus.
 */
package com.selribex.dct.support_classes;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.selribex.dct.R;

public final class ExtendedAutoCompleteTextView extends AppCompatAutoCompleteTextView {
    @Override // android.widget.AutoCompleteTextView
    public boolean enoughToFilter() {
        // Returning true drops the usual minimum-length threshold, so an empty field still
        // filters.
        return true;
    }

    public ExtendedAutoCompleteTextView(Context context, AttributeSet attributeSet) {
        // Mask 4 ignores the passed 0 and uses the theme's autocomplete style.
        this(context, attributeSet, 0, 4);
    }

    // mask is a bit mask of defaulted arguments; bit 4 selects the default style attribute
    public ExtendedAutoCompleteTextView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask) {
        super(context, attributeSet, (mask & 4) == 0 ? defStyleAttr : R.attr.autoCompleteTextViewStyle);
    }

    @Override // android.widget.TextView, android.view.View
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // With no filterable adapter there is nothing to filter, so the call is skipped.
        if (focused && getFilter() != null) {
            performFiltering("", 0);
        }
    }
}
