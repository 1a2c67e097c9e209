/*
 * Runs a supplied function when an animator ends, through CoroutineUtils.runSafely, then detaches
 * itself so that a later run of that animator no longer calls it.
 */
package app.ui.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.util.CoroutineUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Runs the end callback, then removes itself as a listener from the animator.
 */
public final class AnimationEndListener extends AnimatorListenerAdapter {
    public final Animator animator;
    public final Function0 onEnd;

    @Override
    public void onAnimationEnd(Animator animator) {
        CoroutineUtils.runSafely(() -> {
            onEnd.invoke();
            return Unit.INSTANCE;
        });
        // Removes this listener from the animator stored at construction, not from the one passed
        // into this call.
        this.animator.removeListener(this);
    }

    public AnimationEndListener(Animator animator, Function0 onEnd) {
        this.animator = animator;
        this.onEnd = onEnd;
    }
}
