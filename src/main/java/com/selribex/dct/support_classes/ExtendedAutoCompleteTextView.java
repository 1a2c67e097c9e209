package com.selribex.dct.support_classes;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.selribex.dct.R;

public final class ExtendedAutoCompleteTextView extends AppCompatAutoCompleteTextView {
    /**
     * Returning true lets suggestions show with zero typed characters.
     */
    @Override // android.widget.AutoCompleteTextView
    public boolean enoughToFilter() {
        return true;
    }

    public ExtendedAutoCompleteTextView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4);
    }

    // i2 is a bit mask of defaulted arguments; bit 4 selects the default style attribute
    public ExtendedAutoCompleteTextView(Context context, AttributeSet attributeSet, int i, int i2) {
        super(context, attributeSet, (i2 & 4) == 0 ? i : R.attr.autoCompleteTextViewStyle);
        int i3 = i2 & 2;
    }

    @Override // android.widget.TextView, android.view.View
    public void onFocusChanged(boolean z, int i, Rect rect) {
        super.onFocusChanged(z, i, rect);
        // On gaining focus, filtering with an empty string shows the full suggestion list at once.
        // This is skipped when no filterable adapter is set.
        if (z && getFilter() != null) {
            performFiltering("", 0);
        }
    }
}
