/*
 * DebouncedClickListener posts this 400 ms after a click to turn its view back on; any exception
 * is caught and printed.
 */
package app.util;

/**
 * Re-enables the view.
 */
public final class ReEnableRunnable implements Runnable {
    public final DebouncedClickListener owner;

    @Override
    public final void run() {
        try {
            owner.view.setEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ReEnableRunnable(DebouncedClickListener owner) {
        this.owner = owner;
    }
}
