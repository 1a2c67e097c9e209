/*
 * A one-argument callback that ignores its argument and reports a click on the stored document
 * through the row holder's adapter callback.
 */
package app.documents.tasks;

import documents.model.Document;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class DocumentClickAction extends Lambda
    implements Function1
{

    public Object invoke(Object obj)
    {
        // The lambda argument is unused; the document comes from the constructor.
        binder.getHolder().getAdapter().getCallback().onItemClicked(document);
        return Unit.INSTANCE;
    }

    public final RowBinder binder;
    public final Document document;

    public DocumentClickAction(RowBinder rowbinder, Document document1)
    {
        super(1);
        binder = rowbinder;
        document = document1;
    }
}
