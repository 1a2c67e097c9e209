package app.documents.tasks;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.selribex.dct.documents.data.Template;

import kotlin.jvm.internal.Intrinsics;

/**
 * Pager for one template's document lists; the page count is fixed, so the tab titles must match
 * it.
 */
public final class DocumentPagerAdapter extends FragmentStateAdapter
{

    public int getItemCount()
    {
        // Always two pages, whatever the template holds.
        return 2;
    }

    public final Template template;

    public DocumentPagerAdapter(FragmentActivity fragmentactivity, Template template1)
    {
        super(fragmentactivity);
        Intrinsics.checkNotNullParameter(fragmentactivity, "activity");
        Intrinsics.checkNotNullParameter(template1, "template");
        template = template1;
    }
}
