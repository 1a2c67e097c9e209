/*
 * Re-runs the current search when a new directory list arrives. The list passed in is not read. It
 * takes the open directory and the search field's text and calls the view model's search.
 */
package app.directories.list;

import android.text.Editable;

import androidx.appcompat.widget.AppCompatEditText;

import com.selribex.dct.directories.data.DirectoryInfo;
import com.selribex.dct.directories.ui.DirectoryFragment;

import ui.binding.CoordinatorBinding;
import app.directories.search.DirectoriesViewModel;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SearchQueryLambda extends Lambda<Unit> implements Function1<List<? extends DirectoryInfo>, Unit> {
    public final DirectoryFragment ref;

    public SearchQueryLambda(DirectoryFragment ref) {
        super(1);
        this.ref = ref;
    }

    @Override
    public Unit invoke(List<? extends DirectoryInfo> params) {
        DirectoriesViewModel viewModel = DirectoryFragment.getViewModel(ref.fragment);
        DirectoryInfo dir = ref.fragment.getNavArgs().dir;
        // The fragment's binding must exist when this runs, or the check throws.
        CoordinatorBinding viewBinding = ref.fragment.binding;
        Intrinsics.checkNotNull(viewBinding);
        AppCompatEditText search = viewBinding.searchField;
        Intrinsics.checkNotNullExpressionValue(search, "binding.search");
        // A null text is sent as an empty query.
        Editable text = search.getText();
        viewModel.search(dir, text != null ? text.toString() : "");
        return Unit.INSTANCE;
    }
}
