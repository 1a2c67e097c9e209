/*
 * Handles clicks on the main activity's drawer buttons, with kind choosing the action: 0 opens
 * settings, 1 asks to confirm exit and 2 shows an info dialog. Each branch reaches the activity
 * through the MainNavSetup held in target and returns Unit.INSTANCE, and any other kind throws.
 */
package app.ui.setup;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import app.auth.db.User;
import settings.ui.SettingsGateAction;
import com.selribex.dct.core.ui.MainActivity;
import com.selribex.dct.settings.ui.SettingsActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.util.CoroutineUtils;

public final class DrawerButtonClick extends Lambda<Unit> implements Function1<View, Unit> {
  /**
   * Held as Object and cast to MainNavSetup in every branch, so anything else fails with a
   * ClassCastException on click.
   */
  public final Object target;
  public final int kind;

  public DrawerButtonClick(int i, Object obj) {
    super(1);
    this.kind = i;
    this.target = obj;
  }

  @Override
  public final Unit invoke(View view) {
    int i = this.kind;
    if (i == 0) {
      User user = ((MainNavSetup) this.target).activity.getCore().getAuthRepository().users.getValue();
      // Admins open the settings screen, everyone else goes through the settings gate
      if (user == null || !user.isAdmin) {
        MainActivity mainActivity = ((MainNavSetup) this.target).activity;
        Intrinsics.checkNotNullParameter(mainActivity, "activity");
        CoroutineUtils.runSafely(new SettingsGateAction(mainActivity));
      } else {
        ((MainNavSetup) this.target).activity.startActivity(new Intent(((MainNavSetup) this.target).activity, SettingsActivity.class));
      }
      return Unit.INSTANCE;
    } else if (i == 1) {
      MainActivity mainActivity2 = ((MainNavSetup) this.target).activity;
      mainActivity2.confirmExit();
      return Unit.INSTANCE;
    } else if (i == 2) {
      // An earlier dialog held by the activity is cancelled before the field is replaced, so it
      // does not stay open behind the new one.
      Dialog dialog = ((MainNavSetup) this.target).activity.dialog;
      if (dialog != null) {
        dialog.cancel();
      }
      MainActivity mainActivity3 = ((MainNavSetup) this.target).activity;
      mainActivity3.dialog = new InfoDialog(mainActivity3, mainActivity3.getCore().getAppConfigRepository());
      Dialog dialog2 = ((MainNavSetup) this.target).activity.dialog;
      if (dialog2 != null) {
        dialog2.show();
      }
      return Unit.INSTANCE;
    } else {
      throw null;
    }
  }
}
