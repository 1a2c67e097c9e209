package app.documents;

import u.i;
import u.n.a.a_2;
import u.n.b.k;

public final class NoopAction extends k implements a_2<i> {

    public static final NoopAction INSTANCE = new NoopAction();

    @Override
    public Object a() {
        return i.a;
    }

    public NoopAction() {
        super(0);
    }
}
