/*
 * When invoked with a dialog, launches openQuantitySaver in the open-document fragment's lifecycle
 * scope and hands it this object whole. The fields hold what that work receives: the database, the
 * row values, the quantity and weight inputs, and the current, remaining and weight figures
 * captured when the dialog was built. Because the values are stored here, the launched work gets
 * them as they were at construction.
 */
package app.documents.tasks;

import android.content.ContentValues;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LifecycleOwnerKt;

import app.db.WritableDatabase;
import com.selribex.dct.documents.ui.OpenDocumentFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class QuantitySaveAction extends Lambda<Unit> implements Function1<AlertDialog, Unit> {

  public final OpenDocumentFragment fragment;
  public final WritableDatabase database;

  public final ContentValues values;
  public final EditText quantityInput;
  public final double current;
  public final double remaining;
  public final EditText weightInput;
  public final double weight;
  
  public QuantitySaveAction(OpenDocumentFragment fragment, WritableDatabase database, ContentValues values, EditText quantityInput, double current, double remaining, EditText weightInput, double weight) {
    super(1);
    this.fragment = fragment;
    this.database = database;
    this.values = values;
    this.quantityInput = quantityInput;
    this.current = current;
    this.remaining = remaining;
    this.weightInput = weightInput;
    this.weight = weight;
  }
  
  @Override
  public Unit invoke(AlertDialog dialog) {
    // The dialog argument is not passed on, and the launched work is cancelled if the fragment's
    // lifecycle is destroyed.
    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this.fragment), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> OpenQuantitySaverKt.openQuantitySaver(this, cont));
    return Unit.INSTANCE;
  }
}
