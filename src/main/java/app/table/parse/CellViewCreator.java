/*
 * Adds a hidden, full-width text view to a list, at most once per index, tagged "name" plus the
 * index. CellTextUpdater can later find it by that tag and make it visible.
 */
package app.table.parse;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.selribex.dct.R;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

public final class CellViewCreator extends Lambda<Unit> implements kotlin.jvm.functions.Function0<Unit> {
	public CellViewCreator(int index, LinearLayoutCompat listView, Context context) {
		super(0);
		this.index = index;
		this.listView = listView;
		this.context = context;
	}

    @Override
    public Unit invoke() {
        String tag = "name" + this.index;
        // Returning early when the tag is already present makes repeated calls harmless and keeps
        // exactly one view per index.
        View existing = this.listView.findViewWithTag(tag);
        if (existing != null)
            return Unit.INSTANCE;
        else {
            AppCompatTextView view = new AppCompatTextView(this.context, null);
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // Index 0 is the heading row: bold, 16sp text in the black_33_white colour resource.
            if (this.index == 0) {
                view.setTypeface(null, Typeface.BOLD);
                view.setTextColor(androidx.core.content.ContextCompat.getColor(this.context, R.color.black_33_white));
                view.setTextSize(16f);
            }

            view.setTag(tag);
            // The view starts GONE, so it takes no space until CellTextUpdater sets it VISIBLE.
            view.setVisibility(View.GONE);
            this.listView.addView(view);
            return Unit.INSTANCE;
        }
    }

	public final int index;
	public final LinearLayoutCompat listView;
	public final Context context;
}
