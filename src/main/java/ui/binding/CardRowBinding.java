/*
 * Inflates the close-document card layout and checks that its inner card, image button and list
 * are present, throwing a NullPointerException that names the first missing ID. Only the root card
 * and the list are kept: the inner card and the button found during lookup are passed to the
 * constructor and dropped.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;

import com.selribex.dct.R;

public final class CardRowBinding {
  public final CardView cardView;

  public final LinearLayoutCompat contentLayout;

  public CardRowBinding(CardView cardView, CardView root,
      AppCompatImageButton actionButton, LinearLayoutCompat contentLayout) {
    this.cardView = cardView;
    this.contentLayout = contentLayout;
  }

  public static CardRowBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The view is attached after inflating but before the lookups run, so with attachToParent true
    // a layout that fails the checks is already in parent when the exception is thrown.
    View rootView = inflater.inflate(R.layout.close_document_card, parent, false);
    if (attachToParent) {
      parent.addView(rootView);
    }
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
      return new CardRowBinding((CardView) rootView, cardView, imageButton, list);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
