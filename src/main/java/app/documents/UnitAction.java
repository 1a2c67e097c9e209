package app.documents;

import u.i;
import u.n.a.a_2;
import u.n.b.k;

public final class UnitAction extends k implements a_2<i> {

    public static final UnitAction INSTANCE = new UnitAction();

    public Object a() {
        return i.a;
    }

    public UnitAction() {
        super(0);
    }
}
