/*
 * Binds an already-inflated view tree holding a ViewPager2 and a TabLayout. It checks pager, then
 * tab_layout, and throws a NullPointerException naming the first one that is absent.
 */
package ui.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import com.selribex.dct.R;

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

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Unlike the inflate methods, bind neither inflates nor attaches anything. rootView must already
   * contain the pager and tabs and must itself be a ConstraintLayout, or the final cast fails.
   */
  public static TabsBinding bind(View rootView) {
    // Each lookup records its ID so that a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.pager;
      ViewPager2 pager = (ViewPager2) rootView.findViewById(id);
      if (pager == null) {
        break missingId;
      }
      id = R.id.tab_layout;
      TabLayout tabLayout = (TabLayout) rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }
      return new TabsBinding((ConstraintLayout) rootView, pager, tabLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
