package app.ui.progress.task;

/**
 * Reverts the presenter's view from the spinner back to its text when run.
 */
public final class RevertRunnable implements Runnable {
    public final ProgressButtonPresenter owner;

    public RevertRunnable(ProgressButtonPresenter presenter) {
        this.owner = presenter;
    }

    @Override
    public final void run() {
        // The spinner stops before the button morphs back to its text.
        this.owner.view.stopProgressAnimation();
        this.owner.view.startMorphRevertAnimation();
    }
}
