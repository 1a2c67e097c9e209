package app.ui.progress.task;

public final class StopRunnable implements Runnable {
    public final ProgressButtonPresenter owner;

    public StopRunnable(ProgressButtonPresenter presenter) {
        this.owner = presenter;
    }

    @Override
    public final void run() {
        // Runs on whatever thread posts it and touches the owner's controller there.
        this.owner.view.onStart();
    }
}
