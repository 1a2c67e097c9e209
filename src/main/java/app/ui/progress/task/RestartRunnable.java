package app.ui.progress.task;

public final class RestartRunnable implements Runnable {
    public final ProgressView owner;

    public RestartRunnable(ProgressView progressView) {
        this.owner = progressView;
    }

    @Override
    public final void run() {
        // Reset comes before start so the restarted animation begins from its initial state.
        this.owner.controller.reset();
        this.owner.controller.start();
    }
}
