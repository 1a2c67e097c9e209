/*
 * Inflates the template card layout and gathers its name, count, new-count and count-container
 * views into one holder. inflate checks the four views in a set order and throws a
 * NullPointerException naming the first missing ID. The constructor does no checks of its own, so
 * only inflate guarantees non-null fields.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.selribex.dct.R;

/**
 * Holds a template card: its name, its count and new count, and the layout around the counts.
 */
public final class CardInfoBinding {
  public final CardView cardView;

  public final AppCompatTextView count;

  public final AppCompatTextView name;

  public final AppCompatTextView newCount;

  public final ConstraintLayout countContainer;

  /**
   * The parameter order differs from the field order: countContainer is the third argument, after
   * count.
   */
  public CardInfoBinding(CardView cardView, AppCompatTextView count,
      ConstraintLayout countContainer, AppCompatTextView name,
      AppCompatTextView newCount) {
    this.cardView = cardView;
    this.count = count;
    this.name = name;
    this.newCount = newCount;
    this.countContainer = countContainer;
  }

  public CardView getRoot() {
    return cardView;
  }

  public static CardInfoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false lets parent supply layout parameters without adding the
    // view; attaching is then done by hand, so the same root is returned either way. A null parent
    // with attachToParent true fails at addView.
    View rootView = inflater.inflate(R.layout.template_card, parent, false);
    if (attachToParent) {
      parent.addView(rootView);
    }
    // Each lookup records its ID so that a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.count;
      AppCompatTextView count = (AppCompatTextView) rootView.findViewById(id);
      if (count == null) {
        break missingId;
      }
      id = R.id.count_container;
      ConstraintLayout countContainer = (ConstraintLayout) rootView.findViewById(id);
      if (countContainer == null) {
        break missingId;
      }
      id = R.id.name;
      AppCompatTextView name = (AppCompatTextView) rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }
      id = R.id.new_count;
      AppCompatTextView newCount = (AppCompatTextView) rootView.findViewById(id);
      if (newCount == null) {
        break missingId;
      }
      // The layout root must be a CardView, or this cast throws ClassCastException.
      return new CardInfoBinding((CardView) rootView, count, countContainer, name, newCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
