/*
 * Animator callback that runs on each repeat of an animation, flipping a SpinningDrawable's flip
 * flag, stepping its rotation and clearing needsRedraw, so the drawable's state changes once per
 * cycle.
 */
package app.ui.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;

import kotlin.jvm.internal.Intrinsics;

public final class RepeatListener extends AnimatorListenerAdapter {
    public final SpinningDrawable drawable;

    public RepeatListener(SpinningDrawable progressDrawable, TimeInterpolator timeInterpolator) {
        this.drawable = progressDrawable;
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animation");
        SpinningDrawable progressDrawable = this.drawable;
        // XOR with true negates the flag, so it alternates on each repeat.
        progressDrawable.flip = true ^ progressDrawable.flip;
        // The rotation only advances on every second repeat.
        if (progressDrawable.flip) {
            // Example: 300 becomes 400 % 360 = 40, so a value starting in [0, 360) stays there.
            progressDrawable.rotation = (progressDrawable.rotation + 100.0f) % 360;
        }
        progressDrawable.needsRedraw = false;
    }
}
