/*
 * Declares what the loading-button animations need from a view: sizes, colors, padding and a
 * background for the spinner and the morph, control over text and clicks, and the animation entry
 * points. As a Drawable.Callback it can redraw drawables attached to it, and as a
 * LifecycleObserver it can be registered for lifecycle events. Its companion holds the one logger
 * that every trace call in these classes uses.
 */
package app.loadingbutton.presenter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import app.logging.Logger;

import androidx.lifecycle.LifecycleObserver;

public interface ProgressButton extends Drawable.Callback, LifecycleObserver {
    public static final Companion Companion = ProgressButton.Companion.instance;

    Context getContext();

    Drawable getDrawableBackground();

    int getFinalHeight();

    int getFinalWidth();

    float getPaddingProgress();

    int getSpinningBarColor();

    float getSpinningBarWidth();

    // The steps of the button's animation. Of these methods only dispose runs on a lifecycle
    // event (ON_DESTROY).
    void startRevealAnimation();

    void invalidate();

    void stopProgressAnimation();

    void drawSpinner(Canvas canvas);

    void applyAttributes(TypedArray typedArray);

    void hideText();

    void startMorphAnimation();

    void saveInitialState();

    void showText();

    void setBackground(Drawable drawable);

    void setClickable(boolean clickable);

    void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom);

    /**
     * The morph and revert animators reshape this drawable's corners, and the spinner reads its
     * padding.
     */
    void setDrawableBackground(Drawable drawable);

    void setFinalCorner(float f);

    void setInitialCorner(float f);

    void setPaddingProgress(float f);

    void setSpinningBarColor(int i);

    void setSpinningBarWidth(float f);

    void drawRevealAnimation(Canvas canvas);

    void startMorphRevertAnimation();

    void dispose();

    void stopMorphAnimation();

    public static final class Companion {
        public static final Companion instance = new Companion();
        public static final Logger logger;

        static {
            Logger logger2 = new Logger();
            // Starts with enabled set to false.
            logger2.enabled = false;
            logger = logger2;
        }
    }
}
