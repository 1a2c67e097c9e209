/*
 * Initializes a progress button from its XML attributes. It reads the button's styleable
 * attributes and the standard background attribute, then builds a background drawable and applies
 * the styled values to the view. After that it releases both TypedArrays and registers the view as
 * a lifecycle observer. With no AttributeSet, neither array is read, so the default background is
 * used and no attributes are applied. Each step is traced through the shared logger, which starts
 * out disabled.
 */
package app.loadingbutton.presenter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import app.loadingbutton.ProgressStyleables;
import app.logging.Logger;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import androidx.core.content.ContextCompat;

import app.util.CoroutineUtils;

public final class InitProgressButtonAction extends Lambda<Unit> implements Function0<Unit> {
    public final ProgressButton view;
    public final AttributeSet attrs;
    public final int defStyleAttr;
    /**
     * The context the view is registered with as a lifecycle observer; it can differ from the
     * view's own context, which is the one used for styling.
     */
    public final Context context;

    public InitProgressButtonAction(ProgressButton view, AttributeSet attrs, int defStyleAttr, Context context) {
        super(0);
        this.view = view;
        this.attrs = attrs;
        this.defStyleAttr = defStyleAttr;
        this.context = context;
    }

    @Override
    public Unit invoke() {
        Logger logger = ProgressButton.Companion.logger;
        AttributeSet attributeSet = this.attrs;
        String attrsText;
        // Logs the literal text null when there are no attributes, so the trace works even when
        // the set is missing.
        if (attributeSet == null || (attrsText = attributeSet.toString()) == null) {
            attrsText = "null";
        }
        Logger.logWithTrace$default(logger, "CircularProgressText.initProgressButton.attrs", attrsText, null, 4, null);
        Logger.logWithTrace$default(logger, "CircularProgressText.initProgressButton.defStyleAttr", String.valueOf(defStyleAttr), null, 4, null);
        AttributeSet styledAttrs = this.attrs;
        TypedArray backgroundArray = null;
        TypedArray typedArray;
        if (styledAttrs != null) {
            // The final 0 means no default style resource, so values not set in the layout come
            // only from the theme style named by defStyleAttr.
            typedArray = this.view.getContext().obtainStyledAttributes(styledAttrs, ProgressStyleables.attrs, defStyleAttr, 0);
        } else {
            typedArray = null;
        }
        String typedArrayText;
        if (typedArray == null || (typedArrayText = typedArray.toString()) == null) {
            typedArrayText = "null";
        }
        Logger.logWithTrace$default(logger, "CircularProgressText.initProgressButton.typedArray", typedArrayText, null, 4, null);
        AttributeSet bgAttributeSet = this.attrs;
        if (bgAttributeSet != null) {
            // A separate one-entry array reads android:background, so index 0 of the result is the
            // background.
            int[] backgroundAttr = {android.R.attr.background};
            backgroundArray = this.view.getContext().obtainStyledAttributes(bgAttributeSet, backgroundAttr, defStyleAttr, 0);
        }
        String backgroundText;
        if (backgroundArray == null || (backgroundText = backgroundArray.toString()) == null) {
            backgroundText = "null";
        }
        Logger.logWithTrace$default(logger, "CircularProgressText.initProgressButton.typedArrayBg", backgroundText, null, 4, null);
        Drawable drawable;
        // A declared background wins. getDrawable returns null when the attribute is absent, and
        // that case also leads to the default.
        if (backgroundArray == null || (drawable = backgroundArray.getDrawable(0)) == null) {
            // No background attribute: use the default shape, turning a plain color into a gradient.
            Context viewContext = this.view.getContext();
            drawable = ContextCompat.getDrawable(viewContext, com.selribex.dct.R.drawable.shape_default);
            // The default shape resource must resolve; otherwise this throws.
            Intrinsics.checkNotNull(drawable);
            if (drawable instanceof ColorDrawable) {
                GradientDrawable gradient = new GradientDrawable();
                gradient.setColor(((ColorDrawable) drawable).getColor());
                drawable = gradient;
            }
        }
        Logger.logWithTrace$default(logger, "CircularProgressText.initProgressButton.tempDrawable", drawable.toString(), null, 4, null);
        ProgressButton progressButton = this.view;
        // Works on a mutated copy so the shared drawable state stays untouched.
        Drawable.ConstantState constantState = drawable.getConstantState();
        if (constantState != null) {
            Drawable copy = constantState.newDrawable();
            if (copy != null) {
                Drawable mutated = copy.mutate();
                if (mutated != null) {
                    drawable = mutated;
                }
            }
        }
        // When the drawable has no constant state, or copying it yields null, the original
        // drawable is stored unchanged.
        progressButton.setDrawableBackground(drawable);
        Logger.logWithTrace$default(logger, "CircularProgressText.initProgressButton.drawableBackground",
                this.view.getDrawableBackground().toString(), null, 4, null);
        ProgressButton target = this.view;
        // Reads the stored drawable back, so the view's background and the drawable whose corners
        // the animators reshape are one object.
        target.setBackground(target.getDrawableBackground());
        Logger.logWithTrace$default(logger, "CircularProgressText.initProgressButton", "typedArray config", null, 4, null);
        // Styled attributes are applied only after the background is in place.
        if (typedArray != null) {
            this.view.applyAttributes(typedArray);
        }
        Logger.logWithTrace$default(logger, "CircularProgressText.initProgressButton", "recycle", null, 4, null);
        // Both arrays are recycled once their values have been read, and neither may be used
        // afterwards.
        if (typedArray != null) {
            typedArray.recycle();
        }
        if (backgroundArray != null) {
            backgroundArray.recycle();
        }
        Logger.logWithTrace$default(logger, "CircularProgressText.initProgressButton", "addLifecycleObserver", null, 4, null);
        // Registration comes last, after the view is fully set up.
        CoroutineUtils.addLifecycleObserver(context, this.view);
        Logger.logWithTrace$default(logger, "CircularProgressText.initProgressButton", "end", null, 4, null);
        return Unit.INSTANCE;
    }
}
