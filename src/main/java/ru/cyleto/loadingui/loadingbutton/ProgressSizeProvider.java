/*
 * Supplies sizes of the CircularProgressText held in target. Kinds 0 and 2 return its current
 * height, kind 1 its final height less a padding-based inset, and other kinds throw.
 */
package ru.cyleto.loadingui.loadingbutton;

import android.graphics.Rect;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ProgressSizeProvider extends Lambda<Integer> implements Function0<Integer> {
  public final Object target;
  public final int kind;

  public ProgressSizeProvider(int i, Object obj) {
    super(0);
    this.kind = i;
    this.target = obj;
  }

  @Override
  public final Integer invoke() {
    int i = this.kind;
    if (i == 0) {
      return ((CircularProgressText) this.target).getHeight();
    }
    if (i != 1) {
      if (i == 2) {
        return ((CircularProgressText) this.target).getHeight();
      }
      throw null;
    } else {
      Rect rect = new Rect();
      ((CircularProgressText) this.target).getDrawableBackground().getPadding(rect);
      // For example, final height 100 with padding top 10 and left 4 gives 100 - 6 * 2 = 88, and
      // abs gives the same result if left exceeds top.
      return ((CircularProgressText) this.target).getFinalHeight() - (Math.abs(rect.top - rect.left) * 2);
    }
  }
}
