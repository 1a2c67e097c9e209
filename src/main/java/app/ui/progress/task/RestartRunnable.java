package app.ui.progress.task;

public final class RestartRunnable implements Runnable {
    public final ProgressButtonPresenter owner;

    public RestartRunnable(ProgressButtonPresenter presenter) {
        this.owner = presenter;
    }

    @Override
    public final void run() {
        // The spinner stops before the button morphs back to its text.
        this.owner.view.onCreate();
        this.owner.view.onPause();
    }
}
