/*
 * Inflates the directory screen layout and collects its coordinator, list, empty-list text and
 * search field. inflate looks the four views up in a fixed order, and the first absent one ends
 * the block so that its ID is named in a NullPointerException. getRoot then hands the linear root
 * to the caller.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.selribex.dct.R;

/**
 * Holds a screen whose linear root contains a CoordinatorLayout with a list, the text shown while it
 * is empty (plug) and a search field.
 */
public final class CoordinatorBinding {
  public final LinearLayoutCompat rootView;

  public final CoordinatorLayout coordinatorLayout;

  public final RecyclerView recyclerView;

  public final AppCompatTextView plug;

  public final AppCompatEditText searchField;

  public CoordinatorBinding(LinearLayoutCompat root,
      CoordinatorLayout coordinatorLayout, RecyclerView recyclerView,
      AppCompatTextView plug, AppCompatEditText searchField) {
    this.rootView = root;
    this.coordinatorLayout = coordinatorLayout;
    this.recyclerView = recyclerView;
    this.plug = plug;
    this.searchField = searchField;
  }

  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  public static CoordinatorBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout parameters; attaching happens after inflation when
    // attachToParent is true, and that path needs a non-null parent.
    View rootView = inflater.inflate(R.layout.fragment_directory, parent, false);
    if (attachToParent) {
      parent.addView(rootView);
    }
    // Each lookup records its ID so that a missing view can be named in the exception.
    int id;
    // Breaking out of this labelled block skips the return and reaches the throw with id still set
    // to the lookup that failed. For example, if plug is absent, coordinator and list were found
    // and id holds R.id.plug.
    missingId: {
      id = R.id.coordinator;
      CoordinatorLayout coordinator = (CoordinatorLayout) rootView.findViewById(id);
      if (coordinator == null) {
        break missingId;
      }
      id = R.id.list;
      RecyclerView list = (RecyclerView) rootView.findViewById(id);
      if (list == null) {
        break missingId;
      }
      id = R.id.plug;
      AppCompatTextView plug = (AppCompatTextView) rootView.findViewById(id);
      if (plug == null) {
        break missingId;
      }
      id = R.id.search;
      AppCompatEditText search = (AppCompatEditText) rootView.findViewById(id);
      if (search == null) {
        break missingId;
      }
      // Throws ClassCastException if the layout root is not a LinearLayoutCompat.
      return new CoordinatorBinding((LinearLayoutCompat) rootView, coordinator, list, plug, search);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
