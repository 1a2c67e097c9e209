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

/**
 * Handles the position dialog's confirm by starting the save in the fragment's lifecycle scope.
 */
public final class PositionSaveAction extends Lambda<Unit>
    implements Function1<AlertDialog, Unit>
{

    public Unit invoke(AlertDialog obj)
    {
        // The argument is only cast; the save does not use it.
        obj = (AlertDialog)obj;
        PositionFragment positionfragment = fragment;
        WritableDatabase appdatabase = position;
        ContentValues contentvalues = values;
        EditText edittext = nameInput;
        double lat = latitude;
        EditText edittext1 = noteInput;
        Double double1 = accuracy;
        double d1;
        // A missing accuracy is saved as 0.0.
        if (double1 != null)
        {
            d1 = double1.doubleValue();
        } else
        {
            d1 = 0.0D;
        }
        Objects.requireNonNull(positionfragment);
        // Longitude is never passed on; only latitude, the two inputs, the accuracy, the values
        // and the database go into the save.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(positionfragment), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> PositionQuantityOkKt.positionQuantityOk(positionfragment, edittext, edittext1, d1, lat, contentvalues, appdatabase, cont));
        return Unit.INSTANCE;
    }

    public final PositionFragment fragment;
    public final WritableDatabase position;
    public final ContentValues values;
    public final EditText nameInput;
    public final double latitude;
    public final double longitude;
    public final EditText noteInput;
    public final Double accuracy;

    public PositionSaveAction(PositionFragment positionfragment, WritableDatabase appdatabase, ContentValues contentvalues, EditText edittext, double d, double d1, EditText edittext1, Double double1)
    {
        super(1);
        fragment = positionfragment;
        position = appdatabase;
        values = contentvalues;
        nameInput = edittext;
        latitude = d;
        longitude = d1;
        noteInput = edittext1;
        accuracy = double1;
    }
}
