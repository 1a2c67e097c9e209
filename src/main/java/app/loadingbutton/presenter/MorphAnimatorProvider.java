/*
 * Builds the morph that shrinks the button into its progress shape. Corner radius, width and
 * height animate together, each over 100 ms, and the set carries listeners for the start and end
 * actions. Each call creates a new set.
 */
package app.loadingbutton.presenter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.widget.TextView;

import java.util.ArrayList;

import app.ui.anim.AnimationCallbacks;

import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import ru.cyleto.loadingui.loadingbutton.CircularProgressText;

import app.util.CoroutineUtils;

public final class MorphAnimatorProvider extends Lambda<AnimatorSet> implements Function0<AnimatorSet> {
    public final CircularProgressText button;

    public MorphAnimatorProvider(CircularProgressText circularProgressText) {
        super(0);
        this.button = circularProgressText;
    }

    @Override
    public AnimatorSet invoke() {
        AnimatorSet set = new AnimatorSet();
        ValueAnimator[] animators = new ValueAnimator[3];
        // Corners go from the initial radius to the final radius on the background drawable
        // itself.
        animators[0] = CoroutineUtils.animateCorner(button.getDrawableBackground(), button.getInitialCorner(), button.getFinalCorner(), 100L);
        TextView textView = button;
        // Width starts from the current measured width rather than from a saved width.
        animators[1] = CoroutineUtils.animateWidth(textView, textView.getWidth(), button.getFinalWidth(), 100L);
        CircularProgressText view = button;
        animators[2] = CoroutineUtils.animateHeight(view, CircularProgressText.getInitialHeight(view), button.getFinalHeight(), 100L);
        Iterable iterable = ArraysKt.asList(animators);
        ArrayList<Animator> list = new ArrayList<>();
        // Null animators are dropped before the set is built.
        for (ValueAnimator animator : (Iterable<ValueAnimator>) iterable) {
            if (animator != null) {
                list.add(animator);
            }
        }
        set.playTogether(list);
        AnimationStartAction startAction = new AnimationStartAction(button.presenter);
        AnimationEndAction endAction = new AnimationEndAction(this);
        // The end action receives this provider and reaches the presenter through its button when
        // it runs.
        set.addListener(new AnimationCallbacks(endAction, startAction));
        return set;
    }
}
