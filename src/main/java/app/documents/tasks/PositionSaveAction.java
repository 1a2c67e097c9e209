/*
 * Save callback for a position dialog. It starts a coroutine in the position fragment's lifecycle
 * scope that runs positionQuantityOk. The fragment, database, row values, the quantity and weight
 * inputs, the current quantity and the weight are all fixed at construction. The dialog argument
 * itself is not read.
 */
package app.documents.tasks;

import android.content.ContentValues;
import android.widget.EditText;

import com.selribex.dct.documents.ui.PositionFragment;

import java.util.Objects;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LifecycleOwnerKt;
import app.db.WritableDatabase;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class PositionSaveAction extends Lambda<Unit>
    implements Function1<AlertDialog, Unit>
{

    public Unit invoke(AlertDialog dialog)
    {
        double oldWeight;
        // A missing weight is passed on as 0.0.
        if (weight != null)
        {
            oldWeight = weight.doubleValue();
        } else
        {
            oldWeight = 0.0D;
        }
        // Throws NullPointerException before anything is launched if the fragment is null.
        Objects.requireNonNull(fragment);
        // The remaining quantity is never passed on; only the quantity, the two inputs, the weight,
        // the values and the database go into the save.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(fragment), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> PositionQuantityOkKt.positionQuantityOk(fragment, quantityInput, weightInput, oldWeight, quantity, values, database, cont));
        // Returns at once. The save runs in the coroutine and is cancelled if the fragment's
        // lifecycle ends first.
        return Unit.INSTANCE;
    }

    public final PositionFragment fragment;
    public final WritableDatabase database;
    public final ContentValues values;
    public final EditText quantityInput;
    public final double quantity;
    public final double remaining;
    public final EditText weightInput;
    public final Double weight;

    public PositionSaveAction(PositionFragment positionfragment, WritableDatabase appdatabase, ContentValues contentvalues, EditText edittext, double d, double d1, EditText edittext1, Double double1)
    {
        super(1);
        fragment = positionfragment;
        database = appdatabase;
        values = contentvalues;
        quantityInput = edittext;
        quantity = d;
        remaining = d1;
        weightInput = edittext1;
        weight = double1;
    }
}
