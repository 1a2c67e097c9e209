package app.ui.anim;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import app.loadingbutton.presenter.ProgressButton;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * The spinner of the loading button. Indeterminate, an arc turns while it grows and shrinks;
 * determinate, it is an arc of progress percent from the top.
 */
public final class SpinningDrawable extends Drawable implements Animatable {
    /**
     * Shortest arc while the arc grows and shrinks, in degrees.
     */
    public static final float MIN_SWEEP_ANGLE = 50.0f;

    public final ProgressButton view;
    public final float strokeWidth;
    public ProgressMode progressType;
    /**
     * Determinate progress, 0 to 100.
     */
    public float progress;
    /**
     * Indeterminate arc length beyond the shortest one.
     */
    public float sweepAngle;
    /**
     * How far the whole spinner has turned.
     */
    public float angle;
    /**
     * Offset that moves the arc on each time it starts to grow again.
     */
    public float rotation;
    /**
     * True while the arc grows, false while it shrinks.
     */
    public boolean flip;
    /**
     * Whether animation frames redraw the button; off from a repeat until the arc is short again.
     */
    public boolean needsRedraw = true;
    public final Paint paint = new Paint();
    public final Lazy<RectF> fBounds = LazyKt.lazy(new StrokeInsetRect(this));
    public final AnimatorSet animatorSet = new AnimatorSet();

    /**
     * Bit 8 of mask takes the default mode, INDETERMINATE.
     */
    public SpinningDrawable(ProgressButton view, float strokeWidth, int color, ProgressMode progressType, int mask) {
        this.view = view;
        this.strokeWidth = strokeWidth;
        this.progressType = (mask & 8) != 0 ? ProgressMode.INDETERMINATE : progressType;
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
        ValueAnimator angleAnimator = ValueAnimator.ofFloat(0.0f, 360.0f);
        angleAnimator.setInterpolator(new LinearInterpolator());
        // One full turn every 2 seconds, repeating until stop ends the set.
        angleAnimator.setDuration(2000L);
        angleAnimator.setRepeatCount(ValueAnimator.INFINITE);
        angleAnimator.addUpdateListener(animation -> angle = (Float) animation.getAnimatedValue());
        AccelerateDecelerateInterpolator sweepInterpolator = new AccelerateDecelerateInterpolator();
        // The sweep runs 0 to 260 degrees; with the 50-degree minimum added, the arc spans 50 to
        // 310 degrees and never closes into a full circle.
        ValueAnimator sweepAnimator = ValueAnimator.ofFloat(0.0f, 360.0f - 2 * MIN_SWEEP_ANGLE);
        sweepAnimator.setInterpolator(sweepInterpolator);
        // Each grow or shrink phase lasts 700 ms, far shorter than one 2-second turn.
        sweepAnimator.setDuration(700L);
        sweepAnimator.setRepeatCount(ValueAnimator.INFINITE);
        sweepAnimator.addUpdateListener(new AnimationUpdateListener(this, sweepInterpolator));
        sweepAnimator.addListener(new RepeatListener(this, sweepInterpolator));
        animatorSet.playTogether(angleAnimator, sweepAnimator);
    }

    @Override
    public void draw(Canvas canvas) {
        float startAngle;
        float sweep;
        if (progressType == ProgressMode.DETERMINATE) {
            startAngle = -90.0f;
            // Progress 25 gives a 90-degree arc; -90 starts it at the top of the circle.
            sweep = progress * 360.0f / 100.0f;
        } else if (flip) {
            startAngle = angle - rotation;
            // Growing: the tail stays put while the head runs ahead, from 50 up to 310 degrees.
            sweep = sweepAngle + MIN_SWEEP_ANGLE;
        } else {
            // Shrinking: the tail catches up with the head, which stays where growing left it.
            startAngle = angle - rotation + sweepAngle;
            sweep = 360.0f - sweepAngle - MIN_SWEEP_ANGLE;
        }
        // fBounds is built on the first draw and the same RectF is reused on every later draw.
        canvas.drawArc(fBounds.getValue(), startAngle, sweep, false, paint);
    }

    @Override
    public void start() {
        // Guarded so that start on a running spinner does nothing.
        if (!isRunning()) {
            animatorSet.start();
        }
    }

    @Override
    public void stop() {
        if (isRunning()) {
            animatorSet.end();
        }
    }

    @Override
    public boolean isRunning() {
        return animatorSet.isRunning();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because only the arc is drawn; the rest of the bounds stays see-through.
        return PixelFormat.TRANSLUCENT;
    }
}
