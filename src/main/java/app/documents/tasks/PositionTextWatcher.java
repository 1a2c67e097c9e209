/*
 * Watches a position input field. After each edit it asks the fragment's view model to validate
 * the field as positive, using the fragment's context. The before-change and on-change hooks do
 * nothing.
 */
package app.documents.tasks;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.selribex.dct.documents.ui.PositionFragment;

import app.documents.DocumentViewModel;
import kotlin.jvm.internal.Intrinsics;

public final class PositionTextWatcher
    implements TextWatcher
{

    public void afterTextChanged(Editable editable)
    {
        DocumentViewModel documentviewmodel = fragment.getViewModel();
        Context context = fragment.requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
        // The watched EditText is passed instead of the Editable, so the check reads the field's
        // current content.
        documentviewmodel.validatePositive(context, text);
    }

    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    public void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    public final PositionFragment fragment;
    public final EditText text;

    public PositionTextWatcher(PositionFragment positionfragment, EditText edittext)
    {
        fragment = positionfragment;
        text = edittext;
    }
}
