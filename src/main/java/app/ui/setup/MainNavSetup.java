/*
 * Builds the main activity's navigation in one pass. It turns the toolbar into the action bar and
 * creates an AppBarConfiguration bound to the drawer. Both the action bar and the drawer's
 * NavigationView are tied to the NavHostFragment's controller. The auth repository's users are
 * then fed to UserNameBinder, and separate click handlers are set on the load menu item and the
 * footer buttons.
 */
package app.ui.setup;

import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import app.util.CoroutineUtils;

import com.selribex.dct.R;
import com.selribex.dct.core.ui.MainActivity;
import com.google.android.material.navigation.NavigationView;

import java.util.HashSet;
import java.util.Set;

import kotlin.Unit;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Wires the toolbar, drawer, navigation menu and drawer footer buttons of the main activity; it
 * runs once and returns Unit.INSTANCE as its unit result.
 */
public final class MainNavSetup extends Lambda<Unit> implements Function0<Unit> {
    /**
     * The activity whose views are looked up and whose appBarConfiguration field receives the
     * built configuration.
     */
    public final MainActivity activity;

    @Override
    public Unit invoke() {
        View toolbarView = this.activity.findViewById(R.id.toolbar);
        Toolbar toolbar = (Toolbar) toolbarView;
        AppCompatActivity compatActivity = this.activity;
        // The toolbar has to become the action bar before ToolbarTitleSetter runs and before the
        // navigation listener that updates the title and up button is attached.
        compatActivity.setSupportActionBar(toolbar);
        CoroutineUtils.runOnUi(new ToolbarTitleSetter(compatActivity));
        View drawerView = this.activity.findViewById(R.id.main_drawer_layout);
        DrawerLayout drawerLayout = (DrawerLayout) drawerView;
        View navView = this.activity.findViewById(R.id.nav_view);
        NavigationView navigationView = (NavigationView) navView;
        // If nav_host_fragment is not found, the getNavController call throws a
        // NullPointerException.
        NavController navController = ((NavHostFragment) this.activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment)).getNavController();
        // On these two destinations the action bar shows the drawer toggle; on every other
        // destination it shows an up arrow.
        Set<Integer> topLevelDestinations = SetsKt.setOf(new Integer[]{R.id.nav_templates, R.id.nav_directoriesList});
        FalseSupplier fallback = FalseSupplier.INSTANCE;
        Set destinationIds = new HashSet<>();
        destinationIds.addAll(topLevelDestinations);
        // FalseSupplier is wrapped as the listener AppBarConfiguration falls back to when the
        // controller cannot navigate up by itself.
        FalseCondition upListener = new FalseCondition(fallback);
        AppBarConfiguration configuration = new AppBarConfiguration.Builder(destinationIds).setOpenableLayout(drawerLayout)
                .setFallbackOnNavigateUpListener(upListener).build();
        // The configuration is kept on the activity and read back for the action bar wiring on the
        // next lines.
        this.activity.appBarConfiguration = configuration;
        AppBarConfiguration appBarConfiguration = this.activity.appBarConfiguration;
        NavigationUI.setupActionBarWithNavController(this.activity, navController, appBarConfiguration);
        // Selecting a drawer item whose id matches a destination navigates there; load_button gets
        // its own listener below.
        NavigationUI.setupWithNavController(navigationView, navController);
        CoroutineUtils.observe(this.activity.getCore().getAuthRepository().users, this.activity,
                new UserNameBinder(navigationView));
        navigationView.getMenu().findItem(R.id.load_button)
                .setOnMenuItemClickListener(new DrawerMenuListener(this, drawerLayout));
        ImageButton settingsButton = (ImageButton) this.activity.findViewById(R.id.settings_button);
        // The first DrawerButtonClick argument tells the three footer buttons apart: 0 for
        // settings, 1 for exit, 2 for info.
        CoroutineUtils.setOnClick(settingsButton, new DrawerButtonClick(0, this));
        ImageButton exitButton = (ImageButton) this.activity.findViewById(R.id.exit_button);
        CoroutineUtils.setOnClick(exitButton, new DrawerButtonClick(1, this));
        ImageButton infoButton = (ImageButton) this.activity.findViewById(R.id.info_button);
        CoroutineUtils.setOnClick(infoButton, new DrawerButtonClick(2, this));
        return Unit.INSTANCE;
    }

    public MainNavSetup(MainActivity mainActivity) {
        super(0);
        this.activity = mainActivity;
    }
}
