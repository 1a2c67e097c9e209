/*
 * Fills a template row's count fields from the repository's per-code document counts. The count
 * field is always made visible. The new-count field shows a formatted number only when there are
 * new documents and is hidden otherwise. No repository call is made; the count map is read
 * directly.
 */
package app.documents.tasks;

import android.view.View;
import android.widget.TextView;

import com.selribex.dct.R;
import com.selribex.dct.documents.data.Template;

import java.util.Arrays;
import java.util.Objects;

import app.documents.DocumentsInitViewModel;
import app.documents.DocumentsRepository;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class UpdateCountsAction extends Lambda
    implements Function0
{

    public Object invoke()
    {
        DocumentsInitViewModel viewmodel = holder.getAdapter().getViewModel();
        String s = template.getCode();
        Objects.requireNonNull(viewmodel);
        Intrinsics.checkNotNullParameter(s, "templateCode");
        DocumentsRepository repository = viewmodel.documentsRepository;
        Objects.requireNonNull(repository);
        Intrinsics.checkNotNullParameter(s, "templateCode");
        // Looked up by template code. The result is null when the repository holds no counts for
        // that code, and the later branches treat that as zero new documents.
        DocumentsRepository.DocumentsCount counts = repository.docsCountsByCode.get(s);
        TextView textview = holder.binding.count;
        Intrinsics.checkNotNullExpressionValue(textview, "binding.count");
        // total = new documents + documents in work, empty when nothing is known for the template
        textview.setText((counts != null ? Integer.valueOf(counts.getNew() + counts.getInWork()) : "").toString());
        textview = holder.binding.count;
        Intrinsics.checkNotNullExpressionValue(textview, "binding.count");
        // The field is made visible even when its text is empty, so a template without counts
        // shows a blank count.
        textview.setVisibility(View.VISIBLE);
        int i;
        if (counts != null)
        {
            i = counts.getNew();
        } else
        {
            i = 0;
        }
        // Example: 3 new and 2 in work gives "5" in the count field, and the new-count field is
        // shown, filled from some_new_word with 3. With 0 new, the new-count field is hidden.
        if (i != 0)
        {
            TextView newcount = holder.binding.newCount;
            Intrinsics.checkNotNullExpressionValue(newcount, "binding.newCount");
            View view = holder.itemView;
            Intrinsics.checkNotNullExpressionValue(view, "itemView");
            String format = view.getContext().getString(R.string.some_new_word);
            Intrinsics.checkNotNullExpressionValue(format, "itemView.context.getString(R.string.some_new_word)");
            // The string resource is used as a format pattern, with the new count as its only
            // argument.
            String text = String.format(format, Arrays.copyOf(new Object[] {
                Integer.valueOf(i)
            }, 1));
            Intrinsics.checkNotNullExpressionValue(text, "java.lang.String.format(format, *args)");
            newcount.setText(text);
            newcount = holder.binding.newCount;
            Intrinsics.checkNotNullExpressionValue(newcount, "binding.newCount");
            newcount.setVisibility(View.VISIBLE);
        } else
        {
            TextView newcount = holder.binding.newCount;
            Intrinsics.checkNotNullExpressionValue(newcount, "binding.newCount");
            newcount.setVisibility(View.GONE);
        }
        return Unit.INSTANCE;
    }

    public final TemplatesAdapter.TemplateViewHolder holder;
    public final Template template;

    public UpdateCountsAction(TemplatesAdapter.TemplateViewHolder templateviewholder, Template template)
    {
        super(0);
        holder = templateviewholder;
        this.template = template;
    }
}
