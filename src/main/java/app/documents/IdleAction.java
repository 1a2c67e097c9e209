package app.documents;

import u.i;
import u.n.a.a_2;
import u.n.b.k;

public final class IdleAction extends k implements a_2<i> {

    public static final IdleAction INSTANCE = new IdleAction();

    public Object a() {
        return i.a;
    }

    public IdleAction() {
        super(0);
    }
}
