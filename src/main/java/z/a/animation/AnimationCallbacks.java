package z.a.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import d.f.a.CoroutineUtils;

import u.i;

/**
 * Calls back to specified methods for start and end events.
 */
public final class AnimationCallbacks extends AnimatorListenerAdapter {
    public final u.n.a.a_2 onEnd;
    public final u.n.a.a_2 onStart;

    /**
     * End comes first, then start; swapping the arguments swaps which callback runs.
     */
    public AnimationCallbacks(u.n.a.a_2 onEnd, u.n.a.a_2 onStart) {
        this.onEnd = onEnd;
        this.onStart = onStart;
    }

    /**
     * Other animator events keep the adapter's empty defaults.
     */
    @Override
    public void onAnimationEnd(Animator animator) {
        CoroutineUtils.runBlock(() -> {
            onEnd.a();
            return i.a;
        });
    }

    @Override
    public void onAnimationStart(Animator animator) {
        // Runs on every start, including each restart of the animator.
        CoroutineUtils.runBlock(() -> {
            onStart.a();
            return i.a;
        });
    }
}
