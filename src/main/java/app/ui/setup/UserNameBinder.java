/*
 * Writes the user's name into the navigation drawer header, and clears the text when the user is
 * null.
 */
package app.ui.setup;

import android.view.View;
import android.widget.TextView;

import app.auth.db.User;

import com.selribex.dct.R;
import com.google.android.material.navigation.NavigationView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class UserNameBinder extends Lambda<Unit> implements Function1<User, Unit> {
    public final NavigationView navigationView;

    public UserNameBinder(NavigationView navigationView) {
        super(1);
        this.navigationView = navigationView;
    }

    @Override
    public Unit invoke(User user) {
        bindUserName(user);
        return Unit.INSTANCE;
    }

    public final void bindUserName(User user) {
        // The drawer must have a header at index 0 that contains a TextView with id user_name; the
        // lookup result is used directly.
        View header = this.navigationView.getHeaderView(0);
        TextView textView = (TextView) header.findViewById(R.id.user_name);
        textView.setText(user != null ? user.name : null);
    }
}
