package app.ui.setup;

import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;

import app.util.CoroutineUtils;

import com.selribex.dct.R;
import com.selribex.dct.core.ui.MainActivity;
import com.google.android.material.navigation.NavigationView;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

import unnamed.DrawerButtonClick;

/**
 * Wires the toolbar, drawer, navigation menu and drawer footer buttons of the main activity; it
 * runs once and returns u.i.a as its unit result.
 */
public final class MainNavSetup extends u.n.b.k implements u.n.a.a_2<u.i> {
    public final MainActivity activity;

    @Override
    public Object a() {
        View findViewById = this.activity.findViewById(R.id.toolbar);
        Toolbar toolbar = (Toolbar) findViewById;
        s.b.c.m compatActivity = this.activity;
        // The toolbar has to become the action bar before ActionBarSetup runs and before the
        // navigation listener that updates the title and up button is attached.
        compatActivity.D().y(toolbar);
        CoroutineUtils.runOnUi(new ActionBarSetup(compatActivity));
        View findViewById2 = this.activity.findViewById(R.id.main_drawer_layout);
        DrawerLayout drawerLayout = (DrawerLayout) findViewById2;
        View findViewById3 = this.activity.findViewById(R.id.nav_view);
        NavigationView navigationView = (NavigationView) findViewById3;
        NavController navController = s.q.k0.a_2.c(this.activity, R.id.nav_host_fragment);
        // Only these two destinations count as top level; they show the drawer icon, and every
        // other destination shows an up arrow.
        Set topLevelDestinations = u.j.e.r(new Integer[]{R.id.nav_templates, R.id.nav_directoriesList});
        NavigateUpFallback fallback = NavigateUpFallback.INSTANCE;
        // A fresh mutable copy of the top-level set is handed to the configuration, so later
        // changes to it stay apart from the set built above.
        Set destinationIds = new HashSet<>();
        destinationIds.addAll(topLevelDestinations);
        FallbackNavigateUpListener upListener = new FallbackNavigateUpListener(fallback);
        s.u.y.c configuration = new s.u.y.c(destinationIds, drawerLayout, upListener, null);
        // The configuration is stored on the activity first and then read back, so the action bar
        // listener uses the same instance the activity holds.
        this.activity.appBarConfiguration = configuration;
        s.u.y.c appBarConfiguration = this.activity.appBarConfiguration;
        navController.a(new s.u.y.b(this.activity, appBarConfiguration));
        navigationView.setNavigationItemSelectedListener(new s.u.y.d_2(navController, navigationView));
        WeakReference reference = new WeakReference<>(navigationView);
        // The menu view is held weakly here, so this listener on the controller does not keep it
        // alive once the activity is gone.
        navController.a(new s.u.y.e(reference, navController));
        CoroutineUtils.observe(this.activity.getViewModel().getState().data, this.activity,
                new NavigationViewObserver(navigationView));
        navigationView.getMenu().findItem(R.id.load_button)
                .setOnMenuItemClickListener(new LoadItemClickListener(this, drawerLayout));
        ImageButton settingsButton = (ImageButton) this.activity.findViewById(R.id.settings_button);
        // The first argument of DrawerButtonClick selects which action a button runs: 0 settings,
        // 1 exit, 2 info.
        CoroutineUtils.setOnClick(settingsButton, new DrawerButtonClick(0, this));
        ImageButton exitButton = (ImageButton) this.activity.findViewById(R.id.exit_button);
        CoroutineUtils.setOnClick(exitButton, new DrawerButtonClick(1, this));
        ImageButton infoButton = (ImageButton) this.activity.findViewById(R.id.info_button);
        CoroutineUtils.setOnClick(infoButton, new DrawerButtonClick(2, this));
        return u.i.a;
    }

    public MainNavSetup(MainActivity mainActivity) {
        super(0);
        this.activity = mainActivity;
    }
}
