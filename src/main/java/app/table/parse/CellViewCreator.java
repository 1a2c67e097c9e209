package app.table.parse;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.selribex.dct.R;

import u.i;
import u.n.b.k;

/**
 * Adds one hidden text view for a line index unless listView already holds one with the tag "name"
 * + index. Repeated calls add nothing.
 */
public final class CellViewCreator extends k implements u.n.a.a_2<i> {
	public CellViewCreator(int index, LinearLayoutCompat listView, Context context) {
		super(0);
		this.index = index;
		this.listView = listView;
		this.context = context;
	}

    @Override
    public i a() {
        String tag = "name" + this.index;
        View existing = this.listView.findViewWithTag(tag);
        if ((TextView)existing != null)
            return i.a;
        else {
            AppCompatTextView view = new AppCompatTextView(this.context, null);
            // Full width, height wrapping the text.
            view.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            // Line 0 is bold, 16sp and uses the R.color.black_33_white color.
            if (this.index == 0) {
                view.setTypeface(null, 1);
                view.setTextColor(s.j.c.a_2.b(this.context, R.color.black_33_white));
                view.setTextSize(16f);
            }

            view.setTag(tag);
            // Stays hidden until CellTextUpdater fills and shows it.
            view.setVisibility(View.GONE);
            this.listView.addView(view);
            return i.a;
        }
    }

	public final int index;
	public final LinearLayoutCompat listView;
	public final Context context;
}
