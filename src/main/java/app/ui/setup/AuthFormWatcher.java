/*
 * Hooks the validator into text fields; only the finished edit matters, so the two earlier
 * callbacks do nothing.
 */
package app.ui.setup;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Re-checks the licence form after each edit of one of its fields.
 */
public final class AuthFormWatcher implements TextWatcher {
    public final AuthFormValidator validator;

    public AuthFormWatcher(AuthFormValidator validator) {
        this.validator = validator;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable text) {
        // This runs after the text has changed, so the validator sees the new value.
        validator.updateSubmitState();
    }
}
