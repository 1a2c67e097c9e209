/*
 * Provides a ContentLoadingProgressBar that keeps a minimum show time and owns a coroutine scope
 * tied to the main thread's immediate dispatcher. The time is read once from the minShowTime
 * attribute during construction, and its accessors can read or replace it later. The scope lives
 * from construction until the view leaves its window, when onDetachedFromWindow cancels it.
 * Because the field is final, a bar that is attached again keeps the cancelled scope.
 */
package ru.cyleto;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.core.widget.ContentLoadingProgressBar;

import com.selribex.dct.R;

import app.util.CoroutineUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.JobKt;

import app.loadingbutton.ProgressStyleables;

public final class SmoothProgressBar extends ContentLoadingProgressBar {

    public static final int DEFAULT_TIME = 0;

    public int minShowTime;
    public final CoroutineScope scope;

    public SmoothProgressBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        CoroutineScopeKt.CoroutineScope(JobKt.Job(null).plus(
                Dispatchers.getMain().getImmediate()
        ));

        // This 300 never survives construction: it is replaced below by the minShowTime attribute,
        // which yields DEFAULT_TIME when the attribute is absent.
        minShowTime = 300;

        // Backed by its own Job, so cancelling this scope cancels every coroutine launched in it.
        // The immediate dispatcher runs work at once when the caller is already on the main
        // thread.
        scope = CoroutineScopeKt.CoroutineScope(JobKt.Job(null).plus(
                Dispatchers.getMain().getImmediate()
        ));
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attributeSet, ProgressStyleables.backgroundAttrs, 0, 0);

        try {
            minShowTime = typedArray.getInteger(R.styleable.SmoothProgressBar_minShowTime, DEFAULT_TIME);
        } finally {
            // Recycled in finally so the TypedArray is returned even when reading the integer
            // throws.
            typedArray.recycle();
        }
    }

    public final int getMinShowTime() {
        return minShowTime;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CoroutineUtils.runSafely(new OnDetachAction());
    }

    public final void setMinShowTime(int minShowTime) {
        this.minShowTime = minShowTime;
    }

    private final class OnDetachAction extends Lambda<Unit> implements Function0<Unit> {

        OnDetachAction() {
            super(0);
        }

        @Override
        public Unit invoke() {
            // The bar's coroutines end with it, so none keeps running or holds the view
            CoroutineScopeKt.cancel(scope, null);
            return Unit.INSTANCE;
        }
    }
}
