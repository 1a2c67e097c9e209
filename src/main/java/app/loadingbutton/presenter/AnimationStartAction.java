/*
 * Bound reference to the presenter's animation-start step, which runs as the morph begins. It
 * hides the text, blocks clicks, clears all four compound drawables and enters MORPHING, logging
 * the state before and after.
 */
package app.loadingbutton.presenter;

import java.util.Objects;

import app.ui.progress.task.ProgressButtonPresenter;
import app.logging.Logger;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class AnimationStartAction extends FunctionReferenceImpl implements Function0 {
    public AnimationStartAction(ProgressButtonPresenter progressButtonPresenter) {
        super(0, progressButtonPresenter, ProgressButtonPresenter.class, "animationStart", "animationStart()V", 0);
    }

    @Override
    public Unit invoke() {
        ProgressButtonPresenter progressButtonPresenter = (ProgressButtonPresenter) this.receiver;
        Objects.requireNonNull(progressButtonPresenter);
        Logger logger = ProgressButton.Companion.logger;
        Logger.logWithTrace$default(logger, "ProgressButtonPresenter.animationStart", new StringBuilder("state: ").append(progressButtonPresenter.state).toString(), null, 4, null);
        ProgressButton progressButton = progressButtonPresenter.view;
        progressButton.hideText();
        progressButton.setClickable(false);
        // Passing null for every side removes any icons around the text for the duration of the
        // morph.
        progressButton.setCompoundDrawables(null, null, null, null);
        // The morph end action reads the state left here, or whatever replaced it during the
        // morph, to choose the next state.
        progressButtonPresenter.state = ProgressButtonPresenter.ProgressButtonState.MORPHING;
        Logger.logWithTrace$default(logger, "ProgressButtonPresenter.animationStart", new StringBuilder("newState: ").append(progressButtonPresenter.state).toString(), null, 4, null);
        return Unit.INSTANCE;
    }
}
