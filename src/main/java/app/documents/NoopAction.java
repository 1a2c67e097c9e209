/*
 * Provides a singleton zero-argument callback whose invoke does no work and only returns Unit, for
 * APIs that take a Function0<Unit>.
 */
package app.documents;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class NoopAction extends Lambda<Unit> implements Function0<Unit> {

    public static final NoopAction INSTANCE = new NoopAction();

    @Override
    public Unit invoke() {
        return Unit.INSTANCE;
    }

    public NoopAction() {
        super(0);
    }
}
