/*
 * Fills in one row of a cell's text list. A no-argument callback finds the text view that
 * CellViewCreator added under the same "name" tag and publishes it through a shared reference. It
 * then shows the view and sets its text from a DocumentViewLine resolved against one row's values.
 */
package app.table.parse;

import android.content.ContentValues;
import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.selribex.dct.R;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

public final class CellTextUpdater extends Lambda<Unit> implements kotlin.jvm.functions.Function0<Unit> {
	public CellTextUpdater(Ref.ObjectRef textViewRef, LinearLayoutCompat listView, int index, DocumentViewLine keys, ContentValues values, Context context) {
		super(0);
		this.textViewRef = textViewRef;
		this.listView = listView;
		this.index = index;
		this.keys = keys;
		this.values = values;
		this.context = context;
	}

    @Override
    public Unit invoke() {
            // If CellViewCreator has not run for this index, the lookup yields null and the
            // not-null check below throws.
            View view = this.listView.findViewWithTag("name" + index);
            Intrinsics.checkNotNullExpressionValue(view, "listView.findViewWithTag(nameTag + i.toString())");
            // The view is kept in the ObjectRef the caller supplied, so whoever holds that
            // reference sees the view last touched.
            this.textViewRef.element = (AppCompatTextView)view;
            ((AppCompatTextView)this.textViewRef.element).setVisibility(View.VISIBLE);
            // Row 0 shows the unknown string resource for empty values. Other rows pass null with
            // mask 4, so resolveDefault substitutes "" and their empty values show nothing.
            if (this.index == 0) {
                ((AppCompatTextView)this.textViewRef.element).setText(this.keys.resolve("Documents", this.values, this.context.getString(R.string.unknown)));
            } else {
                ((AppCompatTextView)this.textViewRef.element).setText(DocumentViewLine.resolveDefault(this.keys, "Documents", this.values, null, 4));
            }

        return Unit.INSTANCE;
    }

	public final Ref.ObjectRef textViewRef;
	public final LinearLayoutCompat listView;
	public final int index;
	public final DocumentViewLine keys;
	public final ContentValues values;
	public final Context context;
}
