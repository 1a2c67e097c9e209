package ui.binding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

/**
 * Holds a ViewPager2 and a TabLayout under one root. Nothing here links the tabs to the pages.
 */
public final class TabsBinding {
  public final ConstraintLayout rootView;

  public final ViewPager2 viewPager;

  public final TabLayout tabLayout;

  public TabsBinding(ConstraintLayout rootView, ViewPager2 viewPager,
      TabLayout tabLayout) {
    this.rootView = rootView;
    this.viewPager = viewPager;
    this.tabLayout = tabLayout;
  }
}
