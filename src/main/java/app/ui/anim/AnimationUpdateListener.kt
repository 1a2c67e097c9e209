/*
 * Copies each animated value into the drawable's sweepAngle and invalidates its view while a
 * redraw is pending.
 */
package app.ui.anim

import android.animation.TimeInterpolator
import android.animation.ValueAnimator

class AnimationUpdateListener(private val owner: SpinningDrawable,  interpolator: TimeInterpolator) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        owner.sweepAngle = animation.animatedValue as Float
        // A sweep below 5 forces a redraw, and this listener never clears the flag.
        if (owner.sweepAngle < 5) {
            owner.needsRedraw = true
        }
        if (owner.needsRedraw) {
            owner.view.invalidate()
        }
    }
}
