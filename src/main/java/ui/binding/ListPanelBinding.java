/*
 * Inflates the directories-list layout into a holder of its linear root and one RecyclerView. A
 * missing list_view ends in a NullPointerException that carries the resource name of that ID.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selribex.dct.R;

public final class ListPanelBinding {
  public final LinearLayoutCompat rootView;

  public final RecyclerView recyclerView;

  public ListPanelBinding(LinearLayoutCompat rootView,
      RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /**
   * The view is added to parent only when attachToParent is true, which then needs a non-null
   * parent; otherwise parent only shapes the layout parameters.
   */
  public static ListPanelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View rootView = inflater.inflate(R.layout.fragment_directories_list, parent, false);
    if (attachToParent) {
      parent.addView(rootView);
    }
    // Each lookup records its ID so that a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.list_view;
      RecyclerView listView = (RecyclerView) rootView.findViewById(id);
      if (listView == null) {
        break missingId;
      }
      // The layout root must be a LinearLayoutCompat, or this cast throws ClassCastException.
      return new ListPanelBinding((LinearLayoutCompat) rootView, listView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
