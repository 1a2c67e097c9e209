package app.table.parse;

import android.content.ContentValues;
import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.selribex.dct.R;

import u.i;
import u.n.b.j;
import u.n.b.k;
import u.n.b.o;

/**
 * Finds the view tagged "name" + index in listView, stores it in textViewRef.a, makes it visible
 * and fills it from values. The tag must match the one CellViewCreator sets.
 */
public final class CellTextUpdater extends k implements u.n.a.a_2<i> {
	public CellTextUpdater(o textViewRef, LinearLayoutCompat listView, int index, DocumentViewLine keys, ContentValues values, Context context) {
		super(0);
		this.textViewRef = textViewRef;
		this.listView = listView;
		this.index = index;
		this.keys = keys;
		this.values = values;
		this.context = context;
	}

    @Override
    public i a() {
            o textRef = this.textViewRef;
            View view = this.listView.findViewWithTag("name" + index);
            j.d(view, "listView.findViewWithTag(nameTag + i.toString())");
            textRef.a = (AppCompatTextView)view;
            ((AppCompatTextView)this.textViewRef.a).setVisibility(View.VISIBLE);
            // Line 0 shows the unknown string for empty values. Other lines go through
            // resolveDefault with mask 4, so empty values stay blank.
            if (this.index == 0) {
                ((AppCompatTextView)this.textViewRef.a).setText((CharSequence)this.keys.resolve("Documents", this.values, this.context.getString(R.string.unknown)));
            } else {
                ((AppCompatTextView)this.textViewRef.a).setText((CharSequence)DocumentViewLine.resolveDefault(this.keys, "Documents", this.values, (String)null, 4));
            }

        return i.a;
    }

	public final o textViewRef;
	public final LinearLayoutCompat listView;
	public final int index;
	public final DocumentViewLine keys;
	public final ContentValues values;
	public final Context context;
}
