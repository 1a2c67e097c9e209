/*
 * Click handler for a cursor row card. It passes the ContentValues read when the row was bound to
 * the adapter's OnValuesClickListener, reaching the adapter through the BindCursorRowLambda that
 * created it.
 */
package app.directories.list;

import android.content.ContentValues;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ValuesClickLambda extends Lambda<Unit> implements Function1<View, Unit> {
    public final BindCursorRowLambda bindRow;
    public final ContentValues values;


    public Unit invoke(View view) {
        this.bindRow.holder.getAdapter().callback.onValuesClick(this.values);
        return Unit.INSTANCE;
    }

    public ValuesClickLambda(BindCursorRowLambda bindRow, ContentValues values) {
        super(1);
        this.bindRow = bindRow;
        this.values = values;

    }
}
