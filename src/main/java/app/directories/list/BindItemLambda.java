/*
 * Binds one directory to its card: it sets the title text from the directory and installs a click
 * that goes to the adapter's listener with that directory. DirectoriesAdapter.onBindViewHolder
 * creates one per bind.
 */
package app.directories.list;

import android.view.View;
import android.widget.TextView;

import com.selribex.dct.directories.data.DirectoryInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import app.util.CoroutineUtils;

public final class BindItemLambda extends Lambda<Unit> implements Function0<Unit> {
    public final DirectoriesAdapter.ItemHolder holder;
    public final DirectoryInfo info;

    public BindItemLambda(DirectoriesAdapter.ItemHolder holder, DirectoryInfo info) {
        super(0);
        this.holder = holder;
        this.info = info;
    }
    @Override
    public Unit invoke() {
        TextView title = this.holder.binding.titleText;
        Intrinsics.checkNotNullExpressionValue(title, "binding.name");
        title.setText(this.info.getTitle());
        View itemView = this.holder.itemView;
        Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
        // ItemClickLambda reads holder and info back through this lambda when the card is tapped.
        CoroutineUtils.setOnClick(itemView, new ItemClickLambda(this));
        return Unit.INSTANCE;
    }
}
