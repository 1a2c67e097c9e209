/*
 * Bound reference to the presenter's revert-start step. When the revert animation begins, it
 * blocks clicks and puts the presenter into MORPHING, logging the state before and after.
 */
package app.loadingbutton.presenter;

import java.util.Objects;

import app.ui.progress.task.ProgressButtonPresenter;
import app.logging.Logger;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class AnimationRevertStartAction extends FunctionReferenceImpl implements Function0 {
    public AnimationRevertStartAction(ProgressButtonPresenter progressButtonPresenter) {
        super(0, progressButtonPresenter, ProgressButtonPresenter.class, "animationRevertStart", "animationRevertStart()V", 0);
    }

    @Override
    public Unit invoke() {
        ProgressButtonPresenter progressButtonPresenter = (ProgressButtonPresenter) this.receiver;
        // Throws if the bound receiver is null.
        Objects.requireNonNull(progressButtonPresenter);
        Logger logger = ProgressButton.Companion.logger;
        Logger.logWithTrace$default(logger, "ProgressButtonPresenter.animationRevertStart", new StringBuilder("state: ").append(progressButtonPresenter.state).toString(), null, 4, null);
        // Clicks stay disabled until the revert-end step re-enables them.
        progressButtonPresenter.view.setClickable(false);
        // This is the same MORPHING state as the forward morph, but the revert-end step moves to
        // IDLE whatever the state has become in the meantime.
        progressButtonPresenter.state = ProgressButtonPresenter.ProgressButtonState.MORPHING;
        Logger.logWithTrace$default(logger, "ProgressButtonPresenter.animationRevertStart", new StringBuilder("newState: ").append(progressButtonPresenter.state).toString(), null, 4, null);
        return Unit.INSTANCE;
    }
}
