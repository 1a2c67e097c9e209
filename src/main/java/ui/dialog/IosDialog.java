/*
 * Builds and shows a modal dialog with an optional title, an optional message and a list of
 * buttons. Each button carries a label, an accent flag, an action, and whether the dialog stays
 * open, dismisses or cancels after that action runs. Factory methods turn OK and Cancel callbacks
 * into a ButtonInfo list, then construct and show the dialog, returning null if anything throws.
 * The constructor inflates the layout and hides empty texts. It then places the buttons either in
 * a two-slot horizontal row or in a vertical stack of inflated button views. A layout listener on
 * the card caps its size at 90% of the screen.
 */
package ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.selribex.dct.R;

import app.util.CoroutineUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.MainCoroutineDispatcher;

public final class IosDialog extends Dialog {
    /**
     * Used only for accented buttons in the vertical stack; it is static, so assigning it affects
     * every dialog constructed afterwards, and the horizontal row ignores it.
     */
    public static int accentDrawable = R.drawable.default_accent;

    /**
     * Factory holds no state, so this one instance serves every caller.
     */
    public static final Factory factory = new Factory(null);

    /**
     * What a click does after the button's action runs: None leaves the dialog open, Dismiss
     * dismisses it, Cancel cancels it, which also fires any cancel listener set on the Dialog.
     */
    public enum Canceling {
        None,
        Dismiss,
        Cancel
    }

    /**
     * Immutable description of one button; the dialog reads all four fields when it binds the
     * button's view.
     */
    public static final class ButtonInfo {
        public final Function0<Unit> action;

        public final boolean accented;

        public final Canceling canceling;

        public final String text;

        /**
         * Do-nothing action substituted by the mask constructor when bit 8 is set.
         */
        public static final class DefaultButtonAction extends Lambda<Unit> implements Function0<Unit> {
            public static final DefaultButtonAction INSTANCE = new DefaultButtonAction();

            public DefaultButtonAction() {
                super(0);
            }

            @Override
            public Unit invoke() {
                return Unit.INSTANCE;
            }
        }

        public ButtonInfo(
                String text,
                boolean accented,
                Canceling canceling,
                Function0<Unit> action) {
            this.text = text;
            this.accented = accented;
            this.canceling = canceling;
            this.action = action;
        }

        @Override
        public boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof ButtonInfo) {
                    ButtonInfo buttonInfo = (ButtonInfo) obj;
                    // Actions are compared with their own equals, so two separately created
                    // lambdas doing the same work make two ButtonInfo unequal unless their class
                    // overrides equals.
                    if (Intrinsics.areEqual(this.text, buttonInfo.text) && this.accented == buttonInfo.accented && Intrinsics.areEqual(this.canceling, buttonInfo.canceling) && Intrinsics.areEqual(this.action, buttonInfo.action)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            String text = this.text;
            // Standard 31-multiplier combination; for null text, accented true, null canceling and
            // null action the steps give 0, then (0+1)*31 = 31, then 31*31 = 961, plus 0, so 961.
            int result = (text != null ? text.hashCode() : 0) * 31;
            int accentedHash = this.accented ? 1 : 0;
            result = (result + accentedHash) * 31;
            Canceling canceling = this.canceling;
            result = (result + (canceling != null ? canceling.hashCode() : 0)) * 31;
            Function0<Unit> action = this.action;
            return result + (action != null ? action.hashCode() : 0);
        }

        @Override
        public String toString() {
            // Yields for example ButtonInfo(text=OK, accented=false, canceling=Dismiss,
            // action=...), with the action printed by its own toString.
            StringBuilder builder = new StringBuilder("ButtonInfo(text=");
            builder.append(this.text);
            builder.append(", accented=");
            builder.append(this.accented);
            builder.append(", canceling=");
            builder.append(this.canceling);
            builder.append(", action=");
            builder.append(this.action);
            builder.append(")");
            return builder.toString();
        }

        // Bits in mask mark the arguments that take their default value.
        public ButtonInfo(
                String text,
                boolean accented,
                Canceling canceling,
                Function0 action,
                int mask) {
            // Example: mask 12 keeps the given text and accented flag but sets canceling to
            // Dismiss and action to the do-nothing default; bit 1 is never read, so text is always
            // taken as given.
            this(text, (mask & 2) != 0 ? false : accented, (mask & 4) != 0 ? Canceling.Dismiss : canceling, (mask & 8) != 0 ? DefaultButtonAction.INSTANCE : action);
        }
    }

    public static final class Factory {
        /**
         * The marker argument is ignored; the shared instance passes null.
         */
        public Factory(DefaultConstructorMarker marker) {
        }

        /**
         * Fills defaults from mask before delegating: bit 8 forces cancelable to false and bit 16
         * replaces onOk with the no-op action. Other bits, including 32, change nothing, and
         * onCancel always passes through as given.
         */
        public static IosDialog showConfirm$default(
                Factory factory,
                Context context,
                String title,
                String message,
                boolean cancelable,
                Function0 onOk,
                Function0 onCancel,
                int mask) {
            if ((mask & 8) != 0) {
                cancelable = false;
            }
            if ((mask & 16) != 0) {
                onOk = NoOpAction.INSTANCE;
            }
            // A null onCancel shows the OK button alone.
            return factory.showConfirm(context, title, message, cancelable, onOk, onCancel);
        }

        /**
         * Accepts any button list, and forceVertical stacks even one or two buttons; any exception
         * from building or showing is printed and becomes a null return, so callers must check the
         * result.
         */
        public final IosDialog showWithButtons(
                Context aContext,
                String title,
                String message,
                List<ButtonInfo> buttons,
                boolean cancelable,
                boolean forceVertical) {
            try {
                IosDialog iosDialog = new IosDialog(aContext, title, message, buttons, cancelable, forceVertical);
                iosDialog.show();
                return iosDialog;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /** showOk, under the name some callers use */
        public final IosDialog show(Context aContext, String title, String message, Function0<Unit> onOk) {
            return showOk(aContext, title, message, onOk);
        }

        public final IosDialog showOk(Context aContext, String title, String message, Function0<Unit> onOk) {
            // Mask 32 sets neither default bit, so cancelable stays false and onOk is kept; the
            // null onCancel gives a single OK button that dismisses after onOk, with back and
            // outside taps disabled.
            return showConfirm$default(this, aContext, title, message, false, onOk, null, 32);
        }

        /** showConfirm with no Cancel button: OK alone */
        public final IosDialog showConfirm(Context aContext, String title, String message, boolean cancelable, Function0<Unit> onOk) {
            return showConfirm(aContext, title, message, cancelable, onOk, null);
        }

        /** showConfirm with a Cancel button that only closes, under the name the admin settings call it */
        public final IosDialog create(Context aContext, String title, String message, boolean cancelable, Function0<Unit> onOk) {
            // The no-op cancel still gives a Cancel button that calls cancel() on the dialog, and
            // it makes the first button read Yes instead of OK.
            return showConfirm(aContext, title, message, cancelable, onOk, NoOpAction.INSTANCE);
        }

        public final IosDialog showConfirm(
                Context aContext,
                String title,
                String message,
                boolean cancelable,
                Function0<Unit> onOk,
                Function0<Unit> onCancel) {
            ButtonInfo buttonInfo;
            IosDialog iosDialog;
            // With a Cancel button present the confirm button reads Yes, otherwise OK.
            int okTextRes = onCancel != null ? R.string.yes : R.string.ok;
            try {
                String string = aContext.getString(okTextRes);
                // The confirm button is not accented and dismisses the dialog after onOk runs.
                ButtonInfo buttonInfo2 = new ButtonInfo(string, false, Canceling.Dismiss, onOk);
                if (onCancel != null) {
                    String string2 = aContext.getString(R.string.cancel);
                    // Cancel is the accented button and calls cancel() rather than dismiss() after
                    // onCancel runs.
                    buttonInfo = new ButtonInfo(string2, true, Canceling.Cancel, onCancel);
                } else {
                    buttonInfo = null;
                }
                ArrayList<ButtonInfo> buttons = new ArrayList<>();
                // The list keeps a fixed order, confirm first, and drops the null Cancel entry; in
                // the horizontal row the first entry takes the OK slot and the second the NO slot.
                for (ButtonInfo buttonInfo3 : ArraysKt.asList(new ButtonInfo[]{buttonInfo2, buttonInfo})) {
                    if (buttonInfo3 != null) {
                        buttons.add(buttonInfo3);
                    }
                }
                // With forceVertical false and at most two buttons, this path always uses the
                // horizontal row.
                iosDialog = new IosDialog(aContext, title, message, buttons, cancelable, false);
                iosDialog.show();
                return iosDialog;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    public IosDialog(Context aContext, String aTitle, String aMessage, List<ButtonInfo> buttons, boolean cancelable, boolean forceVertical) {
        super(aContext);
        CompletableJob job = JobKt.Job(null);
        MainCoroutineDispatcher mainDispatcher = Dispatchers.getMain().getImmediate();
        // The scope is created but not kept.
        CoroutineScopeKt.CoroutineScope(job.plus(mainDispatcher));
        // All later findViewById lookups on content rely on the ids in this inflated layout.
        View content = getLayoutInflater().inflate(R.layout.ios_dialog, null);
        setContentView(content);
        if (getWindow() != null) {
            Window window = getWindow();
            // A transparent window, so only the card's own shape shows behind the content.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        AppCompatTextView titleView = (AppCompatTextView) content.findViewById(R.id.titleText);
        // Title and message must be non-null; length() would throw otherwise. An empty string
        // hides the view.
        boolean titleEmpty = !(aTitle.length() > 0);
        if (titleEmpty) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(aTitle);
        }
        AppCompatTextView messageView = (AppCompatTextView) content.findViewById(R.id.message);
        boolean messageEmpty = !(aMessage.length() > 0);
        if (messageEmpty) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(aMessage);
        }
        // Applies the caller's flag to both back press and outside taps; the empty-button branch
        // below overrides it.
        setCanceledOnTouchOutside(cancelable);
        setCancelable(cancelable);
        ViewGroup horizontalButtonsBlock = (LinearLayoutCompat) content.findViewById(R.id.horizontalButtonsBlock);
        LinearLayoutCompat verticalButtonsBlock = (LinearLayoutCompat) content.findViewById(R.id.verticalButtonsBlock);
        if (buttons.isEmpty()) {
            horizontalButtonsBlock.setVisibility(View.GONE);
            verticalButtonsBlock.setVisibility(View.GONE);
            // Without buttons, back press or an outside tap is the only way to close the dialog,
            // so both are forced on regardless of cancelable.
            setCancelable(true);
            setCanceledOnTouchOutside(true);
        } else if (forceVertical || buttons.size() > 2) {
            horizontalButtonsBlock.setVisibility(View.GONE);
            verticalButtonsBlock.setVisibility(View.VISIBLE);
            Iterator<ButtonInfo> iterator = buttons.iterator();
            while (iterator.hasNext()) {
                ButtonInfo button = iterator.next();
                // Inflated with attachToRoot false so the parent's layout params apply, then added
                // at the end of the loop, keeping list order top to bottom.
                View buttonView = getLayoutInflater().inflate(R.layout.ios_button, (ViewGroup) verticalButtonsBlock, false);
                TextView textView = (AppCompatTextView) buttonView.findViewById(R.id.textView);
                textView.setText(button.text);
                // The action runs before the dialog closes; with Canceling.None the dialog stays
                // open and the button can be clicked again.
                CoroutineUtils.setOnClick(textView, clicked -> {
                    button.action.invoke();
                    switch (button.canceling) {
                        case Dismiss:
                            dismiss();
                            break;
                        case Cancel:
                            cancel();
                            break;
                        default:
                            break;
                    }
                    return Unit.INSTANCE;
                });
                // Accented buttons get the static accentDrawable with white text; the others get
                // the normal background and the black_33_white color.
                int backgroundRes = button.accented ? accentDrawable : R.drawable.default_normal;
                int textColorRes = button.accented ? R.color.white : R.color.black_33_white;
                Context context2 = textView.getContext();
                        textView.setBackground(ContextCompat.getDrawable(context2, backgroundRes));
                Context context3 = textView.getContext();
                ColorStateList colors = ContextCompat.getColorStateList(context3, textColorRes);
                // When no state list comes back, the plain color is wrapped in a single-state
                // list.
                if (colors == null) {
                    colors = ColorStateList.valueOf(ContextCompat.getColor(context3, textColorRes));
                }
                textView.setTextColor(colors);
                verticalButtonsBlock.addView(buttonView);
            }
        } else {
            horizontalButtonsBlock.setVisibility(View.VISIBLE);
            verticalButtonsBlock.setVisibility(View.GONE);
            // buttons.get(0) always exists here because the empty case was handled above.
            AppCompatTextView okButton = (AppCompatTextView) content.findViewById(R.id.dialogButtonOK);
            TextView noButton = (AppCompatTextView) content.findViewById(R.id.dialogButtonNO);
            View separator = content.findViewById(R.id.separator);
            bindButton(okButton, buttons.get(0));
            if (buttons.size() > 1) {
                bindButton(noButton, buttons.get(1));
            } else {
                // With a single button the second slot and its separator are hidden, so only the
                // first shows.
                noButton.setVisibility(View.GONE);
                separator.setVisibility(View.GONE);
            }
        }
        CardView cardView = (CardView) findViewById(R.id.root);
        cardView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            // Keeps the card within 90% of the screen size.
            @Override
            public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // These system display metrics give the full screen size, not the size of the
                // window or the dialog's context.
                Resources system = Resources.getSystem();
                DisplayMetrics displayMetrics = system.getDisplayMetrics();
                Rect rect = new Rect(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
                // Example: on a 1080 by 1920 screen the caps are 972 and 1728.
                int width = (int) (rect.width() * 0.9);
                int height = (int) (rect.height() * 0.9);
                FrameLayout frameLayout = cardView;
                // A dimension within its cap keeps the card's current layout param, and only an
                // oversize one is replaced by the cap. Example: a card laid out 1000 by 600 on
                // that screen gets width 972 and keeps its current height param.
                if (right - left <= width) {
                    width = frameLayout.getLayoutParams().width;
                }
                if (bottom - top <= height) {
                    height = frameLayout.getLayoutParams().height;
                }
                // The fresh params are built from the two sizes alone, so margins and gravity from
                // the old params are not carried over.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
                frameLayout.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Binds one of the two horizontal slots; accented buttons get orange bold text here, and
     * accentDrawable is not used.
     */
    public final void bindButton(TextView view, ButtonInfo button) {
        view.setText(button.text);
        if (button.accented) {
            Context context = view.getContext();
            ColorStateList colors = ContextCompat.getColorStateList(context, R.color.orange);
            if (colors == null) {
                colors = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.orange));
            }
            view.setTextColor(colors);
            // Bold keeps the current typeface family.
            view.setTypeface(view.getTypeface(), Typeface.BOLD);
        }
        // Same order as the stacked buttons: the action runs first, then the dialog closes
        // according to canceling, and None leaves it open.
        CoroutineUtils.setOnClick(view, clicked -> {
            button.action.invoke();
            switch (button.canceling) {
                case Dismiss:
                    dismiss();
                    break;
                case Cancel:
                    cancel();
                    break;
                default:
                    break;
            }
            return Unit.INSTANCE;
        });
    }
}
