package app.ui.progress.task;

public final class StopRunnable implements Runnable {
    public final ProgressView owner;

    public StopRunnable(ProgressView progressView) {
        this.owner = progressView;
    }

    @Override
    public final void run() {
        // Runs on whatever thread posts it and touches the owner's controller there.
        this.owner.controller.stop();
    }
}
