/*
 * Creates the spinner drawn inside the collapsed button and registers the button as its drawable
 * callback. The spinner's size comes from the button's final dimensions, the progress padding and
 * the background padding.
 */
package app.loadingbutton.presenter;

import android.graphics.Rect;

import java.util.Objects;

import app.ui.anim.SpinningDrawable;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import ru.cyleto.loadingui.loadingbutton.CircularProgressText;

public final class SpinningDrawableProvider extends Lambda<SpinningDrawable> implements Function0<SpinningDrawable> {
    public final CircularProgressText button;

    public SpinningDrawableProvider(CircularProgressText circularProgressText) {
        super(0);
        this.button = circularProgressText;
    }

    @Override
    public SpinningDrawable invoke() {
        ProgressButton progressButton = this.button;
        Objects.requireNonNull(progressButton);
        SpinningDrawable spinningDrawable = new SpinningDrawable(progressButton, progressButton.getSpinningBarWidth(), progressButton.getSpinningBarColor(), null, 8);
        // Centers the spinner in the collapsed button, inset by the progress padding.
        int inset = (progressButton.getFinalWidth() - progressButton.getFinalHeight()) / 2;
        // getPadding fills this rectangle with the background's padding on each side.
        Rect rect = new Rect();
        progressButton.getDrawableBackground().getPadding(rect);
        // For example, a final size of 200 by 60, a padding of 5 and a background padding of 2 on
        // each side give an inset of 70, left 77, right 123, top 7 and bottom 53, which is a
        // 46-pixel square.
        int left = (int) progressButton.getPaddingProgress() + inset + rect.bottom;
        int right = progressButton.getFinalWidth() - inset - (int) progressButton.getPaddingProgress() - rect.bottom;
        int bottom = progressButton.getFinalHeight() - (int) progressButton.getPaddingProgress() - rect.bottom;
        spinningDrawable.setBounds(left, (int) progressButton.getPaddingProgress() + rect.top, right, bottom);
        // Lets the button redraw when the spinner invalidates itself.
        spinningDrawable.setCallback(progressButton);
        return spinningDrawable;
    }
}
