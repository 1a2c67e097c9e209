/*
 * On a Triggered signal, looks in the repository for the template with the fragment's current
 * template code. If none matches, the app navigates to the templates list. If one matches but is
 * not equal to the shown template, the fragment takes it and the pager gets a new adapter built
 * from it. An equal template and any other signal leave the screen unchanged.
 */
package app.documents.tasks;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.selribex.dct.R;
import com.selribex.dct.core.Core;
import com.selribex.dct.documents.data.Template;
import com.selribex.dct.documents.ui.DocumentsListFragment;

import java.util.Iterator;

import androidx.navigation.Navigation;
import ui.binding.TabsBinding;
import app.signal.SignalEvent;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class TemplateChangeHandler extends Lambda
    implements Function1
{
    public Object invoke(Object obj)
    {
        if (obj instanceof SignalEvent.Triggered)
        {
            Iterator<Template> iterator = core.getTemplatesRepository().getTemplates().iterator();
            Object obj1;
            // A linear search that stops at the first template with a matching code, or leaves
            // obj1 null once the iterator is exhausted.
            do
            {
                if (!iterator.hasNext())
                {
                    obj1 = null;
                    break;
                }
                obj1 = iterator.next();
            } while (!Intrinsics.areEqual(((Template)obj1).getCode(), fragment.getTemplate().getCode()));
            Template template = (Template)obj1;
            if (template == null)
            {
                // the current template is gone, go back to the templates list
                FragmentActivity fragmentactivity = fragment.requireActivity();
                Intrinsics.checkNotNullExpressionValue(fragmentactivity, "requireActivity()");
                Navigation.findNavController(fragmentactivity, R.id.nav_host_fragment).navigate(R.id.to_nav_templates, new Bundle(), null);
            } else
            if (!Intrinsics.areEqual(template, fragment.getTemplate()))
            {
                fragment.template = template;
                TabsBinding binding = fragment.binding;
                // Throws if the view binding is null, for example when a signal arrives after the
                // view is gone.
                Intrinsics.checkNotNull(binding);
                ViewPager2 viewpager2 = binding.viewPager;
                Intrinsics.checkNotNullExpressionValue(viewpager2, "binding.pager");
                FragmentActivity fragmentactivity1 = fragment.requireActivity();
                Intrinsics.checkNotNullExpressionValue(fragmentactivity1, "requireActivity()");
                viewpager2.setAdapter(new DocumentPagerAdapter(fragmentactivity1, fragment.getTemplate()));
            }
        }
        return Unit.INSTANCE;
    }

    public final DocumentsListFragment fragment;
    public final Core core;

    public TemplateChangeHandler(DocumentsListFragment listFragment, Core core1)
    {
        super(1);
        fragment = listFragment;
        core = core1;
    }
}
