/*
 * Builds the reverse of the morph. Corner radius, width and height animate together over 100 ms,
 * from their progress values back to the button's original ones. Listeners run the revert start
 * and end actions on the presenter. A new set is built on each call.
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

public final class RevertAnimatorProvider extends Lambda<AnimatorSet> implements Function0<AnimatorSet> {
    public final CircularProgressText button;

    public RevertAnimatorProvider(CircularProgressText circularProgressText) {
        super(0);
        this.button = circularProgressText;
    }

    @Override
    public AnimatorSet invoke() {
        AnimatorSet set = new AnimatorSet();
        ValueAnimator[] animators = new ValueAnimator[3];
        // Radii run from final back to initial, the opposite order to the forward morph.
        animators[0] = CoroutineUtils.animateCorner(button.getDrawableBackground(), button.getFinalCorner(), button.getInitialCorner(), 100L);
        TextView textView = button;
        int width = textView.getWidth();
        CircularProgressText view = button;
        CircularProgressText.InitialState initialState = view.initialState;
        // Falls back to the current width when no initial state was saved.
        animators[1] = CoroutineUtils.animateWidth(textView, width, initialState != null ? initialState.initialWidth : view.getWidth(), 100L);
        CircularProgressText heightView = button;
        // Height starts at the final height rather than the current one, unlike width.
        animators[2] = CoroutineUtils.animateHeight(heightView, heightView.getFinalHeight(), CircularProgressText.getInitialHeight(button), 100L);
        Iterable iterable = ArraysKt.asList(animators);
        ArrayList<Animator> list = new ArrayList<>();
        for (ValueAnimator animator : (Iterable<ValueAnimator>) iterable) {
            if (animator != null) {
                list.add(animator);
            }
        }
        // Null entries are filtered out, so the set plays only the animators that were created.
        set.playTogether(list);
        AnimationRevertStartAction startAction = new AnimationRevertStartAction(button.presenter);
        AnimationRevertEndAction endAction = new AnimationRevertEndAction(button.presenter);
        // Both actions are bound to the presenter the button holds when the set is built.
        set.addListener(new AnimationCallbacks(endAction, startAction));
        return set;
    }
}
