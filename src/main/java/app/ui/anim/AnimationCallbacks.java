/*
 * Forwards an animator's start and end events to two supplied functions. Each one runs through
 * CoroutineUtils.runSafely in a lambda that returns Unit.INSTANCE, and the listener stays attached
 * afterwards.
 */
package app.ui.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.util.CoroutineUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Calls back to specified methods for start and end events.
 */
public final class AnimationCallbacks extends AnimatorListenerAdapter {
    public final Function0 onEnd;
    public final Function0 onStart;

    /**
     * Takes the end callback first and the start callback second, which is the reverse of the
     * event order.
     */
    public AnimationCallbacks(Function0 onEnd, Function0 onStart) {
        this.onEnd = onEnd;
        this.onStart = onStart;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        CoroutineUtils.runSafely(() -> {
            onEnd.invoke();
            return Unit.INSTANCE;
        });
    }

    @Override
    public void onAnimationStart(Animator animator) {
        CoroutineUtils.runSafely(() -> {
            onStart.invoke();
            return Unit.INSTANCE;
        });
    }
}
