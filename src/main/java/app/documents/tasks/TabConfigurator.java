/*
 * Sets up each tab of a TabLayoutMediator with the documents tab card layout and a title taken
 * from the list at the tab's position.
 */
package app.documents.tasks;

import com.selribex.dct.R;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class TabConfigurator
    implements TabLayoutMediator.TabConfigurationStrategy
{

    public TabConfigurator(List list)
    {
        items = list;
    }

    public final void onConfigureTab(TabLayout.Tab tab, int i)
    {
        Intrinsics.checkNotNullParameter(tab, "tab");
        tab.setCustomView(R.layout.documents_tab_card);
        // The list must hold a CharSequence at every tab position; otherwise get or the cast
        // throws.
        tab.setText((CharSequence)items.get(i));
    }

    public final List items;
}
