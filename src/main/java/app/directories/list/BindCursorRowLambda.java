/*
 * Binds one cursor row into a recycled card: it reads the row at position from the holder's
 * adapter cursor, fills the card's content layout from the directory's view lines, and attaches a
 * click that reports the row. CursorAdapter.onBindViewHolder creates one per bind and hands it to
 * CoroutineUtils.runOnUi.
 */
package app.directories.list;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;

import java.util.List;

import app.table.parse.DocumentViewLine;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import app.helper.DbUtils;
import app.util.CoroutineUtils;

public final class BindCursorRowLambda extends Lambda<Unit> implements Function0<Unit> {
    public final CursorAdapter.CursorItemHolder holder;
    public final int position;

    public Unit invoke() {
       Cursor cursor = this.holder.getAdapter().cursor;
       // A null cursor or a null row leaves the card as it was, with no new content and no new
       // click handler.
       if (cursor != null) {
          ContentValues values = DbUtils.readRow(cursor, this.position);
          if (values != null) {
             List<DocumentViewLine> viewLines = this.holder.getAdapter().dir.getViewLines();
             View itemView = this.holder.itemView;
             Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
             CursorAdapter.CursorItemHolder rowHolder = this.holder;
             Context context = itemView.getContext();
             Intrinsics.checkNotNullExpressionValue(context, "itemView.context");
             LinearLayoutCompat listLayout = rowHolder.binding.contentLayout;
             Intrinsics.checkNotNullExpressionValue(listLayout, "binding.list");
             // Writes into the layout that onCreateViewHolder prepared with initView from the same
             // view lines.
             DbUtils.INSTANCE.fillView(viewLines, context, values, listLayout);
             itemView = this.holder.itemView;
             Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
             // The click captures this row's values, so it reports the row as read at bind time.
             CoroutineUtils.setOnClick(itemView,
                     new ValuesClickLambda(this, values));
          }
       }

       return Unit.INSTANCE;
    }

    public BindCursorRowLambda(CursorAdapter.CursorItemHolder holder, int position) {
        super(0);
        this.holder = holder;
        this.position = position;
    }
}
