/*
 * Re-runs the info dialog's status refresh on every change to the observed value, ignoring the new
 * value and reaching the dialog through its inflater.
 */
package app.ui.setup;

import androidx.lifecycle.Observer;

public final class ConfigObserver<T> implements Observer<T> {
    public final InfoDialog.InfoDialogInflater host;

    public ConfigObserver(InfoDialog.InfoDialogInflater infoDialogInflater) {
        this.host = infoDialogInflater;
    }

    @Override
    public void onChanged(T obj) {
        this.host.dialog.updateStatus();
    }
}
