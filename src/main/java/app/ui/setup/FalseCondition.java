package app.ui.setup;

import kotlin.jvm.functions.Function0;

public final class FalseCondition implements s.u.y.c.b {
    public FalseCondition(Function0 function) {
    }

    @Override
    public final boolean a() {
        Boolean result = Boolean.FALSE;
        return result;
    }
}
