package app.ui.anim

import android.animation.TimeInterpolator
import android.animation.ValueAnimator

class AnimationUpdateListener(private val owner: AnimatedView,  interpolator: TimeInterpolator) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        owner.progress = animation.animatedValue as Float
        // Values below 5 always force a redraw; above that, the flag set elsewhere decides.
        if (owner.progress < 5) {
            owner.needsRedraw = true
        }
        if (owner.needsRedraw) {
            owner.view.invalidate()
        }
    }
}
