package app.loadingbutton.presenter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import app.logging.Logger;

import androidx.lifecycle.LifecycleObserver;

/**
 * Contract for the progress button view. Drawable.Callback lets it receive invalidations from the
 * spinner drawable.
 */
public interface ProgressButton extends Drawable.Callback, LifecycleObserver {
    public static final Companion Companion = ProgressButton.Companion.instance;

    Context getContext();

    Drawable getDrawableBackground();

    int getFinalHeight();

    int getFinalWidth();

    float getPaddingProgress();

    int getSpinningBarColor();

    float getSpinningBarWidth();

    // The lifecycle-like names are the steps of the button's animation: onResume starts the morph
    // to the spinner and onPause the morph back, onStop saves the idle look, onDestroy ends the
    // morph, onCreate stops the spinner and onStart starts the reveal. They are not called on
    // lifecycle events; only dispose is (ON_DESTROY).
    void onStart();

    void invalidate();

    void onCreate();

    void drawSpinner(Canvas canvas);

    void applyAttributes(TypedArray typedArray);

    void hideText();

    void onResume();

    void onStop();

    void showText();

    void setBackground(Drawable drawable);

    void setClickable(boolean clickable);

    void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom);

    void setDrawableBackground(Drawable drawable);

    void setFinalCorner(float f);

    void setInitialCorner(float f);

    void setPaddingProgress(float f);

    void setSpinningBarColor(int i);

    void setSpinningBarWidth(float f);

    void drawRevealAnimation(Canvas canvas);

    void onPause();

    void dispose();

    void onDestroy();

    public static final class Companion {
        public static final Companion instance = new Companion();
        public static final Logger logger;

        static {
            // The shared logger starts with enabled set to false. Every action here logs through
            // it.
            Logger logger2 = new Logger();
            logger2.enabled = false;
            logger = logger2;
        }
    }
}
