/*
 * A text view that acts as a progress button: on request it saves its label state, runs a morph
 * animation, draws a spinning or determinate progress drawable, and later runs a revert animation
 * and restores the label. Control goes through a ProgressButtonPresenter whose state decides what
 * startAnimation, revertAnimation, onDraw, setProgress and programmatic clicks do, while the view
 * supplies the drawing and animation steps the presenter calls back. The shared state is an
 * InitialState snapshot of width, text, enabled and loading. setText, setEnabled and setLoading
 * write into it, but while the presenter is busy (or, for non-null text, not idle) they change
 * only the snapshot, which showText applies later.
 */
package ru.cyleto.loadingui.loadingbutton;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.selribex.dct.R;

import app.util.CoroutineUtils;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import app.ui.anim.AnimationEndListener;
import app.loadingbutton.presenter.InitProgressButtonAction;
import app.loadingbutton.presenter.MorphAnimatorProvider;
import app.loadingbutton.presenter.ProgressButton;
import app.loadingbutton.presenter.RevertAnimatorProvider;
import app.loadingbutton.presenter.SpinningDrawableProvider;
import app.ui.anim.ProgressMode;
import app.ui.anim.SpinningDrawable;
import app.ui.progress.task.ProgressButtonPresenter;
import app.ui.progress.task.ProgressButtonPresenter.ProgressButtonState;
import app.ui.progress.task.RevertRunnable;
import app.logging.Logger;

public final class CircularProgressText extends AppCompatTextView implements ProgressButton, LifecycleObserver {

    /**
     * Snapshot of the label as it should look once progress ends. It stays null until the first
     * setText, setLoading, setEnabled or saveInitialState call, and showText reads it back.
     */
    public InitialState initialState;
    /**
     * Decides whether state_loading is in the drawable state and which corner radius
     * drawableStateChanged applies. setLoading changes it only when the presenter is not busy.
     */
    public boolean loading;
    public float paddingProgress;
    public float finalCorner;
    public float initialCorner;
    public Drawable drawableBackground;
    public float spinningBarWidth = 10.0F;
    /**
     * getContext() is usable here because field initializers run after the super constructor has
     * stored the context.
     */
    public int spinningBarColor = ContextCompat.getColor(getContext(), android.R.color.black);
    /**
     * Each size, animator and drawable below is built by its provider on first read and then
     * cached for the life of the view, so later layout changes do not recompute it.
     */
    public final Lazy finalWidthLazy = LazyKt.lazy(new ProgressSizeProvider(1, this));
    public final Lazy finalHeightLazy = LazyKt.lazy(new ProgressSizeProvider(0, this));
    public final Lazy initialHeightLazy = LazyKt.lazy(new ProgressSizeProvider(2, this));
    /**
     * Initial end listeners. startAnimation and revertAnimation replace them, and the stored one
     * is attached when the matching animation starts.
     */
    public Function0<Unit> morphEndListener = NoOpAction.MORPH_END;
    public Function0<Unit> revertEndListener = NoOpAction.REVERT_END;
    public final ProgressButtonPresenter presenter = new ProgressButtonPresenter(this);
    /**
     * Merged into the drawable state while loading is true, so state-based drawables and colors
     * can match the loading attribute.
     */
    public final int[] loadingState = {R.attr.state_loading};
    public final Lazy morphAnimatorLazy = LazyKt.lazy(new MorphAnimatorProvider(this));
    public final Lazy morphRevertAnimatorLazy = LazyKt.lazy(new RevertAnimatorProvider(this));
    public final Lazy progressDrawableLazy = LazyKt.lazy(new SpinningDrawableProvider(this));

    public CircularProgressText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init receives defStyleAttr 0, passed on unchanged to InitProgressButtonAction.
        init(context, attrs, 0);
    }

    /**
     * A value equal to the loading field returns before anything is touched. Otherwise the flag is
     * first recorded in the snapshot and is applied to the view only when the presenter is not
     * busy; an exception from isBusy is ignored and the flag is applied. Applying it rebuilds the
     * drawable state, which adds or removes state_loading and resets the corner radius.
     */
    private final void setLoading(boolean loading) {
        Logger logger = ProgressButton.Companion.logger;
        Logger.logWithTrace(logger, "CircularProgressText.isLoading", String.valueOf(loading), null, 4, null);
        if (loading == this.loading) {
            return;
        }
        InitialState state = this.initialState;
        // Mask 7 keeps width, text and enabled from the existing or freshly taken snapshot and
        // replaces only isLoading. For example, (240, "Save", true, false) with loading true
        // becomes (240, "Save", true, true).
        this.initialState = InitialState.copy(state == null ? getSavedState() : state, 0, null, false, loading, 7);
        InitialState savedState = this.initialState;
        String stateText;
        if (savedState == null || (stateText = savedState.toString()) == null) {
            stateText = "null";
        }
        Logger.logWithTrace(logger, "CircularProgressText.isLoading", stateText, null, 4, null);
        try {
            if (presenter.isBusy()) {
                return;
            }
        } catch (Exception ignored) {
        }
        Logger.logWithTrace(ProgressButton.Companion.logger, "CircularProgressText.isLoading",
                "refreshDrawableState to: " + loading, null, 4, null);
        this.loading = loading;
        // refreshDrawableState makes the framework call drawableStateChanged, which rebuilds the
        // state through onCreateDrawableState.
        refreshDrawableState();
    }

    /**
     * Runs on ON_DESTROY through the lifecycle adapter. In BEFORE_DRAW nothing is touched, so the
     * lazily built animators are not created only to be thrown away. Otherwise each animator is
     * ended, stripped of its listeners and then cancelled, so the cancel reports to none of the
     * removed listeners.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public final void dispose() {
        if (presenter.state != ProgressButtonState.BEFORE_DRAW) {
            Animator morphAnimator = getMorphAnimator();
            morphAnimator.end();
            morphAnimator.removeAllListeners();
            morphAnimator.cancel();
            Animator morphRevertAnimator = getMorphRevertAnimator();
            morphRevertAnimator.end();
            morphRevertAnimator.removeAllListeners();
            morphRevertAnimator.cancel();
        }
    }

    @Override
    public void drawableStateChanged() {
        Logger logger = ProgressButton.Companion.logger;
        Logger.logWithTrace(logger, "CircularProgressText", "drawableStateChanged", null, 4, null);
        super.drawableStateChanged();
        try {
            // While busy, the running animation owns the corner radius. When not busy, loading
            // picks finalCorner and otherwise initialCorner. Nothing changes without a gradient.
            if (!presenter.isBusy()) {
                Logger.logWithTrace(logger, "CircularProgressText",
                        new StringBuilder().append("drawableStateChanged.cornerRadius.")
                        .append(loading ? "finalCorner" : "initialCorner").toString(), null, 4, null);
                // getDrawableBackground throws until a background is set. The catch below swallows
                // that and any other failure, leaving the radius as it was.
                GradientDrawable gradient = CoroutineUtils.parseGradientDrawable(getDrawableBackground());
                if (gradient != null) {
                    gradient.setCornerRadius(loading ? getFinalCorner() : getInitialCorner());
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Read from the spinning drawable, which is created on its first access.
     */
    public ProgressMode getProgressType() {
        return getProgressAnimatedDrawable().progressType;
    }

    public ProgressButtonState getState() {
        return presenter.state;
    }

    public void init(Context context, AttributeSet attributeSet, int defStyleAttr) {
        // Attribute reading and setup run inside CoroutineUtils.runSafely through
        // InitProgressButtonAction.
        CoroutineUtils.runSafely(new InitProgressButtonAction(this, attributeSet, defStyleAttr, context));
    }

    @Override
    public void applyAttributes(TypedArray tArray) {
        // getDimension returns pixels. The final corner defaults to 100 and the bar width to 10,
        // while the initial corner and padding default to 0. The color falls back to the current
        // bar color, which is black unless it was already changed.
        setInitialCorner(tArray.getDimension(R.styleable.CircularProgressText_initialCornerAngle, 0.0F));
        setFinalCorner(tArray.getDimension(R.styleable.CircularProgressText_finalCornerAngle, 100.0F));
        setSpinningBarWidth(tArray.getDimension(R.styleable.CircularProgressText_spinning_bar_width, 10.0F));
        setSpinningBarColor(tArray.getColor(R.styleable.CircularProgressText_spinning_bar_color, getSpinningBarColor()));
        setPaddingProgress(tArray.getDimension(R.styleable.CircularProgressText_spinning_bar_padding, 0.0F));
    }

    public void revertAnimation(Function0<Unit> onAnimationEndListener) {
        // Stored before the state is checked, so the listener is replaced even when the current
        // state makes this call do nothing. startMorphRevertAnimation attaches it when the revert
        // begins.
        revertEndListener = onAnimationEndListener;
        ProgressButtonPresenter presenter = this.presenter;
        Logger.logWithTrace(ProgressButton.Companion.logger, "ProgressButtonPresenter.revertAnimation",
                new StringBuilder("state: ").append(presenter.state).toString(), null, 4, null);
        // Branches go by the ordinal of the current ProgressButtonState.
        int ordinal = presenter.state.ordinal();
        // Ordinal 2 defers the revert so progress stays up at least 300 ms. If it started 120 ms
        // ago, the delay is 180 ms; after 500 ms it is 0. Ordinals 3 and 4 revert at once, 5 ends
        // the morph first and then reverts, 7 reverts, and any other ordinal does nothing.
        if (ordinal != 2) {
            if (ordinal != 3 && ordinal != 4) {
                if (ordinal != 5) {
                    if (ordinal != 7) {
                        return;
                    }
                } else {
                    presenter.view.stopMorphAnimation();
                }
            }
            presenter.view.startMorphRevertAnimation();
        } else {
            // Posted to the main looper, so the deferred revert runs on the UI thread.
            new Handler(Looper.getMainLooper()).postDelayed(new RevertRunnable(presenter),
                    Math.max(0L, 300 + presenter.progressStartTime - System.currentTimeMillis()));
        }
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        Logger.logWithTrace(ProgressButton.Companion.logger, "CircularProgressText", "onCreateDrawableState", null, 4,
                null);
        // One extra slot is requested because mergeDrawableStates writes state_loading into the
        // array's free trailing space; without it the merge would run out of room. If the merge
        // fails, the trace is printed and the state is returned without the flag.
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        try {
            if (loading) {
                TextView.mergeDrawableStates(drawableState, loadingState);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return drawableState;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ProgressButtonPresenter presenter = this.presenter;
        Logger logger = ProgressButton.Companion.logger;
        Logger.logWithTrace(logger, "ProgressButtonPresenter.onDraw",
                new StringBuilder("state: ").append(presenter.state).toString(), null, 4, null);
        // Branches go by the ordinal of the current ProgressButtonState.
        int ordinal = presenter.state.ordinal();
        // Ordinal 0 becomes IDLE on the draw that sees it. Ordinal 6 snapshots the label and
        // starts the morph, 2 draws the spinner and 3 calls drawRevealAnimation. Any other ordinal
        // draws only the text from super.onDraw.
        if (ordinal != 0) {
            if (ordinal != 6) {
                if (ordinal != 2) {
                    if (ordinal == 3) {
                        presenter.view.drawRevealAnimation(canvas);
                    }
                } else {
                    presenter.view.drawSpinner(canvas);
                }
            } else {
                presenter.view.saveInitialState();
                presenter.view.startMorphAnimation();
            }
        } else {
            presenter.state = ProgressButtonState.IDLE;
            Logger.logWithTrace(logger, "ProgressButtonPresenter.onDraw",
                    new StringBuilder("newState: ").append(presenter.state).toString(), null, 4, null);
        }
    }

    public void startAnimation(Function0<Unit> onAnimationEndListener) {
        // The listener is stored in every state. In BEFORE_DRAW only the state moves to
        // WAITING_PROGRESS and no animator starts yet. From IDLE the label is snapshotted and the
        // morph starts at once, and any other state starts nothing.
        morphEndListener = onAnimationEndListener;
        ProgressButtonPresenter presenter = this.presenter;
        Logger logger = ProgressButton.Companion.logger;
        Logger.logWithTrace(logger, "ProgressButtonPresenter.startAnimation",
                new StringBuilder("state: ").append(presenter.state).toString(), null, 4, null);
        ProgressButtonState state = presenter.state;
        if (state == ProgressButtonState.BEFORE_DRAW) {
            presenter.state = ProgressButtonState.WAITING_PROGRESS;
            Logger.logWithTrace(logger, "ProgressButtonPresenter.startAnimation",
                    new StringBuilder("newState: ").append(presenter.state).toString(), null, 4, null);
        } else if (state == ProgressButtonState.IDLE) {
            presenter.view.saveInitialState();
            presenter.view.startMorphAnimation();
        }
    }

    @Override
    public void startMorphAnimation() {
        // The morph AnimatorSet is built once and reused. Each call adds a new
        // AnimationEndListener bound to the current morphEndListener before starting it.
        AnimatorSet animator = getMorphAnimator();
        Function0<Unit> animationEndListener = morphEndListener;
        animator.addListener(new AnimationEndListener(animator, animationEndListener));
        getMorphAnimator().start();
    }

    @Override
    public void showText() {
        Logger logger = ProgressButton.Companion.logger;
        InitialState state = this.initialState;
        String stateText;
        if (state == null || (stateText = state.toString()) == null) {
            stateText = "null";
        }
        Logger.logWithTrace(logger, "CircularProgressText.recoverInitialState", stateText, null, 4, null);
        InitialState textState = this.initialState;
        setText(textState != null ? textState.initialText : null);
        InitialState loadingSource = this.initialState;
        setLoading(loadingSource != null ? loadingSource.isLoading : loading);
        InitialState enabledSource = this.initialState;
        setEnabled(enabledSource != null ? enabledSource.isEnabled : isEnabled());
    }

    @Override
    public void setEnabled(boolean value) {
        Logger logger = ProgressButton.Companion.logger;
        Logger.logWithTrace(logger, "CircularProgressText.setEnabled", String.valueOf(value), null, 4, null);
        // Equal values return at once. The requested flag is recorded in the snapshot, and while
        // the presenter is busy the view itself keeps its old enabled value.
        if (isEnabled() == value) {
            return;
        }
        InitialState state = this.initialState;
        boolean savedEnabled;
        if (state != null) {
            savedEnabled = value;
        } else {
            // When no snapshot exists yet, the fresh one keeps the current enabled value rather
            // than the requested one.
            state = getSavedState();
            savedEnabled = isEnabled();
        }
        // Mask 11 keeps width, text and loading from the snapshot and takes only enabled from
        // savedEnabled.
        this.initialState = InitialState.copy(state, 0, null, savedEnabled, false, 11);
        InitialState savedState = this.initialState;
        String stateText;
        if (savedState == null || (stateText = savedState.toString()) == null) {
            stateText = "null";
        }
        Logger.logWithTrace(logger, "CircularProgressText.setEnabled", stateText, null, 4, null);
        try {
            if (presenter.isBusy()) {
                return;
            }
        } catch (Exception ignored) {
        }
        Logger.logWithTrace(ProgressButton.Companion.logger, "CircularProgressText.setEnabled",
                "refreshDrawableState to: " + value, null, 4, null);
        super.setEnabled(value);
    }

    public void setProgress(float value) {
        ProgressButtonState waitingProgress = ProgressButtonState.WAITING_PROGRESS;
        ProgressButtonState morphing = ProgressButtonState.MORPHING;
        ProgressButtonState current = presenter.state;
        ProgressButtonState progress = ProgressButtonState.PROGRESS;
        // Only PROGRESS, MORPHING and WAITING_PROGRESS accept progress; any other state throws
        // IllegalStateException.
        if (current != progress && current != morphing && current != waitingProgress) {
            throw new IllegalStateException(new StringBuilder("Set progress in being called in the wrong state: ")
                    .append(presenter.state).append('.').append(" Allowed states: ").append(progress).append(", ")
                    .append(morphing).append(", ").append(waitingProgress).toString());
        }
        SpinningDrawable progressDrawable = getProgressAnimatedDrawable();
        // The first value switches an indeterminate spinner to determinate mode and stops its
        // spinning.
        if (progressDrawable.progressType == ProgressMode.INDETERMINATE) {
            progressDrawable.stop();
            progressDrawable.progressType = ProgressMode.DETERMINATE;
        }
        // The equality check uses the unclamped value, so 130 with progress already at 100 still
        // stores 100 and redraws. Values are clamped to 0..100, so 130 becomes 100 and -5 becomes
        // 0.
        if (progressDrawable.progress != value) {
            if (value > 100.0F) {
                value = 100.0F;
            } else if (value < 0.0F) {
                value = 0.0F;
            }
            progressDrawable.progress = value;
            progressDrawable.view.invalidate();
        }
    }

    public void setProgressType(ProgressMode value) {
        SpinningDrawable progressDrawable = getProgressAnimatedDrawable();
        // Unlike setProgress, this changes the mode without stopping the drawable.
        progressDrawable.progressType = value;
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        Logger logger = ProgressButton.Companion.logger;
        StringBuilder builder = new StringBuilder("setText: ");
        String result;
        if (text == null || (result = text.toString()) == null) {
            result = "null";
        }
        Logger.logWithTrace(logger, "CircularProgressText", builder.append(result).toString(), null, 4, null);
        try {
            // The first text ever set creates the snapshot and is then shown. Mask 13 takes only
            // the text from the argument.
            if (this.initialState == null) {
                this.initialState = InitialState.copy(getSavedState(), 0, text, false, false, 13);
                InitialState savedState = this.initialState;
                String stateText;
                if (savedState == null || (stateText = savedState.toString()) == null) {
                    stateText = "null";
                }
                Logger.logWithTrace(logger, "CircularProgressText.setText", stateText, null, 4, null);
            } else if (text != null && !presenter.isIdle()) {
                InitialState state = this.initialState;
                this.initialState = InitialState.copy(state == null ? getSavedState() : state, 0, text, false, false,
                        13);
                InitialState savedState = this.initialState;
                String stateText;
                if (savedState == null || (stateText = savedState.toString()) == null) {
                    stateText = "null";
                }
                Logger.logWithTrace(logger, "CircularProgressText.setText", stateText, null, 4, null);
                return;
            }
        } catch (Exception ignored) {
        }
        super.setText(text, type);
    }

    @Override
    public void drawSpinner(Canvas canvas) {
        SpinningDrawable progressDrawable = getProgressAnimatedDrawable();
        // A stopped drawable is started instead of drawn on this pass, so the spinner shows from a
        // later draw onward.
        if (progressDrawable.isRunning()) {
            progressDrawable.draw(canvas);
        } else {
            progressDrawable.start();
        }
    }

    @Override
    public void startMorphRevertAnimation() {
        // Loading is cleared first so the drawable state and corner radius leave the loading look;
        // while busy, setLoading only stores false in the snapshot. The revert animator is built
        // once and gets a fresh end listener on each call.
        setLoading(false);
        AnimatorSet animator = getMorphRevertAnimator();
        Function0<Unit> animationEndListener = revertEndListener;
        animator.addListener(new AnimationEndListener(animator, animationEndListener));
        getMorphRevertAnimator().start();
    }

    @Override
    public void saveInitialState() {
        // Replaces the snapshot with the view's current width, text, enabled and loading,
        // discarding any values stored while busy.
        this.initialState = getSavedState();
        Logger logger = ProgressButton.Companion.logger;
        InitialState state = this.initialState;
        String stateText;
        if (state == null || (stateText = state.toString()) == null) {
            stateText = "null";
        }
        Logger.logWithTrace(logger, "CircularProgressText.saveInitialState", stateText, null, 4, null);
    }

    /**
     * Public static bridges that let code outside this class reach the private getInitialHeight
     * and setLoading.
     */
    public static final int getInitialHeight(CircularProgressText text) {
        return text.getInitialHeight();
    }

    private final int getInitialHeight() {
        return ((Number) initialHeightLazy.getValue()).intValue();
    }

    private final AnimatorSet getMorphAnimator() {
        return (AnimatorSet) morphAnimatorLazy.getValue();
    }

    private final AnimatorSet getMorphRevertAnimator() {
        return (AnimatorSet) morphRevertAnimatorLazy.getValue();
    }

    private final SpinningDrawable getProgressAnimatedDrawable() {
        return (SpinningDrawable) progressDrawableLazy.getValue();
    }

    private final InitialState getSavedState() {
        // Reads live view values, so the width is 0 if this runs before the view is laid out.
        return new InitialState(getWidth(), getText(), isEnabled(), loading);
    }

    public static final void setLoadingOf(CircularProgressText text, boolean loading) {
        text.setLoading(loading);
    }

    @Override
    public boolean callOnClick() {
        // Programmatic clicks are refused with false unless the presenter is idle.
        if (!presenter.isIdle()) {
            return false;
        }
        return super.callOnClick();
    }

    @Override
    public Drawable getDrawableBackground() {
        Drawable drawable = drawableBackground;
        // Throws UninitializedPropertyAccessException until setDrawableBackground has been called;
        // the throw null line is never reached.
        if (drawable == null) {
            Intrinsics.throwUninitializedPropertyAccessException("drawableBackground");
            throw null;
        }
        return drawable;
    }

    public float getFinalCorner() {
        return finalCorner;
    }

    @Override
    public int getFinalHeight() {
        // Computed on first read and cached, so later layout changes do not update it.
        return ((Number) finalHeightLazy.getValue()).intValue();
    }

    @Override
    public int getFinalWidth() {
        return ((Number) finalWidthLazy.getValue()).intValue();
    }

    public float getInitialCorner() {
        return initialCorner;
    }

    @Override
    public float getPaddingProgress() {
        return paddingProgress;
    }

    @Override
    public int getSpinningBarColor() {
        return spinningBarColor;
    }

    @Override
    public float getSpinningBarWidth() {
        return spinningBarWidth;
    }

    @Override
    public void stopProgressAnimation() {
        getProgressAnimatedDrawable().stop();
    }

    @Override
    public void startRevealAnimation() {
        Intrinsics.throwUninitializedPropertyAccessException("revealAnimatedDrawable");
        throw null;
    }

    @Override
    public void drawRevealAnimation(Canvas canvas) {
        Intrinsics.throwUninitializedPropertyAccessException("revealAnimatedDrawable");
        throw null;
    }

    @Override
    public void hideText() {
        // Null text always passes through setText, so the label clears even mid-animation while an
        // existing snapshot keeps its text.
        setText((CharSequence) null);
    }

    @Override
    public void setDrawableBackground(Drawable value) {
        drawableBackground = value;
    }

    @Override
    public void setFinalCorner(float value) {
        finalCorner = value;
    }

    @Override
    public void setInitialCorner(float value) {
        initialCorner = value;
    }

    @Override
    public void setPaddingProgress(float value) {
        paddingProgress = value;
    }

    @Override
    public void setSpinningBarColor(int value) {
        spinningBarColor = value;
    }

    @Override
    public void setSpinningBarWidth(float value) {
        spinningBarWidth = value;
    }

    @Override
    public void stopMorphAnimation() {
        // end() jumps the morph to its final values instead of leaving the view mid-morph.
        getMorphAnimator().end();
    }

    /**
     * Immutable label state to restore. Equality and hash cover all four fields, and text is
     * compared with null-safe equals.
     */
    public static final class InitialState {
        public final int initialWidth;
        public final CharSequence initialText;
        public final boolean isEnabled;
        public final boolean isLoading;

        // Each set bit of mask takes the matching field from state instead of the argument.
        public static InitialState copy(InitialState state, int initialWidth, CharSequence initialText,
                boolean isEnabled, boolean isLoading, int mask) {
            // Any set bit reads from state, so state must be non-null whenever mask is non-zero;
            // the callers here pass a fresh snapshot when none exists. For example, mask 13
            // (1+4+8) with state (120, "Go", true, false) and text "Wait" gives (120, "Wait",
            // true, false).
            int width = (mask & 1) != 0 ? state.initialWidth : initialWidth;
            CharSequence text = (mask & 2) != 0 ? state.initialText : initialText;
            boolean enabled = (mask & 4) != 0 ? state.isEnabled : isEnabled;
            boolean loadingValue = (mask & 8) != 0 ? state.isLoading : isLoading;
            return new InitialState(width, text, enabled, loadingValue);
        }

        public InitialState(int initialWidth, CharSequence initialText, boolean isEnabled, boolean isLoading) {
            this.initialWidth = initialWidth;
            this.initialText = initialText;
            this.isEnabled = isEnabled;
            this.isLoading = isLoading;
        }

        @Override
        public boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof InitialState) {
                    InitialState other = (InitialState) obj;
                    if (initialWidth == other.initialWidth && Intrinsics.areEqual(initialText, other.initialText)
                            && isEnabled == other.isEnabled && isLoading == other.isLoading) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Fields are folded with factor 31. Width 200, null text, enabled true and loading
            // false give ((200*31+0)*31+1)*31+0 = 5958231.
            int result = initialWidth * 31;
            CharSequence text = initialText;
            result = (result + (text != null ? text.hashCode() : 0)) * 31;
            result = (result + (isEnabled ? 1 : 0)) * 31;
            return result + (isLoading ? 1 : 0);
        }

        @Override
        public String toString() {
            return new StringBuilder("InitialState(initialWidth=").append(initialWidth).append(", initialText=")
                    .append(initialText).append(", isEnabled=").append(isEnabled).append(", isLoading=")
                    .append(isLoading).append(")").toString();
        }
    }
}
