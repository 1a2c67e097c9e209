/*
 * Finalizer that, on collection, raises a NullPointerException via throw null, prints its stack
 * trace, then does so once more.
 */
package app.ftp;

public final class FinalizerGuard {
    @Override
    public final void finalize() {
        try {
            throw null;
        } catch (Exception e) {
            e.printStackTrace();
            try {
                throw null;
            } catch (Exception err) {
                err.printStackTrace();
            }
        }
    }
}
