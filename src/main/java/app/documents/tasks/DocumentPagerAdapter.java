/*
 * Feeds a two-page pager with document list fragments for one template. Each page gets a new
 * fragment whose argument bundle carries the same template, so both pages show documents of that
 * template.
 */
package app.documents.tasks;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.selribex.dct.documents.data.Template;

import kotlin.jvm.internal.Intrinsics;

public final class DocumentPagerAdapter extends FragmentStateAdapter
{

    public int getItemCount()
    {
        // This count is fixed at two to match createFragment, where any position other than 0
        // yields the closed-documents page.
        return 2;
    }

    /**
     * Page 0 lists the documents in work, page 1 the closed ones; both read the template under
     * "templateTag".
     */
    public Fragment createFragment(int position)
    {
        Fragment fragment = position == 0 ? new OpenDocumentsFragment() : new CloseDocumentsFragment();
        Bundle args = new Bundle();
        args.putParcelable("templateTag", template);
        fragment.setArguments(args);
        return fragment;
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
