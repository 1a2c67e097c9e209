/*
 * Refreshes the directories list from a new directory list. It drops entries with an empty title
 * and sets a new DirectoriesAdapter whose taps go to a DirectoryClickListener for the fragment.
 */
package app.directories.list;


import com.selribex.dct.directories.data.DirectoryInfo;
import com.selribex.dct.directories.ui.DirectoriesListFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ui.binding.ListPanelBinding;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class DirectoriesUpdateLambda extends Lambda<Unit> implements Function1<List<? extends DirectoryInfo>, Unit> {
    public final DirectoriesListFragment ref;

    public DirectoriesUpdateLambda(DirectoriesListFragment ref) {
        super(1);
        this.ref = ref;
    }
    @Override
    public Unit invoke(List<? extends DirectoryInfo> directoryInfos) {
        // Null input is treated as no directories, which gives an empty list.
        List<? extends DirectoryInfo> items = directoryInfos == null ?
                Collections.emptyList() : directoryInfos;
        List filtered = new ArrayList();
        for (Object element : items) {
            // Example: the titles "Clients", "" and "Stock" give two cards.
            if (((DirectoryInfo)element).getTitle().length() > 0) {
                filtered.add(element);
            }
        }
        DirectoryClickListener callback  = new DirectoryClickListener(ref);
        final var adapter = new DirectoriesAdapter(filtered, callback);
        // The fragment's binding must be set when this runs, or the check throws.
        ListPanelBinding viewBinding = ref._binding;
        Intrinsics.checkNotNull(viewBinding);
        final var list = viewBinding.recyclerView;
        Intrinsics.checkNotNullExpressionValue(list, "binding.listView");
        list.setAdapter(adapter);
        return Unit.INSTANCE;
    }
}
