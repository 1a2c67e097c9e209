package app.loadingbutton.presenter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import app.logging.Logger;

import s.q.l;

/**
 * Contract for the progress button view. Drawable.Callback lets it receive invalidations from the
 * spinner drawable.
 */
public interface ProgressButton extends Drawable.Callback, l {
    public static final Companion Companion = ProgressButton.Companion.instance;

    Context getContext();

    Drawable getDrawableBackground();

    int getFinalHeight();

    int getFinalWidth();

    float getPaddingProgress();

    int getSpinningBarColor();

    float getSpinningBarWidth();

    void startAnimation();

    void invalidate();

    void stopAnimation();

    void drawContent(Canvas canvas);

    void applyAttributes(TypedArray typedArray);

    void hideText();

    void startMorph();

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

    void drawOverlay(Canvas canvas);

    void revertMorph();

    void dispose();

    void resetAnimation();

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
