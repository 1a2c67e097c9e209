/*
 * Bound reference to the presenter's revert-end step. Once the revert animation finishes, it
 * re-enables clicks, returns the state to IDLE and shows the text again, logging the state before
 * and after.
 */
package app.loadingbutton.presenter;

import java.util.Objects;

import app.ui.progress.task.ProgressButtonPresenter;
import app.logging.Logger;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class AnimationRevertEndAction extends FunctionReferenceImpl implements Function0 {
    public AnimationRevertEndAction(ProgressButtonPresenter progressButtonPresenter) {
        super(0, progressButtonPresenter, ProgressButtonPresenter.class, "animationRevertEnd", "animationRevertEnd()V", 0);
    }

    @Override
    public Unit invoke() {
        // The receiver is the presenter passed to the constructor.
        ProgressButtonPresenter progressButtonPresenter = (ProgressButtonPresenter) this.receiver;
        Objects.requireNonNull(progressButtonPresenter);
        Logger logger = ProgressButton.Companion.logger;
        Logger.logWithTrace$default(logger, "ProgressButtonPresenter.animationRevertEnd", new StringBuilder("state: ").append(progressButtonPresenter.state).toString(), null, 4, null);
        // Undoes the click lock that was set when the revert started.
        progressButtonPresenter.view.setClickable(true);
        // IDLE is set and logged before showText, so the state is already final when the text
        // reappears.
        progressButtonPresenter.state = ProgressButtonPresenter.ProgressButtonState.IDLE;
        Logger.logWithTrace$default(logger, "ProgressButtonPresenter.animationRevertEnd", new StringBuilder("newState: ").append(progressButtonPresenter.state).toString(), null, 4, null);
        progressButtonPresenter.view.showText();
        return Unit.INSTANCE;
    }
}
