package ru.cyleto;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.core.widget.ContentLoadingProgressBar;

import d.f.a.m;

import u.i;
import u.l.f;
import u.n.a.a_2;
import u.n.b.k;

import v.a.a0;
import v.a.h1;

import app.loadingbutton.ProgressStyleables;

public final class SmoothProgressBar extends ContentLoadingProgressBar {

    public static final int DEFAULT_TIME = 0;

    public int minShowTime;
    public final a0 scope;

    public SmoothProgressBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        m.a(f.a_2.a_3.d(
                (h1) m.b(null, 1),
                v.a.b2.m.b.C0()
        ));

        // This 300 never survives construction: it is replaced below by attribute 0, which yields
        // 0 when the attribute is absent.
        minShowTime = 300;

        scope = m.a(f.a_2.a_3.d(
                (h1) m.b(null, 1),
                v.a.b2.m.b.C0()
        ));
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attributeSet, ProgressStyleables.backgroundAttrs, 0, 0);

        try {
            minShowTime = typedArray.getInteger(0, 0);
        } finally {
            // Recycling in finally returns the TypedArray even when reading the attribute throws.
            typedArray.recycle();
        }
    }

    public final int getMinShowTime() {
        return minShowTime;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        m.e0(new OnDetachAction());
    }

    public final void setMinShowTime(int minShowTime) {
        this.minShowTime = minShowTime;
    }

    private final class OnDetachAction extends k implements a_2<i> {

        OnDetachAction() {
            super(0);
        }

        @Override
        public i a() {
            return i.a;
        }
    }
}
