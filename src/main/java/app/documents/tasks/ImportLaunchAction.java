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

public final class ImportLaunchAction extends Lambda<Unit> implements Function1<AlertDialog, Unit> {

  public final OpenDocumentFragment fragment;
  public final WritableDatabase repository;

  public final ContentValues values;
  public final EditText amountField;
  public final double amount;
  public final double weight;
  public final EditText weightField;
  public final double discount;
  
  /**
   * Captures every input the save needs at creation, so the later coroutine works from these
   * values, not from fields re-read later.
   */
  public ImportLaunchAction(OpenDocumentFragment fragment, WritableDatabase repository, ContentValues values, EditText amountField, double handledAmount, double weight, EditText weightField, double discount) {
    super(1);
    this.fragment = fragment;
    this.repository = repository;
    this.values = values;
    this.amountField = amountField;
    this.amount = handledAmount;
    this.weight = weight;
    this.weightField = weightField;
    this.discount = discount;
  }
  
  @Override
  public Unit invoke(AlertDialog dialog) {
    // Starts the save in a coroutine scoped to the fragment, so it is cancelled with the
    // fragment's lifecycle.
    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this.fragment), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> OpenQuantitySaverKt.openQuantitySaver(this, cont));
    return Unit.INSTANCE;
  }
}
