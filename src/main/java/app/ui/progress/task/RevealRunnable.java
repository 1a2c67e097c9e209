package app.ui.progress.task;

/**
 * Starts the reveal animation of the presenter's view when run.
 */
public final class RevealRunnable implements Runnable {
    public final ProgressButtonPresenter owner;

    public RevealRunnable(ProgressButtonPresenter presenter) {
        this.owner = presenter;
    }

    @Override
    public final void run() {
        // Posted on the main looper once the morph to the spinner has ended with the loading done.
        this.owner.view.startRevealAnimation();
    }
}
