/*
 * RecyclerView adapter that shows one card per row of a cursor, laid out by a directory's view
 * lines. Creating a holder inflates the card and prepares its content layout once. Binding defers
 * to BindCursorRowLambda, which fills that layout from the row and wires clicks to callback
 * through the holder's getAdapter. The cursor is read at bind time, so it must stay open while
 * this adapter is attached.
 */
package app.directories.list;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.selribex.dct.R;
import com.selribex.dct.directories.data.DirectoryInfo;

import ui.binding.CardListBinding;
import kotlin.jvm.internal.Intrinsics;
import app.helper.DbUtils;
import app.util.CoroutineUtils;

/**
 * Raw adapter type, so holders arrive as RecyclerView.ViewHolder and are cast in onBindViewHolder.
 */
public final class CursorAdapter extends RecyclerView.Adapter {
    public final DirectoryInfo dir;
    public final Cursor cursor;
    public final OnValuesClickListener callback;

    /**
     * The cursor may be null, which means zero items. The view model that made the cursor closes
     * it, since a later adapter may show the same one.
     */
    public CursorAdapter
            (final DirectoryInfo dir, final Cursor cursor,
             final OnValuesClickListener callback) {
        Intrinsics.checkNotNullParameter(dir, "dir");
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.dir = dir;
        this.cursor = cursor;
        this.callback = callback;
    }

    public int getItemCount() {
        // Example: a null cursor gives 0 items, and a cursor with 12 rows gives 12 cards.
        return this.cursor != null ? this.cursor.getCount() : 0;
    }

    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // The cast holds because onCreateViewHolder only ever returns CursorItemHolder.
        CoroutineUtils.runOnUi(new BindCursorRowLambda((CursorAdapter.CursorItemHolder)holder, position));
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.directory_item_card, parent, false);
        CardView cardView = (CardView) view;
        LinearLayoutCompat listLayout = view.findViewById(R.id.list);
        // A layout without R.id.list fails at once with the resource name in the message, instead
        // of later at bind.
        if (listLayout == null) {
            String resourceName = view.getResources().getResourceName(R.id.list);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        CardListBinding binding = new CardListBinding((CardView) view, cardView, listLayout);
        Intrinsics.checkNotNullExpressionValue(binding, "DirectoryItemCardBinding\u2026.context), parent, false)");
        DirectoryInfo dir = this.dir;
        Context context = parent.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "parent.context");
        LinearLayoutCompat contentLayout = binding.contentLayout;
        Intrinsics.checkNotNullExpressionValue(contentLayout, "binding.list");
        // Done once per holder; each bind then calls fillView on this same content layout.
        DbUtils.INSTANCE.initView(dir.getViewLines(), context, contentLayout);
        return new CursorAdapter.CursorItemHolder(binding);
    }

   /**
    * Inner, not static, so each holder keeps its adapter, which the bind and click lambdas reach
    * through getAdapter.
    */
   public final class CursorItemHolder extends RecyclerView.ViewHolder {
       public final CardListBinding binding;
       public CursorItemHolder(final CardListBinding binding) {
           super(binding.cardView);
           Intrinsics.checkNotNullParameter(binding, "binding");
           this.binding = binding;
       }

       // The adapter that created this holder.
       public CursorAdapter getAdapter() {
           return CursorAdapter.this;
       }
    }

    public interface OnValuesClickListener {
        void onValuesClick(ContentValues item);
    }
}
