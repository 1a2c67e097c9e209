/*
 * Handles a search result for the open directory. It keeps the result's cursor only when the
 * directory's table name is among the result's searchDirs, installs a new CursorAdapter over that
 * cursor, and then shows either the list or the plug view. A null result, null searchDirs or no
 * matching table all leave the cursor null, which gives an empty adapter and the plug.
 */
package app.directories.list;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.selribex.dct.directories.ui.DirectoryFragment;

import ui.binding.CoordinatorBinding;
import app.directories.search.DirectoriesViewModel;
import java.util.Iterator;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

public final class CursorListLambda extends Lambda<Unit> implements Function1<DirectoriesViewModel.SearchResult, Unit> {
    public final DirectoryFragment ref;

    public CursorListLambda(DirectoryFragment ref) {
        super(1);
        this.ref = ref;
    }

    @Override
    public Unit invoke(DirectoriesViewModel.SearchResult result) {
        List<String> searchDirs;
        Cursor cursor = null;
        if(result != null) {
            searchDirs = result.searchDirs;
            if(searchDirs != null) {
                Iterator<String> iterator = searchDirs.iterator();
                boolean found = false;
                // Linear scan that stops at the first name equal to the table name, ignoring case;
                // for example "Clients" matches a table named "clients".
                while (true) {
                    if (!iterator.hasNext()) {
                        found = false;
                        break;
                    }
                    String tableName = iterator.next();
                    if (StringsKt.equals(tableName, ref.fragment.getNavArgs().dir.getTableName(), true)) {
                        found = true;
                        break;
                    }
                }

                // A result that does not list this directory is dropped, so this list shows no
                // rows from it.
                if (found == true) {
                    cursor = result.cursor;
                }
            }

        }

        CoordinatorBinding viewBinding = ref.fragment.binding;
        Intrinsics.checkNotNull(viewBinding);
        // The list gets a fresh adapter below, and row clicks go to EmptyValuesCallback, so
        // tapping a row does nothing here.
        final var list = viewBinding.recyclerView;
        Intrinsics.checkNotNullExpressionValue(list, "binding.list");
        // A new adapter is set on every result; the view model closes a cursor once a new result
        // replaces it.
        list.setAdapter(new CursorAdapter(ref.fragment.getNavArgs().dir,
                                cursor,
                                new EmptyValuesCallback()));
        ViewGroup listView;
        TextView plug;

        // A matched cursor with zero rows is treated like no cursor, so the plug is shown. The
        // list becomes INVISIBLE rather than GONE, so it keeps its place in the layout.
        if (cursor != null && cursor.getCount() > 0) {
            viewBinding = ref.fragment.binding;
            Intrinsics.checkNotNull(viewBinding);
            listView = viewBinding.recyclerView;
            Intrinsics.checkNotNullExpressionValue(listView, "binding.list");
            listView.setVisibility(View.VISIBLE);
            viewBinding = ref.fragment.binding;
            Intrinsics.checkNotNull(viewBinding);
            plug = viewBinding.plug;
            Intrinsics.checkNotNullExpressionValue(plug, "binding.plug");
            plug.setVisibility(View.GONE);
        } else {
            viewBinding = ref.fragment.binding;
            Intrinsics.checkNotNull(viewBinding);
            listView = viewBinding.recyclerView;
            Intrinsics.checkNotNullExpressionValue(listView, "binding.list");
            listView.setVisibility(View.INVISIBLE);
            viewBinding = ref.fragment.binding;
            Intrinsics.checkNotNull(viewBinding);
            plug = viewBinding.plug;
            Intrinsics.checkNotNullExpressionValue(plug, "binding.plug");
            plug.setVisibility(View.VISIBLE);
        }
        return Unit.INSTANCE;
    }
}
