/*
 * Copies each download progress value into the info dialog's progress bar.
 */
package app.ui.setup;

import android.widget.ProgressBar;

import androidx.lifecycle.Observer;

public final class ProgressObserver<T> implements Observer<T> {
    public final InfoDialog.InfoDialogInflater host;

    public ProgressObserver(InfoDialog.InfoDialogInflater infoDialogInflater) {
        this.host = infoDialogInflater;
    }

    @Override
    public void onChanged(T obj) {
        // The value is cast to Integer, so the observed LiveData must hold integers; a null value
        // resets the bar to 0.
        Integer value = (Integer) obj;
        ProgressBar progressBar = this.host.dialog.getBinding().progress;
        progressBar.setProgress(value != null ? value.intValue() : 0);
    }
}
