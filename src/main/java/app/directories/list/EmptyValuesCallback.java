/*
 * Row-click listener that ignores the clicked row; only a null item fails, through the parameter
 * check.
 */
package app.directories.list;

import android.content.ContentValues;

import kotlin.jvm.internal.Intrinsics;

public final class EmptyValuesCallback implements CursorAdapter.OnValuesClickListener {
    public void onValuesClick(final ContentValues item) {
        Intrinsics.checkNotNullParameter(item, "item");
    }
}
