/*
 * A shared no-argument Kotlin callback that does nothing and returns Unit, for any caller
 * expecting a Function0<Unit>.
 */
package app.documents;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class IdleAction extends Lambda<Unit> implements Function0<Unit> {

    public static final IdleAction INSTANCE = new IdleAction();

    public Unit invoke() {
        return Unit.INSTANCE;
    }

    public IdleAction() {
        super(0);
    }
}
