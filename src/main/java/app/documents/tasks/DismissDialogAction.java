/*
 * A no-argument callback that leaves the document screen. It hides the soft keyboard for the
 * fragment's activity, closes the fragment's dialog if there is one, and then sends a back press
 * to the activity.
 */
package app.documents.tasks;

import android.app.Dialog;

import androidx.fragment.app.FragmentActivity;

import app.keyboard.KeyboardController;
import com.selribex.dct.documents.ui.OpenDocumentFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class DismissDialogAction extends Lambda
    implements Function0
{

    public Object invoke()
    {
        KeyboardController keyboardcontroller = KeyboardController.INSTANCE;
        FragmentActivity fragmentactivity = fragment.requireActivity();
        Intrinsics.checkNotNullExpressionValue(fragmentactivity, "requireActivity()");
        // The mask 2 marks the delay argument as defaulted, so the default delay applies and the
        // 0L passed here is not used.
        KeyboardController.hideWithDelay$default(keyboardcontroller, fragmentactivity, 0L, 2);
        Dialog dialog = fragment.dialog;
        if (dialog != null)
        {
            dialog.dismiss();
        }
        // This runs only after the dialog is dismissed, so back navigation leaves a screen with no
        // dialog still attached to it.
        fragment.requireActivity().onBackPressed();
        return Unit.INSTANCE;
    }

    public final OpenDocumentFragment fragment;

    public DismissDialogAction(OpenDocumentFragment documentFragment)
    {
        super(0);
        fragment = documentFragment;
    }
}
