/*
 * RecyclerView adapter that shows one titled card per directory in a list and reports taps to an
 * OnItemClickListener. Creating a holder inflates a card and binds its name view. Binding looks up
 * the directory by position and defers to BindItemLambda, which sets the title and the click.
 * Holders reach the callback through getAdapter.
 */
package app.directories.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.selribex.dct.R;
import com.selribex.dct.directories.data.DirectoryInfo;

import java.util.List;

import ui.binding.CardTextBinding;
import kotlin.jvm.internal.Intrinsics;
import app.util.CoroutineUtils;

public final class DirectoriesAdapter extends RecyclerView.Adapter<DirectoriesAdapter.ItemHolder> {
    public final List<DirectoryInfo> dirs;
    public final OnItemClickListener callback;

    public DirectoriesAdapter(final List<DirectoryInfo> dirs, final OnItemClickListener callback) {
        Intrinsics.checkNotNullParameter(dirs, "dirs");
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.dirs = dirs;
        this.callback = callback;
    }

    public DirectoriesAdapter.ItemHolder onCreateViewHolder
            (final ViewGroup parent, int type) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.directory_card, parent, false);
        AppCompatTextView name = view.findViewById(R.id.name);
        // A missing name view fails at creation with the resource name in the message.
        if (name == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.name)));
        }
        // The inflated root is cast to CardView, so the root of directory_card must be a CardView.
        final var binding = new CardTextBinding((CardView) view, name);
        Intrinsics.checkNotNullExpressionValue(binding, "DirectoryCardBinding.inf\u2026.context), parent, false)");
        return new ItemHolder(binding);
    }

    public void onBindViewHolder(final DirectoriesAdapter.ItemHolder holder,
                                 final int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // The list is read on each bind, so position must stay below dirs.size(); a null entry
        // fails the check below.
        final DirectoryInfo dir = this.dirs.get(position);
        Intrinsics.checkNotNullParameter(dir, "dir");
        CoroutineUtils.runOnUi(new BindItemLambda(holder, dir));
    }


    public int getItemCount() {
        return this.dirs.size();
    }

    /**
     * Inner class, so ItemClickLambda can reach callback from a holder through getAdapter.
     */
    public final class ItemHolder extends RecyclerView.ViewHolder {
        public final CardTextBinding binding;
        public ItemHolder(final CardTextBinding binding) {
            super(binding.cardView);
            Intrinsics.checkNotNullParameter(binding, "binding");
            this.binding = binding;
        }

        // The adapter that created this holder.
        public DirectoriesAdapter getAdapter() {
            return DirectoriesAdapter.this;
        }
    }

    /**
     * Receives the DirectoryInfo whose card was tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(DirectoryInfo item);
    }
}
