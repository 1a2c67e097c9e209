/*
 * Opens a popup menu for a closed-document row, anchored to the row's menu button. The menu is
 * inflated from close_doc_menu, and its revert item gets an icon placed before its title. Choosing
 * revert reports a long click on the row's document through the adapter callback. The popup and
 * its listener are built anew on each click, so the title is decorated once per popup.
 */
package app.documents.tasks;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;

import com.selribex.dct.R;

import app.helper.DbUtils;
import documents.model.Document;
import kotlin.jvm.internal.Intrinsics;

public final class ItemMenuClickListener
    implements View.OnClickListener
{

    public final void onClick(View view)
    {
        // Using the button both as the context source and as the anchor makes the popup open
        // beside the button.
        PopupMenu popupmenu = new PopupMenu(button.getContext(), button);
        MenuInflater menuinflater = popupmenu.getMenuInflater();
        Intrinsics.checkNotNullExpressionValue(menuinflater, "popup.menuInflater");
        menuinflater.inflate(R.menu.close_doc_menu, popupmenu.getMenu());
        MenuItem menuitem = popupmenu.getMenu().findItem(R.id.revert);
        Intrinsics.checkNotNullExpressionValue(menuitem, "revertButton");
        View view1 = binder.getHolder().itemView;
        Intrinsics.checkNotNullExpressionValue(view1, "itemView");
        // The icon drawable is loaded through the row view's context.
        Context context = view1.getContext();
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_revert);
        CharSequence charsequence = menuitem.getTitle();
        Intrinsics.checkNotNullExpressionValue(charsequence, "revertButton.title");
        // The original title is read first and then replaced by the result of prependIcon, which
        // combines the drawable with that title.
        menuitem.setTitle(DbUtils.INSTANCE.prependIcon(drawable, charsequence));
        popupmenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            public final boolean onMenuItemClick(MenuItem item)
            {
                Intrinsics.checkNotNullExpressionValue(item, "item");
                // Only revert asks to return to work; any other item is still reported as handled
                // because the method returns true.
                if (item.getItemId() == R.id.revert)
                {
                    binder.getHolder().getAdapter().getCallback().onItemLongClicked(document);
                }
                return true;
            }
        });
        popupmenu.show();
    }

    public final RowBinder binder;
    public final ImageButton button;
    public final Document document;


    public ItemMenuClickListener(RowBinder rowbinder, ImageButton imagebutton, Document document1)
    {
        binder = rowbinder;
        button = imagebutton;
        document = document1;
    }
}
