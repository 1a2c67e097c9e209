package z.a.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import d.f.a.CoroutineUtils;

import u.i;

/**
 * Runs the end callback, then removes itself as a listener from the animator.
 */
public final class AnimationEndListener extends AnimatorListenerAdapter {
    public final Animator animator;
    public final u.n.a.a_2 onEnd;

    @Override
    public void onAnimationEnd(Animator animator) {
        CoroutineUtils.runBlock(() -> {
            onEnd.a();
            return i.a;
        });
        // Removes from the animator given at construction, not the one passed in, so later ends no
        // longer call onEnd.
        this.animator.removeListener(this);
    }

    public AnimationEndListener(Animator animator, u.n.a.a_2 onEnd) {
        this.animator = animator;
        this.onEnd = onEnd;
    }
}
