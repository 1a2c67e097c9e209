/*
 * Exposes two styleable attribute arrays; the first one drives the button's attribute parsing.
 */
package app.loadingbutton;

import com.selribex.dct.R;

public final class ProgressStyleables {
    public static final int[] attrs = R.styleable.CircularProgressText;
    public static final int[] backgroundAttrs = R.styleable.SmoothProgressBar;
}
