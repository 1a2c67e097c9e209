/*
 * A shared no-argument callback that does nothing and returns Unit, for places where an action
 * must be given but none is wanted.
 */
package app.documents.tasks;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class EmptyAction extends Lambda
    implements Function0
{

    public EmptyAction()
    {
        super(0);
    }

    public Object invoke()
    {
        return Unit.INSTANCE;
    }

    public static final EmptyAction INSTANCE = new EmptyAction();

}
