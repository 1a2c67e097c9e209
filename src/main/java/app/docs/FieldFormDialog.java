/*
 * Builds an AlertDialog holding a vertical column of labelled input rows and moves keyboard focus
 * through them. Callers add rows with addEditField or addAutoCompleteField, set the OK and cancel
 * callbacks, then call show, which creates the dialog and routes Enter and Done on every field to
 * focusFieldAfter. focusNextField walks fieldViews in insertion order, skips drop-downs that
 * already hold text, and runs the OK callback once the last field is passed. Drop-down rows
 * refilter their adapter on each edit and open or suppress the suggestion list through the nested
 * listener classes and FilterCompleteListener.
 */
package app.docs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.selribex.dct.R;
import com.selribex.dct.support_classes.ExtendedAutoCompleteTextView;

import app.helper.DbUtils;
import app.keyboard.KeyboardController;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class FieldFormDialog {
    public final Activity activity;
    public final AlertDialog.Builder builder;
    public final LinearLayout container;
    /**
     * Input views in the order they were added. focusNextField and focusFieldAfter work with
     * positions in this list, and show attaches Enter and Done handling only to the entries
     * present when it runs, so rows must be added before show.
     */
    public final List<View> fieldViews;
    /**
     * Passed to setCanceledOnTouchOutside after the dialog is shown, while show itself makes the
     * builder non-cancelable.
     */
    public boolean cancelable;
    /**
     * Receives the shown dialog on an OK click and when focus moves past the last field. When it
     * is null, the positive button keeps the builder's listener.
     */
    public Function1<? super AlertDialog, Unit> onOkListener;
    /**
     * Also decides whether show adds a negative button at all.
     */
    public Function1<? super AlertDialog, Unit> onCancelListener;

    public FieldFormDialog(Activity activity) {
        this.activity = activity;
        builder = new AlertDialog.Builder(activity);
        container = new LinearLayout(this.activity);
        fieldViews = new ArrayList<>();
        cancelable = true;
        container.setOrientation(LinearLayout.VERTICAL);
        // The container is the dialog's content view, so rows the add methods put into it appear
        // when the dialog is created.
        builder.setView(container);
    }

    public final void setOnCancel(Function1<? super AlertDialog, Unit> onCancel) {
        onCancelListener = onCancel;
    }

    public final void setOnOk(Function1<? super AlertDialog, Unit> onOk) {
        onOkListener = onOk;
    }

    public final void setTitle(String title) {
        builder.setTitle(title);
    }

    public final AlertDialog show() {
        // The button listeners use the values read here, so setting them after show does not
        // change the buttons. focusNextField, however, reads onOkListener afresh on each call.
        Function1<? super AlertDialog, Unit> onOk = onOkListener;
        Function1<? super AlertDialog, Unit> onCancel = onCancelListener;
        // Registering the button on the builder is what lets getButton return it after show. The
        // listener given here takes no action in either branch.
        builder.setPositiveButton(activity.getString(R.string.yes), DialogButtonListener.POSITIVE);
        builder.setCancelable(false);
        if (onCancel != null) {
            String cancelText = activity.getString(R.string.cancel);
            builder.setNegativeButton(cancelText, DialogButtonListener.NEGATIVE);
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(cancelable);
        for (View view : fieldViews) {
            // Both actions move focus past this view. The key listener handles Enter from a
            // hardware keyboard, and the editor-action listener handles the soft keyboard's Done.
            view.setOnKeyListener(new EnterKeyListener(activity, new FieldEnterAction(0, this, view, dialog)));
            if (view instanceof TextView) {
                ((TextView) view).setOnEditorActionListener(new EditorActionListener(new FieldEnterAction(1, this, view, dialog)));
            }
        }
        // The buttons get their own listeners so that clicking them does not dismiss the dialog by itself
        if (onOk != null) {
            // The buttons exist only after dialog.show(), so this must come after it.
            Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            if (button != null) button.setOnClickListener(new ButtonActionListener(0, onOk, dialog));
        }
        if (onCancel != null) {
            Button button = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            if (button != null) button.setOnClickListener(new ButtonActionListener(1, onCancel, dialog));
        }
        // Starting at -1 gives focus to the first field, or to the first drop-down without text.
        // With no fields at all, -1 equals size() - 1, so the OK callback runs as soon as the
        // dialog appears.
        focusNextField(-1, dialog);
        return dialog;
    }

    /**
     * Adds a labelled drop-down row. value picks the preselected element by index: with elements
     * [A, B], value 1 shows B and value 5 shows nothing; value -1 shows A for [A] and nothing for
     * [A, B].
     */
    @SuppressLint({"ClickableViewAccessibility"})
    public final void addAutoCompleteField(View topView, String fieldsKey, String label, List<String> elements, int value) {
        LinearLayout line = new LinearLayout(activity);
        line.setOrientation(LinearLayout.HORIZONTAL);
        // The line, key and val prefixes give the row, its label and its input distinct tags for
        // the same fieldsKey.
        line.setTag("line" + fieldsKey);
        TextView keyTextView = new TextView(activity);
        keyTextView.setTag("key" + fieldsKey);
        keyTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        keyTextView.setText(label);
        line.addView(keyTextView);
        ExtendedAutoCompleteTextView dropdown = new ExtendedAutoCompleteTextView(activity, null);
        dropdown.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        dropdown.setTag("val" + fieldsKey);
        dropdown.setImeOptions(268959745);
        // The delete icon is the right compound drawable. DropdownTouchListener reads index 2 of
        // getCompoundDrawables to detect touches on it, so both must refer to the same position.
        dropdown.setCompoundDrawablesWithIntrinsicBounds(null, null, activity.getDrawable(android.R.drawable.ic_menu_delete), null);
        ArrayAdapter<String> dropdownAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_dropdown_item, elements);
        dropdown.setAdapter(dropdownAdapter);
        int valuesCount = elements.size();
        // A negative index preselects the only element, if there is just one
        if (value < 0) {
            if (valuesCount == 1) dropdown.setText(dropdownAdapter.getItem(0));
        } else if (value < valuesCount) dropdown.setText(dropdownAdapter.getItem(value));
        // The listener sits on topView rather than the drop-down, so any relayout of topView
        // reshows a popup that is already open, which repositions it against its anchor.
        topView.addOnLayoutChangeListener(new DropdownLayoutListener(dropdown));
        dropdown.setOnKeyListener(new DropdownKeyListener(dropdown));
        dropdown.setOnClickListener(new DropdownClickListener(dropdownAdapter, dropdown));
        dropdown.setOnTouchListener(new DropdownTouchListener(dropdown, dropdownAdapter));
        dropdown.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override public void afterTextChanged(Editable s) {
                DbUtils.logLongError("doAfterTextChanged", "AutoCompleteTextView");
                // Every edit refilters the adapter against the current text.
                // FilterCompleteListener then colours the text and opens or suppresses the popup
                // depending on how many elements still match.
                dropdownAdapter.getFilter().filter(dropdown.getText(), new FilterCompleteListener(FieldFormDialog.this, dropdownAdapter, dropdown));
            }
        });
        dropdown.setOnDismissListener(DropdownDismissListener.INSTANCE);
        dropdown.setOnItemClickListener(DropdownItemClickListener.INSTANCE);
        line.addView(dropdown);
        container.addView(line);
        // Because it is appended last, this field follows every field added earlier in the focus
        // order.
        fieldViews.add(dropdown);
    }

    /**
     * Adds a labelled free-text row and returns its EditText so the caller can read the entered
     * value. A null value leaves the box empty.
     */
    public final EditText addEditField(String fieldsKey, String label, String value) {
        LinearLayout line = new LinearLayout(activity);
        line.setOrientation(LinearLayout.HORIZONTAL);
        line.setTag("line" + fieldsKey);
        TextView keyTextView = new TextView(activity);
        keyTextView.setText(label);
        keyTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        keyTextView.setTag("key" + fieldsKey);
        line.addView(keyTextView);
        EditText valueTextBox = new EditText(activity);
        valueTextBox.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        valueTextBox.setTag("val" + fieldsKey);
        if (value != null) valueTextBox.getText().append(value);
        // Selecting everything on focus lets typing replace a prefilled value at once.
        valueTextBox.setSelectAllOnFocus(true);
        // The substring check is case-sensitive. A key such as item_qtty or grossweight gets a
        // decimal number keyboard, while Qtty does not.
        if (fieldsKey.contains("qtty") || fieldsKey.contains("weight")) {
            valueTextBox.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
        line.addView(valueTextBox);
        container.addView(line);
        fieldViews.add(valueTextBox);
        return valueTextBox;
    }

    // Moves the focus to the field after the last occurrence of the given view
    public static final void focusFieldAfter(FieldFormDialog dialog, View view, AlertDialog alertDialog) {
        List<View> views = dialog.fieldViews;
        // The iterator starts past the end and walks backwards, so the last occurrence is found
        // first. After previous() the cursor sits before the match, so nextIndex() is the match's
        // own index. With views [a, b, c] and view b, index is 1 and focusNextField(1) focuses c.
        ListIterator<View> iterator = views.listIterator(views.size());
        int index;
        while (true) {
            if (!iterator.hasPrevious()) {
                // For a view not in a non-empty list, -1 makes focusNextField start again from the
                // first field.
                index = -1;
                break;
            }
            if (Objects.equals(iterator.previous(), view)) {
                index = iterator.nextIndex();
                break;
            }
        }
        dialog.focusNextField(index, alertDialog);
    }

    /**
     * Passes the stored dialog to a stored one-argument callback. show uses index 0 for OK and
     * index 1 for cancel, and both run the same way. Because this replaces the button's own
     * listener, closing the dialog is left to the callback.
     */
    public static final class ButtonActionListener implements View.OnClickListener {
        public final int index;
        public final Object listener;
        public final Object dialog;

        public ButtonActionListener(int index, Object listener, Object dialog) {
            this.index = index;
            this.listener = listener;
            this.dialog = dialog;
        }

        @Override
        public final void onClick(View view) {
            switch (index) {
                case 0:
                    ((Function1) listener).invoke((AlertDialog) dialog);
                    return;
                case 1:
                    ((Function1) listener).invoke((AlertDialog) dialog);
                    return;
            }
            throw null;
        }
    }

    // After the last field the OK action runs; otherwise the next empty field gets the focus
    public final void focusNextField(int index, AlertDialog alertDialog) {
        // index is the position of the field just left. With three fields, index 2 runs OK and
        // hides the keyboard, while index 0 moves on to field 1.
        if (index == fieldViews.size() - 1) {
            Function1<? super AlertDialog, Unit> onOk = onOkListener;
            if (onOk != null) {
                onOk.invoke(alertDialog);
            }
            KeyboardController.hideWithDelay(KeyboardController.INSTANCE, activity, 0L, 2);
        } else if (index >= -1 && index < fieldViews.size() - 1) {
            View nextView = fieldViews.get(index + 1);
            // A drop-down that already holds text counts as filled, and the recursion skips it.
            // With fields [edit, drop-down showing A, edit] and index 0, focus lands on field 2.
            // If the filled drop-down is the last field, the recursion reaches the OK branch
            // instead.
            if (nextView instanceof ExtendedAutoCompleteTextView && (((ExtendedAutoCompleteTextView) nextView).getText().length() > 0)) {
                focusNextField(index + 1, alertDialog);
            } else {
                nextView.requestFocus();
                KeyboardController.showWithDelay(KeyboardController.INSTANCE, activity, null, 0L, 6);
            }
        }
    }

    /**
     * Builder-level button listener shared as two static instances. Neither branch acts, so OK and
     * cancel behaviour comes from the listeners that show later attaches to the button views.
     */
    public static final class DialogButtonListener implements DialogInterface.OnClickListener {
        public final int index;
        public static final DialogButtonListener NEGATIVE;
        public static final DialogButtonListener POSITIVE;

        static {
            POSITIVE = new DialogButtonListener(0);
            NEGATIVE = new DialogButtonListener(1);
        }

        public DialogButtonListener(int index) {
            this.index = index;
        }

        @Override public final void onClick(DialogInterface dialog, int whichButton) {
            switch (index) {
                case 0:
                    break;
                case 1:
                    break;
                default:
                    throw null;
            }
        }
    }

    /**
     * Callback given to EnterKeyListener (index 0) and to EditorActionListener (index 1). Both
     * move focus to the field after view through focusFieldAfter, casting the stored Objects back
     * to their types.
     */
    public static final class FieldEnterAction extends Lambda<Unit> implements Function0<Unit> {
        public final int index;
        public final Object dialog;
        public final Object view;
        public final Object alertDialog;

        public FieldEnterAction(int index, Object dialog, Object view, Object alertDialog) {
            // The argument 0 is the lambda's arity, matching Function0's zero parameters.
            super(0);
            this.index = index;
            this.dialog = dialog;
            this.view = view;
            this.alertDialog = alertDialog;
        }

        @Override public final Unit invoke() {
            switch (index) {
                case 0:
                    focusFieldAfter((FieldFormDialog) dialog, (View) view, (AlertDialog) alertDialog);
                    return Unit.INSTANCE;
                case 1:
                    focusFieldAfter((FieldFormDialog) dialog, (View) view, (AlertDialog) alertDialog);
                    return Unit.INSTANCE;
            }
            throw null;
        }
    }

    public static final class DropdownLayoutListener implements View.OnLayoutChangeListener {
        public final ExtendedAutoCompleteTextView dropdown;

        public DropdownLayoutListener(ExtendedAutoCompleteTextView dropdown) {
            this.dropdown = dropdown;
        }

        @Override public final void onLayoutChange(View view, int x, int y, int xx, int yy, int ox, int oy, int oxx, int oyy) {
            DbUtils.logLongError("addOnLayoutChangeListener", "handledRecyclerView");
            // Reshowing a popup that is already open makes it reposition after the layout change,
            // while a closed popup stays closed.
            if (dropdown.isPopupShowing()) dropdown.showDropDown();
        }
    }

    public static final class DropdownKeyListener implements View.OnKeyListener {
        public final ExtendedAutoCompleteTextView dropdown;

        public DropdownKeyListener(ExtendedAutoCompleteTextView dropdown) {
            this.dropdown = dropdown;
        }

        @Override public final boolean onKey(View view, int keyCode, KeyEvent event) {
            DbUtils.logLongError("setOnKeyListener", "AutoCompleteTextView");
            // Every key event, down or up, opens the suggestion list. Returning false lets the
            // field still process the key as typing.
            dropdown.showDropDown();
            return false;
        }
    }

    public static final class DropdownClickListener implements View.OnClickListener {
        public final ArrayAdapter adapter;
        public final ExtendedAutoCompleteTextView dropdown;

        public DropdownClickListener(ArrayAdapter adapter, ExtendedAutoCompleteTextView dropdown) {
            this.adapter = adapter;
            this.dropdown = dropdown;
        }

        @Override public final void onClick(View view) {
            DbUtils.logLongError("setOnClickListener", "AutoCompleteTextView");
            // No drop-down when the only element is already chosen
            if (adapter.getCount() == 1) {
                String item = (String) adapter.getItem(0);
                // contentEquals compares characters, so the Editable text can match the String
                // element.
                if (item != null && item.contentEquals(dropdown.getText())) {
                    return;
                }
            }
            dropdown.showDropDown();
        }
    }

    public static final class DropdownTouchListener implements View.OnTouchListener {
        public final ExtendedAutoCompleteTextView dropdown;
        public final ArrayAdapter adapter;

        public DropdownTouchListener(ExtendedAutoCompleteTextView dropdown, ArrayAdapter adapter) {
            this.dropdown = dropdown;
            this.adapter = adapter;
        }

        @Override public final boolean onTouch(View view, MotionEvent motionEvent) {
            try {
                DbUtils.logLongError("setOnTouchListener", "AutoCompleteTextView");
                // x is relative to the view, so the delete zone is the rightmost strip as wide as
                // the icon's bounds. For example, a 400-pixel view with a 48-pixel icon treats x
                // from 352 upward as the icon.
                float x = motionEvent.getX();
                // A touch on the delete icon at the right end clears the text
                if (x >= ((view.getWidth() - ((EditText) view).getCompoundDrawables()[2].getBounds().width()))) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        dropdown.setText("");
                    }
                    // Down and up on the icon are both consumed so the field does not also react
                    // to them, but only the up clears the text.
                    return true;
                }
                if (adapter.getCount() == 1) {
                    String item = (String) adapter.getItem(0);
                    if (item != null && item.contentEquals(dropdown.getText())) {
                        // Returning false lets the field's normal touch handling, such as focusing
                        // and cursor placement, still run.
                        return false;
                    }
                }
                dropdown.showDropDown();
            } catch (Exception e) {
                // Any exception is logged and the touch is left unconsumed.
                DbUtils.logException(e, "spinnerTextBox.setOnTouchListener", null, 4);
            }
            return false;
        }
    }

    public static final class DropdownDismissListener implements AutoCompleteTextView.OnDismissListener {
        /**
         * A shared stateless instance that only writes a log line.
         */
        public static final DropdownDismissListener INSTANCE = new DropdownDismissListener();

        @Override public final void onDismiss() {
            DbUtils.logLongError("setOnDismissListener", "AutoCompleteTextView");
        }
    }

    public static final class DropdownItemClickListener implements AdapterView.OnItemClickListener {
        /**
         * A shared stateless instance that only logs. No extra action is taken when an element is
         * picked.
         */
        public static final DropdownItemClickListener INSTANCE = new DropdownItemClickListener();

        @Override public final void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
            DbUtils.logLongError("setOnItemClickListener", "AutoCompleteTextView");
        }
    }
}
