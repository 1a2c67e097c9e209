/*
 * Computes a fresh RectF from a SpinningDrawable's current bounds, shrunk so that a stroke of
 * strokeWidth centred on the rectangle's edge stays inside them. Bounds and stroke width are read
 * on every invoke, so later changes to either are picked up.
 */
package app.ui.anim;

import android.graphics.RectF;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class StrokeInsetRect extends Lambda<RectF> implements Function0<RectF> {
    public final SpinningDrawable drawable;

    public StrokeInsetRect(SpinningDrawable progressDrawable) {
        super(0);
        this.drawable = progressDrawable;
    }

    // Drawable bounds inset by half the stroke width plus half a pixel on each side.
    @Override
    public RectF invoke() {
        RectF rectF = new RectF();
        float left = this.drawable.getBounds().left;
        float halfStroke = this.drawable.strokeWidth / 2.0f;
        // Example: left 0 with strokeWidth 4 gives 2 + 0 + 0.5 = 2.5; right 100 gives 100 - 2 -
        // 0.5 = 97.5.
        float insetLeft = halfStroke + left + 0.5f;
        rectF.left = insetLeft;
        float right = this.drawable.getBounds().right;
        rectF.right = (right - (this.drawable.strokeWidth / 2.0f)) - 0.5f;
        float top = this.drawable.getBounds().top;
        rectF.top = (this.drawable.strokeWidth / 2.0f) + top + 0.5f;
        rectF.bottom = (this.drawable.getBounds().bottom - (this.drawable.strokeWidth / 2.0f)) - 0.5f;
        return rectF;
    }
}
