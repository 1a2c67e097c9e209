/*
 * Binds one template row. It sets the document name and attaches a click handler built from this
 * action. It then hands an UpdateCountsAction for the same holder and template to
 * CoroutineUtils.runOnUi.
 */
package app.documents.tasks;

import android.view.View;
import android.widget.TextView;

import com.selribex.dct.documents.data.Template;

import java.util.Objects;

import app.util.CoroutineUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class TemplateBindAction extends Lambda
    implements Function0
{

    public Object invoke()
    {
        TextView textview = holder.binding.name;
        Intrinsics.checkNotNullExpressionValue(textview, "binding.name");
        textview.setText(template.getDocName());
        View view = holder.itemView;
        Intrinsics.checkNotNullExpressionValue(view, "itemView");
        // The click handler receives this action as its argument.
        CoroutineUtils.setOnClick(view, new TemplateClickHandler(this));
        TemplatesAdapter.TemplateViewHolder templateviewholder = holder;
        Template template = this.template;
        // The null checks on the holder and the template run before the counts action is built, so
        // a missing value fails here and not inside that action.
        Objects.requireNonNull(templateviewholder);
        Intrinsics.checkNotNullParameter(template, "template");
        CoroutineUtils.runOnUi(new UpdateCountsAction(templateviewholder, template));
        return Unit.INSTANCE;
    }

    public final TemplatesAdapter.TemplateViewHolder holder;
    public final Template template;

    public TemplateBindAction(TemplatesAdapter.TemplateViewHolder templateviewholder, Template template)
    {
        super(0);
        holder = templateviewholder;
        this.template = template;
    }
}
