/*
 * Wraps a view tree whose root is a CardView after checking that an inner card, an image button, a
 * linear list and a text view are all present. bind looks each one up by ID in a fixed order and
 * stops at the first that is absent, naming its resource in a NullPointerException; otherwise it
 * builds the holder, and getRoot returns the cardView field.
 */
package ui.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;

import com.selribex.dct.R;

public final class CardActionBinding {
  public final CardView cardView;

  public final AppCompatImageButton actionButton;

  public final LinearLayoutCompat contentLayout;

  public final AppCompatTextView labelText;

  /**
   * The root argument is not stored, and bind passes the inner card_view lookup into that slot, so
   * the cardView field ends up holding the view given to bind itself.
   */
  public CardActionBinding(CardView cardView, CardView root,
      AppCompatImageButton actionButton, LinearLayoutCompat contentLayout,
      AppCompatTextView labelText) {
    this.cardView = cardView;
    this.actionButton = actionButton;
    this.contentLayout = contentLayout;
    this.labelText = labelText;
  }

  public CardView getRoot() {
    return cardView;
  }

  public static CardActionBinding bind(View rootView) {
    // Each lookup records its ID so that a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.card_view;
      CardView cardView = (CardView) rootView.findViewById(id);
      if (cardView == null) {
        break missingId;
      }
      id = R.id.image_button;
      AppCompatImageButton imageButton = (AppCompatImageButton) rootView.findViewById(id);
      if (imageButton == null) {
        break missingId;
      }
      id = R.id.list;
      LinearLayoutCompat list = (LinearLayoutCompat) rootView.findViewById(id);
      if (list == null) {
        break missingId;
      }
      id = R.id.new_text;
      AppCompatTextView newText = (AppCompatTextView) rootView.findViewById(id);
      if (newText == null) {
        break missingId;
      }
      // The cast throws ClassCastException if the view passed to bind is not a CardView.
      return new CardActionBinding((CardView) rootView, cardView, imageButton, list, newText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
