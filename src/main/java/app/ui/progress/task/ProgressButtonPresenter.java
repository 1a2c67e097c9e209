package app.ui.progress.task;

import app.loadingbutton.presenter.ProgressButton;

/**
 * State of a loading button: which stage of the morph to the spinner and back it is in. The view
 * drives the animations; the start, end and revert actions move the state on.
 */
public final class ProgressButtonPresenter {
    public final ProgressButton view;
    /**
     * BEFORE_DRAW counts as idle, so the button takes clicks before its first draw.
     */
    public ProgressButtonState state = ProgressButtonState.BEFORE_DRAW;
    /**
     * When the spinner started, in milliseconds; a revert keeps it up at least 300 ms from then.
     */
    public long progressStartTime;

    public ProgressButtonPresenter(ProgressButton view) {
        this.view = view;
    }

    /**
     * True while the button morphs, one way or the other.
     */
    public boolean isBusy() {
        // Only MORPHING is busy; the WAITING states are not.
        return state == ProgressButtonState.MORPHING;
    }

    /**
     * True while the button shows its text and takes clicks, before the first draw too.
     */
    public boolean isIdle() {
        // PROGRESS, DONE, STOPPED and the WAITING states are neither idle nor busy.
        return state == ProgressButtonState.BEFORE_DRAW || state == ProgressButtonState.IDLE;
    }

    /**
     * The order is fixed: the view and the actions branch on the ordinals.
     */
    public enum ProgressButtonState {
        BEFORE_DRAW,
        IDLE,
        PROGRESS,
        DONE,
        STOPPED,
        MORPHING,
        WAITING_PROGRESS,
        WAITING_DONE,
        WAITING_TO_STOP
    }
}
