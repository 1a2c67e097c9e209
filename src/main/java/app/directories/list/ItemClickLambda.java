/*
 * Click handler for a directory card: it forwards the bound directory to the adapter's
 * OnItemClickListener, reaching both through the BindItemLambda that created it.
 */
package app.directories.list;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ItemClickLambda extends Lambda<Unit> implements Function1<View, Unit> {
    public final BindItemLambda bindItem;
    public ItemClickLambda(BindItemLambda bindItem) {
        super(1);
        this.bindItem = bindItem;
    }
    @Override
    public Unit invoke(View view) {
        bindItem.holder.getAdapter().callback.onItemClick(bindItem.info);
        return Unit.INSTANCE;
    }
}
